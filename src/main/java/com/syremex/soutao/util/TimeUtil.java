/*
 * Returns the current time as whole seconds, written as decimal text.
 */
package com.syremex.soutao.util;

import java.util.Date;

public class TimeUtil {
	/* 当前时间的10位秒级时间戳 */
	public static String getTimestamp() {

		Date d = new Date();
		// A 13-digit millisecond count keeps its first 10 digits, which is the same as dividing by
		// 1000. The result is logged before it is returned.
		String re_time = String.valueOf(d.getTime()).substring(0, 10);
		com.sina.weibo.sdk.log.Log.d("", re_time + "");

		return re_time;

	}

}
