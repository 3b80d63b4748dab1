/*
 * Carries what one share sends between screens. Being Serializable it can go in an Intent extra,
 * and every String starts as "" so a field left unset reads empty rather than null.
 */
package com.syremex.soutao.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容; intentTitle and intentAction name the platform chosen in the share pop-up.
 */
public class ShareContent implements Serializable {

	/**
	 * A fixed version id, so a serialised form stays readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title = "";
	private String content = "";
	private String webUrl = "";
	private String imgUrl = "";
	private String intentTitle = "";
	/**
	 * 0 until setIntentAction is called.
	 */
	private int intentAction;
	/** loaded on the share screen; not passed along with the rest */
	private transient Bitmap shareBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntentTitle() {
		return intentTitle;
	}

	public void setIntentTitle(String intentTitle) {
		this.intentTitle = intentTitle;
	}

	public int getIntentAction() {
		return intentAction;
	}

	public void setIntentAction(int intentAction) {
		this.intentAction = intentAction;
	}

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	/**
	 * After the object is deserialised this reads null, since Java serialisation skips a transient
	 * field.
	 */
	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
}
