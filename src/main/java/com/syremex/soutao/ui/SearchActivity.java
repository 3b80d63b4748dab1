/*
 * Provides a search box with three tabbed fragments and the shared main menu dialog. The fragments
 * are created once in onCreate and only the hot one is added at start; each tab click asks
 * BaseUIHelper to switch from currentFrg to the chosen fragment, and currentFrg is then updated so
 * the next switch starts from the visible one. A search saves the keyword to AppConfig before
 * opening the result screen.
 */
package com.syremex.soutao.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.ui.fragment.SearchHotFrg;
import com.syremex.soutao.ui.fragment.SearchRecodrFrg;
import com.syremex.soutao.ui.fragment.SearchZujiFrg;
import com.syremex.soutao.widget.DialogMainMenu;
import com.syremex.soutao.widget.ToastView;
import com.syremex.soutao.widget.TopActionBar;

public class SearchActivity extends FragmentActivity implements android.view.View.OnClickListener {

	private FragmentActivity mActivity;
	private Fragment frgSearchHot, frgSearchZuJi, frgSearchRecord,currentFrg;
	private Button btnMenu;
	private ImageView ivHot,ivZuJi,ivRecord,ivSearch;
	private EditText edit_search;
	private DialogMainMenu dialogMainMenu;
	private boolean isShowPopMenu = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mActivity=this;
		// 创建Fragment
		frgSearchHot = new SearchHotFrg();
		frgSearchZuJi = new SearchZujiFrg();
		frgSearchRecord = new SearchRecodrFrg();
		// Starts at the hot fragment to match the one added to the container.
		currentFrg =frgSearchHot;
		// 添加到View
		BaseUIHelper.addFragment(frgSearchHot, R.id.llyt_search_frg_container, mActivity);
		findViewById();
		setListener();
	}

	
	/**
	 * A no-argument helper of this class, not a framework override; it must run before
	 * initMainMenuDialog and setListener, which use btnMenu.
	 */
	private void findViewById(){
		TopActionBar.getIntance().noRightBtn(this,"搜索");
		btnMenu=(Button)findViewById(R.id.btn_actionbar_back);
		btnMenu.setBackgroundResource(R.drawable.btn_main_menu);
		ivHot=(ImageView)findViewById(R.id.iv_search_tab_hot);
		ivZuJi=(ImageView)findViewById(R.id.iv_search_tab_zuji);
		ivRecord=(ImageView)findViewById(R.id.iv_search_tab_record);
		ivSearch=(ImageView)findViewById(R.id.iv_search_sure);
		edit_search=(EditText)findViewById(R.id.edit_search);
		initMainMenuDialog();
	}
	
	private void initMainMenuDialog() {
		dialogMainMenu = new DialogMainMenu(mActivity, R.style.myDialogTheme);
		Window window = dialogMainMenu.getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = Gravity.TOP;
		// Top gravity, offset from the button's position by its height on both axes.
		wmlp.x = (int) btnMenu.getX()+btnMenu.getHeight();
		wmlp.y = (int) btnMenu.getY()+btnMenu.getHeight();
		window.setAttributes(wmlp);
	}
	private void setListener(){
		btnMenu.setOnClickListener(this);
		ivHot.setOnClickListener(this);
		ivZuJi.setOnClickListener(this);
		ivRecord.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_sure:
			search();
			break;
		case R.id.iv_search_tab_hot:
			BaseUIHelper.switchContent(currentFrg,frgSearchHot,R.id.llyt_search_frg_container, mActivity);
			// Updated only after the switch, since switchContent needs the outgoing fragment.
			currentFrg=frgSearchHot;
			break;
		case R.id.iv_search_tab_zuji:
			BaseUIHelper.switchContent(currentFrg,frgSearchZuJi,R.id.llyt_search_frg_container, mActivity);
			currentFrg=frgSearchZuJi;
			break;
		case R.id.iv_search_tab_record:
			BaseUIHelper.switchContent(currentFrg,frgSearchRecord,R.id.llyt_search_frg_container, mActivity);
			currentFrg=frgSearchRecord;
			break;
		case R.id.btn_actionbar_back:// 菜单按钮的监听
			showMenuDialog();
			break;
		}
	}
	
	private void showMenuDialog() {
		// Shows the menu when it is hidden, however it was closed (its own close button too).
		if (!dialogMainMenu.isShowing()) {
			isShowPopMenu = true;
			dialogMainMenu.show();
		} else {
			isShowPopMenu = false;
			dialogMainMenu.dismiss();
		}
	}
	
	//查询事件
	private void search(){
		String keyWord=edit_search.getText().toString();
		// TextUtils.isEmpty only catches null or zero length, so text of only spaces is saved and
		// searched.
		if(TextUtils.isEmpty(keyWord)){
			ToastView.show(mActivity, R.string.no_input_content, R.drawable.ic_toast_notice);
		}else{
			//保存记录
			AppConfig.getIntance(mActivity).addSearchRecord(keyWord);
			BaseUIHelper.LaucherSearchDetailActivity(mActivity, keyWord);
		}
	}
	
	
}
