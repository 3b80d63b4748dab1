package com.syremex.soutao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	/* 当前时间的10位秒级时间戳 */
	public static String getTimestamp() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		// The formatted result is discarded and does not affect the returned value.
		sdf.format(d);
		// Milliseconds since the epoch; the first ten digits are the seconds while that count has
		// 13 digits, e.g. 1352775052875 gives 1352775052.
		long l = d.getTime();
		String re_time = String.valueOf(l).substring(0, 10);
		com.sina.weibo.sdk.log.Log.d("", re_time + "");

		return re_time;

	}

}
