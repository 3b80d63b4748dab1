package com.syremex.soutao.entity;

import java.io.Serializable;

/**
 * One goods item as the lists show it. xiuKe 1 marks a XiuKe item, whose localimg is a whole URL;
 * otherwise localimg is a path on the shop's picture hosts.
 */
public class GoodsShow implements Serializable {

	/**
	 * A fixed id lets serialised copies be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String title = "";
	private String price = "";
	private String localimg = "";
	private String url = "";
	/**
	 * 0 for shop goods. Only the XiuKe constructor sets 1.
	 */
	private int xiuKe;
	/**
	 * Not set by the XiuKe constructor, so it stays "" there until setKeyword.
	 */
	private String keyword = "";

	public GoodsShow() {
	}

	public GoodsShow(XiuKeSearch xiuKeSearch) {
		id = xiuKeSearch.getId();
		title = xiuKeSearch.getTitle();
		price = xiuKeSearch.getPrice();
		localimg = xiuKeSearch.getPic_url();
		url = xiuKeSearch.getUrl();
		xiuKe = 1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getLocalimg() {
		return localimg;
	}

	public String getUrl() {
		return url;
	}

	public int getXiuKe() {
		return xiuKe;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
