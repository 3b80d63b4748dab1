/*
 * Shows the icons of the user's UserRss entries, one image per row. The constructor sets up a
 * FinalBitmap with a disk cache on the SD card path and a memory cache. getView only reuses the
 * single-image holder and asks FinalBitmap to load each icon address. refreshData replaces the
 * list reference and redraws.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.UserRss;
import com.syremex.soutao.util.SDcardUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FindMenuListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserRss> userRsses;
	private FinalBitmap fb ;

	public FindMenuListAdapter(Context context, List<UserRss> list) {
		mInflater = LayoutInflater.from(context);
		userRsses = list;
		fb = FinalBitmap.create(context);
		// No loading image is set for icons.
		fb.configLoadingImage(null);
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, kept under the "cache/" folder of the
		// path from SDcardUtil; memory cache is 10 MiB.
		fb.configDiskCacheSize(50 *1024*1024);
		fb.configDiskCachePath(SDcardUtil.getInstance(context).filePath + "cache/");
		fb.configMemoryCacheSize(10*1024*1024);
	}

	@Override
	public int getCount() {
		return userRsses != null ? userRsses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userRsses.get(position);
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
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.listitem_find_menu, null);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_find_menu);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The icon path is appended to a fixed image host prefix.
		fb.display(mHolder.imageView, "http://www.image-host.example/" + userRsses.get(position).getIcon());
		return convertView;
	}
	
	public void refreshData(List<UserRss> data) {
		userRsses = data;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView imageView;
	}
	
	
}
