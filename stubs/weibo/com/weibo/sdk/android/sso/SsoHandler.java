/*
 * Stand-in for the Sina Weibo SDK's SsoHandler (com.weibo.sdk.android.sso); no Weibo app or page
 * is opened. authorize() signs in Weibo.getAccount() (a test's Weibo.setAccount, else
 * -Dstub.weibo.account=uid:name) with a new token, or cancels when no account is given,
 * answering on the main thread as the SDK does.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Both arguments are ignored here; the SDK opens its sign-in from the activity.
	 */
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener, String packageName) {
		final String[] account = Weibo.getAccount();
		mainHandler.post(() -> {
			if (account == null) {
				listener.onCancel();
				return;
			}
			Bundle values = new Bundle();
			values.putString("uid", account[0]);
			values.putString("access_token", UUID.randomUUID().toString());
			values.putString("expires_in", Weibo.EXPIRES_IN);
			listener.onComplete(values);
		});
	}

	/**
	 * No SSO screen is started, so no result comes back to hand on.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
