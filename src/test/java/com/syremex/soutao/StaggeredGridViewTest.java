/*
 * Robolectric tests for StaggeredGridView, fed by a BaseAdapter that makes one TextView per entry
 * in heights. Listeners set in setUp record each clicked position and count the load-more
 * requests. Every test adds heights through addItems, which notifies the adapter and then lays the
 * grid out at a fixed size, so the item views exist before a test looks them up by their "item"
 * tag.
 */
package com.syremex.soutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretro.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest {

	/**
	 * One item per entry, its height in pixels; the adapter's count and each view's height both
	 * come from this list.
	 */
	private final List<Integer> heights = new ArrayList<Integer>();
	private final List<Integer> clicked = new ArrayList<Integer>();
	private int loadMoreCalls;
	private StaggeredGridView grid;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return heights.size();
		}

		public Object getItem(int position) {
			return heights.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// Builds a new TextView on every call, whatever convertView is; the tag "item" plus the
		// position lets a test find an item's view.
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(parent.getContext());
			view.setHeight(heights.get(position));
			view.setTag("item" + position);
			return view;
		}
	};

	@Before
	public void setUp() {
		grid = new StaggeredGridView(RuntimeEnvironment.getApplication());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
			public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		grid.setOnLoadMoreListener(new StaggeredGridView.OnLoadMoreListener() {
			public boolean onLoadMore() {
				loadMoreCalls++;
				return true;
			}
		});
	}

	private void addItems(int... itemHeights) {
		for (int h : itemHeights) {
			heights.add(h);
		}
		adapter.notifyDataSetChanged();
		// The grid is measured and laid out again after every change, always at 480 by 800, so the
		// new items are placed before a test looks them up.
		grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
	}

	private void scrollToEnd() {
		// Going to the top first makes the jump to 100000 a real move, even when the grid already
		// sits at its end.
		grid.scrollTo(0, 0);
		grid.scrollTo(0, 100000);
	}

	@Test
	public void aTapReachesTheListenerWithItsPositionAfterADataChange() {
		// Item 1 is clicked before the change and item 4 after it, so the recorded positions must
		// be exactly [1, 4].
		addItems(300, 500, 200);
		grid.findViewWithTag("item1").performClick();
		// notifyDataSetChanged brings the new items in
		addItems(400, 100);
		View added = grid.findViewWithTag("item4");
		assertNotNull(added);
		added.performClick();
		assertEquals(List.of(1, 4), clicked);
	}

	@Test
	public void itemsGoToTheShortestColumn() {
		addItems(600, 100, 100, 100);
		// 600 left, 100 right: the next two join the right column under item1
		assertEquals(grid.findViewWithTag("item1").getParent(), grid.findViewWithTag("item2").getParent());
		assertEquals(grid.findViewWithTag("item1").getParent(), grid.findViewWithTag("item3").getParent());
	}

	@Test
	public void theEndAsksForMoreOnceUntilLoadMoreCompleated() {
		// all of it shows, so nothing scrolls: a drag over the items reaches the end
		addItems(100, 100);
		drag();
		drag();
		// The second drag comes before loadMoreCompleated, so it must not ask for more.
		assertEquals(1, loadMoreCalls);

		// Six 500-pixel items make the content taller than the 800-pixel view, so from here on the
		// end is reached by scrolling.
		addItems(500, 500, 500, 500, 500, 500);
		// loadMoreCompleated lets the end ask again; without it the two scrolls below would leave
		// the count at 1.
		grid.loadMoreCompleated();
		scrollToEnd();
		scrollToEnd();
		assertEquals(2, loadMoreCalls);
		grid.loadMoreCompleated();
		scrollToEnd();
		assertEquals(3, loadMoreCalls);
	}

	private void drag() {
		long t = SystemClock.uptimeMillis();
		// The finger goes from y 150 up to y 50, a 100-pixel drag that starts over the two
		// 100-pixel items.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
	}
}
