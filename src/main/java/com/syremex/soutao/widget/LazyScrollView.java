package com.syremex.soutao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it reaches the top or the end of its child, so more
 * items can be loaded at the bottom.
 */
public class LazyScrollView extends ScrollView {
	private View view;
	private OnLazyScrollListener onLazyScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 取得滚动的子View */
	public View getView() {
		// Reads the first child on each call. It must exist once a listener is set.
		view = getChildAt(0);
		return view;
	}

	public void setOnLazyScrollListener(OnLazyScrollListener listener) {
		onLazyScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onLazyScrollListener == null) {
			return;
		}
		// At the end when the visible part reaches the bottom of the child.
		if (t + getHeight() >= getView().getMeasuredHeight()) {
			onLazyScrollListener.onBottom();
		} else if (t == 0) {
			onLazyScrollListener.onTop();
		} else {
			onLazyScrollListener.onScroll();
		}
	}

	public interface OnLazyScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}
}
