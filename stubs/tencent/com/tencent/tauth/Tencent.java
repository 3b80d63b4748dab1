/*
 * Stand-in for the Tencent Open SDK's Tencent (com.tencent.tauth); no QQ app or Tencent service
 * is reached. login() signs in the account a test gives with setAccount(openid, name), else the
 * start command's -Dstub.tencent.account=openid:name, with a new token, or cancels when none is
 * given; it answers on the main thread. requestAsync answers on a thread of its own, as the SDK
 * does: user/get_info with the signed-in account's profile (name = its openid, nick = its name),
 * and a POST (t/add_pic_t) is recorded in posted and answers ret 0. shareToQQ records its bundle
 * in sharedToQQ and answers ret 0. Tests read posted and sharedToQQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** Seconds that a token handed out by the stand-in lasts. */
	public static final String EXPIRES_IN = "7776000";
	/** The parameters of every POST request, in order. */
	public static final List<Bundle> posted = new CopyOnWriteArrayList<Bundle>();
	/** The bundle of every shareToQQ, in order. */
	public static final List<Bundle> sharedToQQ = new CopyOnWriteArrayList<Bundle>();
	private static Tencent instance;
	private static String[] account;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String appId;
	/** {openid, name} of the account signed in through login(). */
	private String[] signedIn;
	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/**
	 * One instance per app id, as the SDK keeps it.
	 */
	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null || !instance.appId.equals(appId))
			instance = new Tencent(appId);
		return instance;
	}

	/**
	 * A null openid clears the account given here.
	 */
	public static void setAccount(String openId, String name) {
		account = openId == null ? null : new String[] { openId, name };
	}

	/**
	 * {openid, name}, or null when no account is given.
	 */
	public static String[] getAccount() {
		if (account != null)
			return account;
		String property = System.getProperty("stub.tencent.account");
		return property == null ? null : property.split(":", 2);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String[] given = getAccount();
		mainHandler.post(() -> {
			if (given == null) {
				listener.onCancel();
				return;
			}
			signedIn = given;
			setOpenId(given[0]);
			setAccessToken(UUID.randomUUID().toString(), EXPIRES_IN);
			JSONObject values = new JSONObject();
			try {
				values.put("ret", 0);
				values.put("openid", openId);
				values.put("access_token", accessToken);
				values.put("expires_in", EXPIRES_IN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(values);
		});
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void logout(Context context) {
		signedIn = null;
		openId = null;
		accessToken = null;
		expiresTime = 0;
	}

	/**
	 * Without a signed-in session, user/get_info answers ret 100030 (authorization needed).
	 */
	public void requestAsync(String graphPath, final Bundle params, final String httpMethod,
			final IRequestListener listener, final Object state) {
		// graphPath is ignored, unlike the SDK, which requests the path given: every POST is
		// recorded, and every other method answers as user/get_info.
		Thread thread = new Thread(() -> {
			JSONObject answer = new JSONObject();
			try {
				if ("POST".equals(httpMethod)) {
					posted.add(params);
					answer.put("ret", 0);
				} else if (signedIn == null || !isSessionValid()) {
					answer.put("ret", 100030);
				} else {
					JSONObject data = new JSONObject();
					data.put("name", signedIn[0]);
					data.put("nick", signedIn[1]);
					data.put("sex", "");
					data.put("head", "");
					answer.put("ret", 0);
					answer.put("data", data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(answer, state);
		});
		thread.setDaemon(true);
		thread.start();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(params);
		answerOk(listener);
	}

	/**
	 * Unlike the SDK, which opens a screen for the QQ avatar, this ignores its bundle, records
	 * nothing and only answers ret 0.
	 */
	public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim) {
		answerOk(listener);
	}

	private void answerOk(final IUiListener listener) {
		mainHandler.post(() -> {
			JSONObject values = new JSONObject();
			try {
				values.put("ret", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.onComplete(values);
		});
	}
}
