/*
 * Builds an app detail page with a collapsible introduction and a horizontal gallery of four
 * images. The gallery height is derived from the screen width, and the pages are plain ImageViews
 * handed to AppGralleryAdapter. Touches on the surrounding layout are forwarded to the ViewPager,
 * so swiping works across the whole container. Tapping the expand icon toggles the introduction.
 */
package com.syremex.soutao.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.AppGralleryAdapter;
import com.syremex.soutao.util.BitmapUtil;
import com.syremex.soutao.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivExpand;
	
	private ExpandableTextView tvAppIntro;
	
	private final static int TOTAL_COUNT = 4;
	
	private ViewPager vpApp;
	
	/**包含ViewPager的组件*/
	private RelativeLayout viewPagerContainer ;
	private int[] screenWHs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		// Read before findViewById, which sizes the gallery from screenWHs[0].
		screenWHs = BitmapUtil.getScreenDispaly(this);
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		
	}

	
	@Override
	protected void findViewById() {
		ivExpand = (ImageView) findViewById(R.id.iv_app_detail_expand);
		tvAppIntro = (ExpandableTextView) findViewById(R.id.tv_app_detail_intro);
		String demo = "\u963f\u65af\u5229\u5eb7\u7684\u6fc0\u53d1\u4e86\u5f00\u59cb\u5c31flask\u89e3\u653e\u4e86\u5361\u673a \u5475\u53ef\u5c31\u662f\u5730\u65b9\u4e86\u63a7\u4ef6\u554a\u79bb\u5f00\u5c31\u662f\u8001\u5361\u673a\u963f\u65af\u987f\u5f00\u53d1\u62c9\u7a7a\u95f4 \u554a\u541d\u556c\u80af\u5b9a\u6fc0\u53d1\u4e86 \u554a\u79bb\u5f00\u624b\u673a\u8d39\u4e86\u63a7\u4ef6\u554a\u5475\u53ef\u8fde\u9501\u9152\u5e97\u770b\u5c31\u5475\u53ef\u8fde\u9501\u9152\u5e97\u4f10\u62c9\u7a7a\u95f4\u5566ask\u9152\u5e97\u4f10\u4e34\u6e34\u6398\u4e95 \u5475\u53ef\u8fde\u9501\u9152\u5e97\uff1b\u62c9\u7a7a\u95f4\u62c9\u7a7a\u95f4";
		tvAppIntro.setText(demo);
		
		// Integer math, left to right: with screenWHs[0] = 1080, 1080 / 3 = 360, then 360 * 250 =
		// 90000, then 90000 / 340 = 264 after truncation.
		int heightGallery = screenWHs[0] / 3 * 250 / 340;
		
		List<View> pageViews = new ArrayList<View>();
		for (int i = 0; i < TOTAL_COUNT; i++) {
			ImageView ivChild  = new ImageView(this);
			ivChild.setImageResource(R.drawable.demo_app_detail);
			ivChild.setAdjustViewBounds(true); 
			ivChild.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page is as wide as screenWHs[0] and 100 pixels taller than the computed gallery
			// height; FIT_XY stretches the image to fill that box.
			ivChild.setLayoutParams(new ViewGroup.LayoutParams(screenWHs[0], heightGallery + 100));
			pageViews.add(ivChild);
		}
		
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		vpApp = (ViewPager) findViewById(R.id.vp_app_detail);

		// The pager gets 50 pixels more height than its pages, e.g. 264 + 150 = 414 against 364
		// for each image.
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(screenWHs[0], heightGallery + 150);
		vpApp.setLayoutParams(pagerParams);
		
		// With the limit equal to the page count, every page stays built while swiping instead of
		// being destroyed and recreated.
		vpApp.setOffscreenPageLimit(TOTAL_COUNT);
		vpApp.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dimen_page_margin));
		
		PagerAdapter adapter = new AppGralleryAdapter(pageViews);
		vpApp.setAdapter(adapter);
	}
	
	

	@Override
	protected void setListener() {
		ivExpand.setOnClickListener(this);
		vpApp.setOnPageChangeListener(new MyOnPageChangeListener());
		// Passing the container's touches to the pager lets a swipe that starts outside the
		// pager's own bounds still move the pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        return vpApp.dispatchTouchEvent(event);
		    }
		});

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
		}
		/**
		 * The container is invalidated on every scroll offset change, so it repaints while the
		 * pages move.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (viewPagerContainer != null)
				viewPagerContainer.invalidate();
		}

		public void onPageScrollStateChanged(int state) {
		}

	}
	
	@Override
	protected void featchData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_app_detail_expand:
				tvAppIntro.toggle();
				break;

			default:
				break;
		}
	}
	
	private void expandMoreDetail(){
		if (tvAppIntro.getLineCount() == 2) {
			tvAppIntro.setLines(Integer.MAX_VALUE);
		}else{
			tvAppIntro.setMaxLines(2);
		}
	}
}
