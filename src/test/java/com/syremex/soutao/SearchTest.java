/*
 * Robolectric tests of the search screens: SearchActivity's keyword box, hot tags, footprint and
 * record tabs and menu; SearchDetailActivity's result waterfall, order tabs and list switch; and
 * XiuKeSearchDetailActivity's paged results and XiuKeGoodsActivity. Each test builds activities
 * directly and drives them with clicks on view ids. It then reads back the intent queued by
 * shadowOf(activity).getNextStartedActivity(), the latest toast, or the GoodsShow ids in an
 * adapter. Fetched data is awaited through TestSupport.waitFor, and a comma-joined id string
 * checks contents and order at once. Search records, footprints and loaded categories are kept in
 * AppConfig and AppContext, where a later SearchActivity in the same test finds them.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.Gson;
import com.selretro.library.views.StaggeredGridView;
import com.syremex.soutao.entity.*;
import com.syremex.soutao.ui.*;

import java.io.Serializable;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		// Called before every test, ahead of any activity that loads data.
		TestSupport.startServer();
	}

	/**
	 * Builds an intent aimed at activity class c that carries one Serializable extra. setup() then
	 * takes the activity through create, start and resume, so its views exist before the caller
	 * touches them.
	 */
	private static <T extends Activity> T start(Class<T> c, String key, Serializable value) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/**
	 * Reads the message from the toast's custom view rather than its plain text.
	 * ShadowToast.getLatestToast() is null when no toast has been shown, so the caller must first
	 * make sure one was.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_txt)).getText().toString();
	}

	private static StaggeredGridView grid(Activity a) {
		return (StaggeredGridView) a.findViewById(R.id.widget_waterfall_grid);
	}

	/**
	 * Collects each item's id in adapter order. Every item must be a GoodsShow or the cast throws,
	 * and an empty adapter gives an empty list.
	 */
	private static List<String> ids(Adapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) ids.add(((GoodsShow) adapter.getItem(i)).getId());
		return ids;
	}

	/** The first cell of a column: item 0 for column 0, item 1 for column 1. */
	private static View cell(StaggeredGridView grid, int column) {
		// Walks a fixed nesting: grid child 0, its child 0, the column's container, then that
		// column's first cell. Any change in that nesting breaks every test that taps a cell.
		return ((ViewGroup) ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(column)).getChildAt(0);
	}

	/**
	 * Joining with commas compares contents and order together, so "5027,5013" does not match the
	 * same ids reversed. The wait ends only when the adapter holds exactly this sequence.
	 */
	private static void waitIds(final Adapter adapter, String ids) throws Exception {
		waitFor(() -> String.join(",", ids(adapter)).equals(ids));
	}

	/**
	 * Returns as soon as the grid has one item, not the whole result set. Tests that need every id
	 * wait again with waitIds.
	 */
	private static SearchDetailActivity results(String keyWord) throws Exception {
		SearchDetailActivity d = start(SearchDetailActivity.class, "keyWord", keyWord);
		waitFor(() -> grid(d).getAdapter().getCount() > 0);
		return d;
	}

	/**
	 * The text is set before the click, so the click searches exactly these words, the empty
	 * string included.
	 */
	private static void search(SearchActivity a, String words) {
		((EditText) a.findViewById(R.id.edit_search)).setText(words);
		a.findViewById(R.id.iv_search_sure).performClick();
	}

	@Test
	public void searchShowsToastForNothingAndSavesAKeyword() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// An empty box must toast no_input_content and start nothing; a null from the queue means
		// no intent was recorded.
		search(a, "");
		assertEquals(a.getString(R.string.no_input_content), toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A real keyword is stored at index 0 of the search record and passed on as the keyWord
		// extra.
		search(a, "纯棉");
		assertEquals("纯棉", AppConfig.getIntance(a).getSearchRecord().get(0));
		assertEquals("纯棉", shadowOf(a).getNextStartedActivity().getStringExtra("keyWord"));
	}

	@Test
	public void hotTabOpensTheCategoryOfItsWordOrToasts() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hot = (GridView) a.findViewById(R.id.widget_gv);
		assertEquals(12, hot.getAdapter().getCount());
		// Position 8 is tapped twice, before and after categories load, so only the loaded state
		// differs between the two taps.
		hot.performItemClick(null, 8, 8);
		assertEquals("暂无该标签分类", toast()); // nothing loaded yet
		// Starting MainActivity leads to a non-empty category list in AppContext. A fresh
		// SearchActivity is then built, and the same tag opens GoodsShowActivity with the matching
		// ACategory under goodsTag.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !AppContext.getIntance().getaCategories().isEmpty());
		a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		hot = (GridView) a.findViewById(R.id.widget_gv);
		hot.performItemClick(null, 8, 8);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsShowActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("箱包", ((ACategory) in.getSerializableExtra("goodsTag")).getName());
	}

	@Test
	public void openedResultsAreFootprintsNewestFirst() throws Exception {
		SearchDetailActivity d = results("纯棉");
		// Item 0 and then item 1 of this keyword's results are opened; the order-tab test shows
		// they are 5002 and 5015. Footprints list the latest first, giving 5015, 5002.
		cell(grid(d), 0).performClick();
		// Each getNextStartedActivity call removes one intent from the queue, so this check
		// consumes the first click's intent.
		assertEquals(GoodsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		cell(grid(d), 1).performClick();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		a.findViewById(R.id.iv_search_tab_zuji).performClick();
		// Runs the work the tab click posted before the grid is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StaggeredGridView zuji = grid(a);
		assertEquals(Arrays.asList("5015", "5002"), ids(zuji.getAdapter()));
		// Tapping the first footprint reopens that goods, passed under goodsObg.
		cell(zuji, 0).performClick();
		assertEquals("5015", ((GoodsShow) shadowOf(a).getNextStartedActivity().getSerializableExtra("goodsObg")).getId());
	}

	@Test
	public void recordsTabListsKeywordsAndOpensTheirResults() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Records are newest first: after these two searches, item 0 is the second word and
		// position 1 is the first.
		search(a, "耳机");
		search(a, "钱包");
		// A new SearchActivity reads the records saved by the previous one.
		a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		a.findViewById(R.id.iv_search_tab_record).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView lv = (ListView) a.findViewById(R.id.common_lv);
		assertEquals("钱包", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 1, 1);
		assertEquals("耳机", shadowOf(a).getNextStartedActivity().getStringExtra("keyWord"));
	}

	@Test
	public void menuButtonShowsTheMenuAgainAfterItsClose() {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The action bar's back button opens the menu dialog. After the dialog's own close button
		// dismisses it, a second press shows the same Dialog object again, so the one reference is
		// checked both times.
		a.findViewById(R.id.btn_actionbar_back).performClick();
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.iv_main_menu_close).performClick();
		a.findViewById(R.id.btn_actionbar_back).performClick();
		assertTrue(menu.isShowing());
	}

	@Test
	public void resultsFillTheWaterfallAndBackCloses() throws Exception {
		SearchDetailActivity d = results("耳机");
		// Column 1's first cell is item 1, so the price read there belongs to 5013.
		assertEquals(Arrays.asList("5027", "5013"), ids(grid(d).getAdapter()));
		assertEquals("199.00", ((TextView) cell(grid(d), 1).findViewById(R.id.tv_goodshow_price)).getText());
		d.findViewById(R.id.iv_search_detail_back).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void orderTabsSearchAgainAndMarkTheTab() throws Exception {
		SearchDetailActivity d = results("纯棉");
		Adapter g = grid(d).getAdapter();
		// results() returned after the first item, so the full six-id default order is awaited
		// before any tab is tapped.
		waitIds(g, "5002,5015,5004,5025,5006,5003");
		int[] tabs = { R.id.tv_orderby_price, R.id.tv_orderby_xinyong, R.id.tv_orderby_xiaoliang, R.id.tv_orderby_renqi };
		// Expected order for each tab in turn: price, xinyong, xiaoliang, renqi. The last one
		// equals the default order above.
		String[] orders = { "5025,5003,5006,5004,5002,5015", "5003,5025,5006,5002,5015,5004",
				"5002,5015,5004,5006,5003,5025", "5002,5015,5004,5025,5006,5003" };
		for (int i = 0; i < 4; i++) {
			d.findViewById(tabs[i]).performClick();
			waitIds(g, orders[i]);
			// After each tap only the tapped tab is selected.
			for (int t : tabs) assertEquals(t == tabs[i], d.findViewById(t).isSelected());
		}
	}

	@Test
	public void switchShowsTheSameGoodsInAList() throws Exception {
		SearchDetailActivity d = results("纯棉");
		ListView lv = (ListView) d.findViewById(R.id.lv_search_detail);
		// On this screen iv_search_sure switches between the waterfall and the list. The list must
		// hold the same ids in the same order.
		d.findViewById(R.id.iv_search_sure).performClick();
		assertEquals(View.GONE, grid(d).getVisibility());
		assertEquals(ids(grid(d).getAdapter()), ids(lv.getAdapter()));
		d.findViewById(R.id.iv_search_sure).performClick();
		assertEquals(View.VISIBLE, grid(d).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void searchBarSearchesTheEditedWords() throws Exception {
		SearchDetailActivity d = results("纯棉");
		((EditText) d.findViewById(R.id.edit_search)).setText("钱包");
		// Tapping the search bar searches the edited words, not the keyWord extra the screen was
		// started with.
		d.findViewById(R.id.rel_search_detail).performClick();
		waitIds(grid(d).getAdapter(), "5020,5030");
		d.findViewById(R.id.tv_orderby_price).performClick(); // reorders the words searched last
		waitIds(grid(d).getAdapter(), "5030,5020");
	}

	@Test
	public void orderOfAnEarlierScreenDoesNotStickAndTheListFollowsOrders() throws Exception {
		// An earlier results screen switches to price order before a second screen opens for
		// another keyword.
		results("纯棉").findViewById(R.id.tv_orderby_price).performClick();
		SearchDetailActivity d = results("耳机");
		d.findViewById(R.id.iv_search_sure).performClick();
		// With the list showing, the price tab reverses this keyword's default 5027,5013 (checked
		// in the waterfall test) to 5013,5027, and the list itself refills.
		d.findViewById(R.id.tv_orderby_price).performClick();
		assertTrue(d.findViewById(R.id.tv_orderby_price).isSelected());
		ListView lv = (ListView) d.findViewById(R.id.lv_search_detail);
		waitFor(() -> ids(lv.getAdapter()).equals(Arrays.asList("5013", "5027")));
	}

	private static XiuKeSearchDetailActivity xiuKe() throws Exception {
		XiuKeSearchDetailActivity x = start(XiuKeSearchDetailActivity.class, "keyWord", "连衣裙");
		waitIds(grid(x).getAdapter(), "9004,9002,9001,9003"); // page 1 by sales
		return x;
	}

	private static void scrollToEnd(StaggeredGridView grid) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays cells out
		// Jumping to the top first means each call moves the grid all the way down, even when a
		// previous call already left it at the bottom.
		grid.scrollTo(0, 0);
		grid.scrollTo(0, 10000);
	}

	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void xiuKeAppendsPagesWhileTheyRemain() throws Exception {
		XiuKeSearchDetailActivity x = xiuKe();
		scrollToEnd(grid(x));
		// Scrolling to the end appends page 2, which holds only 9005, after the four ids of page
		// 1.
		waitIds(grid(x).getAdapter(), "9004,9002,9001,9003,9005");
		// Toasts are cleared and five seconds pass, so any toast seen at the last check comes from
		// the second scroll.
		ShadowToast.reset();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		scrollToEnd(grid(x)); // the last page: no more asked
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void xiuKeOrdersSearchFromPageOne() throws Exception {
		XiuKeSearchDetailActivity x = xiuKe();
		// A new order restarts from page 1. Price order puts 9005, a page-2 item in sales order,
		// first and leaves out 9004; going back to xiaoliang restores the original page 1.
		x.findViewById(R.id.tv_orderby_price).performClick();
		waitIds(grid(x).getAdapter(), "9005,9003,9001,9002");
		x.findViewById(R.id.tv_orderby_xiaoliang).performClick();
		waitIds(grid(x).getAdapter(), "9004,9002,9001,9003");
	}

	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void xiuKeSearchButtonSearchesNewWordsAfresh() throws Exception {
		XiuKeSearchDetailActivity x = xiuKe();
		EditText edit = (EditText) x.findViewById(R.id.edit_search);
		// The first tap, before any edit, toasts no_input_content, as does a tap after the box is
		// set to the empty string. The reset between them makes the second check see a new toast.
		x.findViewById(R.id.iv_search_sure).performClick();
		assertEquals(x.getString(R.string.no_input_content), toast());
		edit.setText("");
		ShadowToast.reset();
		x.findViewById(R.id.iv_search_sure).performClick();
		assertEquals(x.getString(R.string.no_input_content), toast());
		// Page 2 is loaded first, so the next search must replace all five items rather than
		// append to them.
		scrollToEnd(grid(x));
		waitFor(() -> grid(x).getAdapter().getCount() == 5);
		edit.setText("运动鞋");
		x.findViewById(R.id.iv_search_sure).performClick();
		waitIds(grid(x).getAdapter(), "9007,9006"); // in place of page 2, not after it
	}

	@Test
	public void xiuKeTapOpensXiuKeGoods() throws Exception {
		XiuKeSearchDetailActivity x = xiuKe();
		// Cell 0 is the first item in sales order, 9004, and tapping it opens XiuKeGoodsActivity
		// with it under goodsObg.
		cell(grid(x), 0).performClick();
		Intent in = shadowOf(x).getNextStartedActivity();
		assertEquals(XiuKeGoodsActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("9004", ((GoodsShow) in.getSerializableExtra("goodsObg")).getId());
	}

	@Test
	public void xiuKeGoodsShowsTheItemItsRecommendationsAndActs() throws Exception {
		// Gson's fromJson(String) parses leniently, so the single quotes and bare names are
		// accepted. The parsed XiuKeSearch is wrapped in a GoodsShow, and a keyword is set before
		// the screen starts.
		GoodsShow item = new GoodsShow(new Gson().fromJson("{id:'9005',price:'59.00',url:'http://www.mall.example/xiuke/9005',"
				+ "pic_url:'http://www.shop-images.example/xiuke/9005.jpg'}", XiuKeSearch.class));
		item.setKeyword("连衣裙");
		XiuKeGoodsActivity k = start(XiuKeGoodsActivity.class, "goodsObg", item);
		GridView rec = (GridView) k.findViewById(R.id.grid_goods_recomm);
		// The recommendations start with the shown item 9005 itself, followed by the other four
		// ids.
		waitFor(() -> ids(rec.getAdapter()).equals(Arrays.asList("9005", "9003", "9001", "9002", "9004")));
		assertEquals("59.00", ((TextView) k.findViewById(R.id.tv_goods_price)).getText().toString());
		ImageView picture = (ImageView) k.findViewById(R.id.iv_goods_goodsShow);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		// Both the price and the picture open the goods url under tbUrl.
		for (int v : new int[] { R.id.tv_goods_price, R.id.iv_goods_goodsShow }) {
			k.findViewById(v).performClick();
			assertEquals(item.getUrl(), shadowOf(k).getNextStartedActivity().getStringExtra("tbUrl"));
		}
		// Collecting marks 9005 as liked in AppContext. Share opens a popup window, found through
		// the application's shadow.
		k.findViewById(R.id.iv_goods_menu_collect).performClick();
		assertTrue(AppContext.getIntance().isUserLikes("9005"));
		k.findViewById(R.id.iv_goods_menu_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
