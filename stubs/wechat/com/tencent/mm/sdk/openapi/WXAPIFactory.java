/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi); no WeChat app is
 * reached. Its IWXAPI records each registerApp in registered and each sendReq in sent, where a
 * test reads them, and answers true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	/** The app id of every registerApp, in order. */
	public static final List<String> registered = new CopyOnWriteArrayList<String>();
	/** Every request sent, in order. */
	public static final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return registered.add(appId);
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return sent.add(req);
			}
		};
	}
}
