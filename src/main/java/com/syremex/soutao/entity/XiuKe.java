package com.syremex.soutao.entity;

import java.util.List;

/**
 * One page of a XiuKe search: count is the number of pages, list the items of this page.
 */
public class XiuKe {

	private int count;
	/**
	 * No default, so it is null when the answer has no list.
	 */
	private List<XiuKeSearch> list;

	public int getCount() {
		return count;
	}

	public List<XiuKeSearch> getList() {
		return list;
	}

}
