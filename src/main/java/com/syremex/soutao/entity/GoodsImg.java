/*
 * Holds one image entry of a product. getUrl appends a 640x640 size suffix, chosen by whether the
 * url contains jpg or png, and stores the result so the suffix is added only once.
 */
package com.syremex.soutao.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsImg implements Serializable {

	private static long serialVersionUID = 1L;
	private String id;
	private String item_id;
	/**
	 * Only url defaults to empty; the other fields start as null.
	 */
	private String url = "";
	private String add_time;
	private String ordid;
	private String status;
	private String tao_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

	public String getTao_url() {
		return tao_url;
	}

	public void setTao_url(String tao_url) {
		this.tao_url = tao_url;
	}

	public String getUrl() {
		// A null or empty url is returned as is. Example: "p.png" becomes "p.png_640x640.png", and
		// unlike Goods no leading slash is added.
		if (!TextUtils.isEmpty(url))
			if (!url.contains("_640x640.jpg") && !url.contains("_640x640.png")) {

				if (url.contains("jpg")) {
					url = url + "_640x640.jpg";
				} else if (url.contains("png")) {
					url = url + "_640x640.png";
				}
			}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
