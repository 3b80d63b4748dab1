/*
 * Lists the given keyword strings, one row each, for a ListView. The list is kept as passed and
 * not copied, so a caller that changes it sees the change once notifyDataSetChanged is called.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter showing the saved search keywords, one per row.
 */
public class SearchRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> records;

	public SearchRecordAdapter(Context context, List<String> records) {
		mInflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast below holds because simple_list_item_1's root view is a TextView. Passing
			// parent with false gives the row its layout params without attaching it.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		((TextView) convertView).setText(records.get(position));
		return convertView;
	}
}
