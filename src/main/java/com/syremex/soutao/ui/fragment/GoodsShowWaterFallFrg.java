/*
 * Shows goods in a staggered waterfall grid with equal spacing around and between the cells.
 * findViewById starts the adapter on an empty list, and the owner fills it through refreshData.
 * Cell clicks are handled by a WaterFallItemListener built with the host activity.
 */
package com.syremex.soutao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsShowWaterFallFrg extends BaseFragment {

	private StaggeredGridView gridWaterFall;
	private StaggeredAdapter staggeredAdapter;
	private View mView;
	private List<GoodsShow> goodsShows;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_waterfall_grid, container,
				false);
		return mView;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		// Starts empty, so the grid shows no cells until refreshData is called.
		goodsShows = new ArrayList<GoodsShow>();
		gridWaterFall = (StaggeredGridView) mView
				.findViewById(R.id.widget_waterfall_grid);
		// One pixel size from the dimension resource serves both as the gap between cells and as
		// the grid's padding, keeping the outer and inner spacing equal.
		int margin = getResources().getDimensionPixelSize(
				R.dimen.dimen_margin_waterfall);
		gridWaterFall.setItemMargin(margin);
		gridWaterFall.setPadding(margin, margin, margin, margin);

		gridWaterFall.setOnItemClickListener(new WaterFallItemListener(
				getActivity()));

		staggeredAdapter = new StaggeredAdapter(getActivity(), goodsShows);
		gridWaterFall.setAdapter(staggeredAdapter);
		gridWaterFall.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * The field and the adapter both take the new list.
	 */
	public void refreshData(List<GoodsShow> goodsShowsNew) {
		goodsShows = goodsShowsNew;
		staggeredAdapter.refreshData(goodsShows);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void featchData() {
	}
}
