package com.syremex.soutao.api;

import android.util.Log;

import com.weibo.sdk.android.net.RequestListener;

/**
 * Base of the Weibo request listeners; a subclass overrides onComplete for what it does with the
 * answer.
 */
public class SinaBaseRequestListener implements RequestListener {

	@Override
	public void onComplete(String response) {
		// Logs the raw answer under the shared tag. An override that skips super does not log.
		Log.d(IPlatformApi.TAG, response);
	}

}
