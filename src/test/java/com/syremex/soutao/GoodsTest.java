/*
 * Drives the goods screens under Robolectric against a test server started once for the class.
 * Each test builds an activity from intent extras and waits with waitFor until server data shows
 * in the views. It then clicks views and checks the next started intent, the stored history or the
 * likes. The view helpers walk the hierarchy recursively to collect texts or to find a view by
 * text or type. Every click drains the main looper, so work the click posted has run before the
 * assertions.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selretro.library.views.StaggeredAdapter;
import com.selretro.library.views.StaggeredGridView;
import com.selretro.library.views.WaterFallItemListener;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.BCategory;
import com.syremex.soutao.entity.GoodsImg;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.ui.GoodsActivity;
import com.syremex.soutao.ui.GoodsShowActivity;
import com.syremex.soutao.ui.ImageGalleryActivity;
import com.syremex.soutao.ui.TaoBaoWebActivity;
import com.syremex.soutao.ui.XiuKeGoodsActivity;
import com.syremex.soutao.ui.fragment.GoodsRecommFrg;
import com.syremex.soutao.ui.fragment.GoodsShowLVFrg;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Category goods list, goods screen, web screen and picture gallery, against the shop server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

	@BeforeClass
	public static void server() {
		// Started once before any test, since each screen here fetches its data from it.
		TestSupport.startServer();
	}

	/** The texts of the shown views under v, in view order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Hidden views and everything under them are skipped, so a collapsed bar or a hidden tab
		// adds no text. A view's own text comes before its children's.
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) out.add(((TextView) v).getText().toString());
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	private static TextView find(View v, String text) {
		// Depth-first, it returns the first TextView whose text matches exactly, shown or hidden.
		// It returns null when none matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static <T extends View> T first(View v, Class<T> type) {
		// Unlike find, this never returns or searches a hidden view. So after a container switches
		// content, only the shown list or grid is found.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	private static void click(View v) {
		v.performClick();
		// Runs what the click posted to the main thread, such as listener work and fragment
		// changes, before the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GoodsShow goods(String json) {
		// The braces are added here so tests can write short JSON such as id:5001,price:'9.90',
		// which Gson's lenient parsing accepts without quoted keys.
		return new Gson().fromJson("{" + json + "}", GoodsShow.class);
	}

	private static Intent started(Activity a) {
		// Each call takes the next started intent off the queue, so two calls in a row read two
		// different starts.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoryListShowsItsGoodsSubcategoriesAndList() throws Exception {
		ACategory women = new ACategory();
		women.setId("1");
		women.setName("女装");
		ArrayList<BCategory> sub = new ArrayList<>();
		for (String[] s : new String[][] { { "101", "连衣裙" }, { "102", "T恤" }, { "201", "衬衫" } }) {
			BCategory b = new BCategory();
			b.setId(s[0]);
			b.setName(s[1]);
			sub.add(b);
		}
		// Three subcategories let the test check that the bar shows only part of them until the
		// title is tapped.
		women.setSub(sub);
		GoodsShowActivity a = Robolectric.buildActivity(GoodsShowActivity.class,
				new Intent().putExtra("goodsTag", women)).setup().get();
		View list = a.findViewById(R.id.llyt_goodshow_container);
		View bar = a.findViewById(R.id.llyt_goodshow_bcate);
		// Waits until four texts are shown, one price per goods item the server returns for the
		// whole category.
		waitFor(() -> texts(list).size() == 4);
		assertEquals("女装", ((TextView) a.findViewById(R.id.tv_actionbar_title)).getText().toString());
		StaggeredGridView grid = first(list, StaggeredGridView.class);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((GoodsShow) grid.getAdapter().getItem(i)).getId());
		assertEquals(Arrays.asList("5001", "5002", "5003", "5025"), ids);

		// Before the title is tapped, the bar shows 全部 and only the first two subcategories. One
		// tap shows all three, and a second tap goes back to three entries.
		assertEquals(Arrays.asList("全部", "连衣裙", "T恤"), texts(bar));
		click(a.findViewById(R.id.tv_actionbar_title));
		assertEquals(Arrays.asList("全部", "连衣裙", "T恤", "衬衫"), texts(bar));
		click(a.findViewById(R.id.tv_actionbar_title));
		assertEquals(3, texts(bar).size());

		click(find(bar, "连衣裙"));
		// Choosing the subcategory with id 101 reloads the grid with its two goods.
		waitFor(() -> texts(list).size() == 2);
		assertEquals(Arrays.asList("129.00", "159.00"), texts(list));
		// The right action-bar button swaps the grid for the list fragment. Its rows show a title
		// and a ￥-prefixed price.
		click(a.findViewById(R.id.iv_actionbar_right));
		assertEquals(Arrays.asList("夏季碎花雪纺连衣裙", "￥129.00", "纯棉修身长款连衣裙", "￥159.00"), texts(list));
		// The list fragment is taken from the container so it can be fed data directly, without
		// the server.
		GoodsShowLVFrg lv = (GoodsShowLVFrg) a.getSupportFragmentManager().findFragmentById(R.id.llyt_goodshow_container);
		lv.refreshData(new ArrayList<>(Arrays.asList(goods("id:5003,title:'T',price:'49.00'")))); // rows and taps follow
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("T", "￥49.00"), texts(list));
		// Tapping row 0 must open the refreshed item 5003, so the tap handler reads the new data,
		// not the old.
		first(list, AdapterView.class).performItemClick(null, 0, 0);
		assertEquals("5003", ((GoodsShow) started(a).getSerializableExtra("goodsObg")).getId());
		// Switching back restores the grid, still showing the subcategory's two prices.
		click(a.findViewById(R.id.iv_actionbar_right));
		assertEquals(Arrays.asList("129.00", "159.00"), texts(list));

		// The click goes to the price's parent, the grid cell. That one tap is expected both to
		// start GoodsActivity and to put 5002 first in the history.
		click((View) find(list, "159.00").getParent());
		Intent opened = started(a);
		assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5002", ((GoodsShow) opened.getSerializableExtra("goodsObg")).getId());
		assertEquals("5002", AppConfig.getIntance(a).getFootMarkByOrder().get(0).getId());

		click(a.findViewById(R.id.btn_actionbar_back));
		assertTrue(a.isFinishing());
	}

	@Test
	public void xiuKeItemOpensXiuKeScreenWithoutHistory() throws Exception {
		// A plain Activity hosts the grid, so only WaterFallItemListener decides where an item
		// marked xiuKe:1 goes.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		GoodsShow x = goods("id:xk1,price:'9.90',xiuKe:1");
		StaggeredGridView grid = new StaggeredGridView(a);
		grid.setOnItemClickListener(new WaterFallItemListener(a));
		grid.setAdapter(new StaggeredAdapter(a, new ArrayList<>(Arrays.asList(x))));
		click((View) find(grid, "9.90").getParent());
		assertEquals(XiuKeGoodsActivity.class.getName(), started(a).getComponent().getClassName());
		// Such items are expected to stay out of the browsing history.
		assertTrue(AppConfig.getIntance(a).getFootMarkByOrder().isEmpty());
	}

	@Test
	public void goodsScreenShowsItemPicturesRecommendationsAndLinks() throws Exception {
		GoodsActivity a = Robolectric.buildActivity(GoodsActivity.class,
				new Intent().putExtra("goodsObg", goods("id:5001,url:'http://www.shopsite.example/item/5001'"))).setup().get();
		TextView name = a.findViewById(R.id.tv_goods_name);
		View tabs = a.findViewById(R.id.rel_goods_container);
		// The name comes from the server, and the picture adapter must hold both images before the
		// checks run.
		waitFor(() -> name.getText().length() > 0 && first(tabs, AdapterView.class).getAdapter().getCount() == 2);
		assertEquals("夏季碎花雪纺连衣裙", name.getText().toString());
		assertEquals("花语女装店", ((TextView) a.findViewById(R.id.tv_goods_shopName)).getText().toString());
		assertEquals("￥129.00", ((TextView) a.findViewById(R.id.tv_goods_price)).getText().toString().trim());
		assertEquals("data/goods/5001_2.jpg_640x640.jpg",
				((GoodsImg) first(tabs, AdapterView.class).getAdapter().getItem(1)).getUrl());

		// The recommendation tab replaces the container's content with three recommended goods
		// from the server.
		click(a.findViewById(R.id.iv_goods_tab_recomm));
		waitFor(() -> texts(tabs).size() == 3);
		assertEquals(Arrays.asList("49.00", "39.00", "159.00"), texts(tabs));
		AdapterView<?> recomm = first(tabs, AdapterView.class);
		// Tapping the second recommendation opens another goods screen, for 5025.
		recomm.performItemClick(recomm.getChildAt(1), 1, 1);
		Intent opened = started(a);
		assertEquals(GoodsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("5025", ((GoodsShow) opened.getSerializableExtra("goodsObg")).getId());

		// The buy button, the price and the main picture are each expected to open the web screen
		// with the goods url the intent carried.
		for (int id : new int[] { R.id.iv_goods_menu_buy, R.id.tv_goods_price, R.id.iv_goods_goodsShow }) {
			click(a.findViewById(id));
			opened = started(a);
			assertEquals(TaoBaoWebActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals("http://www.shopsite.example/item/5001", opened.getStringExtra("tbUrl"));
		}
		click(a.findViewById(R.id.iv_goods_menu_share));
		assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());

		((GoodsRecommFrg) a.getSupportFragmentManager().findFragmentById(R.id.rel_goods_container))
				.refreshRecommData(new ArrayList<>(Arrays.asList(goods("id:5025,price:'9.90'"))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("9.90"), texts(tabs));
	}

	@Test
	public void xiuKeGoodsOpenedOnTheGoodsScreenShowTheItem() throws Exception {
		GoodsActivity a = Robolectric.buildActivity(GoodsActivity.class,
				new Intent().putExtra("goodsObg", goods("id:9003,xiuKe:1"))).setup().get();
		TextView name = a.findViewById(R.id.tv_goods_name);
		android.widget.ImageView picture = a.findViewById(R.id.iv_goods_goodsShow);
		// Waits until the main picture has left the loading placeholder, so a picture has been
		// set.
		waitFor(() -> name.getText().length() > 0
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_goods_loading);
		assertEquals("针织打底连衣裙", name.getText().toString());
		assertEquals("￥79.00", ((TextView) a.findViewById(R.id.tv_goods_price)).getText().toString().trim());
		View tabs = a.findViewById(R.id.rel_goods_container);
		click(a.findViewById(R.id.iv_goods_tab_recomm));
		// This item is expected to have six recommendations, not three.
		waitFor(() -> texts(tabs).size() == 6);
		assertEquals(Arrays.asList("29.00", "69.00", "59.00", "129.00", "99.00", "199.00"), texts(tabs));
		click(a.findViewById(R.id.iv_goods_menu_buy));
		// The intent carried only id and xiuKe, so this buy link must come from the server's data.
		assertEquals("http://www.mall.example/xiuke/9003", started(a).getStringExtra("tbUrl"));
	}

	@Test
	public void likeSurvivesClosingAndReopening() throws Exception {
		ActivityController<GoodsActivity> c = Robolectric.buildActivity(GoodsActivity.class,
				new Intent().putExtra("goodsObg", goods("id:5012"))).setup();
		click(c.get().findViewById(R.id.iv_goods_menu_collect));
		// Destroying the screen before reading shows the like was stored, not only held by the
		// activity.
		c.pause().stop().destroy();
		assertEquals("5012", AppConfig.getIntance(c.get()).getLikes().get(0).getId());

		c = Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("goodsObg", goods("id:5012"))).setup();
		View collect = c.get().findViewById(R.id.iv_goods_menu_collect);
		// The reopened screen shows the collected icon, so it reads the stored like when it
		// starts.
		assertEquals(R.drawable.btn_collect_s, shadowOf(((android.widget.ImageView) collect).getDrawable()).getCreatedFromResId());
		click(collect);
		c.pause().stop().destroy();
		// The second tap is expected to remove the like from storage.
		assertTrue(AppConfig.getIntance(c.get()).getLikes().isEmpty());
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL("http://www.shop.example/api/" + path).openStream()) {
			// The \A delimiter makes next() return the whole response body at once.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void loggedInLikeReachesTheServer() throws Exception {
		// Logs a test user in on the server, deletes 5013 from that user's server likes so the run
		// starts clean, and then makes that user the app user.
		String reply = get("login?type=goods&nickname=&uid=goods-tester");
		LoginerInfo user = new Gson().fromJson(new JSONObject(reply).getJSONArray("result").get(0).toString(), LoginerInfo.class);
		String uid = user.getUid();
		get("likes?action=delete&ids=5013&uid=" + uid);
		AppConfig.getIntance(org.robolectric.RuntimeEnvironment.getApplication()).setUserInfo(user);
		GoodsActivity a = Robolectric.buildActivity(GoodsActivity.class,
				new Intent().putExtra("goodsObg", goods("id:5013"))).setup().get();
		click(a.findViewById(R.id.iv_goods_menu_collect));
		// The like reaches the server asynchronously, so the test polls the user's likes until
		// 5013 appears, and later until it is gone.
		waitFor(() -> get("likes?action=&ids=&uid=" + uid).contains("\"5013\""));
		click(a.findViewById(R.id.iv_goods_menu_collect));
		waitFor(() -> !get("likes?action=&ids=&uid=" + uid).contains("\"5013\""));
	}

	@Test
	public void webScreenLoadsUrlWithGivenOrDefaultTitle() {
		// A null title is expected to fall back to the screen's default title, while the url loads
		// either way.
		for (String title : new String[] { "详情", null }) {
			TaoBaoWebActivity a = Robolectric.buildActivity(TaoBaoWebActivity.class,
					new Intent().putExtra("tbUrl", "http://www.shopsite.example/item/5001").putExtra("title", title))
					.setup().get();
			assertEquals(title == null ? "淘宝网" : title,
					((TextView) a.findViewById(R.id.tv_actionbar_title)).getText().toString());
			assertEquals("http://www.shopsite.example/item/5001",
					shadowOf((WebView) a.findViewById(R.id.web_taobao)).getLastLoadedUrl());
		}
	}

	@Test
	public void galleryListsPicturesAndATapCloses() {
		ArrayList<GoodsImg> imgs = new ArrayList<>();
		for (String u : new String[] { "data/goods/5001_1.jpg", "data/goods/5001_2.jpg" }) {
			GoodsImg g = new GoodsImg();
			g.setUrl(u);
			imgs.add(g);
		}
		ImageGalleryActivity a = Robolectric.buildActivity(ImageGalleryActivity.class,
				new Intent().putExtra("galleryData", imgs)).setup().get();
		AdapterView<?> list = a.findViewById(R.id.common_lv);
		// Both pictures get a row. A tap on any row is expected to finish the gallery.
		assertEquals(2, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(a.isFinishing());
	}
}
