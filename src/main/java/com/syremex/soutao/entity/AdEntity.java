/*
 * Holds one advertisement record, with every field a string that defaults to empty. getImg and
 * getLocalimg normalize their path to begin with a slash and write the result back into the field,
 * so later calls return that same value.
 */
package com.syremex.soutao.entity;

import android.text.TextUtils;

public class AdEntity {

	private String id = "";
	private String cate_id = "";
	private String title = "";
	private String url = "";
	private String img = "";
	private String abst = "";
	private String clicks = "";
	private String ordid = "";
	private String status = "";
	private String localimg = "";
	private String img_width = "";
	/**
	 * Width and height are kept as text, and nothing in this class parses them.
	 */
	private String img_height = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * An empty img is returned as is. ".x.png" becomes "/x.png" and "x.png" becomes "/x.png", and
	 * the field keeps the result.
	 */
	public String getImg() {
		// TextUtils.isEmpty also catches null, so substring below never runs on a null or empty
		// string.
		if (TextUtils.isEmpty(img))
			return img;
		// Only the first dot is dropped and no slash is added in that branch, so ".x.png" becomes
		// "x.png".
		if (img.substring(0, 1).equals("."))
			img = img.substring(1, img.length());
		else if (!img.substring(0, 1).equals("/"))
			img = "/" + img;
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAbst() {
		return abst;
	}

	public void setAbst(String abst) {
		this.abst = abst;
	}

	public String getClicks() {
		return clicks;
	}

	public void setClicks(String clicks) {
		this.clicks = clicks;
	}

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocalimg() {
		// Same leading-slash rule as getImg, which returns an empty string as is.
		if (TextUtils.isEmpty(localimg))
			return localimg;
		// Example: "./ad.png" loses its dot and becomes "/ad.png"; "ad.png" gains a slash and
		// becomes "/ad.png"; "/ad.png" is left unchanged.
		if (localimg.substring(0, 1).equals("."))
			localimg = localimg.substring(1, localimg.length());
		else if (!localimg.substring(0, 1).equals("/"))
			localimg = "/" + localimg;
		return localimg;
	}

	public void setLocalimg(String localimg) {
		this.localimg = localimg;
	}

	public String getImg_width() {
		return img_width;
	}

	public void setImg_width(String img_width) {
		this.img_width = img_width;
	}

	public String getImg_height() {
		return img_height;
	}

	public void setImg_height(String img_height) {
		this.img_height = img_height;
	}

}
