/*
 * Stand-in for the Tencent Open SDK's IUiListener (com.tencent.tauth): the answer to a sign-in or
 * a share.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject values);

	void onError(UiError e);

	void onCancel();
}
