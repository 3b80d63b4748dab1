package com.syremex.soutao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it scrolls and when the scrolling has stopped.
 */
public class ObservableScrollView extends ScrollView {
	/** 最后一次滚动后多久算作停止 */
	private static final int STOP_DELAY = 100;
	private ObservableScrollListener scrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObservableScrollListener(ObservableScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll();
			// Each change puts the stop back, so onStop comes once, STOP_DELAY after the last one.
			removeCallbacks(stopRunnable);
			// Example: changes at 0, 40 and 90 ms give one onStop at 190 ms.
			postDelayed(stopRunnable, STOP_DELAY);
		}
	}

	/**
	 * One shared instance, because removeCallbacks only cancels the same Runnable that was posted.
	 */
	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			scrollListener.onStop();
		}
	};

	public interface ObservableScrollListener {
		void onStop();

		void onScroll();
	}
}
