/*
 * Menu dialog that inflates its layout as soon as it is constructed and routes five image buttons
 * to one click handler. That handler either just closes the dialog, or launches the home, search,
 * personal or settings screen through BaseUIHelper and then closes.
 */
package com.syremex.soutao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.ui.BaseUIHelper;

public class DialogMainMenu extends Dialog implements View.OnClickListener{
	
	private Context mContext;

	/**
	 * The theme goes straight to Dialog, and init runs here so the buttons are found and wired
	 * before the dialog can be shown.
	 */
	public DialogMainMenu(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}
	
	private void init(){
		setContentView(R.layout.inclu_main_menu);
		initView();
	}

	private void initView() {
		ImageView ivHome = (ImageView) this.findViewById(R.id.iv_main_menu_home);
		ImageView ivMenuSearch = (ImageView) this.findViewById(R.id.iv_main_menu_search);
		ImageView ivPersonal = (ImageView) this.findViewById(R.id.iv_main_menu_personal);
		ImageView ivSetting = (ImageView) this.findViewById(R.id.iv_main_menu_setting);
		ImageView ivClose = (ImageView) this.findViewById(R.id.iv_main_menu_close);
		
		ivHome.setOnClickListener(this);
		ivMenuSearch.setOnClickListener(this);
		ivPersonal.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Each navigation case launches first and dismisses after, using the context captured at
		// construction; an unmatched id does nothing.
		switch (v.getId()) {
		case R.id.iv_main_menu_close:
			dismiss();
			break;
		case R.id.iv_main_menu_home:
			BaseUIHelper.LaucherMainActivity(mContext);
			dismiss();
			break;
		case R.id.iv_main_menu_search:
			BaseUIHelper.LaucherSearchActivity(mContext);
			dismiss();
			break;
		case R.id.iv_main_menu_personal:
			BaseUIHelper.LaucherPersonalActivity(mContext);
			dismiss();
			break;
		case R.id.iv_main_menu_setting:
			BaseUIHelper.LaucherSettingActivity(mContext);
			dismiss();
			break;
		default:
			break;
		}
	}

}
