/*
 * Offers three login buttons: Sina and QQ hand off to their API singletons, while the Taobao
 * button opens the screen BaseUIHelper launches for Taobao errors. The Taobao authorization
 * callback, supplied to the AuthActivity base, fills taoUser. Each onResume schedules a check 3 s
 * later that, once taoUser is set, opens PersonalActivity, saves the login to AppConfig and
 * finishes. onActivityResult passes SSO results to SinaApi.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.api.SinaApi;
import com.syremex.soutao.api.TencentOpenApi;
import com.syremex.soutao.entity.TaoUser;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.widget.TopActionBar;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.auth.AuthActivity;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;
import com.taobao.top.android.auth.AuthorizeListener;

import java.util.Date;

public class LoginActivity extends AuthActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	
	Context mContext;
	
	private TopAndroidClient client = TopAndroidClient.getAndroidClientByAppKey("YOUR_APP_KEY");
	/**
	 * Overwritten by the Taobao authorization callback when a token arrives.
	 */
	private String sessionkey="";
	private String nick;
	private Long userId = 47782330L;

	private ImageView tb_login;

	private ImageView qq_login;

	private ImageView sinaLogin;

	private SinaApi sinaApi;

	private TencentOpenApi qzoneApi;

	/**
	 * Stays null until a Taobao token arrives; the delayed check in onResume navigates away only
	 * once it is set.
	 */
	private TaoUser taoUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		mContext = this;
		init();
	}

	private void init() {
		TopActionBar.getIntance().noRightBtn(this,
				R.string.login);
		tb_login = (ImageView) findViewById(R.id.ibtn_tbLogin);
		qq_login = (ImageView) findViewById(R.id.ibtn_qqLogin);
		sinaLogin = (ImageView) findViewById(R.id.ibtn_sinaLogin);
		tb_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		
	}

	@Override
	protected TopAndroidClient getTopAndroidClient() {
		return client;
	}

	@Override
	protected AuthorizeListener getAuthorizeListener() {
		return new AuthorizeListener() {
			@Override
			public void onComplete(AccessToken accessToken) {
				Log.d(TAG,"callback");
				
				// Sub-account keys are preferred, with the main account's id and nick as fallback;
				// if neither id key is present, Long.parseLong(null) throws NumberFormatException.
				String id = accessToken.getAdditionalInformation().get("sub_taobao_user_id");
				if (id == null) {
					id = accessToken.getAdditionalInformation().get("taobao_user_id");
				}
				userId = Long.parseLong(id);
				nick = accessToken.getAdditionalInformation().get("sub_taobao_user_nick");
				if (nick == null) {
					nick = accessToken.getAdditionalInformation().get("taobao_user_nick");
				}
				// Parsed with Long.parseLong below, so a token without r2_expires_in also throws
				// here.
				String r2_expires = accessToken.getAdditionalInformation().get("r2_expires_in");
				Date start = accessToken.getStartDate();
				sessionkey = accessToken.getValue();
				 new Date(start.getTime() + Long.parseLong(r2_expires) * 1000);
				// Only nick, id and the Taobao login type go into the user; the session key stays
				// in this activity's field.
				taoUser = new TaoUser();
				taoUser.setUserName(nick);
				taoUser.setUserId(id);
				taoUser.setLoginType(TaoUser.TYPE_TB);
				System.out.println("id="+String.valueOf(userId)+"nick="+nick+"type"+accessToken.getTokenType());    
			}

			@Override
			public void onError(AuthError e) {
				// Errors are only logged; taoUser stays null, so the delayed check in onResume
				// does nothing.
				Log.e(TAG, e.getErrorDescription());

			}

			@Override
			public void onAuthException(AuthException e) {
				Log.e(TAG, e.getMessage());

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_sinaLogin:
			sinaApi = SinaApi.getIntance(this);
			sinaApi.login();
			
			break;
		case R.id.ibtn_qqLogin:
			qzoneApi = TencentOpenApi.getIntance(this);
			qzoneApi.login();
			break;
		case R.id.ibtn_tbLogin:
			// This button does not start Taobao authorization; it only opens the error screen.
			BaseUIHelper.LaucherTBErrorActivity(mContext);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG,"-------onResume--------");
		// The check runs 3000 ms after each resume, giving a login that just completed time to set
		// taoUser before it is read.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(taoUser != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalActivity.class);
					intent.putExtra("userInfo", taoUser);
					intent.putExtra("tabIndex", "D_TAB");
					LoginActivity.this.startActivity(intent);
					// Login state and user are saved before finish so screens that read AppConfig
					// later see this user.
					AppConfig.getIntance(mContext).setHasLogin(true);
					AppConfig.getIntance(mContext).setUserInfo(taoUser);
					LoginActivity.this.finish();
				}
			}
		}, 3000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("sample", "onActivityResult:" + requestCode);
		// Results with this request code go to SinaApi to complete its login; otherwise a result
		// with resultCode 3 and data only has the returned user's name logged.
		if(requestCode == 32973){			//SSO：单点登录回调
			SinaApi.setSinaSsoCallBack(requestCode, resultCode, data);
		}
		else if(resultCode == 3 && data != null ) {
			Log.d(TAG, data.<UserInfo>getParcelableExtra("userInfo").getUserName());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG,"-------onPause--------");
	}
	
}
