/*
 * Shows a fixed help screen for an authorization error, with a titled top bar and an image that
 * closes the screen.
 */
package com.syremex.soutao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.widget.TopActionBar;

/**
 * 解决授权错误界面
 * 
 */
public class TaoBaoErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tb_error);
		findViewById();
	}

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void findViewById() {
		// findViewById both finds the image and registers its click, so onCreate needs no
		// setListener call and the other hooks stay empty.
		TopActionBar.getIntance().noRightBtn(this, "互联登录");
		ImageView ivBack = (ImageView) findViewById(R.id.iv_tb_error);
		ivBack.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void featchData() {
		
	}

	@Override
	public void onClick(View v) {
		// The image is the only view wired to this listener, so any click here closes the screen.
		finish();
	}
}
