/*
 * Signs in to RenRen through the RennClient SDK and opens ShareActivity around that sign-in. login
 * hands the client the Activity and then registers a RennLoginListener. Building that listener
 * starts ShareActivity with flag 4 at once, and a later successful sign-in starts it again with
 * the extra renren set to true.
 */
package com.syremex.soutao.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.syremex.soutao.ui.ShareActivity;
import com.renn.rennsdk.RennClient;

public class RenRenApi implements IPlatformApi {
	private static RennClient rennClient = null;
	private Activity mActivity;
	private static RenRenApi instance; 
	public RenRenApi(Activity activity){
		mActivity = activity;
		rennClient = RennClient.getInstance(activity);
	}
	/**
	 * Only the first call builds the instance; the Activity passed on later calls is ignored,
	 * unlike SinaApi.
	 */
	public static synchronized RenRenApi getIntance(Activity activity) {
		if (instance == null)
			instance = new RenRenApi(activity);
		return instance;
	}
	/* (non-Javadoc)
	 * @see com.syremex.soutao.api.IPlatformApi#login()
	 */
	@Override
	public void login() {
		rennClient.login(mActivity);
		rennClient.setLoginListener(new RennLoginListener());
	}

	/* (non-Javadoc)
	 * @see com.syremex.soutao.api.IPlatformApi#logout()
	 */
	@Override
	public void logout() {
		

	}

	/* (non-Javadoc)
	 * @see com.syremex.soutao.api.IPlatformApi#getUserInfo()
	 */
	@Override
	public void getUserInfo() {
		
	}

	/* (non-Javadoc)
	 * @see com.syremex.soutao.api.IPlatformApi#shareToPlatform()
	 */
	@Override
	public void shareToPlatform() {
		
	}
	
	
	private class RennLoginListener implements RennClient.LoginListener {

		public RennLoginListener() {
			Intent intent = new Intent(mActivity,ShareActivity.class);
			intent.putExtra("flag", 4);
			mActivity.startActivity(intent);
		}

		@Override
		public void onLoginCanceled() {
			// A canceled sign-in only shows a toast and logs; nothing else is started.
			Toast.makeText(mActivity, "登入失败", Toast.LENGTH_SHORT).show();
			Log.i("登入", "失败");

		}

		@Override
		public void onLoginSuccess() {
			Toast.makeText(mActivity, "登入成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(mActivity, ShareActivity.class);
			intent.putExtra("renren", "true");

			mActivity.startActivity(intent);

		}


	}
}
