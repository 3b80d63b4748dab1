/*
 * Robolectric tests for WaterFallView and three list adapters. build() puts a LazyScrollView and a
 * LinearLayout container under the ids a caller's layout uses, and WaterFallView fills that
 * container with three columns. goods(n) makes entries whose price "i.50" marks item i, so
 * columns() reads where each item went. Each step that adds or lays out items is followed by
 * idling the paused main looper, and the tests that load pictures start ShopServer first.
 */
package com.syremex.soutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.soutao.adapter.FindMenuListAdapter;
import com.syremex.soutao.adapter.FindTopHorizontalListAdapter;
import com.syremex.soutao.adapter.MainMenuListAdapter;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.UserRss;
import com.syremex.soutao.ui.GoodsActivity;
import com.syremex.soutao.widget.LazyScrollView;
import com.syremex.soutao.widget.WaterFallView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterFallTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private LinearLayout container;

	/**
	 * The test strings use unquoted names and single quotes; Gson's fromJson reads leniently, so
	 * it accepts them.
	 */
	private static <T> List<T> json(String s, TypeToken<List<T>> t) {
		return new Gson().fromJson(s, t.getType());
	}

	private List<GoodsShow> goods(int n) {
		String s = "[";
		for (int i = 0; i < n; i++)
			s += (i > 0 ? "," : "") + "{id:'g" + i + "',title:'t" + i + "',price:'" + i + ".50',localimg:'none/" + i + ".jpg'}";
		return json(s + "]", new TypeToken<List<GoodsShow>>() {
		});
	}

	private LinearLayout col(LinearLayout container, int i) {
		return (LinearLayout) container.getChildAt(i);
	}

	private String prices(LinearLayout column) {
		String s = "";
		for (int i = 0; i < column.getChildCount(); i++)
			s += ((TextView) ((ViewGroup) column.getChildAt(i)).getChildAt(1)).getText() + " ";
		return s.trim();
	}

	private String columns() {
		// Prices go top to bottom within a column and columns are joined by "|", as in "0.50
		// 3.50|1.50 4.50|2.50 5.50".
		return prices(col(container, 0)) + "|" + prices(col(container, 1)) + "|" + prices(col(container, 2));
	}

	/** The views a caller's layout would hold, the scroll view at the given height. */
	private LazyScrollView build(int height) {
		LazyScrollView scroll = new LazyScrollView(activity);
		scroll.setId(R.id.waterfall_scroll);
		container = new LinearLayout(activity);
		container.setId(R.id.waterfall_container);
		scroll.addView(container);
		activity.setContentView(scroll,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return scroll;
	}

	@Test
	public void waterfallPlacesPagesAddsAtBottomOpensGoodsAndClears() throws Exception {
		TestSupport.startServer();
		// A 20-pixel-high scroll view is filled by the first page, so the next page comes only
		// when the view is scrolled.
		LazyScrollView scroll = build(20);
		List<GoodsShow> list = goods(8);
		WaterFallView fall = new WaterFallView(activity, list);
		// Each column is a third of the screen width, using integer division.
		int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
		assertEquals(3, container.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(width, col(container, i).getLayoutParams().width);

		// Page 0 of size 3 puts items 0, 1 and 2 one to a column.
		fall.AddItemToContainer(0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.50|1.50|2.50", columns());
		// Scrolling to the bottom adds page 1, items 3 to 5, one under each of the first three.
		scroll.scrollTo(0, 10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.50 3.50|1.50 4.50|2.50 5.50", columns());
		ViewGroup item = (ViewGroup) col(container, 0).getChildAt(0);
		((ImageView) item.getChildAt(0)).setImageBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle();
		View picture = item.getChildAt(0), price = item.getChildAt(1); // price at the picture's bottom right
		assertTrue(picture.getBottom() > price.getHeight());
		assertEquals(picture.getRight(), price.getRight());
		assertEquals(picture.getBottom(), price.getBottom());

		((ViewGroup) col(container, 1).getChildAt(1)).getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("g4", ((GoodsShow) opened.getSerializableExtra("goodsObg")).getId());

		// The list passed to the constructor is emptied along with all three columns.
		fall.clearWaterFall();
		assertEquals(0, list.size());
		assertEquals("||", columns());
		list.addAll(goods(5)); // new goods, paged from the start again
		fall.AddItemToContainer(0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.scrollTo(0, 10000);
		shadowOf(Looper.getMainLooper()).idle();
		// Splitting on spaces and bars and then sorting checks only that each of the five new
		// items shows once, whatever its column.
		List<String> shown = new ArrayList<String>(Arrays.asList(columns().split("[ |]+")));
		Collections.sort(shown);
		assertEquals("[0.50, 1.50, 2.50, 3.50, 4.50]", shown.toString());
	}

	@Test
	public void eachItemGoesToTheShortestColumnUpToTheListsEnd() throws Exception {
		// A MATCH_PARENT height lets every item show, so pages are added by hand instead of by
		// scrolling.
		build(ViewGroup.LayoutParams.MATCH_PARENT);
		WaterFallView fall = new WaterFallView(activity, goods(7));
		fall.AddItemToContainer(0, 4);
		// With page size 1, pages 4 to 6 add items 4 to 6, and pages 7 and 8 lie past the seven
		// goods and add nothing. Idling first lays out the items already added before the next one
		// is placed; with equal heights the expected result puts a tie in the leftmost column.
		for (int page = 4; page < 9; page++) {
			shadowOf(Looper.getMainLooper()).idle();
			fall.AddItemToContainer(page, 1);
		}
		assertEquals("0.50 3.50 6.50|1.50 4.50|2.50 5.50", columns());
	}

	private ListView list(android.widget.ListAdapter adapter) {
		ListView lv = new ListView(activity);
		lv.setAdapter(adapter);
		activity.setContentView(lv);
		// Idling lays out the rows, so getChildCount counts them.
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	@Test
	public void findMenuShowsSubscriptionIcons() throws Exception {
		TestSupport.startServer();
		List<UserRss> rss = json("[{id:'1',name:'a',icon:'data/cate/1_icon.png'},{id:'2',name:'b',icon:'data/cate/2_icon.png'}]",
				new TypeToken<List<UserRss>>() {
				});
		final ListView lv = list(new FindMenuListAdapter(activity, rss));
		assertEquals(2, lv.getChildCount());
		// The icons arrive on other threads, so the main looper is run until both rows show a
		// drawable.
		TestSupport.waitFor(() -> ((ImageView) lv.getChildAt(0).findViewById(R.id.iv_find_menu)).getDrawable() != null
				&& ((ImageView) lv.getChildAt(1).findViewById(R.id.iv_find_menu)).getDrawable() != null);
	}

	@Test
	public void findTopShowsCategoryNamesTakingNewDataOnlyWhenEmpty() throws Exception {
		FindTopHorizontalListAdapter adapter = new FindTopHorizontalListAdapter(activity, new ArrayList<ACategory>());
		ListView lv = list(adapter);
		assertEquals(0, lv.getChildCount());
		TypeToken<List<ACategory>> t = new TypeToken<List<ACategory>>() {
		};
		adapter.refreshValue(json("[{id:'1',name:'女装'},{id:'2',name:'男装'}]", t));
		// The adapter already holds two categories by now, so this data is not taken and only the
		// first two names show.
		adapter.refreshValue(json("[{id:'3',name:'美食'}]", t));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lv.getChildCount());
		assertEquals("女装", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_item_find_name)).getText());
		assertEquals("男装", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_item_find_name)).getText());
	}

	@Test
	public void mainMenuShowsTheMenuPictures() {
		ListView lv = list(new MainMenuListAdapter(activity));
		TypedArray menu = activity.getResources().obtainTypedArray(R.array.main_menu);
		assertEquals(menu.length(), lv.getCount());
		for (int i = 0; i < menu.length(); i++) {
			// The adapter is asked for each row directly, so rows the ListView has not laid out on
			// screen are checked too.
			View row = lv.getAdapter().getView(i, null, lv);
			ImageView iv = (ImageView) row.findViewById(R.id.iv_imgGallery_item);
			assertEquals(menu.getResourceId(i, 0), shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
		menu.recycle();
	}
}
