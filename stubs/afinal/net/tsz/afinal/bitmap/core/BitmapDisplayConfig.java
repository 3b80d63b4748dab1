/*
 * Stand-in for afinal's BitmapDisplayConfig (net.tsz.afinal.bitmap.core): the size a bitmap is
 * to be shown at.
 */
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
	private int bitmapWidth;
	private int bitmapHeight;

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
