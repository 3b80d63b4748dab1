/*
 * Reuses ViewPagerAdapter's page views but makes each page take a fraction of the pager width.
 */
package com.syremex.soutao.adapter;

import android.view.View;

import java.util.List;

public class AppGralleryAdapter extends ViewPagerAdapter{

	public AppGralleryAdapter(List<View> mListViews) {
		super(mListViews);
	}
	//XXX 设置显示范围
	@Override
	public float getPageWidth(int position) {
		// 0.3 makes each page span 30% of the pager width, so about three pages show at once.
		return 0.3f;
	}

}
