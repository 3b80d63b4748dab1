/*
 * Lays out goods images in three vertical columns inside a lazy-loading scroll view. The scroll
 * view is found in the activity's current layout, so the activity must already have set a layout
 * with those ids. Items are added a page at a time: each time the bottom is reached,
 * AddItemToContainer gets the next page of three and puts each item in the column that looks
 * shortest. Each item is an image with a price label over it, and its list position is stored as
 * the image's tag so that a click opens that goods entry.
 */
package com.syremex.soutao.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WaterFallView {
	private String TAG = WaterFallView.class.getSimpleName();
	private Activity mActivity;
	private LazyScrollView waterfall_scroll;
	private LinearLayout waterfall_container;
	private ArrayList<LinearLayout> waterfall_items;

	private List<GoodsShow> goodsShows;
	private int column_count = 3; // 每行的显示个数
	private int current_page = 0; // 当前的页数
	private int itemWidth;
	private FinalBitmap fb;
	private RelativeLayout vWaterItem;
	private ImageView ivWaterItem = null;
	private TextView tvWaterPrice;

	public WaterFallView(Activity activity, List<GoodsShow> goodsList) {
		mActivity = activity;
		// Each column gets an equal share of the screen width, for example 1080 / 3 = 360 pixels.
		itemWidth = BitmapUtil.getScreenDispaly(mActivity)[0] / column_count;
		goodsShows = goodsList;
		init();
	}

	private void init() {
		initWaterFall();
		initListener();
	}

	private void initWaterFall() {
		waterfall_scroll = (LazyScrollView) mActivity
				.findViewById(R.id.waterfall_scroll);
		waterfall_scroll.getView();
		waterfall_container = (LinearLayout) mActivity
				.findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		// This placeholder is shown in each image while its asynchronous load in AddImage is still
		// running.
		fb = FinalBitmap.create(mActivity);
		fb.configLoadingImage(R.drawable.image_holder_color);
	}

	private void initListener() {
		waterfall_scroll.setOnLazyScrollListener(scrollListener);
	}

	// 点击条目进入商品详情
	private View.OnClickListener WaterFallItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the index set in AddImage. It is looked up in whatever list goodsShows
			// holds at click time.
			int position = (Integer) v.getTag();
			Log.d(TAG, position + "");
			BaseUIHelper.LaucherGoodsActivity(mActivity,
					goodsShows.get(position));
		}
	};

	// 实现Interface-LazyScrollView.OnLazyScrollListener
	private LazyScrollView.OnLazyScrollListener scrollListener = new LazyScrollView.OnLazyScrollListener() {
		@Override
		public void onTop() {
			// do nothing
		}

		@Override
		public void onScroll() {
			// do nothing
		}

		@Override
		public void onBottom() {
			// 在这里加载数据
			AddItemToContainer(++current_page, 3);
		}

	};

	/**
	 * Only the reference changes; current_page and the items already shown are left as they are.
	 */
	public void refreshData(List<GoodsShow> goodsShows) {
		this.goodsShows = goodsShows;
	}

	/**
	 * This clears the caller's list, because the same list object is held here, and starts the
	 * paging again from page 0.
	 */
	public void clearWaterFall() {
		if (goodsShows != null) {
			goodsShows.clear();
		}
		current_page = 0;

		// The three column layouts stay in the container and only their items are removed, so
		// later pages can fill them again.
		for (int i = 0; i < waterfall_items.size(); i++) {
			waterfall_items.get(i).removeAllViews();

		}
	}

	public void AddItemToContainer(int pageindex, int pagecount) {
		int imagecount = goodsShows.size();
		// Covers indices from pageindex*pagecount up to (pageindex+1)*pagecount, stopping at the
		// list size; page 2 with a count of 3 gives 6, 7 and 8.
		int i = pageindex * pagecount;
		int j = 0;

		while (i < (pageindex + 1) * pagecount && i < imagecount) {
			// 动态的为每一列添加高度
			if (j >= column_count) {
				j = 0;
			}
			// Indices 0 to 2 are read directly, so column_count must be at least 3. getHeight
			// returns the last laid-out height, so views added earlier in this call do not change
			// these values.
			int hFirst = waterfall_items.get(0).getHeight();
			int hSecornd = waterfall_items.get(1).getHeight();
			int hThrid = waterfall_items.get(2).getHeight();
			Log.d(TAG, "第1行高度=" + hFirst);
			Log.d(TAG, "第2行高度=" + hSecornd);
			Log.d(TAG, "第3行高度=" + hThrid);

			String url = "http://www.mall.example//" +
					goodsShows.get(i).getLocalimg();
			Log.d(TAG, url);
			// Each test needs a column strictly below the columns before it and at most the ones
			// after it. Heights 100, 50, 50 pick column 1, while three equal heights (such as 0
			// before the first layout) fall to round-robin and give 0, 1, 2.
			if (hFirst < hSecornd && hFirst <= hThrid) {
				AddImage(url, 0, i);
			} else if (hSecornd < hFirst && hSecornd <= hThrid) {
				AddImage(url, 1, i);
			} else if (hThrid < hFirst && hThrid <= hSecornd) {
				AddImage(url, 2, i);
			} else {
				AddImage(url, j, i);
				j++;
			}
			i++;
		}
	}

	private void AddImage(String imgUrl, int columnIndex, int position) {
		vWaterItem = new RelativeLayout(mActivity);
		vWaterItem.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		waterfall_items.get(columnIndex).addView(vWaterItem);
		ivWaterItem = (ImageView) LayoutInflater.from(mActivity).inflate(
				R.layout.listitem_waterfall, null);

		// This must run after ivWaterItem is assigned above, because the label's alignment rules
		// read that view's id. Every label gets the same id.
		TextView tvWaterPrice = initWaterPrice();
		tvWaterPrice.setText(goodsShows.get(position).getPrice());

		ivWaterItem.setTag(position);
		ivWaterItem.setOnClickListener(WaterFallItemClickListener);

		vWaterItem.addView(ivWaterItem);
		vWaterItem.addView(tvWaterPrice);
		fb.display(ivWaterItem, imgUrl);
	}

	private TextView initWaterPrice() {
		tvWaterPrice = new TextView(mActivity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rules align to the id that ivWaterItem's layout gives it.
		lp.addRule(RelativeLayout.ALIGN_RIGHT, ivWaterItem.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, ivWaterItem.getId());
		int id_water_price = 2;
		tvWaterPrice.setId(id_water_price);
		tvWaterPrice.setLayoutParams(lp);
		tvWaterPrice.setTextColor(mActivity.getResources().getColor(
				R.color.white));
		tvWaterPrice.setBackgroundResource(R.drawable.ic_price_bg);
		return tvWaterPrice;
	}
}
