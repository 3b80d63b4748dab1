/*
 * Holds one product record as strings, plus its list of images. getLocalImg returns the stored
 * path unchanged. getLocalimg rewrites the path in place: it forces a leading slash, then appends
 * a 640x1000 suffix that matches the extension. Because the field keeps the change, repeated calls
 * do not stack suffixes.
 */
package com.syremex.soutao.entity;

import android.text.TextUtils;

import java.util.ArrayList;

public class Goods {
	private String title = "";
	private String intro = "";
	private String price = "";
	private String localimg = "";
	private String seller_name = "";
	private String likes = "";
	private String add_time = "";
	private String url = "";
	private ArrayList<GoodsImg> goodsImgs;

	public ArrayList<GoodsImg> getGoodsImgs() {
		return goodsImgs;
	}

	public void setGoodsImgs(ArrayList<GoodsImg> goodsImgs) {
		this.goodsImgs = goodsImgs;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLocalImg() {
		return localimg;
	}

	public String getLocalimg() {
		// Unlike the AdEntity getters, a null or empty path comes back as "" rather than null.
		if (TextUtils.isEmpty(localimg))
			return "";
		if (localimg.substring(0, 1).equals("."))
			localimg = localimg.substring(1, localimg.length());
		else if (!localimg.substring(0, 1).equals("/"))
			localimg = "/" + localimg;
		// Example: "a.jpg" becomes "/a.jpg", then "/a.jpg_640x1000.jpg", and a later call sees the
		// suffix and stops there. "jpg" is checked before "png", and a path with neither keeps
		// only the slash.
		if (!localimg.contains("_640x1000.jpg")
				&& !localimg.contains("_640x1000.png")) {

			if (localimg.contains("jpg")) {
				localimg = localimg + "_640x1000.jpg";
			} else if (localimg.contains("png")) {
				localimg = localimg + "_640x1000.png";
			}
		}
		return localimg;
	}

	public void setLocalimg(String localimg) {
		this.localimg = localimg;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
