/*
 * Hosts three tabs (hot, must-have and category) as fragments in one container, and only the hot
 * fragment is added at start. A tab tap changes the selector background and calls switchContent,
 * which hides the visible fragment and then either adds or shows the target. Fragments, once
 * added, stay in the manager and keep their views while hidden. mContent records which fragment is
 * visible and must stay in step with the transactions.
 */
package com.syremex.soutao.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syremex.soutao.R;
import com.syremex.soutao.ui.fragment.AppClassifyFragment;
import com.syremex.soutao.ui.fragment.AppHotFragment;
import com.syremex.soutao.ui.fragment.AppMustFragment;
import com.syremex.soutao.widget.TopActionBar;

/**
 * 应用导购界面
 * Tab screen that switches among hot, must-have and category fragments inside one container.
 */
public class AppStoreActivity extends FragmentActivity implements View.OnClickListener,AppHotFragment.OnArticleSelectedListener {
	private ImageView ivHot,ivMust,ivClassify;
	
	private LinearLayout llytSelect;
	private AppHotFragment appHotFragment;
	private AppClassifyFragment appClassifyFragment;
	private Fragment appMustFrg;
	private Fragment mContent;

	private FragmentManager fragmentManager;
	/**
	 * Used only for the initial add in onCreate; switchContent begins its own transaction each
	 * time.
	 */
	private FragmentTransaction fragmentTransaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built anew below, the hot tab first, also when the screen is recreated: the
		// saved fragments are not restored, so none lies hidden under the new ones.
		super.onCreate(null);
		setContentView(R.layout.activity_app);
		appHotFragment = new AppHotFragment();
		appClassifyFragment = new AppClassifyFragment();
		appMustFrg = new AppMustFragment();
		// mContent starts at the hot fragment because that is the one added by the transaction
		// below.
		mContent = appHotFragment;
		
		//加载热门应用对应的fragment
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.rel_app_fragment_container, appHotFragment);
		fragmentTransaction.commit();
		
		findViewById();
		setListener();
	}
	
	private void findViewById() {
		TopActionBar.getIntance().noRightBtn(this, R.string.title_app_store);
		
		llytSelect = (LinearLayout) findViewById(R.id.include_app_select);
		
		ivHot = (ImageView) findViewById(R.id.iv_app_hot);
		ivMust = (ImageView) findViewById(R.id.iv_app_must);
		ivClassify = (ImageView) findViewById(R.id.iv_app_classify);
	}

	private void setListener() {
		ivHot.setOnClickListener(this);
		ivMust.setOnClickListener(this);
		ivClassify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_app_hot:
				// The selector strip's background image marks the chosen tab; each case pairs one
				// image with one fragment.
				llytSelect.setBackgroundResource(R.drawable.btn_app_hot);
				switchContent(mContent, appHotFragment);
				break;
			case R.id.iv_app_must:
				llytSelect.setBackgroundResource(R.drawable.btn_app_must);
				switchContent(mContent, appMustFrg);
				break;
			case R.id.iv_app_classify:
				llytSelect.setBackgroundResource(R.drawable.btn_app_classify);
				switchContent(mContent, appClassifyFragment);
				break;
	
			default:
				break;
		}
	}
	
	public void switchContent(Fragment from, Fragment to) {
		// Tapping the tab already shown does nothing. Example: going from hot to must hides hot
		// and adds must; going back to hot later hides must and only shows hot again.
		if (mContent != to) {
			// Updated before the transaction so that the next tap hides this fragment.
			mContent = to;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.rel_app_fragment_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onArticleSelected(Uri articleUri) {
		
	}
}
