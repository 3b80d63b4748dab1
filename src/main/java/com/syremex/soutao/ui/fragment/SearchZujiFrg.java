/*
 * Shows a staggered waterfall grid of the goods returned by AppConfig.getFootMarkByOrder. The list
 * is loaded into a field first, and only then is the grid built and given an adapter over that
 * list.
 */
package com.syremex.soutao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;

import java.util.List;

/**
 * 我的搜淘-》足迹的父页部分
 */
public class SearchZujiFrg extends BaseFragment {

	private StaggeredAdapter adapterWaterFall;
	private StaggeredGridView gridView;
	private List<GoodsShow> footMarks;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list must be fetched before the adapter is built, because findViewById passes
		// footMarks to the StaggeredAdapter constructor. In the other order, the adapter would get
		// null.
		featchData();
		findViewById();
	}

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.widget_waterfall_grid, container, false);
		return mView;
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViewById() {
		// mView is the layout inflated in onCreateView, which runs before onActivityCreated, so it
		// is set by the time this lookup runs.
		gridView = (StaggeredGridView) mView
				.findViewById(R.id.widget_waterfall_grid);
		int margin = getResources().getDimensionPixelSize(
				R.dimen.dimen_margin_waterfall);
		gridView.setItemMargin(margin);
		// The same margin is used as left and right padding and as the gap between items, so the
		// outer edges match the inner spacing. Top and bottom padding stay zero.
		gridView.setPadding(margin, 0, margin, 0);
		gridView.setOnItemClickListener(new WaterFallItemListener(getActivity()));
		adapterWaterFall = new StaggeredAdapter(getActivity(), footMarks);
		gridView.setAdapter(adapterWaterFall);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void featchData() {
		getFootMarks();

	}

	public void getFootMarks() {
		// This only replaces the field. An adapter that already exists is not given the new list
		// here.
		footMarks = AppConfig.getIntance(getActivity()).getFootMarkByOrder();
	}

}
