/*
 * Same shape as QQUser: a UserInfo built from a Parcel, with the same static key-name strings,
 * though its two private fields start as null.
 */
package com.syremex.soutao.entity;

import android.os.Parcel;

public class WeiboUser extends UserInfo {

	public WeiboUser(Parcel source) {
		super(source);
	}

	private String userId;
	private String accessToken;
	public static String ID = "_id";
	public static String USERID = "uid";
	public static String NAME = "name";
	public static String TOKEN = "token";
	public static String ICON = "icon";
	public static String DESICRIPTION = "descri";
	public static String GENDER = "gender";

}
