package com.syremex.soutao.entity;

import java.io.Serializable;

public class UserRss extends ACategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isRss = false;

	public UserRss() {
	}

	/**
	 * The copy runs through the getters, so img and icon are stored already normalized; erimg and
	 * position are not copied.
	 */
	public UserRss(ACategory aCategory) {
		setName(aCategory.getName());
		setIcon(aCategory.getIcon());
		setId(aCategory.getId());
		setImg(aCategory.getImg());
		setPid(aCategory.getPid());
		setSub(aCategory.getSub());
	}

	public boolean getIsRss() {
		return isRss;
	}

	public void setIsRss(boolean isRss) {
		this.isRss = isRss;
	}
}
