package com.syremex.soutao.api;

import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * Base of the Tencent request listeners: onComplete hands the answer to doComplete, which a
 * subclass overrides.
 */
public class TencentBaseRequestListener implements IRequestListener {

	@Override
	public void onComplete(JSONObject response, Object state) {
		// state is handed on unchanged from the request that was made.
		doComplete(response, state);
	}

	/**
	 * Empty by default, so a subclass need only override this.
	 */
	protected void doComplete(JSONObject response, Object state) {
	}

}
