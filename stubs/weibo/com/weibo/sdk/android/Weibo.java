/*
 * Stand-in for the Sina Weibo Android SDK's Weibo (com.weibo.sdk.android); no Weibo service is
 * reached. It holds the account that a sign-in through SsoHandler signs in: the one a test gives
 * with setAccount(uid, name), else the start command's -Dstub.weibo.account=uid:name, else none
 * (the sign-in is then cancelled).
 */
package com.weibo.sdk.android;

/**
 * The arguments are ignored in this stub; the SDK keeps them for sign-in.
 */
public class Weibo {
	/** Seconds that a token handed out by the stand-in lasts. */
	public static final String EXPIRES_IN = "86400";
	private static Weibo instance;
	private static String[] account;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	/**
	 * A null uid clears the account given here.
	 */
	public static void setAccount(String uid, String name) {
		account = uid == null ? null : new String[] { uid, name };
	}

	/**
	 * {uid, name}, or null when no account is given.
	 */
	public static String[] getAccount() {
		if (account != null)
			return account;
		String property = System.getProperty("stub.weibo.account");
		return property == null ? null : property.split(":", 2);
	}
}
