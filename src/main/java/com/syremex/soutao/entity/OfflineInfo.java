/*
 * A plain holder with a getter and setter for each column. The strings start as "" and the ints at
 * zero, so a record built without setters has no null fields.
 */
package com.syremex.soutao.entity;

/**
 * 离线下载记录: one row of the offline table, keyed by its url.
 */
public class OfflineInfo {

	private String url = "";
	private String status = "";
	/**
	 * size and process take any int given; no range or relation between them is checked here.
	 */
	private int size;
	private int process;
	private String category = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
