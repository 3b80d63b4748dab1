/*
 * Shows goods recommended for one item in a two column grid. onActivityCreated reads the goodsId
 * argument, builds the grid and its adapter, hooks clicks to the host GoodsActivity, then requests
 * the recommendations. The reply is a JSON array that Gson turns into a list of GoodsShow for the
 * adapter. refreshRecommData lets the owner push in a list as well.
 */
package com.syremex.soutao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.GoodsRecommAdapter;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.ui.GoodsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** 淘宝客--商品详情-推荐商品 */
public class GoodsRecommFrg extends BaseFragment {

	private View mView;
	private String goodsId;
	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();

	private GridView gridRecomm;
	private GoodsRecommAdapter staggeredAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getIntentData must run before featchData, because goodsId is sent with the request.
		getIntentData();
		findViewById();
		setListener();

		featchData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.widget_innersroll_gv, container,
				false);
		return mView;
	}

	@Override
	protected void getIntentData() {
		// The arguments must be set and carry goodsId; if the key is absent goodsId is null.
		goodsId = getArguments().getString("goodsId");
	}

	@Override
	protected void findViewById() {
		gridRecomm = (GridView) mView.findViewById(R.id.common_innerScroll_gv);
		// Fixes the grid at two columns.
		gridRecomm.setNumColumns(2);
		staggeredAdapter = new GoodsRecommAdapter(getActivity(), goodsShows);
		gridRecomm.setAdapter(staggeredAdapter);
	}

	/**
	 * The field and the adapter both take the new list.
	 */
	public void refreshRecommData(List<GoodsShow> goodsShows) {
		this.goodsShows = goodsShows;
		staggeredAdapter.refreshData(goodsShows);
	}

	@Override
	protected void setListener() {
		// The cast holds only while the host activity is a GoodsActivity; any other host throws
		// ClassCastException here.
		gridRecomm.setOnItemClickListener(((GoodsActivity) getActivity()).imgItemListener);
	}

	@Override
	protected void featchData() {
		HttpDataProvide.getIntance().getGoodsRecomm(getActivity(), goodsId,
				goodsRecommTaskListener);
	}

	HttpDataTask.HttpTaskListener goodsRecommTaskListener = new HttpDataTask.HttpTaskListener() {

		@Override
		public void dataSucced(String result) {
			Gson gson = new Gson();
			// The TypeToken subclass keeps the generic element type, so Gson builds GoodsShow
			// objects rather than generic maps.
			ArrayList<GoodsShow> goodsShows = gson
					.fromJson(
							result,
							new TypeToken<ArrayList<GoodsShow>>() {
							}.getType());

			// The parsed list goes straight to the adapter.
			staggeredAdapter.refreshData(goodsShows);
		}

		// A failed request changes nothing; the grid keeps what it showed before.
		@Override
		public void dataError(String result) {
		}
	};

}
