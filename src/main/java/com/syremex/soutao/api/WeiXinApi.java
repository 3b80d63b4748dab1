/*
 * Registers the app with the WeChat SDK and sends web-page shares to a chat or to the timeline.
 * getIntance creates a single instance whose constructor calls login, and login builds and
 * registers the IWXAPI that sendToWX needs. Unlike the Tencent class, the Activity stays the one
 * from the first call.
 */
package com.syremex.soutao.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.ShareContent;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WeiXinApi implements IPlatformApi {
	private static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	private Activity mActivity;
	private IWXAPI iwxapi;
	private static WeiXinApi instance;

	public synchronized static WeiXinApi getIntance(Activity activity) {
		if (instance == null) {
			instance = new WeiXinApi(activity);
		}
		return instance;
	}

	private WeiXinApi(Activity activity) {
		mActivity = activity;

		login();
	}

	@Override
	public void login() {
		iwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID_WEIXIN,
				false);
		// Every login call replaces iwxapi with a newly created and registered API object.
		iwxapi.registerApp(APP_ID_WEIXIN);
	}

	@Override
	public void logout() {

	}

	@Override
	public void getUserInfo() {

	}

	@Override
	public void shareToPlatform() {

	}

	public void sendToWX(ShareContent shareContent, int buttonId) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareContent.getWebUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = shareContent.getTitle();
		msg.description = shareContent.getContent();
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.ic_launcher);

		// The thumbnail is always the launcher icon, whatever shareContent holds.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The iv_share_weixinfriends button posts to the timeline; any other button id sends to a
		// chat session.
		req.scene = buttonId == R.id.iv_share_weixinfriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		iwxapi.sendReq(req);
	}

	/**
	 * Builds a transaction id from the type followed by the current millisecond clock; a null type
	 * gives the clock value alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
