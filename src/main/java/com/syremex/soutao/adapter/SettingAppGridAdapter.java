/*
 * Shows app icons from a list of AppInfo in a grid, loading each icon address through FinalBitmap.
 * Each cell's image view is resized to a square whose side is a quarter of the screen value less
 * 25 pixels. Cells are reused through a ViewHolder kept in the view tag, and a null list yields an
 * empty grid.
 */
package com.syremex.soutao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SettingAppGridAdapter extends BaseAdapter {
	private List<AppInfo> appInfos;
	private Context mContext;
	private FinalBitmap fb;
	private int[] whs;
	private ImageLoader imageLoader;// 异步下载图片缓存处理器
	private int width;

	public SettingAppGridAdapter(Context context, List<AppInfo> list) {
		mContext = context;
		this.appInfos = list;
		imageLoader = ImageLoaderCompat.getInstance(mContext);
		whs = BitmapUtil.getScreenDispaly((Activity) mContext);
		// The cast requires an Activity context. For a first value of 720 from getScreenDispaly,
		// 720/4 = 180 and 180 - 25 gives a 155-pixel icon side.
		width = whs[0] / 4 - 25;
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return appInfos != null ? appInfos.size() : 0;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_setting_app, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_setting_appIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Layout params change only when the width differs, so a recycled cell that is already
		// sized is left alone; the height follows the width to keep the icon square.
		if (viewHolder.ivIcon.getLayoutParams().width != width) {
			viewHolder.ivIcon.getLayoutParams().width = width;
			viewHolder.ivIcon.getLayoutParams().height = width;
		}
		
		String url = appInfos.get(position).getIcon();
		fb.display(viewHolder.ivIcon, url);
	
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
	}
}
