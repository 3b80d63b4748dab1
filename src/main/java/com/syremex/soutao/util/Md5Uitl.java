/*
 * Turns a string into fixed-length hex MD5 text.
 */
package com.syremex.soutao.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Uitl {

	/**
	 * The MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String get32MD5Str(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff. The
				// %02x format pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When either exception is caught, no digit has been appended, so the method returns
		// without throwing.
		return sb.toString();
	}
}
