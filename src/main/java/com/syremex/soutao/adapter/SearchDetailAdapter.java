/*
 * Feeds a list of GoodsShow items into list rows that show a title, a price and an image
 * downloaded through FinalBitmap. Each row's views are looked up once and kept in a Holder set as
 * the row's tag, so recycled rows skip inflation and lookups. getCount reports zero for a null
 * list, but getItem and getView index the list directly and need it to be non-null.
 */
package com.syremex.soutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class SearchDetailAdapter  extends BaseAdapter {
	private LayoutInflater myInflater;
	private List<GoodsShow> searchDetail;
	private FinalBitmap fb;
	private BitmapDisplayConfig config;
	Context context;
	
	
	public SearchDetailAdapter(Context context,List<GoodsShow> goodsShow){
		this.context=context;
		this.searchDetail=goodsShow;
		myInflater=LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
        // Shown in the image view until the download for that row finishes.
        fb.configLoadingImage(R.drawable.ic_empty_photo);
		config = new BitmapDisplayConfig();
		config.setBitmapHeight(100);
		config.setBitmapWidth(100);
	}
	@Override
	public int getCount() {
		return searchDetail!=null?searchDetail.size():0;
	}

	@Override
	public Object getItem(int position) {
		return searchDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = myInflater.inflate(R.layout.listitem_search_detail, null);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_goodshow_lv_name);
			mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goodshow_lv_price);
			mHolder.ivIcon =(ImageView) convertView.findViewById(R.id.iv_goodshow_lv_icon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		String url;
		// An item with XiuKe equal to 1 already carries a full image address; for any other value
		// the stored path is prefixed with the site address.
		if(searchDetail.get(position).getXiuKe()==1){
			url = searchDetail.get(position).getLocalimg();
		}else{
			url = "http://www.shopsite.example//"+searchDetail.get(position).getLocalimg();
		}
		mHolder.tvName.setText(searchDetail.get(position).getTitle());
		// The price follows a yuan sign, e.g. a price of 25 displays as ￥25.
		mHolder.tvPrice.setText("￥"+searchDetail.get(position).getPrice());
		fb.display(mHolder.ivIcon, url);
		return convertView;

	}
	

}
