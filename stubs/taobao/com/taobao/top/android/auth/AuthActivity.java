/*
 * Stand-in for the Taobao TOP SDK's AuthActivity (com.taobao.top.android.auth): the Activity that
 * a Taobao sign-in returns to. The stand-in receives no sign-in, so it never calls the listener.
 */
package com.taobao.top.android.auth;

import android.app.Activity;

import com.taobao.top.android.TopAndroidClient;

public abstract class AuthActivity extends Activity {

	protected abstract TopAndroidClient getTopAndroidClient();

	protected abstract AuthorizeListener getAuthorizeListener();
}
