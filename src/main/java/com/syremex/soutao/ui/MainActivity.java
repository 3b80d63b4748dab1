/*
 * Builds the home screen: an ad carousel, three category-street pages, one brand page and a pop-up
 * menu dialog. featchData starts the category and ad requests whose callbacks post to
 * getAcategorHandler and getAdDataHandler; these are handled on the main thread after onCreate
 * returns, when the street views already exist. Ad data builds vpAd and starts a background thread
 * that posts page indices to viewHandler every sleepTime ms. Touching the carousel pauses that
 * thread through isContinue, and onDestroy ends it through isDestroy.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.adapter.ViewPagerAdapter;
import com.syremex.soutao.callback.TaskACategoryBack;
import com.syremex.soutao.callback.TaskADBack;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.AdEntity;
import com.syremex.soutao.entity.UserRss;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.AdClickListener;
import com.syremex.soutao.widget.DialogMainMenu;
import com.syremex.soutao.widget.ScrollViewWithVP;
import com.syremex.soutao.widget.TopActionBar;
import com.syremex.soutao.widget.UIMainStreet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Pause between ad pages in the rotation thread, and also the delay of the message onResume
	 * posts to adHandler.
	 */
	private int sleepTime = 3000;
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 5000;
	private Context mContext;
	
	private AppContext appContext;
	
	private UIMainStreet jingpinOne;
	private UIMainStreet jingpinTwo;
	private UIMainStreet jingpinThreed;
	private UIMainStreet pinPaiOne;
	
	private ImageLoader imageLoader;
	
	
	private ImageView ivMenu;
	private ViewPager vpAd;
	private ViewPager vpPinpai;
	private ViewPager vpJingpin;
	private ScrollViewWithVP scrollViewWithVP;
	/** 精品街指标块 */
	private CirclePageIndicator indexJingpin;

	private int[] screenWHs;

	private List<UserRss> userRsses;
	
	
	private DialogMainMenu dialogMainMenu;

	private boolean isShowPopMenu = false;
	
	/**
	 * Written by the ad pager's touch listener on the UI thread and read by the rotation thread,
	 * hence volatile; while false, no page changes are posted.
	 */
	private volatile boolean isContinue = true;
	/** set when the screen is destroyed; the rotation thread then ends */
	private volatile boolean isDestroy = false;

	private List<AdEntity> adData;
	
	/**
	 * Index of the next ad page, advanced by the rotation thread and wrapped so it stays below
	 * adData.size().
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Only MSG_CHANGE_PHOTO moves the pager: it advances vpAd by one and re-posts itself every
	 * PHOTO_CHANGE_TIME (5000 ms), so the chain continues until onPause clears the queue. Other
	 * message codes fall through unchanged.
	 */
	private Handler adHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int index = vpAd.getCurrentItem();
				vpAd.setCurrentItem(index + 1);
				adHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * Lets the background rotation thread change vpAd pages on the main thread; msg.what carries
	 * the page index, not a message type.
	 */
	private final Handler viewHandler = new Handler() {

		public void handleMessage(Message msg) {
			vpAd.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};
	
	Handler getAdDataHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// adData must be set before initADHandler, because the rotation thread reads its size
			// on every step.
			adData = (ArrayList<AdEntity>) msg.obj;
			initAD();
			initADHandler();
		};
	};
	
	Handler getAcategorHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<ACategory> aCategories = (ArrayList<ACategory>) msg.obj;
			// Positions "1" to "4" fill the first street page, "5" to "8" the second and "9" to
			// "11" the third; empty or other positions are skipped, and a null list does nothing.
			for(int i = 0; aCategories != null && i < aCategories.size(); i++){
				String position = aCategories.get(i).getPosition();
				// The whole list is stored again on each pass, so any non-empty response ends up
				// in AppContext; an empty list stores nothing.
				AppContext.getIntance().setaCategories(aCategories);
				if(!TextUtils.isEmpty(position)){
					if(position.equals("1")) jingpinOne.loadPagerOneLarge(aCategories.get(i));
					else if(position.equals("2")) jingpinOne.loadPagerOneMedium(aCategories.get(i));
					else if(position.equals("3")) jingpinOne.loadPagerOneSmall(aCategories.get(i));
					else if(position.equals("4")) jingpinOne.loadPagerOneSmallTwo(aCategories.get(i));
					else if(position.equals("5")) jingpinTwo.loadPagerOneLarge(aCategories.get(i));
					else if(position.equals("6")) jingpinTwo.loadPagerOneMedium(aCategories.get(i));
					else if(position.equals("7")) jingpinTwo.loadPagerOneSmall(aCategories.get(i));
					else if(position.equals("8")) jingpinTwo.loadPagerOneSmallTwo(aCategories.get(i));
					else if(position.equals("9")) jingpinThreed.loadPagerTwoLager(aCategories.get(i));
					else if(position.equals("10")) jingpinThreed.loadPagerTwoMedium(aCategories.get(i));
					else if(position.equals("11")) jingpinThreed.loadPagerTwoMediumTwo(aCategories.get(i));
				}
				
				
			}
			
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mContext = this;
		appContext = AppContext.getIntance();

		// featchData must run before findViewById: initJingPin and initPinPai size their pagers
		// from screenWHs, which featchData fills.
		getIntentData();
		featchData();
		findViewById();
		setListener();
		initUmeng();
		
	}

	private void initUmeng() {
		UmengUpdateAgent.update(this.getParent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	protected void findViewById() {
		TopActionBar.getIntance().noLeftBtn(this,
				R.string.app_name);
		// ivMenu is assigned before initMainMenuDialog, which reads its position and height.
		ivMenu = (ImageView) findViewById(R.id.iv_main_menu);

		scrollViewWithVP = (ScrollViewWithVP) findViewById(R.id.scroll_main);

		initMainMenuDialog();

		initJingPin();

		initPinPai();
	}

	private void initMainMenuDialog() {
		dialogMainMenu = new DialogMainMenu(mContext, R.style.myDialogTheme);

		Window window = dialogMainMenu.getWindow();

		WindowManager.LayoutParams wmlp = window.getAttributes();
		// The dialog is anchored to the top, offset by the menu icon's coordinates plus its height
		// as read at this moment.
		wmlp.gravity = Gravity.TOP;
		wmlp.x = (int) ivMenu.getX() + ivMenu.getHeight();
		wmlp.y = (int) ivMenu.getY() + ivMenu.getHeight();
		window.setAttributes(wmlp);
	}

	private void initJingPin() {
		/* jingpin 精品页面ViewPager指标块 */
		indexJingpin = (CirclePageIndicator) findViewById(R.id.inclu_main_jingpin_title)
				.findViewById(R.id.indicator_main_middle);

		vpJingpin = (ViewPager) findViewById(R.id.inclu_main_jingpin);

		List<View> views = new ArrayList<View>();
		jingpinOne = new UIMainStreet(mContext);
		jingpinTwo = new UIMainStreet(mContext);
		jingpinThreed = new UIMainStreet(mContext);
		// The first two pages use the layout from findByIdPagerOne and the third uses
		// findByIdPagerTwo, matching the load methods the category handler calls on each.
		views.add(jingpinOne.findByIdPagerOne());
		views.add(jingpinTwo.findByIdPagerOne());
		views.add(jingpinThreed.findByIdPagerTwo());

		ViewPagerAdapter adapterJingpin = new ViewPagerAdapter(views);
		vpJingpin.setAdapter(adapterJingpin);

		// Height is two thirds of the screen height with integer division: a 1280 px screen gives
		// 426 * 2 = 852 px.
		vpJingpin.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (screenWHs[1] / 3) * 2));
		indexJingpin.setViewPager(vpJingpin);

	}

	private void initPinPai() {

		((TextView) findViewById(R.id.inclu_main_pinpai_title).findViewById(R.id.tv_main_middle)).setText("品牌街");

		vpPinpai = (ViewPager) findViewById(R.id.inclu_main_pinpai);

		List<View> views = new ArrayList<View>();
		pinPaiOne = new UIMainStreet(mContext);
		views.add(pinPaiOne.findByIdPagerOne());
		ViewPagerAdapter adapterPinPai = new ViewPagerAdapter(views);
		vpPinpai.setAdapter(adapterPinPai);
		vpPinpai.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (screenWHs[1] / 3) * 2));

		// The brand page shows four bundled drawables; no network data feeds it.
		pinPaiOne.loadImageResId(R.drawable.ic_fixed_septwolves, R.drawable.ic_fixed_anta,
				R.drawable.ic_fixed_pba, R.drawable.ic_fixed_scn);
		
	}
	
	/**
	 * This thread runs until the screen is destroyed. While isContinue is true, it posts the current
	 * index and then sleeps inside whatOption, so pages change about every sleepTime (3000 ms).
	 */
	private void initADHandler() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// After isDestroy is set, the loop exits once the current sleep in whatOption
				// ends.
				while (!isDestroy) {
					if (isContinue) {
						viewHandler.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		}).start();
	}
	
	
	private void whatOption() {
		
		// With three ads the index goes 0, 1, 2, then 3 exceeds size - 1 and subtracting 3 brings
		// it back to 0.
		what.incrementAndGet();
		if(what.get() > adData.size() -1) {
			what.getAndAdd(-adData.size());
		}
		try {
			
			// An interrupt only shortens this wait; the loop goes on.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}
		

	}

	private void initAD() {
		// Height keeps a 640:280 aspect from the screen width, for example 720 * 280 / 640 = 315
		// px.
		int heightAD = (screenWHs[0] * 280 / 640);

		List<View> ivAds = new ArrayList<View>();

		for (int i = 0; i < adData.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each image carries its AdEntity as the tag; the URL joins a fixed host with the
			// entity's image path.
			imageView.setTag(adData.get(i));
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, heightAD));
			String url = "http://www.mall.example/" + adData.get(i).getImg();
			imageLoader.displayImage(url, imageView);
			ivAds.add(imageView);
		}

		CirclePageIndicator indexAd = (CirclePageIndicator) findViewById(R.id.indicator_ad);
		vpAd = (ViewPager) findViewById(R.id.vp_ad);

		ViewPagerAdapter pagerADAdapter = new ViewPagerAdapter(ivAds);
		pagerADAdapter.setClickListener(new AdClickListener(mContext));
		vpAd.setAdapter(pagerADAdapter);
		indexAd.setViewPager(vpAd);

		vpAd.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, heightAD));
		vpAd.setCurrentItem(0);
		vpAd.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Down and move pause rotation so it does not change the page under the finger; up
				// and any other action, such as cancel, resume it.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
		
					default:
						isContinue = true;
						break;
					}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});
	}

	protected void setListener() {
		ivMenu.setOnClickListener(this);
	}

	protected void getIntentData() {
		
	}

	protected void featchData() {
		if(userRsses == null) {
			userRsses = new ArrayList<UserRss>();
		}
		screenWHs = BitmapUtil.getScreenDispaly(this);
		imageLoader = ImageLoaderCompat.getInstance(mContext);
		
		// Category callbacks go to getAcategorHandler, ad callbacks to getAdDataHandler; the
		// responses arrive later, not during this call.
		HttpDataProvide.getIntance().getACategory(this, "0", new TaskACategoryBack(this, getAcategorHandler));
		
		HttpDataProvide.getIntance().getAD(mContext, new TaskADBack(getAdDataHandler));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		appContext.isRun = true;
		if (adHandler != null) {
			// This posts what 0, which adHandler's switch treats as the default case.
			adHandler.sendEmptyMessageDelayed(0,sleepTime);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		appContext.isRun = false;
		if (adHandler != null) {
			// A null token removes every pending message and callback, breaking the
			// MSG_CHANGE_PHOTO re-post chain while paused.
			adHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Each tap shows the menu when it is hidden (however it was closed) and dismisses it otherwise.
		if(!dialogMainMenu.isShowing()) {
			isShowPopMenu = true;
			dialogMainMenu.show();
		} else {
			isShowPopMenu = false;
			dialogMainMenu.dismiss();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Update settings are reset when the screen is hidden: Wi-Fi only, automatic pop-up, and
		// no update, download or dialog listeners.
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The rotation thread reads this flag and leaves its loop.
		isDestroy = true;
		Log.d("MainActivity destroy");
	}
}
