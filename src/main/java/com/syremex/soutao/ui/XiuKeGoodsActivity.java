/*
 * Shows one recommended goods item that arrives in the Intent as a GoodsShow under "goodsObg".
 * onCreate reads the Intent, then featchData loads the login info and collect state. For items
 * with getXiuKe() == 1, featchData copies the fields into a Goods, posts it to the getGoodsInfo
 * handler and asks for recommendations by keyword. findViewById then binds the views and
 * setListener wires the clicks. The handler later fills in the shop name and price and loads the
 * main image, which ImageLoaderListener scales to screen width. Collecting toggles a state kept in
 * the button's tag and in AppContext, and onDestroy saves the likes if anything changed.
 */
package com.syremex.soutao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.GoodsRecommAdapter;
import com.syremex.soutao.callback.TaskLikesBack;
import com.syremex.soutao.entity.Goods;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.net.BaseImageLoadingListener;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.ObservableScrollView;
import com.syremex.soutao.widget.SharePopWindows;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 推荐商品详细console
 * 
 */
public class XiuKeGoodsActivity extends BaseActivity {

	private Context mContext;

	private ObservableScrollView mScrollView;
	private ImageView ivGoodsShow;
	private TextView tvGoodsShop;
	private TextView tvGoodsPrice;
	private LinearLayout llytGoodsImg;

	private View vGoodsMenu;
	private GridView gridRecomm;

	private GoodsRecommAdapter recommAdapter;
	/**
	 * Only index 0 is read, as the screen width used to scale images.
	 */
	private int[] screenWHs;

	private GoodsShow goodsShow;
	private String keyWord; // 搜索关键字
	/**
	 * Starts as the URL from the Intent; the handler replaces it with the Goods URL, and the
	 * price, image and share actions use it.
	 */
	private String goodsUrl = "";
	private String goodsId = "";

	private Goods goods;
	private ImageLoader mImageLoader;
	/**
	 * Null until getGoodsInfo handles its first message; the image callbacks rely on it being set
	 * by then.
	 */
	private ViewGroup.LayoutParams layoutParamGallery;
	private LoginerInfo userInfo;

	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();

	/**
	 * Computed in featchData, which must run before initGoodsMenu reads it.
	 */
	private boolean isCollected;

