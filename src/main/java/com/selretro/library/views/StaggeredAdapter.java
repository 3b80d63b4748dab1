/*
 * Feeds a grid with GoodsShow items, showing each item's price and loading its image into a
 * ScaleImageView through a shared ImageLoader with a placeholder drawable. refreshData swaps in a
 * new list, while addData and cleanData change the held list in place; each then calls
 * notifyDataSetChanged so the grid asks getCount and getView again.
 */
package com.selretro.library.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StaggeredAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflator;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<GoodsShow> goodsShows;
	private FinalBitmap fb;

	/**
	 * Scratch URL shared by all getView calls; each call overwrites it before reading it.
	 */
	private String mUrl = "";

	public StaggeredAdapter(Context context, List<GoodsShow> goodsShows) {
		this.mContext = context;
		this.goodsShows = goodsShows;
		layoutInflator = LayoutInflater.from(mContext);
		imageLoader = ImageLoaderCompat.getInstance(context);
		options = ImageLoaderCompat
				.getOptions(R.drawable.ic_empty_photo);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder ;

		// With no recycled row, the layout is inflated and its child views are cached in a
		// ViewHolder stored as the view's tag, so recycled rows skip findViewById.
		if (view == null) {
			view = layoutInflator.inflate(R.layout.grid_item_staggered, null);

			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) view.findViewById(R.id.iv_scale_item);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_goodshow_price);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A getXiuKe() of 1 means localimg is used as the full URL; any other value treats it as a
		// path appended to a fixed host prefix, so a path of a/b.jpg becomes that prefix followed
		// by a/b.jpg.
		if (goodsShows.get(position).getXiuKe() == 1) {
			mUrl = goodsShows.get(position).getLocalimg();
		} else {
			mUrl = "http://www.shop.example//" + goodsShows.get(position).getLocalimg();
		}
		Log.d("url==", mUrl);

		holder.tvPrice.setText(goodsShows.get(position).getPrice());
		imageLoader.displayImage(mUrl, holder.imageView, options);
		return view;
	}

	/**
	 * 在线程更新数据后，需要调用本方法，已更新UI
	 * @param goodsShowList 更新后的数据
	 */
	public void refreshData(List<GoodsShow> goodsShowList) {
		// Stores the given list itself, so later addData or cleanData calls change the caller's
		// list.
		this.goodsShows = goodsShowList;
		notifyDataSetChanged();
	}

	/**
	 * 在线程更新数据后，需要调用本方法，已更新UI
	 * @param goodsShowList 更新后的数据
	 */
	public void addData(List<GoodsShow> goodsShowList) {
		goodsShows.addAll(goodsShowList);
		notifyDataSetChanged();
	}
	
	public void cleanData(){
		if (goodsShows!=null) {
			goodsShows.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return goodsShows != null ? goodsShows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsShows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added or removed.
		return position;
	}
	

	static class ViewHolder {
		ScaleImageView imageView;
		TextView tvPrice;
	}
}
