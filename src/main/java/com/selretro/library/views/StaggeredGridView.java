package com.selretro.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Scrolling grid of COLUMN_COUNT columns of unequal height fed by a ListAdapter. Each item goes
 * to the column that is shortest at the time (in turn when they are equal); the columns are
 * built again on each change of the adapter's data. Reaching the bottom asks the
 * OnLoadMoreListener for more, once, until loadMoreCompleated() is called.
 */
public class StaggeredGridView extends ScrollView {
	/**
	 * Sets both the number of columns built and the share of the width each item is measured at.
	 */
	private static final int COLUMN_COUNT = 2;

	private LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
	private ProgressBar loadingFooter;
	private int itemMargin = 0;

	private ListAdapter mAdapter;
	private OnItemClickListener onItemClickListener;
	private OnLoadMoreListener onLoadMoreListener;
	/** true from onLoadMore() until loadMoreCompleated() */
	private boolean isLoading = false;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
		init(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly, whatever the items inside want.
			columnsLayout.addView(columns[i], new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1f));
		}
		content.addView(columnsLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 加载更多时显示在底部
		loadingFooter = new ProgressBar(context);
		// Stays hidden until checkEnd starts a load, and is hidden again by loadMoreCompleated().
		loadingFooter.setVisibility(View.GONE);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
		content.addView(loadingFooter, footerParams);

		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** 每个条目四周的间距 */
	public void setItemMargin(int margin) {
		itemMargin = margin;
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is dropped first, so its changes no longer rebuild this grid.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(dataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(dataObserver);
		fillColumns();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/** 加载更多结束, the bottom may ask again */
	public void loadMoreCompleated() {
		isLoading = false;
		loadingFooter.setVisibility(View.GONE);
	}

	/**
	 * Puts every item of the adapter into the columns again. Heights are measured at the width of
	 * a column (the screen's share before the first layout); when all are still 0 the items go
	 * to the columns in turn.
	 */
	private void fillColumns() {
		int[] heights = new int[COLUMN_COUNT];
		int width = getWidth() > 0 ? getWidth()
				: getResources().getDisplayMetrics().widthPixels;
		// Example: 1080 wide, no padding, itemMargin 20 gives 1080 / 2 - 20 = 520 per item. The
		// 520 is clamped to 0 when negative.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight())
				/ COLUMN_COUNT - itemMargin;
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(columnWidth, 0),
				MeasureSpec.EXACTLY);
		// With UNSPECIFIED, each item reports its full natural height.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		for (LinearLayout column : columns) {
			// Every row is rebuilt from scratch. getView below gets null for convertView, so no
			// view is reused.
			column.removeAllViews();
		}
		for (int position = 0; position < mAdapter.getCount(); position++) {
			// Ties fall to the columns in turn, starting from position % COLUMN_COUNT.
			int shortest = position % COLUMN_COUNT;
			for (int i = 0; i < COLUMN_COUNT; i++) {
				// Strict "<" keeps the starting column on a tie. Example: heights {300, 300} at
				// position 1 go to column 1.
				if (heights[i] < heights[shortest]) {
					shortest = i;
				}
			}
			View item = mAdapter.getView(position, null, columns[shortest]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2,
					itemMargin / 2);
			item.setLayoutParams(params);
			item.setOnClickListener(new ItemClick(position));
			columns[shortest].addView(item);

			// The columns have not been laid out yet, so the item is measured here to know its
			// height for the next choice.
			item.measure(widthSpec, heightSpec);
			// The top and bottom halves of the margin add up to one itemMargin per item.
			heights[shortest] += item.getMeasuredHeight() + itemMargin;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new scroll top after the move.
		checkEnd(t);
	}

	/**
	 * Content that fits the view leaves nothing to scroll: a drag over it reaches the end at once.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkEnd(getScrollY());
		}
		return super.dispatchTouchEvent(ev);
	}

	/** At the bottom when the visible part reaches the end of the items. */
	private void checkEnd(int scrollY) {
		if (onLoadMoreListener != null && !isLoading && mAdapter != null
				&& mAdapter.getCount() > 0
				&& scrollY + getHeight() >= getChildAt(0).getHeight()) {
			// The flag is set before the listener runs, so scroll events during the call cannot
			// ask again.
			isLoading = true;
			loadingFooter.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	private class ItemClick implements View.OnClickListener {
		private int position;

		ItemClick(int position) {
			// Fixed when the columns are filled. A rebuild makes new listeners with the new
			// positions.
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(StaggeredGridView.this, v,
						position, mAdapter.getItemId(position));
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(StaggeredGridView parent, View view, int position,
				long id);
	}

	public interface OnLoadMoreListener {
		/** The answer is not read: the grid waits for loadMoreCompleated() either way. */
		boolean onLoadMore();
	}
}
