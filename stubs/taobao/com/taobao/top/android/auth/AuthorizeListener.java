/*
 * Stand-in for the Taobao TOP SDK's AuthorizeListener (com.taobao.top.android.auth): the answer
 * to a Taobao sign-in.
 */
package com.taobao.top.android.auth;

public interface AuthorizeListener {
	void onComplete(AccessToken accessToken);

	void onError(AuthError e);

	void onAuthException(AuthException e);
}
