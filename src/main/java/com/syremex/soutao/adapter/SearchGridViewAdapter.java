/*
 * Shows a fixed array of drawable resource ids as grid cells, one image per cell. Inflated cells
 * are reused through a ViewHolder kept in the view tag, and a null array gives an empty grid.
 */
package com.syremex.soutao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.util.BitmapUtil;

import net.tsz.afinal.FinalBitmap;

public class SearchGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int imgWidth;
	private int[] imgResIds;
	private FinalBitmap fb;

	public SearchGridViewAdapter(Context context, int[] imgResIds) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.imgResIds = imgResIds;
		fb = FinalBitmap.create(mContext);
		fb.configBitmapLoadThreadSize(3);
		fb.configLoadingImage(R.drawable.ic_empty_photo);
		// The context must be an Activity or this cast throws. With integer math, a first value of
		// 720 from getScreenDispaly gives 720/3 = 240, 240/3 = 80, 80*2 = 160, then 160 - 5 = 155.
		imgWidth = BitmapUtil.getScreenDispaly((Activity) mContext)[0] / 3 / 3 * 2 - 5;
	}

	@Override
	public int getCount() {
		return imgResIds != null ? imgResIds.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item_search, null);
			mHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_search_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Images come from local resources, so they are set directly rather than through
		// FinalBitmap.
		mHolder.ivIcon.setImageResource(imgResIds[position]);
		return convertView;

	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivIcon;
	}

}
