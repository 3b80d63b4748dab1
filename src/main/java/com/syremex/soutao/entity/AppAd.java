package com.syremex.soutao.entity;

/**
 * An app-store ad: url is the picture's path, target the page a tap opens (may be empty).
 */
public class AppAd {

	/**
	 * The "" defaults leave a field empty, not null, when the answer lacks it.
	 */
	private String url = "";
	private String target = "";

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

}
