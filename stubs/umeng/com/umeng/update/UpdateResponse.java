/*
 * Stand-in for Umeng's UpdateResponse (com.umeng.update): a newer release, which the stand-in
 * never has.
 */
package com.umeng.update;

public class UpdateResponse {
}
