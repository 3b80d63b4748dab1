/*
 * Stand-in for the Sina Weibo SDK's RequestListener (com.weibo.sdk.android.net): the answer to
 * an AsyncWeiboRunner request.
 */
package com.weibo.sdk.android.net;

public interface RequestListener {
	void onComplete(String response);
}
