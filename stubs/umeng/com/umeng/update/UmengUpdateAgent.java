/*
 * Stand-in for Umeng's UmengUpdateAgent (com.umeng.update); no Umeng service is reached. There is
 * no newer release, so update() answers the listener set by the time the answer runs with status
 * 1 ("no update") on the main thread, and no dialog or download ever comes.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (updateListener != null)
				updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/**
	 * Ignored here; Umeng checks for updates only on Wi-Fi when true.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
