/*
 * Shows the main menu as rows of images read from the R.array.main_menu typed array, loaded once
 * in the constructor. The row count is the array length, and getView sets each row's image from
 * the resource id at its index. Rows reuse the image gallery row layout.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syremex.soutao.R;

public class MainMenuListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater ;
	private int showLinePosition = 0;
	private TypedArray menuArr;
	
	public MainMenuListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		menuArr = mContext.getResources().obtainTypedArray(R.array.main_menu);
	}
	
	@Override
	public int getCount() {
		return menuArr!=null?menuArr.length():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id at that index, or 0 when the entry holds no resource.
		return menuArr.getResourceId(position, 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder;
		if (convertView==null) {
			mHolder = new HolderView();
			// This is the same row layout and image id used by the image gallery list.
			convertView = mInflater.inflate(R.layout.list_item_image_gallery, null);
			mHolder.ivLine = (ImageView) convertView.findViewById(R.id.iv_imgGallery_item);
			convertView.setTag(mHolder);
		}else {
			mHolder = (HolderView) convertView.getTag();
		}
		// A resource id of 0 would leave the image empty.
		mHolder.ivLine.setImageResource(menuArr.getResourceId(position, 0));
		return convertView;
	}
	
	class HolderView {
		ImageView ivLine ;
	}
}
