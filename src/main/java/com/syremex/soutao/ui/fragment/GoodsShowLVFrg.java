/*
 * Lists goods passed in through the goodsObg argument, one row each. Clicking a row adds that item
 * to the footprint record kept by AppConfig, then opens the goods page for it. refreshData swaps
 * in a new list by building a new adapter, and the click handler reads the same field, so rows and
 * clicks stay in step.
 */
package com.syremex.soutao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.SearchDetailAdapter;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.BaseUIHelper;

import java.util.List;

/** 淘宝客--类别页面--商品展示 listView 样式 */
public class GoodsShowLVFrg extends BaseFragment {

	private View mView;
	private ListView listView;
	private SearchDetailAdapter searchDetailAdapter;
	private List<GoodsShow> goodsShows;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The goodsObg argument must hold a serialized List of GoodsShow; anything else fails at
		// the first use of an element.
		goodsShows = (List<GoodsShow>) getArguments().getSerializable(
				"goodsObg");
		findViewById();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_listview, container, false);
		return mView;
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		listView = (ListView) mView.findViewById(R.id.common_lv);

		// The adapter gets the list from the arguments, so findViewById must follow the read
		// above.
		searchDetailAdapter = new SearchDetailAdapter(getActivity(), goodsShows);
		listView.setAdapter(searchDetailAdapter);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * The rows and the clicks both follow the new list, through a new adapter over it.
	 */
	public void refreshData(List<GoodsShow> goodsShowsNew) {
		goodsShows = goodsShowsNew;

		searchDetailAdapter = new SearchDetailAdapter(getActivity(), goodsShows);
		listView.setAdapter(searchDetailAdapter);
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(listItemListener);
	}

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from the field, the list that the rows show.
			GoodsShow goodsShow = goodsShows.get(position);

			// The footprint entry is recorded before the goods page opens, so every click is
			// logged even if the launch does not complete.
			AppConfig.getIntance(getActivity()).addFootMark(goodsShow);

			BaseUIHelper.LaucherGoodsActivity(getActivity(), goodsShow);
		}
	};

	@Override
	protected void featchData() {
	}
}
