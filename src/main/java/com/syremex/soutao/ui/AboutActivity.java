/*
 * Shows the about screen: a title bar with no right button, and the app's version name read from
 * the package info that AppContext holds.
 */
package com.syremex.soutao.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.AppContext;
import com.syremex.soutao.R;
import com.syremex.soutao.widget.TopActionBar;

public class AboutActivity extends BaseActivity {

	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Only view setup and listeners run here; this screen takes no intent data and fetches
		// nothing.
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		
	}


	@Override
	protected void findViewById() {
		TopActionBar.getIntance().noRightBtn(this, "\u5173\u4e8e");
		
		// The version text is the versionName field of the package info held by AppContext.
		PackageInfo info = AppContext.getIntance().getPackageInfo();
		String version = info.versionName;
		TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
		tvVersion.setText(version);
	}

	@Override
	protected void setListener() {

		
	}

	@Override
	protected void featchData() {
		
	}
}
