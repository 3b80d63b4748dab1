/*
 * Stand-in for the Renren SDK's RennClient (com.renn.rennsdk); no Renren app or service is
 * reached. login() signs in the account a test gives with setAccount(uid, name), else the start
 * command's -Dstub.renren.account=uid:name, or cancels when none is given. The answer comes on
 * the main thread, to the listener set by then.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RennClient {
	private static RennClient instance;
	private static String[] account;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LoginListener loginListener;

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public static synchronized RennClient getInstance(Context context) {
		if (instance == null)
			instance = new RennClient();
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
		String property = System.getProperty("stub.renren.account");
		return property == null ? null : property.split(":", 2);
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	public void login(Activity activity) {
		final boolean given = getAccount() != null;
		mainHandler.post(() -> {
			if (given)
				loginListener.onLoginSuccess();
			else
				loginListener.onLoginCanceled();
		});
	}
}
