/*
 * Shows popular apps as rows with a name, a download count, a star rating, an icon and an install
 * button. getView reuses rows through a ViewHolder and stores the row position in the install
 * button's tag on every bind. The single installListener reads that tag when clicked to find the
 * app, then opens its url through BaseUIHelper.IntentToWeb. refreshData replaces the list
 * reference and redraws, so both rows and clicks read the new list afterwards.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppHotAdapter extends BaseAdapter{
	private Context mContext;
	private List<AppInfo> appInfos;
	private ImageLoader imageLoader ;
	
	public AppHotAdapter(Context context, List<AppInfo> infos) {
		mContext = context;
		appInfos = infos;
		imageLoader = ImageLoaderCompat.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return appInfos!=null?appInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_app_hot, parent, false);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_app_item_icon);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_app_item_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_app_item_time);
			viewHolder.star = (RatingBar) convertView.findViewById(R.id.ratingBar_app_item);
			viewHolder.ivInstall = (ImageView) convertView.findViewById(R.id.iv_app_hot_item_install);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		viewHolder.ivInstall.setTag(position);
		viewHolder.tvName.setText(appInfos.get(position).getName());
		// The download count is followed by a fixed suffix; 250 shows as 250 and then the suffix.
		viewHolder.tvTime.setText(appInfos.get(position).getDwncnt() + "下载");
		// An empty star value shows no stars.
		if (!TextUtils.isEmpty(appInfos.get(position).getStar())) {
			// The star string is parsed as a float, so "4.5" sets a rating of 4.5.
			viewHolder.star.setRating(Float.parseFloat(appInfos.get(position).getStar()));
		} else {
			viewHolder.star.setRating(0);
		}
		// Every row gets the same listener instance, so rebinding adds no new objects.
		viewHolder.ivInstall.setOnClickListener(installListener);
		
		imageLoader.displayImage("http://www.image-host.example/" + appInfos.get(position).getIcon(),viewHolder.ivIcon);
		return convertView;
	}
	
	public void refreshData(List<AppInfo> infos) {
		this.appInfos = infos;
		notifyDataSetChanged();
	};
	
	/**
	 * One listener serves all rows and depends on getView having set the Integer tag first, or the
	 * cast fails.
	 */
	private View.OnClickListener installListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is read at click time, so a recycled button reports the position it was last
			// bound to.
			int position = (Integer) v.getTag();
			Log.d("="+"--"+position);
			//直接打开下载地址
			BaseUIHelper.IntentToWeb(mContext, appInfos.get(position).getUrl());
		}
	};
	
	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		ImageView ivIcon;
		ImageView ivInstall;
		RatingBar star;
	}
	
	
	
}
