/*
 * Holds a third-party login's user and passes it between components as a Parcelable. AppConfig
 * also saves it as JSON through Gson. The strings start as "", but a parcel written with a null
 * string gives null back when read.
 */
package com.syremex.soutao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录的用户信息; loginType is sent to the shop server as the login type.
 */
public class UserInfo implements Parcelable {

	public static final String TYPE_SINA = "sina";
	public static final String TYPE_TENCENT = "tencent";
	public static final String TYPE_TB = "taobao";

	private String userName = "";
	private String loginType = "";
	private String userIconPath = "";
	private String userId = "";
	private String userSex = "";
	/**
	 * accessToken and expiresIn go into a parcel and into the saved JSON like every other field.
	 */
	private String accessToken = "";
	private String expiresIn = "";

	public UserInfo() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public UserInfo(Parcel source) {
		userName = source.readString();
		loginType = source.readString();
		userIconPath = source.readString();
		userId = source.readString();
		userSex = source.readString();
		accessToken = source.readString();
		expiresIn = source.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor field for field. Adding a field means
		// adding it at the same place in both, or every later field is read into the wrong one.
		dest.writeString(userName);
		dest.writeString(loginType);
		dest.writeString(userIconPath);
		dest.writeString(userId);
		dest.writeString(userSex);
		dest.writeString(accessToken);
		dest.writeString(expiresIn);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserIconPath() {
		return userIconPath;
	}

	public void setUserIconPath(String userIconPath) {
		this.userIconPath = userIconPath;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** seconds, or the expiry time in ms as the Tencent login stores it */
	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
