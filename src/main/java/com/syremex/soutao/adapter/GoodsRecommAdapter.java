/*
 * Shows goods as square image cells with a price. The constructor configures a FinalBitmap with a
 * 10 MiB disk cache in the app's files dir, three loading threads and a placeholder drawable.
 * setItemWH computes the cell size from the screen whenever a new row is inflated, and getView
 * applies it to any cell whose image height differs. The list can be replaced, appended to or
 * emptied in place.
 */
package com.syremex.soutao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.util.BitmapUtil;
import com.selretro.library.views.ScaleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsRecommAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsShow> goodsShows;
	private int mItemHeight = 0;
	private LayoutInflater layoutInflator;
	private FinalBitmap fb;

	public GoodsRecommAdapter(Context context, List<GoodsShow> list) {
		mContext = context;
		goodsShows = list;
		layoutInflator = LayoutInflater.from(mContext);

		fb = FinalBitmap.create(mContext);
		fb.configDiskCachePath(mContext.getApplicationContext().getFilesDir()
				.toString());
		fb.configDiskCacheSize(10 * 1024 * 1024);
		fb.configBitmapLoadThreadSize(3);
		fb.configLoadingImage(R.drawable.ic_empty_photo);

	}

	static class ViewHolder {
		ScaleImageView imageView;
		TextView tvPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflator
					.inflate(R.layout.grid_item_staggered, null);
			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.iv_scale_item);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_goodshow_price);
			// mItemHeight stays 0 until the first row is inflated, so the size comes from this
			// call.
			setItemWH();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params change only when the height differs, so recycled cells already at size
		// skip the resize.
		if (holder.imageView.getLayoutParams().height != mItemHeight) {
			holder.imageView.getLayoutParams().height = mItemHeight;
			holder.imageView.getLayoutParams().width = mItemHeight;
		}
		String url = "";
		// 等于1 修客的数据
		if (goodsShows.get(position).getXiuKe() == 1) {
			url = goodsShows.get(position).getLocalimg();
		} else {
			url = "http://www.image-host.example//"
					+ goodsShows.get(position).getLocalimg();
		}

		holder.tvPrice.setText(goodsShows.get(position).getPrice());

		fb.display(holder.imageView, url);

		return convertView;
	}

	private void setItemWH() {
		// mContext must be an Activity or this cast throws. If the first value is 720, the cell
		// becomes 720 / 2 - 3 = 357 pixels square.
		mItemHeight = (BitmapUtil.getScreenDispaly((Activity) mContext))[0] / 2 - 3;
	}

	public void refreshData(List<GoodsShow> list) {
		goodsShows = list;
		notifyDataSetChanged();
	}

	public void addData(List<GoodsShow> list) {
		// The list grows in place, so goodsShows must be non-null and modifiable, and the caller's
		// list grows too.
		goodsShows.addAll(list);
		notifyDataSetChanged();
	}

	public void cleanData() {
		if (goodsShows != null) {
			// Clearing happens in place, so the list the caller passed in is emptied as well.
			goodsShows.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return goodsShows != null ? goodsShows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsShows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
