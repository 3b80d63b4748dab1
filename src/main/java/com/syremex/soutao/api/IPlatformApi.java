/*
 * Declares the four operations each social-platform client provides: sign in, sign out, fetch the
 * user's profile and share.
 */
package com.syremex.soutao.api;

public interface IPlatformApi {
	public final static String TAG = "IPlatformApi";
	public void login();
	public void logout();
	public void getUserInfo();
	public void shareToPlatform();
}
