/*
 * Robolectric tests for the launch flow and the main screen. The splash hands off to the guide on
 * first start. Once the guide is tapped, later starts go straight to MainActivity. The ad carousel
 * and the category streets fill from server answers and open goods or web screens. The menu dialog
 * and the options menu open the other screens. Each test builds its activities with Robolectric
 * and reads the next intent an activity started through its shadow, using waitFor for anything
 * that loads in the background.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.AdEntity;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.GoodsActivity;
import com.syremex.soutao.ui.GoodsShowActivity;
import com.syremex.soutao.ui.GuideActivity;
import com.syremex.soutao.ui.LoadActivity;
import com.syremex.soutao.ui.MainActivity;
import com.syremex.soutao.ui.PersonalActivity;
import com.syremex.soutao.ui.SearchActivity;
import com.syremex.soutao.ui.SettingActivity;
import com.syremex.soutao.ui.TaoBaoWebActivity;
import com.syremex.soutao.widget.UIMainStreet;
import com.umeng.update.UmengUpdateAgent;

/** The splash, the first-start guide, the main screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Runs before every test, since most tests here wait for data the screens fetch from the
	 * server that TestSupport starts.
	 */
	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Robolectric's shadow hands out each started intent once, so a second call returns null
	 * unless another start happened; the tests use that null to prove nothing more was opened.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Throws on a null intent or one without a component, so callers use it only once a start is
	 * known to have happened.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void firstStartSplashGoesByItselfToTheGuide() throws Exception {
		final LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Right after setup the splash has started nothing; its switch to the guide comes later,
		// so the test waits for it.
		assertNull(next(load));
		final Intent[] opened = new Intent[1];
		// The one-element array lets the lambda both poll and keep the intent it found, because
		// next consumes the intent and a captured local must be effectively final.
		waitFor(() -> (opened[0] = next(load)) != null);
		assertEquals(GuideActivity.class.getName(), target(opened[0]));
		assertTrue(load.isFinishing());
	}

	@Test
	public void guideRecordsTheStartSoTheSecondStartSkipsIt() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// One tap on the guide picture opens MainActivity and records the start; the null that
		// follows shows that only one screen was started.
		guide.findViewById(R.id.iv_guide).performClick();
		assertEquals(MainActivity.class.getName(), target(next(guide)));
		assertTrue(guide.isFinishing());
		assertNull(next(guide));

		// A splash built after the guide was tapped takes the later-start path: a tap on its
		// picture opens MainActivity instead of the guide.
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		load.findViewById(R.id.iv_load).performClick();
		assertEquals(MainActivity.class.getName(), target(next(load)));
		assertTrue(load.isFinishing());
		TestSupport.settle(3500); // the splash's timer opens nothing more
		assertNull(next(load));
	}

	/**
	 * Returns only once the ad pager has an adapter and the category streets' last slot carries
	 * its ACategory tag, so callers see fully loaded data.
	 */
	private MainActivity mainLoaded() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ad);
		final ViewPager streets = (ViewPager) main.findViewById(R.id.inclu_main_jingpin);
		waitFor(() -> ads.getAdapter() != null);
		// A limit of 2 keeps two pages on each side alive, so all three category pages exist as
		// children and findViewById can reach the second-layout slots.
		streets.setOffscreenPageLimit(2);
		// This slot is tagged only after the category data arrive, so its tag marks the streets as
		// filled.
		waitFor(() -> streets.findViewById(R.id.iv_main_two_medium2) != null
				&& streets.findViewById(R.id.iv_main_two_medium2).getTag() != null);
		return main;
	}

	@Test
	public void adCarouselShowsTheServersAdsAndATapOpensGoodsOrWeb() throws Exception {
		MainActivity main = mainLoaded();
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ad);
		// The server answers three ads; an offscreen limit of 3 keeps every page as a child so
		// each one can be clicked.
		assertEquals(3, ads.getAdapter().getCount());
		ads.setOffscreenPageLimit(3);
		waitFor(() -> ads.getChildCount() == 3);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < ads.getChildCount(); i++) {
			View page = ads.getChildAt(i);
			// Each page carries its AdEntity as tag. An ad whose url contains http opens
			// TaoBaoWebActivity with tbUrl; any other opens GoodsActivity with a GoodsShow, whose
			// id is recorded.
			AdEntity ad = (AdEntity) page.getTag();
			page.performClick();
			Intent intent = next(main);
			if (ad.getUrl().contains("http")) {
				assertEquals(TaoBaoWebActivity.class.getName(), target(intent));
				opened.add(intent.getStringExtra("tbUrl"));
			} else {
				assertEquals(GoodsActivity.class.getName(), target(intent));
				opened.add(((GoodsShow) intent.getSerializableExtra("goodsObg")).getId());
			}
		}
		// Sorted so the check does not depend on the order the pager holds its children; two ads
		// open goods and one opens a web page.
		Collections.sort(opened);
		assertEquals("[5001, 5013, http://www.mall.example/sale]", opened.toString());
	}

	@Test
	public void adCarouselTurnsUntilTheScreenIsDestroyed() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager ads = (ViewPager) c.get().findViewById(R.id.vp_ad);
		// Reaching page 1 without any input shows that the carousel turns on its own.
		waitFor(() -> ads.getAdapter() != null && ads.getCurrentItem() == 1);
		// After destroy, the page must stay unchanged through 3500 ms of settled time, so the
		// turning stops together with the screen.
		c.pause().stop().destroy();
		int page = ads.getCurrentItem();
		TestSupport.settle(3500);
		assertEquals(page, ads.getCurrentItem());
	}

	@Test
	public void aCategoryPictureOpensItsGoodsBesideTheFixedWebPictures() {
		// A bare Activity hosts UIMainStreet directly, without MainActivity or the server.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UIMainStreet street = new UIMainStreet(a);
		// Page one and the four fixed drawables are set up first; the tapped slot is page two's
		// large picture, which loadPagerTwoLager fills with the category.
		street.findByIdPagerOne();
		View two = street.findByIdPagerTwo();
		street.loadImageResId(R.drawable.ic_fixed_septwolves, R.drawable.ic_fixed_anta, R.drawable.ic_fixed_pba,
				R.drawable.ic_fixed_scn);
		ACategory cate = new ACategory();
		cate.setName("美食");
		street.loadPagerTwoLager(cate);
		two.findViewById(R.id.iv_main_two_large).performClick();
		// The started intent carries the ACategory under goodsTag, checked here by its name.
		assertEquals("美食", ((ACategory) next(a).getSerializableExtra("goodsTag")).getName());
	}

	@Test
	public void categoryStreetsArePlacedByPositionAndATapOpensTheGoodsList() throws Exception {
		MainActivity main = mainLoaded();
		ViewGroup streets = (ViewGroup) main.findViewById(R.id.inclu_main_jingpin);
		// Slot ids for the two page layouts, four slots and three slots. Each page is matched to a
		// layout by whether it holds the first layout's large slot.
		int[][] slots = { { R.id.iv_main_one_large, R.id.iv_main_one_medium, R.id.iv_main_one_small,
				R.id.iv_main_one_small2 }, { R.id.iv_main_two_large, R.id.iv_main_two_medium, R.id.iv_main_two_medium2 } };
		List<String> seen = new ArrayList<String>();
		assertEquals(3, streets.getChildCount());
		for (int p = 0; p < 3; p++) {
			View page = streets.getChildAt(p);
			int[] ids = page.findViewById(slots[0][0]) != null ? slots[0] : slots[1];
			// Positions are strings parsed to ints and must run on consecutively from the page's
			// first slot; for example, a page starting at 8 must hold 8, 9 and 10.
			int first = Integer.parseInt(((ACategory) page.findViewById(ids[0]).getTag()).getPosition());
			for (int s = 0; s < ids.length; s++) {
				ACategory cate = (ACategory) page.findViewById(ids[s]).getTag();
				assertEquals(first + s, Integer.parseInt(cate.getPosition()));
				seen.add(cate.getPosition());
			}
		}
		// With three pages giving 11 slots, there must be two four-slot pages and one three-slot
		// page. The count matches the 11 categories AppConfig stores.
		assertEquals(11, seen.size());
		assertEquals(11, AppConfig.getIntance(main).getACategoryObj().size());

		// findViewById returns the first iv_main_two_medium2 in the tree. Tapping it opens
		// GoodsShowActivity with that slot's category.
		View eleventh = streets.findViewById(R.id.iv_main_two_medium2);
		eleventh.performClick();
		Intent intent = next(main);
		assertEquals(GoodsShowActivity.class.getName(), target(intent));
		assertEquals("个人护理", ((ACategory) intent.getSerializableExtra("goodsTag")).getName());
	}

	@Test
	public void brandPicturesOpenTheirFixedWebPagesAndTheOptionsMenuShows() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The brand block's first child holds the four fixed picture slots. Slot i opens
		// TaoBaoWebActivity with entry i of array_fixed_rss.
		View brands = ((ViewGroup) main.findViewById(R.id.inclu_main_pinpai)).getChildAt(0);
		String[] urls = main.getResources().getStringArray(R.array.array_fixed_rss);
		int[] ids = { R.id.iv_main_one_large, R.id.iv_main_one_medium, R.id.iv_main_one_small,
				R.id.iv_main_one_small2 };
		for (int i = 0; i < ids.length; i++) {
			brands.findViewById(ids[i]).performClick();
			Intent intent = next(main);
			assertEquals(TaoBaoWebActivity.class.getName(), target(intent));
			assertEquals(urls[i], intent.getStringExtra("tbUrl"));
		}

		// PopupMenu only supplies a real Menu to pass to onCreateOptionsMenu, whose first item
		// must be the settings entry.
		Menu menu = new PopupMenu(main, brands).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(main.getString(R.string.action_settings), menu.getItem(0).getTitle());
	}

	@Test
	public void menuButtonShowsAndHidesTheMenuWhoseItemsOpenScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View button = main.findViewById(R.id.iv_main_menu);
		// The button toggles the dialog: one tap shows it, the next hides it. The same Dialog
		// object is checked throughout, so the activity reuses one instance across shows.
		button.performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		button.performClick();
		assertFalse(menu.isShowing());

		int[] items = { R.id.iv_main_menu_home, R.id.iv_main_menu_search, R.id.iv_main_menu_personal,
				R.id.iv_main_menu_setting };
		Class<?>[] screens = { MainActivity.class, SearchActivity.class, PersonalActivity.class,
				SettingActivity.class };
		// Each item hides the menu and starts its screen; the home item starts MainActivity again.
		for (int i = 0; i < items.length; i++) {
			button.performClick();
			assertTrue(menu.isShowing());
			menu.findViewById(items[i]).performClick();
			assertFalse(menu.isShowing());
			assertEquals(screens[i].getName(), target(next(main)));
		}
		// closing the menu and opening it again takes one tap each
		button.performClick();
		// The close item hides the menu and starts nothing, as the null from next shows.
		menu.findViewById(R.id.iv_main_menu_close).performClick();
		assertFalse(menu.isShowing());
		assertNull(next(main));
		button.performClick();
		assertTrue(menu.isShowing());
	}

	@Test
	public void withoutNetworkTheMainScreenSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// a listener that the settings screen left answers the main screen's update check too
		UmengUpdateAgent.setUpdateListener(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast uses a custom view, so its text is read from tv_toast_txt rather than from a
		// plain toast message.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_txt);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_not_connected),
				text.getText().toString());
	}
}
