/*
 * Stand-in for the Sina Weibo SDK's AsyncWeiboRunner (com.weibo.sdk.android.net); no Weibo
 * service is reached. As the SDK does, it answers on a thread of its own. A GET (the profile
 * request) answers the signed-in account's profile (Weibo.getAccount()) as users/show's JSON; a
 * POST (a status update) is recorded in posted, where a test reads what was sent, and answers
 * the status as created.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	/** The parameters of every POST, in order. */
	public static final List<WeiboParameters> posted = new CopyOnWriteArrayList<WeiboParameters>();

	/**
	 * This stub ignores url and answers every request; the SDK sends it there.
	 */
	public static void request(String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		Thread thread = new Thread(() -> {
			JSONObject answer = new JSONObject();
			try {
				if ("POST".equals(httpMethod)) {
					posted.add(params);
					answer.put("text", params.getValue("status"));
				} else {
					String[] account = Weibo.getAccount();
					if (account != null) {
						answer.put("id", account[0]);
						answer.put("name", account[1]);
						answer.put("gender", "");
						answer.put("avatar_large", "");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(answer.toString());
		});
		thread.setDaemon(true);
		thread.start();
	}
}
