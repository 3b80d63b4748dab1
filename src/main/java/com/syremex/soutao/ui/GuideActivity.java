package com.syremex.soutao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;

/**
 * 引导页: shown on the first start. After 3000 ms, or at a tap on its image, the start is recorded
 * and the main screen opens.
 */
public class GuideActivity extends BaseActivity {

	private ImageView ivGuide;
	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			startMainActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById();
		setListener();
		// Opens the main screen after 3000 ms unless a tap comes first.
		handler.postDelayed(runnable, 3000);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void findViewById() {
		ivGuide = (ImageView) findViewById(R.id.iv_guide);
	}

	@Override
	protected void setListener() {
		ivGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMainActivity();
			}
		});
	}

	@Override
	protected void featchData() {

	}

	/**
	 * Records the start, so the next start goes past the guide, and opens the main screen once.
	 */
	private void startMainActivity() {
		// Cancels the timer so a tap and the timer do not both open the main screen.
		handler.removeCallbacks(runnable);
		// Recorded before leaving, so the guide is not shown on the next start.
		AppConfig.getIntance(this).setIsHasStart(true);
		BaseUIHelper.LaucherMainActivity(this);
		finish();
	}
}
