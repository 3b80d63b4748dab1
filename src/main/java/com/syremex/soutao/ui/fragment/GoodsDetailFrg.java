/*
 * Shows a goods item's pictures in a list whose adapter is bound to one list for the fragment's
 * whole life. onActivityCreated makes that empty list before findViewById builds the adapter over
 * it. The owner then pushes pictures in through refreshLvData.
 */
package com.syremex.soutao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.ImageGalleryListAdapter;
import com.syremex.soutao.entity.GoodsImg;
import com.syremex.soutao.widget.InnerScrollListView;

import java.util.ArrayList;
import java.util.List;

/** 淘宝客--商品详情--图片展示 */
public class GoodsDetailFrg extends BaseFragment {

	private View mView;
	private List<GoodsImg> goodsImgs;
	private InnerScrollListView listView;
	private ImageGalleryListAdapter imageGalleryListAdapter;
	private View vEmpty;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must come before findViewById, which builds the adapter over this same list object.
		goodsImgs = new ArrayList<GoodsImg>();
		findViewById();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.widget_innerscorll_lv, container,
				false);
		return mView;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		listView = (InnerScrollListView) mView
				.findViewById(R.id.common_innerscroll_lv);
		imageGalleryListAdapter = new ImageGalleryListAdapter(getActivity(),
				goodsImgs);
		listView.setAdapter(imageGalleryListAdapter);
		// This view is attached as the list's empty view only when refreshLvData gets null.
		vEmpty = mView.findViewById(R.id.include_no_data);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void featchData() {
	}

	/**
	 * On null only the empty view is set and the old list stays shown; otherwise the pictures are
	 * copied into the list the adapter was built with, so notifyDataSetChanged shows them.
	 */
	public void refreshLvData(List<GoodsImg> goodsImgs) {
		if (goodsImgs == null) {
			listView.setEmptyView(vEmpty);
		} else {
			this.goodsImgs.clear();
			this.goodsImgs.addAll(goodsImgs);
			imageGalleryListAdapter.notifyDataSetChanged();
		}
	}
}
