package com.syremex.soutao.entity;

/**
 * One XiuKe search item; pic_url is the picture's whole URL.
 */
public class XiuKeSearch {

	/**
	 * The "" defaults carry into GoodsShow as empty values when the answer lacks a field.
	 */
	private String id = "";
	private String title = "";
	private String price = "";
	private String pic_url = "";
	private String url = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getUrl() {
		return url;
	}

}
