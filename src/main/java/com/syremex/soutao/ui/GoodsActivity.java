/*
 * Shows one product: the GoodsShow passed under the "goodsObg" extra supplies its id and link, and
 * onCreate starts network requests for full details and recommendations before binding views and
 * listeners. Detail data comes back through the getGoodsInfo handler. It fills name, shop and
 * price, loads the main image scaled to screen width, and hands the image list to the detail
 * fragment. Two tabs swap the detail and recommendation fragments in one container. The bottom
 * menu toggles a favourite, opens the share popup or opens the product link. Favourite changes are
 * kept in shared AppContext state and written to AppConfig when the activity is destroyed.
 */
package com.syremex.soutao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.GoodsRecommAdapter;
import com.syremex.soutao.callback.TaskGoodsBack;
import com.syremex.soutao.callback.TaskLikesBack;
import com.syremex.soutao.entity.Goods;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.net.BaseImageLoadingListener;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.ui.fragment.GoodsDetailFrg;
import com.syremex.soutao.ui.fragment.GoodsRecommFrg;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.ObservableScrollView;
import com.syremex.soutao.widget.SharePopWindows;
import com.syremex.soutao.widget.TopActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsActivity extends FragmentActivity {

	private static String TAG = GoodsActivity.class.getSimpleName();

	/**
	 * Filled in findViewById from BitmapUtil; index 0 is read as the screen width when sizing the
	 * main image.
	 */
	private int[] screenWHs; // 保存屏幕宽高 height at [1]

	private Context mContext;
	private FragmentActivity mActivity;

	/**
	 * Starts as the link from the incoming item and is replaced by the fetched Goods URL once
	 * details arrive; every buy, image and price tap opens whichever value is current at that
	 * moment.
	 */
	private String goodsUrl = "";
	private String goodsId = "";

	private Goods goods;

	/**
	 * Read from AppContext in featchData and used only while the menu is built; after that the
	 * collect button's tag carries the live state.
	 */
	private boolean isCollected;
	private GoodsShow goodsShow;
	private List<GoodsShow> goodsShows = new ArrayList<GoodsShow>();

	private ImageLoader mImageLoader;
	private LoginerInfo userInfo;

	// fragment
	private GoodsDetailFrg detailFrg;
	private GoodsRecommFrg recommFrg;
	private Fragment currentFrg;

	// widget
	private ObservableScrollView mScrollView;
	private ImageView ivGoodsShow;
	private TextView tvGoodsName;
	private TextView tvGoodsShop;
	private TextView tvGoodsPrice;
	private ImageView ivTabDetail;
	private ImageView ivTabRecomm;
	private View vGoodsMenu;
	private SharePopWindows popShareWindows;
	private ViewGroup.LayoutParams layoutParamGallery;

	// 获取商品数据后，执行的代码
	Handler getGoodsInfo = new Handler() {
		// Runs on the thread that created the activity and reads tvGoodsName, screenWHs,
		// mImageLoader and detailFrg, all assigned during onCreate, so it depends on the result
		// message being handled after onCreate has returned.
		public void handleMessage(Message msg) {
			goods = (Goods) msg.obj;
			Log.d(TAG, goods.toString());

			goodsUrl = goods.getUrl();
			tvGoodsName.setText(goods.getTitle());
			tvGoodsShop.setText(goods.getSeller_name());
			tvGoodsPrice.setText("          ￥" + goods.getPrice());

			// 商品列表图片初始化参数
			layoutParamGallery = new RelativeLayout.LayoutParams(screenWHs[0], ViewGroup.LayoutParams.WRAP_CONTENT);

			// 加载商品缩略图
			String imageUrl = "http://www.goods-host.example/" + goods.getLocalimg();
			// The final size of ivGoodsShow is applied in ImageLoaderListener once the bitmap is
			// decoded, not here.
			mImageLoader.loadImage(imageUrl, new ImageLoaderListener());

			// 刷新详情界面数据
			detailFrg.refreshLvData(goods.getGoodsImgs());
		};
	};

	// 获取商品推荐列表
	HttpDataTask.HttpTaskListener goodsRecommTaskListener = new HttpDataTask.HttpTaskListener() {

		@Override
		public void dataSucced(String result) {
			// The TypeToken keeps the generic element type, so Gson turns each array entry into a
			// GoodsShow rather than a map.
			List<GoodsShow> goodsRecs = new Gson().fromJson(result, new TypeToken<ArrayList<GoodsShow>>() {
			}.getType());
		}

		@Override
		public void dataError(String result) {
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tab cases swap fragments through BaseUIHelper and then update currentFrg, which
			// must always name the fragment now shown, since the next switch hides it.
			switch (v.getId()) {
			case R.id.iv_goods_tab_details:
				BaseUIHelper.switchContent(currentFrg, detailFrg, R.id.rel_goods_container, mActivity);
				currentFrg = detailFrg;
				break;
			case R.id.iv_goods_tab_recomm:
				BaseUIHelper.switchContent(currentFrg, recommFrg, R.id.rel_goods_container, mActivity);
				currentFrg = recommFrg;
				break;
			case R.id.iv_goods_goodsShow:
				BaseUIHelper.LaucherTBWebActivity(mContext, goodsUrl);
				break;
			case R.id.tv_goods_price:
				BaseUIHelper.LaucherTBWebActivity(mContext, goodsUrl);
				break;
			case R.id.iv_goods_menu_collect:
				collect(v);
				break;
			case R.id.iv_goods_menu_share:
				// The share content is built from the fetched goods after the popup is shown, so
				// its title and image reflect whatever details have arrived by the time of the
				// tap.
				popShareWindows.show();
				setShareContent();
				break;
			case R.id.iv_goods_menu_buy:
				BaseUIHelper.LaucherTBWebActivity(mContext, goodsUrl);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens another product page for the tapped recommendation; the parent's adapter must be a
	 * GoodsRecommAdapter for the cast. Items whose getXiuKe is 1 are not added to the browsing
	 * footprints.
	 */
	public AdapterView.OnItemClickListener imgItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GoodsRecommAdapter adapter = (GoodsRecommAdapter) parent.getAdapter();
			GoodsShow goodsShow = (GoodsShow) adapter.getItem(position);
			if (goodsShow.getXiuKe() != 1) {
				AppConfig.getIntance(mContext).addFootMark(goodsShow);
			}

			// 启动商品详情
			Intent intent = new Intent(mContext, GoodsActivity.class);
			// Same key that getIntentData and onNewIntent read back.
			intent.putExtra("goodsObg", goodsShow);
			mContext.startActivity(intent);
		}
	};
	private ObservableScrollView.ObservableScrollListener scrollListener = new ObservableScrollView.ObservableScrollListener() {

		@Override
		public void onStop() {
		}

		@Override
		public void onScroll() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		setContentView(R.layout.activity_goods);
		// Order matters: getIntentData sets goodsId, which featchData sends in both requests;
		// featchData sets isCollected, which initGoodsMenu reads inside findViewById; setListener
		// needs the views found before it.
		getIntentData();
		featchData();
		findViewById();
		setListener();
	}

	protected void getIntentData() {
		// The caller must pass a GoodsShow under "goodsObg"; the next lines read it without a null
		// check.
		goodsShow = (GoodsShow) getIntent().getSerializableExtra("goodsObg");
		goodsId = goodsShow.getId();
		goodsUrl = goodsShow.getUrl();
		Log.d(TAG, goodsUrl);
	}

	protected void findViewById() {
		TopActionBar.getIntance().noRightBtn(this, R.string.title_goods);
		screenWHs = BitmapUtil.getScreenDispaly((Activity) mContext);

		vGoodsMenu = findViewById(R.id.include_goods_menu);

		initWaterFall();
		initGoodsMenu();

		mScrollView = (ObservableScrollView) findViewById(R.id.scroll_goods);
		ivGoodsShow = (ImageView) findViewById(R.id.iv_goods_goodsShow);
		tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
		tvGoodsShop = (TextView) findViewById(R.id.tv_goods_shopName);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		ivTabDetail = (ImageView) findViewById(R.id.iv_goods_tab_details);
		ivTabRecomm = (ImageView) findViewById(R.id.iv_goods_tab_recomm);

		detailFrg = new GoodsDetailFrg();
		recommFrg = new GoodsRecommFrg();
		// Only the recommendation fragment gets the id as an argument; the detail fragment is
		// filled later through refreshLvData from the handler.
		Bundle bundle = new Bundle();
		bundle.putString("goodsId", goodsId);
		recommFrg.setArguments(bundle);
		// The detail tab is shown first, so currentFrg starts as it.
		currentFrg = detailFrg;
		BaseUIHelper.addFragment(detailFrg, R.id.rel_goods_container, mActivity);
	}

	private void initGoodsMenu() {

		popShareWindows = new SharePopWindows(mContext);
		ImageView ivMenuCollect = (ImageView) findViewById(R.id.iv_goods_menu_collect);
		ImageView ivMenuShare = (ImageView) findViewById(R.id.iv_goods_menu_share);
		ImageView ivMenuBuy = (ImageView) findViewById(R.id.iv_goods_menu_buy);

		// The tag holds a Boolean that collect flips on every tap; it must be set before any
		// click, because collect unboxes it.
		ivMenuCollect.setTag(isCollected); // false为没收藏，true为收藏了

		// 检查收藏状态
		AppContext.getIntance().cleanUpCollectSatus();
		// cleanUpCollectSatus resets the shared flag first, then setHasCollect raises it only when
		// this product is already a favourite.
		if (isCollected) {
			ivMenuCollect.setImageResource(R.drawable.btn_collect_s);
			AppContext.getIntance().setHasCollect();
		}

		// 绑定事件
		ivMenuCollect.setOnClickListener(onClickListener);
		ivMenuShare.setOnClickListener(onClickListener);
		ivMenuBuy.setOnClickListener(onClickListener);
	}

	private void initWaterFall() {

	}

	protected void setListener() {
		mScrollView.setObservableScrollListener(scrollListener);

		tvGoodsPrice.setOnClickListener(onClickListener);
		ivTabDetail.setOnClickListener(onClickListener);
		ivTabRecomm.setOnClickListener(onClickListener);
		ivGoodsShow.setOnClickListener(onClickListener);
	}

	protected void featchData() {
		// An empty Goods is assigned so readers such as setShareContent have an object before the
		// detail reply replaces it.
		goods = new Goods();
		mImageLoader = ImageLoaderCompat.getInstance(mContext);
		userInfo = AppConfig.getIntance(this).getLoginerInfo();
		// Reads the local favourites, so the button state is known before the server answers.
		isCollected = AppContext.getIntance().isUserLikes(goodsId);
		HttpDataProvide.getIntance().getGoodsInfo(mContext, goodsId, new TaskGoodsBack(getGoodsInfo));
		HttpDataProvide.getIntance().getGoodsRecomm(mContext, goodsId, goodsRecommTaskListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this existing instance reloads everything for the newly passed
		// item, running the same steps as onCreate after reading the extra.
		goodsShow = (GoodsShow) intent.getSerializableExtra("goodsObg");
		goodsId = goodsShow.getId();
		goodsUrl = goodsShow.getUrl();

		featchData();
		findViewById();
		setListener();
	}

	private void setShareContent() {
		String appName = mContext.getResources().getString(R.string.app_name);
		ShareContent content = new ShareContent();
		content.setContent(goods.getTitle());
		content.setImgUrl("http://www.goods-host.example/" + goods.getLocalimg());
		content.setTitle(appName);
		content.setWebUrl(goodsUrl);
		popShareWindows.setShareContent(content);
	}

	private void startGalleryActivity() {
		boolean isDown = FinalBitmap.checkImageTask("http://www.goods-host.example/" + goods.getLocalimg(), ivGoodsShow);
		Log.d("完成：" + isDown);
		if (isDown) {
			BaseUIHelper.LaucherImageGalleryActivity(this, "", goods.getGoodsImgs());
		}
	}

	private void collect(View view) {
		// The tag flips between true and false on each tap. The local favourites in AppContext
		// always change, while the server call to likesManage is made only for a logged-in user,
		// that is, when userInfo is non-null.
		boolean isCollect = (Boolean) view.getTag(); // 判断当前点击的状态
		if (isCollect) {
			view.setTag(false);
			((ImageView) view).setImageResource(R.drawable.btn_collect_no);
			AppContext.getIntance().delectUserLikes(goodsShow);
			if (null != userInfo) {
				HttpDataProvide.getIntance().likesManage(mContext, "delete", goodsId, userInfo.getUid(),
						new TaskLikesBack("delete", null));
			}
		} else {
			view.setTag(true);
			((ImageView) view).setImageResource(R.drawable.btn_collect_s);
			AppContext.getIntance().addUserLikes(goodsShow);
			if (null != userInfo) {
				HttpDataProvide.getIntance().likesManage(mContext, "add", goodsId, userInfo.getUid(),
						new TaskLikesBack("add", null));
			}
		}
		// Marks the shared data as changed so that onDestroy saves the favourites.
		AppContext.getIntance().setDataChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 储存收藏数据
		if (AppContext.getIntance().isDataChange()) {
			// Writes favourites to AppConfig only when AppContext reports a change, so a visit
			// with no toggle does not rewrite storage.
			AppConfig.getIntance(mContext).setLikes(AppContext.getIntance().getCollectData());
		}
	}

	/**
	 * Fits the decoded main image to the full screen width once loading completes.
	 */
	class ImageLoaderListener extends BaseImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int height = loadedImage.getHeight();
			int width = loadedImage.getWidth();
			// Keeps the aspect ratio at full screen width: a 400-wide, 300-high image on a
			// 720-pixel screen gives 720 * 300 / 400 = 540. Multiplying before dividing keeps
			// precision in the integer division.
			int newHeight = screenWHs[0] * height / width;

			// layoutParamGallery has a WRAP_CONTENT height, so after this assignment the check
			// below normally sets the computed height and the screen width.
			ivGoodsShow.setLayoutParams(layoutParamGallery);
			if (ivGoodsShow.getLayoutParams().height != newHeight) {
				ivGoodsShow.getLayoutParams().height = newHeight;
				ivGoodsShow.getLayoutParams().width = screenWHs[0];

			}
			ivGoodsShow.setImageBitmap(loadedImage);
		}
	}
}
