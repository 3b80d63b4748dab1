package com.syremex.soutao.entity;

/**
 * One app category: cnt is the number of its apps, uuid the id its app list is asked by.
 */
public class AppClassify {

	private String uuid = "";
	private String name = "";
	private String icon = "";
	/**
	 * Kept as the text the server sends, not a number.
	 */
	private String cnt = "";

	public String getName() {
		return name;
	}

	public String getCnt() {
		return cnt;
	}

	public String getIcon() {
		return icon;
	}

	public String getUuid() {
		return uuid;
	}

}
