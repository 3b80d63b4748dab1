/*
 * Shows hot apps as a ListView below an ad banner pager. featchData sends three requests, for ads,
 * hot apps and must-have apps; the ad reply arrives at getAdDataHandler and both app lists at
 * appDataHandler. Only the hot list is displayed on arrival, while the must-have list waits for
 * refresh. When ads arrive, initAD builds one ImageView per ad, and a background thread then posts
 * page indexes to viewHandler every sleepTime until onDestroy sets isDestroy. The hosting activity
 * must implement OnArticleSelectedListener, which onAttach checks.
 */
package com.syremex.soutao.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppHotFragment extends BaseFragment {

	public interface OnArticleSelectedListener {
		public void onArticleSelected(Uri uri);
	}

	private View mView;
	private ListView lvApp;
	private String TAG = "AppHotFragment";

	private Activity mActivity;

	private AppHotAdapter appLvAdapter;
	OnArticleSelectedListener mListener;

	private ImageLoader imageLoader;
	private int[] screenWHs;

	private ViewPager vpAD;
	private CirclePageIndicator indexAD;

	/**
	 * Used by adHandler, which moves one page forward and re-sends itself after PHOTO_CHANGE_TIME,
	 * so a single message starts a repeating cycle.
	 */
	private final static int MSG_CHANGE_PHOTO = 1;
	private final static int PHOTO_CHANGE_TIME = 5000;// 5秒切换一次图片
	private ArrayList<AppAd> adData;
	/**
	 * The paging thread posts only while this is true.
	 */
	private boolean isContinue = true;
	/** set when the fragment is destroyed; the paging thread then ends */
	private volatile boolean isDestroy = false;

	/**
	 * Index of the next page the thread posts. Only the paging thread advances it, wrapping to 0
	 * after the last ad.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private int sleepTime = 3000;

	/**
	 * Travel in msg.arg1 to appDataHandler, which uses them to pick the list to update.
	 */
	private final int ACTIONHOT = 1;
	private final int ACTIONMUST = 2;
	private final int ACTIONCLASSIFY = 3;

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
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViewById() {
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
		// screenWHs[0] serves as the screen width in initAD and AdImageLoading, so it is set here
		// before any ad reply can arrive.
		screenWHs = BitmapUtil.getScreenDispaly(mActivity);
		imageLoader = ImageLoaderCompat.getInstance(mActivity);
		HttpDataProvide.getIntance().getAppAD(mActivity,
				new TaskAppADBack(getAdDataHandler));
		HttpDataProvide.getIntance().getHotApp(mActivity,
				new TaskRecommAppBack(appDataHandler, ACTIONHOT));
		HttpDataProvide.getIntance().getAppMust(mActivity,
				new TaskRecommAppBack(appDataHandler, ACTIONMUST));
	}

	Handler getAdDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			adData = (ArrayList<AppAd>) msg.obj;
			initAD();
			// Each ad reply starts another paging thread. Repeated replies mean several
			// threads post at once.
			initADHandler();

		};
	};

	private Handler adHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				// Advances from whatever page is showing, and setCurrentItem clamps past the end.
				int index = vpAD.getCurrentItem();
				vpAD.setCurrentItem(index + 1);
				adHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;

			default:
				break;
			}
			// The base dispatch still runs, so callbacks and handleMessage are not bypassed.
			super.dispatchMessage(msg);

		}
	};
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index, which the thread advances every sleepTime.
			vpAD.setCurrentItem(msg.what);// 设置当前页面项
			super.handleMessage(msg);
		}
	};
	private Handler appDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// arg1 is the action code given to TaskRecommAppBack, and any other value is ignored.
			switch (msg.arg1) {
			case ACTIONHOT:
				hotApps = (List<AppInfo>) msg.obj;
				appLvAdapter.refreshData(hotApps);
				break;
			case ACTIONMUST:
				// Only stored here, and refresh can show it later.
				mustApps = (List<AppInfo>) msg.obj;
				break;
			}
		}
	};

	private void initAD() {
		// Banner height keeps a 640:280 aspect; a screen 1080 px wide gives 1080*280/640 = 472 px.
		int heightAD = screenWHs[0] * 280 / 640;

		List<View> mListViews = new ArrayList<View>();

		// A null ad list yields an empty pager.
		for (int i = 0; adData != null && i < adData.size(); i++) {
			ImageView ivChild = new ImageView(mActivity);
			ivChild.setAdjustViewBounds(true);
			ivChild.setScaleType(ImageView.ScaleType.FIT_XY);
			ivChild.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			imageLoader.displayImage(
					"http://www.shop-images.example/" + adData.get(i).getUrl(),
					ivChild, new AdImageLoading());
			mListViews.add(ivChild);
		}
		vpAD.setAdapter(new ViewPagerAdapter(mListViews));
		vpAD.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				heightAD));
		indexAD.setViewPager(vpAD);
	}

	/**
	 * Resizes each loaded ad to the screen width while keeping its aspect. For example, a 640x320
	 * bitmap on a 1080 px wide screen gets a height of 1080*320/640 = 540.
	 */
	class AdImageLoading extends BaseImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			int heightAD = screenWHs[0] * height / width;
			// Layout params are rewritten only when the computed height differs from the current
			// one.
			if (view.getLayoutParams().height != heightAD) {
				view.getLayoutParams().height = heightAD;
				view.getLayoutParams().width = screenWHs[0];
			}

			((ImageView) view).setImageBitmap(loadedImage);
		}
	}

	private AdapterView.OnItemClickListener HotListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the item from the adapter, so the click matches the list currently displayed.
			String url = ((AppInfo) appLvAdapter.getItem(position)).getUrl();
			BaseUIHelper.IntentToWeb(mActivity, url);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");

		// make sure the activitiy that created the fragment implements the
		// required interface
		try {
			mListener = (OnArticleSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	private void initADHandler() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts the next page every sleepTime, after the last ad the first again, until the
				// fragment is destroyed. When isContinue is false it spins without sleeping.
				while (!isDestroy) {

					if (isContinue) {

						viewHandler.sendEmptyMessage(what.get());
						// With 3 ads the thread posts 0, 1 and 2; what then reaches 3 and resets
						// to 0. A null ad list keeps it at 0.
						if (adData == null || what.incrementAndGet() >= adData.size()) what.set(0);
						SystemClock.sleep(sleepTime);
					}
				}
			}
		}).start();
	}

	/**
	 * 需要手动调用刷新
	 * 
	 * @param type
	 */
	public void refresh(int type) {
		// ACTIONHOT shows the hot list, and any other value shows the must-have list.
		if (type == ACTIONHOT) {
			appLvAdapter.refreshData(hotApps);
		} else {
			appLvAdapter.refreshData(mustApps);
		}
	}
}
