package com.syremex.soutao.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ACategory implements Serializable {

	private String id = "";

	private String name = "";

	private String pid = "";

	private String img = "";

	private String icon = "";

	private String erimg = "";

	private String position = "";

	public ArrayList<BCategory> getSub() {
		return sub;
	}

	public void setSub(ArrayList<BCategory> sub) {
		this.sub = sub;
	}

	private ArrayList<BCategory> sub = null;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		// An empty or null img is returned as is, before substring(0, 1) could throw on it.
		if (TextUtils.isEmpty(img))
			return img;
		// Rewrites the field itself: ".a/b.jpg" becomes "/a/b.jpg" and "a/b.jpg" becomes
		// "/a/b.jpg", so repeated calls return the same value.
		if (img.substring(0, 1).equals("."))
			img = img.substring(1, img.length());
		else if (!img.substring(0, 1).equals("/"))
			img = "/" + img;
		return img;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		// An empty or null icon is returned as is, as in getImg.
		if (TextUtils.isEmpty(icon))
			return icon;
		if (icon.substring(0, 1).equals("."))
			icon = icon.substring(1, icon.length());
		else if (!icon.substring(0, 1).equals("/"))
			icon = "/" + icon;
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String toString() {
		return "name=" + this.name + "id=" + this.id + "img=" + this.img;
	}

	public String getErimg() {
		return erimg;
	}

	public void setErimg(String erimg) {
		this.erimg = erimg;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
