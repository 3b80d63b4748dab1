/*
 * Signs in to Sina Weibo by SSO and uses the token to fetch the user's profile or post a status.
 * login authorizes through a static SsoHandler whose result the host Activity forwards via
 * setSinaSsoCallBack. AuthDialogListener then stores the token and either posts the pending
 * ShareContent or requests the profile, whose reply is parsed and passed to the app server login
 * with a TaskLoinResultBack. shareToPlatform(ShareContent) posts at once when the app is already
 * signed in with Sina, reusing that saved token; otherwise it records the share and starts login.
 * One shared instance holds the latest Activity, the pending action and the user data across these
 * callbacks.
 */
package com.syremex.soutao.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.callback.TaskLoinResultBack;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.util.Base64Coder;
import com.syremex.soutao.widget.ToastView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaApi implements IPlatformApi {
	private Activity mActivity;
	private static SinaApi instance;
	/**
	 * Static so the static setSinaSsoCallBack can reach the handler from the last login call; it
	 * stays null until login runs.
	 */
	private static SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	public static final String LOGIN_TO_SHARE = "share";
	/**
	 * Either empty or LOGIN_TO_SHARE; tells the auth callback whether to post the pending share
	 * instead of fetching the profile.
	 */
	private String actionLogin = "";
	private UserInfo userInfo;
	/**
	 * Share kept by shareToPlatform so it can be posted after sign-in completes.
	 */
	private ShareContent shareContent;
	private Weibo mWeibo;

	private SinaApi(Activity activity) {
		mActivity = activity;
		mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://www.shopsite.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		userInfo = new UserInfo();
	}

	/**
	 * Lazily creates one shared instance, bound to the Activity of the latest call.
	 */
	public static synchronized SinaApi getIntance(Activity activity) {
		if (instance == null)
			instance = new SinaApi(activity);
		instance.mActivity = activity;
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syremex.soutao.api.IPlatformApi#login()
	 */
	@Override
	public void login() {
		// Made for the screen that signs in now; setSinaSsoCallBack hands it that screen's result.
		mSsoHandler = new SsoHandler(mActivity, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener(), null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syremex.soutao.api.IPlatformApi#logout()
	 */
	@Override
	public void logout() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syremex.soutao.api.IPlatformApi#getUserInfo()
	 */
	@Override
	public void getUserInfo() {
		String url = "https://api.weibo.com/2/users/show.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", "YOUR_SINA_APP_KEY");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(mActivity);
		// Uses the token saved by the auth callback or by ready(); the uid comes from userInfo,
		// which the auth callback fills in.
		bundle.add("access_token", accessToken.getToken());
		bundle.add("uid", userInfo.getUserId());
		AsyncWeiboRunner.request(url, bundle, "GET", new UserInfoListener());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syremex.soutao.api.IPlatformApi#shareToPlatform()
	 */
	@Override
	public void shareToPlatform() {

	}

	public void setLoginAction(String action) {
		actionLogin = action;
	}

	/**
	 * Stores the content first so the auth callback can post it if a login is needed.
	 */
	public void shareToPlatform(ShareContent sContent) {
		shareContent = sContent;
		if (ready()) {
			_shareToPlatform(sContent);
		} else {
			setLoginAction(LOGIN_TO_SHARE);
			login();
		}
	}

	private void _shareToPlatform(ShareContent sContent) {
		String url = "https://api.weibo.com/2/statuses/update.json";
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", "YOUR_SINA_APP_KEY");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(mActivity);
		bundle.add("access_token", accessToken.getToken());
		// The status text is the content and the web address joined by two dashes, e.g. content Hi
		// and address u give Hi--u.
		bundle.add("status", sContent.getContent() + "--"
				+ sContent.getWebUrl());
		Bitmap bitmap = sContent.getShareBitmap();
		if(bitmap==null){
			bitmap=BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG,40,baos);
		byte[] imgData = baos.toByteArray();
		// Only source, token and status are sent; the reply goes to ShareListener.
		AsyncWeiboRunner.request(url, bundle, "POST", new ShareListener());
	}

	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Reads uid, token and expiry from the authorization bundle.
			Log.d(IPlatformApi.TAG, values.keySet().toString());
			String uid = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			// When the session is not valid nothing is stored and actionLogin keeps its value, so
			// a pending share stays queued for the next sign-in.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(mActivity, mAccessToken);
				ToastView.show(mActivity, R.string.common_oauth_success,
						R.drawable.ic_toast_success);
				userInfo.setUserId(uid);
				userInfo.setAccessToken(token);
				userInfo.setExpiresIn(expires_in);
				// A pending share is posted once; later logins through this instance sign in.
				if (actionLogin.equals(LOGIN_TO_SHARE)) {
					actionLogin = "";
					_shareToPlatform(shareContent);
				} else {
					// A plain sign-in goes on to fetch the profile, which in turn logs in to the
					// app server.
					getUserInfo();
				}
				return;

			}

		}

		// A failed sign-in drops a pending share, so the next sign-in signs in.
		@Override
		public void onError(WeiboDialogError e) {
			actionLogin = "";
			Toast.makeText(mActivity, "Auth error : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			actionLogin = "";
			Toast.makeText(mActivity, "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			actionLogin = "";
			Toast.makeText(mActivity, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * True only when the app records a login whose type is Sina; that login's token and expiry are
	 * then saved to AccessTokenKeeper, which _shareToPlatform reads.
	 */
	private boolean ready(){
		boolean flag=false;
		boolean isLogin=AppConfig.getIntance(mActivity).getHasLogin();
		if(isLogin){
			LoginerInfo loginerInfo=AppConfig.getIntance(mActivity).getLoginerInfo();
			if(loginerInfo!=null&&loginerInfo.getLoginType().equals(LoginerInfo.TYPE_SINA)){
				mAccessToken = new Oauth2AccessToken(loginerInfo.getAccessToken(), loginerInfo.getExpiresIn());
				AccessTokenKeeper.keepAccessToken(mActivity, mAccessToken);
				flag=true;
			}
		}
		
		return flag;
	}

	class UserInfoListener extends SinaBaseRequestListener {

		@Override
		public void onComplete(String values) {
			Log.d("SinaApi", values);
			try {
				// A reply missing name, gender or avatar_large throws JSONException, which is only
				// printed, so no server login happens.
				JSONObject jsonObject = new JSONObject(values);
				String userName = jsonObject.getString("name");
				String userSex = jsonObject.getString("gender");
				String userUrl = jsonObject.getString("avatar_large");
				userInfo.setUserName(userName);
				userInfo.setUserSex(userSex);
				userInfo.setUserIconPath(userUrl);
				userInfo.setLoginType(UserInfo.TYPE_SINA);
				// Only the name sent to the server is encoded; userInfo keeps the name as
				// returned.
				userName=Base64Coder.toUtf_8(userName);
				HttpDataProvide.getIntance().login(
						mActivity,
						userInfo.getLoginType(),
						userName,
						userInfo.getUserId(),
						new TaskLoinResultBack(mActivity, userInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	class ShareListener extends SinaBaseRequestListener {

		@Override
		public void onComplete(String values) {
			super.onComplete(values);
			Log.d("SinaApi", values.toString());
			// This runs on the request's thread; the toast is shown on the main thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastView.show(mActivity, R.string.share_success,
							R.drawable.ic_toast_success);
				}
			});

		}

	}

	/**
	 * Forwards an SSO activity result to the handler from the latest login; before any login it
	 * does nothing.
	 */
	public static void setSinaSsoCallBack(int requestCode, int resultCode,
			Intent data) {
		if (mSsoHandler != null) {
			/*
			 * 当前 Activity 必须实现 onActivityResult 方法 （非常重要,否则 SSO (Single Sign
			 * On) 登录接收不到授权结果）
			 */
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * @return the mSsoHandler
	 */
	public static SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}

	/**
	 * @param mSsoHandler
	 *            the mSsoHandler to set
	 */
	public static void setmSsoHandler(SsoHandler mSsoHandler) {
		// Replacing the handler changes where setSinaSsoCallBack sends results.
		SinaApi.mSsoHandler = mSsoHandler;
	}

}
