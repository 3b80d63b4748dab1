/*
 * Shows a pager of rotating ad images above a list of apps, both filled by two HTTP requests that
 * featchData starts. Each request calls back through a Handler. getAdDataHandler stores the ad
 * list, builds one ImageView per ad and starts a background thread that keeps posting page indices
 * to viewHandler, which turns the pager. appDataHandler swaps the list rows for the delivered
 * apps, and a row click opens that app's URL in a web page. The pager thread and the handlers
 * share adData, what, isContinue and isDestroy, and onDestroy sets isDestroy so the thread's loop
 * can end.
 */
package com.syremex.soutao.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.AppHotAdapter;
import com.syremex.soutao.adapter.ViewPagerAdapter;
import com.syremex.soutao.callback.TaskAppADBack;
import com.syremex.soutao.callback.TaskRecommAppBack;
import com.syremex.soutao.entity.AppAd;
import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.BaseImageLoadingListener;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.widget.AppAdClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** 应用 必备 fragment */
public class AppMustFragment extends BaseFragment {

	private String TAG = "AppHotFragment";

	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 5000;

	/**
	 * Pause in milliseconds between two page posts from the pager thread.
	 */
	private int sleepTime = 3000;
	private View mView;
	private Activity mActivity;

	// ----------------IndexAD--------------------------
	private CirclePageIndicator indexAD;
	private ViewPager vpAD;
	/**
	 * Filled by BitmapUtil.getScreenDispaly; only index 0 is read here, as the width that ad
	 * heights are scaled to.
	 */
	private int[] screenWHs;
	/**
	 * The pager thread posts and sleeps only while this is true.
	 */
	private boolean isContinue = true;
	/** set when the fragment is destroyed; the pager thread then ends */
	private volatile boolean isDestroy = false;
	/**
	 * Index of the next pager page to show; the pager thread reads, increments and resets it, so
	 * it is atomic.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private ImageLoader imageLoader;

	// ----------------------应用列表---------------------------
	private AppHotAdapter appLvAdapter;
	private ListView lvApp;
	/**
	 * Set from the ad message; the pager thread reads its size to know when to wrap back to page
	 * 0.
	 */
	private ArrayList<AppAd> adData;

	/**
	 * Action codes that travel to the handler in msg.arg1; featchData passes only ACTIONMUST.
	 */
	private final int ACTIONHOT = 1;
	private final int ACTIONMUST = 2;
	private final int ACTIONCLASSIFY = 3;
	/**
	 * The adapter is built over this list in findViewById; delivered app lists reach it through
	 * refreshData.
	 */
	List<AppInfo> hotApps = new ArrayList<AppInfo>();
	List<AppInfo> mustApps = new ArrayList<AppInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.frg_app_hot, container, false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before findViewById, so the two requests are already started when the views are
		// looked up.
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		// 指示器
		indexAD = (CirclePageIndicator) mView.findViewById(R.id.indicator_ad);
		vpAD = (ViewPager) mView.findViewById(R.id.vp_ad);
		lvApp = (ListView) mView.findViewById(R.id.common_innerscroll_lv);

		appLvAdapter = new AppHotAdapter(mActivity, hotApps);
		lvApp.setAdapter(appLvAdapter);
		lvApp.setDivider(getResources().getDrawable(R.drawable.drawabel_gray));
		lvApp.setDividerHeight(1);
		lvApp.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void setListener() {
		lvApp.setOnItemClickListener(HotListItemListener);
	}

	@Override
	protected void featchData() {
		// screenWHs must be set before initAD or AdImageLoading read index 0.
		screenWHs = BitmapUtil.getScreenDispaly(mActivity);
		imageLoader = ImageLoaderCompat.getInstance(mActivity);

		HttpDataProvide.getIntance().getAppAD(mActivity,
				new TaskAppADBack(getAdDataHandler));
		HttpDataProvide.getIntance().getAppMust(
				mActivity,
				new TaskRecommAppBack(appDataHandler, ACTIONMUST));
	}

