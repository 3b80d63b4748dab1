/*
 * Stand-in for the Sina Weibo SDK's Log (com.sina.weibo.sdk.log): writes to Android's log.
 */
package com.sina.weibo.sdk.log;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
