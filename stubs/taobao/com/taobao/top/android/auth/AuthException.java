/*
 * Stand-in for the Taobao TOP SDK's AuthException (com.taobao.top.android.auth): a failed sign-in.
 */
package com.taobao.top.android.auth;

public class AuthException extends Exception {
}
