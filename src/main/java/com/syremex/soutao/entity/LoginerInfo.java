/*
 * Carries a signed-in user's own id, type, uid, name, token and info strings on top of UserInfo,
 * and can be passed as a Parcelable. writeToParcel writes the six subclass strings, and the Parcel
 * constructor reads them back in the same order, so the two must change together. Values inherited
 * from UserInfo are not written to the parcel.
 */
package com.syremex.soutao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginerInfo extends UserInfo implements Parcelable {

	private String id = "";
	private String type = "";
	private String uid = "";
	private String uname = "";
	private String tooken = "";
	private String info = "";
	/**
	 * Typed as a UserInfo creator but builds LoginerInfo objects, so its results and array
	 * elements can be cast to LoginerInfo.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

		@Override
		public UserInfo[] newArray(int size) {
			return new LoginerInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new LoginerInfo(source);

		}

	};

	/**
	 * Copies seven UserInfo values from another instance into this object's inherited fields; the
	 * subclass's own fields stay as they are.
	 */
	public void setParentInfo(UserInfo info) {
		super.setUserName(info.getUserName());
		super.setLoginType(info.getLoginType());
		super.setUserIconPath(info.getUserIconPath());
		super.setUserId(info.getUserId());
		super.setUserSex(info.getUserSex());
		super.setAccessToken(info.getAccessToken());
		super.setExpiresIn(info.getExpiresIn());
	}

	public LoginerInfo(Parcel source) {
		setId(source.readString());
		setType(source.readString());
		setUid(source.readString());
		setUname(source.readString());
		setTooken(source.readString());
		setInfo(source.readString());
		
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(uid);
		dest.writeString(uname);
		dest.writeString(tooken);
		dest.writeString(info);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTooken() {
		return tooken;
	}

	public void setTooken(String tooken) {
		this.tooken = tooken;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
