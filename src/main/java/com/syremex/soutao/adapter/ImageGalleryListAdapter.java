/*
 * Shows goods images, one per row. The constructor takes the shared loader and display options
 * from ImageLoaderCompat. getView reuses a single-image holder, builds each address from the image
 * host prefix and the GoodsImg url, logs it and loads it with those options. refreshData swaps the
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
import com.syremex.soutao.entity.GoodsImg;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageGalleryListAdapter extends BaseAdapter {
	private static String IMG_SUFFIX = "_640x10000.jpg";
	private Context mContext;
	private LayoutInflater inflater ;
	private List<GoodsImg> goodsImgs ;
	private DisplayImageOptions mOptions ;
	private ImageLoader mImageLoader ;
	
	public ImageGalleryListAdapter(Context context,List<GoodsImg> list) {
		mContext = context ;
		goodsImgs = list ;
		inflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoaderCompat.getInstance(mContext);
		// The options come from ImageLoaderCompat built with the goods-loading drawable and are
		// used for every image.
		mOptions = ImageLoaderCompat.getOptions(R.drawable.ic_goods_loading);
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return goodsImgs!=null?goodsImgs.size():0;
	}

	@Override
	public Object getItem(int position) {
		return goodsImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent without attaching, so the row keeps the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.list_item_image_gallery, parent, false);
			viewHolder.ivGallery = (ImageView) convertView.findViewById(R.id.iv_imgGallery_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = "http://www.image-host.example/" + goodsImgs.get(position).getUrl();
		// Every bind logs the full image address.
		Log.d(url);
		mImageLoader.displayImage(url, viewHolder.ivGallery , mOptions);
		return convertView;
	}
	
	public void refreshData(List<GoodsImg> list) {
		this.goodsImgs = list ;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivGallery ;
	}
}
