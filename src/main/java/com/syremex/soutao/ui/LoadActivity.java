package com.syremex.soutao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;

public class LoadActivity extends BaseActivity {

	private ImageView ivLoad;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		// Starts a background timer that waits 3000 ms and then calls startMainTabActivity.
		// Tapping the image calls it sooner.
		Thread t  = new Thread(runnable);
		t.start();	
		ivLoad = (ImageView) findViewById(R.id.iv_load);
		ivLoad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMainTabActivity();
			}
		});
	}
		
	private Runnable runnable = new Runnable() {
	
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				startMainTabActivity();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
	
	@Override
	protected void getIntentData() {
		
		
	}

	@Override
	protected void findViewById() {
		
		
	}

	@Override
	protected void setListener() {
		
		
	}

	@Override
	protected void featchData() {
		
		
	}
	/**
	 * Routes by the stored start flag: false opens GuideActivity, true opens the main screen. Both
	 * branches finish this activity so Back does not return to the splash; once it is finishing
	 * (a tap or Back came first), the timer opens nothing.
	 */
	private void startMainTabActivity(){
		if (isFinishing()) return;
		boolean hasStarted = AppConfig.getIntance(this).getIsHasStart();
	if(!hasStarted){
			Intent intent = new Intent(getApplicationContext(),GuideActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();
		}
		else {
			BaseUIHelper.LaucherMainActivity(this);
			finish();
		}
	}
}
