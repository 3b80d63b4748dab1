/*
 * Binds category names to text-only rows. The generic constructor takes a list of any type and
 * casts it to a list of ACategory, so elements of another type fail only when getView reads them.
 * refreshValue either just redraws or fills an empty list from a new value. Rows reuse one text
 * view held in a ViewHolder tag.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.ACategory;

import java.util.List;

public class FindTopHorizontalListAdapter extends BaseAdapter{
	private Context mContext;
	private List<ACategory> aCategories;

	
	public<T> FindTopHorizontalListAdapter(Context context,List<T> categories){
		mContext = context;
		// The cast is unchecked; a wrong element type shows up later as a ClassCastException in
		// getView.
		aCategories = (List<ACategory>) categories;
	}
	
	@Override
	public int getCount() {
		return aCategories!=null?aCategories.size():0;
	}

	@Override
	public Object getItem(int position) {
		return aCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_find_top_itme, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_find_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bound name is logged at debug level with an empty tag.
		Log.d("",aCategories.get(position).getName());
		viewHolder.tvTitle.setText(aCategories.get(position).getName());
		
		return convertView;
		
	}
	
	/**
	 * A null list does nothing; a non-empty list only redraws and leaves newValue unused; an empty
	 * list gets newValue's elements appended in place, then redraws. newValue must be a List of
	 * ACategory.
	 */
	public void refreshValue(Object newValue) {
		if (aCategories!=null) {
			if (aCategories.size()>0) {
				notifyDataSetChanged();
			}else {
				aCategories.addAll((List<ACategory>) newValue);  
				notifyDataSetChanged();
			}
		}
	}
	
	class ViewHolder {
		TextView tvTitle;
	}
	
	
}
