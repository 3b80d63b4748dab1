/*
 * Handles grid taps by reading the tapped GoodsShow from the parent's adapter, which must be a
 * StaggeredAdapter for the cast, then opening a goods screen chosen by getXiuKe().
 */
package com.selretro.library.views;

import android.content.Context;
import android.view.View;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.BaseUIHelper;

public class WaterFallItemListener implements StaggeredGridView.OnItemClickListener {
	private Context mContext;
	public WaterFallItemListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onItemClick(StaggeredGridView parent, View view, int position,
			long id) {
		StaggeredAdapter adapter = (StaggeredAdapter) parent.getAdapter();
		GoodsShow goodsShow = (GoodsShow)adapter.getItem(position);
		if (goodsShow.getXiuKe() == 1) {
			BaseUIHelper.LaucherXKGoodsActivity(mContext, goodsShow);
		} else {
			// Only items whose getXiuKe() is not 1 get a footmark, recorded before the screen
			// opens.
			AppConfig.getIntance(mContext).addFootMark(goodsShow);
			BaseUIHelper.LaucherGoodsActivity(mContext, goodsShow);
		}
	}

}
