/*
 * Lists the saved search records kept by AppConfig, with a one pixel gray divider between rows.
 * featchData reads the records before findViewById builds the adapter over them. Clicking a row
 * opens the search detail page for that record's text.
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
import com.syremex.soutao.adapter.SearchRecordAdapter;
import com.syremex.soutao.ui.BaseUIHelper;

import java.util.List;

/** 搜索搜索记录标签  */
public class SearchRecodrFrg extends BaseFragment {

	private View mView;
	private ListView lvSearchRecord;
	private List<String> searchRecord;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// featchData must run first, since findViewById builds the adapter from searchRecord.
		featchData();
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
		lvSearchRecord = (ListView) mView.findViewById(R.id.common_lv);
		lvSearchRecord.setAdapter(new SearchRecordAdapter(getActivity(),
				searchRecord));
		
		lvSearchRecord.setDivider(getResources().getDrawable(R.drawable.drawabel_gray)); 
		lvSearchRecord.setDividerHeight(1);
	}

	@Override
	protected void setListener() {
		lvSearchRecord.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void featchData() {
		// The list is read once; later changes in AppConfig do not show until the fragment is
		// built again.
		searchRecord = AppConfig.getIntance(getActivity()).getSearchRecord();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the same list the adapter was built over, so the text opened is
			// the text of the clicked row.
			BaseUIHelper.LaucherSearchDetailActivity(getActivity(),
					searchRecord.get(position));
		}
	};
}
