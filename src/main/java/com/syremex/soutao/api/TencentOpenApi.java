/*
 * Connects the app to the Tencent SDK to sign in with QQ, fetch the user's profile and share to QQ
 * or Tencent Weibo. A login runs through LoginUiListener, which stores the token and expiry and
 * then either sends a pending Weibo post or calls getUserInfo. UserInfoUiListener then fills the
 * static userInfo, downloads the avatar and signs the user into the app's own server through
 * HttpDataProvide. shareToTencentWeibo reuses a Tencent login saved in AppConfig when there is
 * one; otherwise it marks the share as pending and starts a login. The Tencent client and userInfo
 * are static and shared by every instance, and shareContent holds the content between a share call
 * and its callback.
 */
package com.syremex.soutao.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.callback.TaskLoinResultBack;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.util.Base64Coder;
import com.syremex.soutao.widget.ToastView;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOpenApi implements IPlatformApi {

	public static final String LOGIN_TO_SHARE = "share";
	private static final String APP_ID_TENCENT = "YOUR_TENCENT_APP_ID";
	private static TencentOpenApi instance;
	private Activity mActivity;
	private String qq_token;
	private String qq_userId;
	private String qq_expires_in;
	private String qq_username;
	public static Tencent mTencent = null;
	private ShareContent shareContent;

	/**
	 * Set to LOGIN_TO_SHARE by shareToTencentWeibo when no saved Tencent login exists, then read
	 * and cleared by LoginUiListener.
	 */
	private String actionLogin = "";

	public TencentOpenApi(Activity mActivity) {
		this.mActivity = mActivity;
		// The client is static, so only the first instance creates it, and it is built from the
		// application context rather than the Activity.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(APP_ID_TENCENT,
					mActivity.getApplicationContext());
		}
	}

	/**
	 * One shared object, bound to the Activity of the latest call.
	 */
	public synchronized static TencentOpenApi getIntance(Activity activity) {
		if (instance == null) {
			instance = new TencentOpenApi(activity);
		}
		instance.mActivity = activity;
		return instance;
	}

	@Override
	public void login() {
		if (mTencent == null)
			return;
		// With a valid session nothing happens, so no listener runs and actionLogin keeps whatever
		// value it had.
		if (!mTencent.isSessionValid()) {
			mTencent.login(mActivity, "all", new LoginUiListener());
		}
	}

	public void setLoginAction(String action) {
		this.actionLogin = action;
	}

	@Override
	public void logout() {
		if (mTencent == null)
			return;
		if (mTencent.isSessionValid()) {
			mTencent.logout(mActivity);
		}
	}

	@Override
	public void getUserInfo() {
		// Replaces the shared client with one built from the current Activity before the profile
		// request. The listener gets needReAuth false.
		mTencent = Tencent.createInstance(APP_ID_TENCENT, mActivity);
		mTencent.requestAsync("user/get_info", null, "GET",
				new UserInfoUiListener("user/get_info", false), null);
	}

	@Override
	public void shareToPlatform() {

	}

	/**
	 * Reads shareContent when the thread runs, so shareToQQ must set it before starting the
	 * thread.
	 */
	Runnable shareThread = new Runnable() {

		@Override
		public void run() {
			Log.v(IPlatformApi.TAG, "Begin Thread");
			String appName = mActivity.getResources().getString(
					R.string.app_name);
			final Bundle bundle = new Bundle();
			bundle.putString("targetUrl",
					shareContent.getWebUrl());
			bundle.putString("title", shareContent.getTitle());
			bundle.putString("imageUrl",
					shareContent.getImgUrl());
			bundle.putString("summary",
					shareContent.getContent());
			bundle.putString("appName", appName);
			// "site" joins the app name and the app id with no separator between them.
			bundle.putString("site", appName
					+ APP_ID_TENCENT);
			mTencent.shareToQQ(mActivity, bundle, new ShareUIListener());
		}

	};

	/**
	 * 分享到QQ
	 */
	public void shareToQQ(ShareContent shareContent) {
		this.shareContent = shareContent;

		// Each call starts a new thread. A second call made before the first thread runs replaces
		// shareContent for both threads.
		Thread thread = new Thread(shareThread);
		thread.start();
	}

	public void shareToTencentWeibo(ShareContent shareContent) {
		this.shareContent = shareContent;
		if (ready()) {
			_shareToTencentWeibo(shareContent);
		} else {
			setLoginAction(LOGIN_TO_SHARE);
			login();
		}

	}

	/**
	 * Sends the post as text plus picture. The text is the content followed directly by the URL,
	 * and the launcher icon is used when shareContent has no bitmap.
	 */
	private void _shareToTencentWeibo(ShareContent shareContent) {
		Bundle bundle = new Bundle();
		bundle.putString("format", "json");
		bundle.putString("content",
				shareContent.getContent() + shareContent.getWebUrl());
		Bitmap bt = shareContent.getShareBitmap();

		if (null == bt) {
			bt = BitmapFactory.decodeResource(mActivity.getResources(),
					R.drawable.ic_launcher);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 40 keeps the upload small. The bytes are copied into the bundle here,
		// which is what makes the later recycle possible.
		bt.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] buff = baos.toByteArray();
		bundle.putByteArray("pic", buff);
		mTencent.requestAsync("t/add_pic_t", bundle, "POST",
				new WeiBoShareListener("add_pic_t", false), null);
		// Recycles the bitmap even when it came from shareContent, so that bitmap cannot be drawn
		// again afterwards.
		bt.recycle();
	}

	/**
	 * The image URI is passed as a string under "picture", and the result goes to LoginUiListener.
	 */
	private void doSetAvatar(Uri mImageUri) {
		final Bundle params = new Bundle();
		params.putString("picture",
				mImageUri.toString());
		mTencent.setAvatar(mActivity, params, new LoginUiListener(), 0, 0);
	}

	/**
	 * Returns true only when the app has a stored login, that login is non-null and of Tencent
	 * type. It also loads the stored openid and token into the shared client as a side effect.
	 */
	private boolean ready() {
		boolean ready = AppConfig.getIntance(mActivity).getHasLogin();

		if (ready) {
			LoginerInfo loginerInfo = AppConfig.getIntance(mActivity)
					.getLoginerInfo();
			if (loginerInfo == null)
				return false;
			if (!loginerInfo.getLoginType().equals(LoginerInfo.TYPE_TENCENT)) {
				return false;
			}
			mTencent.setOpenId(loginerInfo.getUserId());
			String expiresIn = Long.toString(System.currentTimeMillis()
					+ Long.parseLong(loginerInfo.getExpiresIn()) * 1000);
			mTencent.setAccessToken(loginerInfo.getTooken(), expiresIn);
		} else {

			return ready;
		}

		return ready;
	}

	private class LoginUiListener extends TencentBaseIUiListener {

		@Override
		public void onComplete(JSONObject values) {
			Log.d(IPlatformApi.TAG, values.toString());
			AppConfig.setQzonFirstLogin(true);
			try {
				// If any key is missing, the exception is only logged and the fields not yet read
				// keep their previous values.
				qq_token = values.getString("access_token");
				qq_expires_in = values.getString("expires_in");
				qq_userId = values.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null == userInfo) {
				userInfo = new UserInfo();
			}
			// Applies the same seconds-to-absolute-milliseconds conversion as ready().
			qq_expires_in = Long.toString(System.currentTimeMillis()
					+ Long.parseLong(qq_expires_in) * 1000);
			userInfo.setUserId(qq_userId);
			userInfo.setAccessToken(qq_token);
			userInfo.setExpiresIn(qq_expires_in);
			doComplete(values);
		}

		protected void doComplete(JSONObject values) {
			super.doComplete(values);
			ToastView.show(mActivity, R.string.common_oauth_success,
					R.drawable.ic_toast_success);

			// With a share pending after login, the Weibo post is sent and the user-info fetch is
			// skipped. actionLogin is reset, so later logins fetch the user info and sign in.
			if (actionLogin.equals(LOGIN_TO_SHARE)) {
				actionLogin = "";

				_shareToTencentWeibo(shareContent);
			} else {
				getUserInfo();
			}
		}

		// A cancelled sign-in drops a pending share, so the next sign-in signs in.
		@Override
		public void onCancel() {
			super.onCancel();
			actionLogin = "";
		}
	}

	private class WeiBoShareListener extends TencentBaseRequestListener {

		private String mScope = "all";
		/**
		 * With needReAuth false, as its one call site passes, an error code of 100030 never triggers
		 * re-authorisation.
		 */
		private Boolean mNeedReAuth = false;

		public WeiBoShareListener(String scope, boolean needReAuth) {
			super();
			// The one caller passes "add_pic_t", which is later sent to reAuth as the scope.
			this.mScope = scope;
			this.mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			super.onComplete(response, state);
			Log.d(IPlatformApi.TAG, response.toString());
			// This callback runs off the main thread, so the toast is shown on the main thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastView.show(mActivity, R.string.common_oauth_success,
							R.drawable.ic_toast_success);
				}
			});
			doComplete(response, state);

		}

		public void doComplete(JSONObject values, Object state) {
			super.doComplete(values, state);
			try {

				// Only ret 100030 is acted on. A response without "ret" throws JSONException,
				// which is logged together with the response.
				int ret = values.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {

							@Override
							public void run() {
								mTencent.reAuth(mActivity, mScope,
										new TencentBaseIUiListener());
							}
						};
						mActivity.runOnUiThread(r);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", values.toString());
			}
		}
	}

	/**
	 * Filled from the profile's "name" field and sent with the nickname when signing in to the app
	 * server.
	 */
	private String tweet_username;
	/**
	 * Created by LoginUiListener on the first login and filled in by UserInfoUiListener.
	 */
	public static UserInfo userInfo = null;

	private class UserInfoUiListener extends TencentBaseRequestListener {

		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public UserInfoUiListener(String scope, boolean needReAuth) {
			super();
			this.mScope = scope;
			this.mNeedReAuth = needReAuth;
		}

		String userProfile = null;

		@Override
		public void onComplete(JSONObject response, Object state) {
			try {
				Log.d(IPlatformApi.TAG, response.toString());

				// The profile fields sit under "data". The icon path is the "head" URL with "/100"
				// appended.
				JSONObject jsonObject = response.getJSONObject("data");
				userInfo.setUserName(jsonObject.getString("nick"));
				tweet_username = jsonObject.getString("name");
				userInfo.setUserSex(jsonObject.getString("sex"));
				String logo_url = jsonObject.getString("head");
				String iconPath = logo_url + "/100";
				userInfo.setUserIconPath(iconPath);
				userInfo.setLoginType(UserInfo.TYPE_TENCENT);
				Log.d("BaseApiListener",
						jsonObject.getString("nick"));

				try {
					// Downloads and decodes the avatar on the callback's own thread and stores it
					// in AppContext. A failed download is only logged, and sign-in still goes
					// ahead.
					URL picUrl = new URL(iconPath);
					try {
						InputStream pics = picUrl.openStream();
						if (pics != null) {
							Bitmap bm = BitmapFactory.decodeStream(pics);
							AppContext.setIconQzon(bm);
							pics.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Without the user's data there is nobody to sign in.
				return;
			}
			doComplete(response, state);

		}

		/**
		 * Reauthorises when ret is 100030 and needReAuth is set. Any other ret signs in to the app
		 * server, with the nickname converted by Base64Coder.toUtf_8.
		 */
		public void doComplete(JSONObject values, Object state) {
			try {
				int ret = values.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {

							@Override
							public void run() {
								mTencent.reAuth(mActivity, mScope,
										new LoginUiListener());
							}
						};
						mActivity.runOnUiThread(r);
					}
				} else {
					String nickname = Base64Coder.toUtf_8(userInfo
							.getUserName());

					HttpDataProvide.getIntance().login(mActivity,
							userInfo.getLoginType(), nickname, tweet_username,
							new TaskLoinResultBack(mActivity, userInfo));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(IPlatformApi.TAG, values.toString());
			}
		}
	}

	/**
	 * Shows a success toast when a QQ share completes; a cancel is only logged.
	 */
	private class ShareUIListener extends TencentBaseIUiListener {

		public void onComplete(JSONObject values) {
			Log.d(IPlatformApi.TAG, "qq onComplete=" + values.toString());
			ToastView.show(mActivity, R.string.common_oauth_success,
					R.drawable.ic_toast_success);
		}

		public void onCancel() {
			super.onCancel();
			Log.d(IPlatformApi.TAG, "qq onCancel");
		}
	}

	/**
	 * Gives static access to the shared client, and setmTencent replaces it for every instance.
	 */
	public static Tencent getmTencent() {
		return mTencent;
	}

	public static void setmTencent(Tencent mTencent) {
		TencentOpenApi.mTencent = mTencent;
	}

}
