package com.syremex.soutao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views; a click on a page goes to the listener set with
 * setClickListener, which reads what the page carries from its tag.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mListViews;
	private View.OnClickListener clickListener;

	public ViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its own view, which instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// The listener is attached when a page is instantiated. A listener set later reaches a
		// page only when it is instantiated again.
		view.setOnClickListener(clickListener);
		// A view can have only one parent. destroyItem removes it, so the same page can be added
		// again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Share of the pager width one page takes; the support library used here does not ask for
	 * it, so it is only declared for subclasses.
	 */
	public float getPageWidth(int position) {
		return 1f;
	}
}
