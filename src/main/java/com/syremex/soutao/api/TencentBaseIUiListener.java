package com.syremex.soutao.api;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Base of the Tencent UI listeners: onComplete hands the answer to doComplete, which a subclass
 * overrides; used as it is where nothing is to be done.
 */
public class TencentBaseIUiListener implements IUiListener {

	@Override
	public void onComplete(JSONObject values) {
		doComplete(values);
	}

	/**
	 * Empty by default, so a subclass need only override this.
	 */
	protected void doComplete(JSONObject values) {
	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
		Log.d(IPlatformApi.TAG, "cancel");
	}

}