	// 获取展示广告轮播图片的Handler
	Handler getAdDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The callback puts an ArrayList of AppAd in msg.obj; it may be null, which initAD and
			// the pager thread both allow for.
			adData = (ArrayList<AppAd>) msg.obj;
			initAD();
			initADHandler();
		};
	};

	/** 初始化广告 */
	private void initAD() {
		// Keeps the 640 by 280 ratio at screen width; a 1080 pixel wide screen gives 1080 * 280 /
		// 640 = 472 in integer division.
		int heightAD = screenWHs[0] * 280 / 640;
		List<View> mListViews = new ArrayList<View>();
		// A null adData gives an empty page list, and so a pager with no pages.
		for (int i = 0; adData != null && i < adData.size(); i++) {
			ImageView ivChild = new ImageView(mActivity);
			ivChild.setAdjustViewBounds(true);
			ivChild.setScaleType(ImageView.ScaleType.FIT_XY);
			// The AppAd rides on its view as the tag, so code that only gets the view can still
			// reach the ad.
			ivChild.setTag(adData.get(i));
			ivChild.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Ad URLs are relative paths, joined to a fixed host prefix.
			imageLoader.displayImage("http://www.shop.example/"
					+ adData.get(i).getUrl(), ivChild, new AdImageLoading());
			mListViews.add(ivChild);
		}
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(mListViews);
		viewPagerAdapter.setClickListener(new AppAdClickListener(mActivity));
		vpAD.setAdapter(viewPagerAdapter);
		// -------设置轮播图ViewPager的高度--------------------
		vpAD.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, heightAD));
		// Bound only after the pager has its adapter, so the indicator draws one dot per ad.
		indexAD.setViewPager(vpAD);
	}

	/** 图片加载后的回调 */
	class AdImageLoading extends BaseImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			// Scales the view to the bitmap's own ratio at screen width: a 640 by 320 bitmap on a
			// 1080 pixel screen gives 1080 * 320 / 640 = 540.
			int heightAD = screenWHs[0] * height / width;
			// The layout params are changed only when the height differs from the computed one.
			if (view.getLayoutParams().height != heightAD) {
				view.getLayoutParams().height = heightAD;
				view.getLayoutParams().width = screenWHs[0];
			}
			((ImageView) view).setImageBitmap(loadedImage);
		}
	}

	@SuppressWarnings("unchecked")
	Handler appDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is the action passed to TaskRecommAppBack in featchData; only ACTIONMUST is
			// handled.
			switch (msg.arg1) {
			case ACTIONMUST:
				// The list in msg.obj replaces mustApps; the adapter then takes it through
				// refreshData.
				mustApps = (List<AppInfo>) msg.obj;
				appLvAdapter.refreshData(mustApps);
			default:
				break;
			}

		};
	};

	/** 轮播线程：持续把 what 对应的页码发给 viewHandler */
	private void initADHandler() {
		// Posts the next page every sleepTime while isContinue is true, after the last ad the
		// first again, until the fragment is destroyed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isDestroy) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						// With three ads the posts go 0, 1, 2, then what reaches 3 and is reset,
						// so the next post is 0 again; with no ad list it stays at 0.
						if (adData == null || what.incrementAndGet() >= adData.size()) what.set(0);
						SystemClock.sleep(sleepTime);
					}
				}
			}
		}).start();
	}

	/** 每5秒切换到下一张广告图 */
	private Handler adHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = vpAD.getCurrentItem();
				vpAD.setCurrentItem(index + 1);
				adHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index posted by the pager thread, and the page change runs
			// on the thread that owns this handler.
			vpAD.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pager thread sees the flag at its next loop check, which can be up to sleepTime
		// later, since the flag is read only between sleeps.
		isDestroy = true;
	}

	private AdapterView.OnItemClickListener HotListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row object comes from the adapter, so it follows whichever list was last passed
			// to refreshData.
			AppInfo appInfo = (AppInfo) appLvAdapter.getItem(position);
			String url = appInfo.getUrl();
			BaseUIHelper.IntentToWeb(mActivity, url);
		}
	};

}
