/*
 * Debug log helpers that print only while the DEBUG constant is true. The one-argument d uses the
 * fixed TAG.
 */
package com.syremex.soutao.util;

public class Log {
	public static final boolean DEBUG = true;
	public static final String TAG = "BaseActivity";

	public static void d(String output) {
		if (DEBUG)
			android.util.Log.d(TAG, output);
	}

	public static void d(String tag, String output) {
		if (DEBUG)
			android.util.Log.d(tag, output);
	}
	/**
	 * Prints the stack trace instead of sending it to logcat.
	 */
	public static void e(Exception e) {
		if (DEBUG)
			e.printStackTrace();
	}
}
