/*
 * Stand-in for the Tencent Open SDK's UiError (com.tencent.tauth); the stand-in never reports one.
 */
package com.tencent.tauth;

public class UiError {
}
