/*
 * Stand-in for the Tencent Open SDK's IRequestListener (com.tencent.tauth): the answer to
 * requestAsync.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {
	void onComplete(JSONObject response, Object state);
}
