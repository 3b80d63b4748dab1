/*
 * Stand-in for the Sina Weibo SDK's WeiboDialogError (com.weibo.sdk.android); the stand-in never
 * raises it.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
