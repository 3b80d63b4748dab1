/*
 * Two screen-drawing helpers. One reads the display size through the activity's window manager.
 * The other builds a rounded-corner copy of a bitmap by drawing a rounded mask and then painting
 * the source through it.
 */
package com.syremex.soutao.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class BitmapUtil {

	/**
	 * 屏幕宽高 in pixels: {width, height}.
	 */
	public static int[] getScreenDispaly(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 圆角图片: a copy of the bitmap with its corners rounded at an eighth of its shorter side.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 has an alpha channel, so the corner pixels outside the mask can stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// For a 200x120 bitmap the radius is 120 / 8 = 15 px. The float divisor keeps fractions,
		// so a 100 px side gives 12.5.
		float roundPx = Math.min(width, height) / 8f;
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source only where the rounded rectangle was already drawn, so the mask
		// must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
