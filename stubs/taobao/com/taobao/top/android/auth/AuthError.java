/*
 * Stand-in for the Taobao TOP SDK's AuthError (com.taobao.top.android.auth): a refused sign-in.
 */
package com.taobao.top.android.auth;

public class AuthError {
	private String errorDescription;

	public String getErrorDescription() {
		return errorDescription;
	}
}
