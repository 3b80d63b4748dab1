/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener (com.weibo.sdk.android): the answer to a
 * sign-in.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