	private SharePopWindows popShareWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_goods);

		getIntentData();
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		// The Intent must carry a GoodsShow under "goodsObg"; otherwise goodsShow is null and the
		// next line throws.
		goodsShow = (GoodsShow) getIntent().getSerializableExtra("goodsObg");
		keyWord = goodsShow.getKeyword();
		goodsId = goodsShow.getId();
		goodsUrl = goodsShow.getUrl();
		Log.d("BaseActivity", goodsUrl);
	}

	@Override
	protected void findViewById() {
		screenWHs = BitmapUtil.getScreenDispaly((Activity) mContext);
		vGoodsMenu = findViewById(R.id.include_goods_menu);

		initWaterFall();
		initGoodsMenu();

		mScrollView = (ObservableScrollView) findViewById(R.id.scroll_goods);
		ivGoodsShow = (ImageView) findViewById(R.id.iv_goods_goodsShow);
		tvGoodsShop = (TextView) findViewById(R.id.tv_goods_shopName);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		llytGoodsImg = (LinearLayout) findViewById(R.id.rel_goods_container);
	}

	private void initGoodsMenu() {
		popShareWindows = new SharePopWindows(mContext);

		ImageView ivMenuCollect = (ImageView) findViewById(R.id.iv_goods_menu_collect);
		ImageView ivMenuShare = (ImageView) findViewById(R.id.iv_goods_menu_share);

		// The tag holds the collected flag as a Boolean, so collect() can flip it on each tap.
		ivMenuCollect.setTag(isCollected);
		AppContext.getIntance().cleanUpCollectSatus();
		if (isCollected) {
			ivMenuCollect.setImageResource(R.drawable.btn_collect_s);
			AppContext.getIntance().setHasCollect();
		}

		ivMenuCollect.setOnClickListener(onClickListener);
		ivMenuShare.setOnClickListener(onClickListener);
	}

	private void initWaterFall() {

		gridRecomm = (GridView) findViewById(R.id.grid_goods_recomm);
		// Recommendations are laid out two per row, backed by the shared goodsShows list.
		gridRecomm.setNumColumns(2);
		recommAdapter = new GoodsRecommAdapter(mContext, goodsShows);
		gridRecomm.setAdapter(recommAdapter);

	}

	@Override
	protected void setListener() {
		mScrollView.setObservableScrollListener(scrollListener);
		tvGoodsPrice.setOnClickListener(onClickListener);
		llytGoodsImg.setOnClickListener(onClickListener);

		gridRecomm.setOnItemClickListener(imgItemListener);

		ivGoodsShow.setOnClickListener(onClickListener);
	}

	@Override
	protected void featchData() {
		goods = new Goods();
		mImageLoader = ImageLoaderCompat.getInstance(mContext);
		userInfo = AppConfig.getIntance(this).getLoginerInfo();
		// The collect state comes from AppContext's likes, keyed by goodsId, so goodsId must
		// already be set from the Intent.
		isCollected = AppContext.getIntance().isUserLikes(goodsId);

		// Only items with getXiuKe() == 1 are filled in or get recommendations; for any other item
		// the screen keeps its layout defaults.
		if (goodsShow.getXiuKe() == 1) {
			setXiuKeGoods();
			HttpDataProvide.getIntance().getXKGoodsRecomm(mContext, keyWord,
					goodsRecommTaskListener);

		}

	}

	private void setXiuKeGoods() {
		goods.setLocalimg(goodsShow.getLocalimg());
		goods.setPrice(goodsShow.getPrice());
		goods.setTitle(goodsShow.getTitle());
		goods.setUrl(goodsShow.getUrl());

		// The message is queued on the main looper and handled only after onCreate returns, by
		// which point findViewById has bound the TextViews the handler writes to.
		Message msg = new Message();
		msg.obj = goods;
		getGoodsInfo.sendMessage(msg);
	}

	private void setImgGallery() {
		// A goods item with no image list adds nothing.
		if (goods.getGoodsImgs() == null) {
			return;
		}
		for (int i = 0; i < goods.getGoodsImgs().size(); i++) {
			Log.d("http://www.shopsite.example/"
					+ goods.getGoodsImgs().get(i).getUrl());

			// Each image loads separately, so the views are added in the order the loads finish,
			// which can differ from the order of the list.
			mImageLoader.loadImage("http://www.shopsite.example/"
					+ goods.getGoodsImgs().get(i).getUrl(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed image still takes a slot, filled with the placeholder
							// drawable.
							ImageView ivChild = new ImageView(mContext);
							ivChild.setAdjustViewBounds(true); // 设置边界对齐
							ivChild.setLayoutParams(layoutParamGallery);
							ivChild.setImageResource(R.drawable.ic_goods_loading);
							llytGoodsImg.addView(ivChild);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							int height = loadedImage.getHeight();
							int width = loadedImage.getWidth();
							// Scales the height to match the screen width. For a 1080-wide screen
							// and a 400x600 image, 1080*600/400 = 1620. Multiplying before
							// dividing keeps integer precision.
							int newHeight = screenWHs[0] * height / width;

							ImageView ivChild = new ImageView(mContext);
							ivChild.setAdjustViewBounds(true); // 设置边界对齐
							ivChild.setLayoutParams(layoutParamGallery);

							if (ivChild.getLayoutParams().height != newHeight) {
								ivChild.getLayoutParams().height = newHeight;
								ivChild.getLayoutParams().width = screenWHs[0];
							}
							ivChild.setImageBitmap(loadedImage);
							llytGoodsImg.addView(ivChild);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

	}

	// 界面滚动停止或滚动中
	private ObservableScrollView.ObservableScrollListener scrollListener = new ObservableScrollView.ObservableScrollListener() {

		@Override
		public void onStop() {

		}

		@Override
		public void onScroll() {
		}

	};

	// 界面点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_goods_goodsShow:
			case R.id.tv_goods_price:
				// Both the main image and the price open the web page for goodsUrl.
				BaseUIHelper.LaucherTBWebActivity(mContext, goodsUrl); // 启动淘宝网
				break;
			case R.id.iv_goods_menu_collect:
				collect(v);
				break;
			case R.id.iv_goods_menu_share:
				popShareWindows.show();
				setShareContent();
				break;
			default:
				break;
			}
		}
	};

	// 推荐商品列表项被点击
	private AdapterView.OnItemClickListener imgItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GoodsRecommAdapter adapter = (GoodsRecommAdapter) parent
					.getAdapter();
			GoodsShow goodsShow = (GoodsShow) adapter.getItem(position);
			// Only items with getXiuKe() other than 1 are recorded as footmarks, before the detail
			// activity opens with the same "goodsObg" key.
			if (goodsShow.getXiuKe() != 1) {
				AppConfig.getIntance(mContext).addFootMark(goodsShow);
			}
			Intent intent = new Intent(mContext, GoodsActivity.class);
			intent.putExtra("goodsObg", goodsShow);
			mContext.startActivity(intent);
		}
	};

	/*
	 * 任务回调
	 */

	HttpDataTask.HttpTaskListener goodsRecommTaskListener = new HttpDataTask.HttpTaskListener() {

		@Override
		public void dataSucced(String result) {
			// The result must be a JSON array of GoodsShow objects; the adapter then reloads from
			// the parsed list.
			ArrayList<GoodsShow> recommGoods = new Gson().fromJson(result,
					new TypeToken<ArrayList<GoodsShow>>() {
					}.getType());
			recommAdapter.refreshData(recommGoods);
		}

		@Override
		public void dataError(String result) {

		}
	};

	Handler getGoodsInfo = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			goods = (Goods) msg.obj;
			Log.d("BaseActivity", goods.toString());
			// From here on, goodsUrl follows the Goods object rather than the value from the
			// Intent.
			goodsUrl = goods.getUrl();

			tvGoodsShop.setText(goods.getSeller_name());
			tvGoodsPrice.setText(goods.getPrice());
			// Full screen width with wrap-content height; both image paths reuse these params and
			// then override the height.
			layoutParamGallery = new RelativeLayout.LayoutParams(
					screenWHs[0], ViewGroup.LayoutParams.WRAP_CONTENT);
			String imageUrl = "";
			// For XiuKe items getLocalImg is used as the complete image URL; for other items
			// getLocalimg is a path added to the site base.
			if(goodsShow.getXiuKe() == 1){
				imageUrl = goods.getLocalImg();
			}else{
				imageUrl =  "http://www.shopsite.example/" + goods.getLocalimg();
			}
			mImageLoader.loadImage(imageUrl,
					new ImageLoaderListener());

		}

	};

	class ImageLoaderListener extends BaseImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			int height = loadedImage.getHeight();
			int width = loadedImage.getWidth();
			// Same width-based scaling as the gallery images, applied to the main image view.
			int newHeight = screenWHs[0] * height / width;

			ivGoodsShow.setLayoutParams(layoutParamGallery);
			if (ivGoodsShow.getLayoutParams().height != newHeight) {
				ivGoodsShow.getLayoutParams().height = newHeight;
				ivGoodsShow.getLayoutParams().width = screenWHs[0];
			}
			ivGoodsShow.setImageBitmap(loadedImage);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads the same fields that getIntentData sets, then reruns setup against the views
		// that already exist.
		goodsShow = (GoodsShow) intent.getSerializableExtra("goodsObg");
		keyWord = goodsShow.getKeyword();
		goodsId = goodsShow.getId();
		goodsUrl = goodsShow.getUrl();

		featchData();
		findViewById();
		setListener();
	}

	/**
	 * 设置分享内容
	 */
	private void setShareContent() {
		// The share shows the goods title as text and the app name as title, with an image URL
		// built from the site base and getLocalimg.
		String appName = mContext.getResources().getString(R.string.app_name);
		ShareContent content = new ShareContent();
		content.setContent(goods.getTitle()); // 设置分享内容
		content.setImgUrl("http://www.shopsite.example/" + goods.getLocalimg()); // 设置分享的图片
																		// 图片需要绝对路径
		content.setTitle(appName); // 设置分享标题
		content.setWebUrl(goodsUrl); // 设置点击分享内容的跳转链接
		popShareWindows.setShareContent(content);
	}

	private void startGalleryActivity() {
		boolean isDown = FinalBitmap.checkImageTask("http://www.shopsite.example/"
				+ goods.getLocalimg(), ivGoodsShow);
		Log.d("完成：" + isDown);
		// The gallery opens only when FinalBitmap.checkImageTask returns true for the main image
		// URL and view.
		if (isDown) {
			BaseUIHelper.LaucherImageGalleryActivity(this, "",
					goods.getGoodsImgs());
		}
	}

	/**
	 * 商品收藏管理
	 * 
	 * @param view
	 */
	private void collect(View view) {
		// The tag must hold a Boolean, as set in initGoodsMenu. Each tap flips the tag, the icon
		// and the like stored in AppContext. When a user is logged in (userInfo non-null), the
		// matching "add" or "delete" request is also sent to the server.
		boolean isCollect = (Boolean) view.getTag();
		if (isCollect) {
			view.setTag(false);
			((ImageView) view).setImageResource(R.drawable.btn_collect_no);
			AppContext.getIntance().delectUserLikes(goodsShow);
			if (null != userInfo) {
				HttpDataProvide
				.getIntance()
				.likesManage(mContext, "delete",
						goodsId, userInfo.getUid(),
						new TaskLikesBack("delete", null));
			}
			
		} else {
			view.setTag(true);
			((ImageView) view).setImageResource(R.drawable.btn_collect_s);
			AppContext.getIntance().addUserLikes(goodsShow);
			if (null != userInfo) {
				HttpDataProvide
				.getIntance()
				.likesManage(mContext, "add", goodsId,
						userInfo.getUid(),
						new TaskLikesBack("add", null));
			}
			
		}
		// Marks the data as changed so that onDestroy saves the likes.
		AppContext.getIntance().setDataChange();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The likes are written to AppConfig only when some collect() call flagged a change.
		if (AppContext.getIntance().isDataChange()) {
			AppConfig.getIntance(mContext).setLikes(
					AppContext.getIntance().getCollectData());
		}

	}

}
