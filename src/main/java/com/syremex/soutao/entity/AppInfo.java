package com.syremex.soutao.entity;

/**
 * One app of the app store: dwncnt the downloads, star the rating ("4.5"), icon the picture,
 * url the download page and path the link a tap in the settings opens.
 */
public class AppInfo {

	private String name = "";
	private String dwncnt = "";
	private String star = "";
	private String icon = "";
	private String url = "";
	/**
	 * It has no default, unlike the other fields, so it is null when the answer lacks it.
	 */
	private String path;

	public String getName() {
		return name;
	}

	public String getDwncnt() {
		return dwncnt;
	}

	public String getStar() {
		return star;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

}
