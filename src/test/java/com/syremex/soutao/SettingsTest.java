/*
 * Robolectric tests of the settings screen and the screens reached from it. These are the
 * recommended-app grid, update check, about screen, logout, app-store tabs with their ad pagers
 * and category details, the app-detail intro, and RssActivity's subscription grid. Tests build
 * activities directly, tap views by id, and read back the queued start intent, the latest toast,
 * adapter contents or view state. Fetched data is awaited with TestSupport.waitFor. Login,
 * subscription and category state is written through AppConfig beforehand and read back from
 * AppConfig and AppContext afterwards. The app store shows its tabs in one container, so shownList
 * picks whichever tab's ListView is visible.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.entity.TaoUser;
import com.syremex.soutao.ui.*;
import com.syremex.soutao.ui.fragment.AppHotFragment;
import com.syremex.soutao.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Throws if no toast has been shown, since getLatestToast() is then null. The update test
	 * therefore waits for a toast before calling this.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_txt)).getText().toString();
	}

	/**
	 * Every adapter item must be an AppInfo; names come out in adapter order.
	 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(((AppInfo) lv.getAdapter().getItem(i)).getName());
		return out;
	}

	/** The list of the tab on show in the app store. */
	private static ListView shownList(View v) {
		// A view that is not VISIBLE hides its whole subtree, so a list inside a hidden tab is
		// never returned.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof ListView) return (ListView) v;
		// Depth-first: the first visible ListView met in child order wins, and null comes back
		// when there is none.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = shownList(((ViewGroup) v).getChildAt(i));
				if (lv != null) return lv;
			}
		return null;
	}

	/**
	 * Waits for the adapter and for all seven grid cells, since later taps use grid.getChildAt.
	 */
	private static SettingActivity settings() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.grid_setting);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 7);
		return a;
	}

	@Test
	public void recommendedAppsShowAndOpenTheirPath() throws Exception {
		SettingActivity a = settings();
		GridView grid = (GridView) a.findViewById(R.id.grid_setting);
		// the server's list, by stars
		assertEquals("音乐播放器", ((AppInfo) grid.getAdapter().getItem(0)).getName());
		// Position 1 opens an ACTION_VIEW intent with that app's market URI.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=example.app1", i.getDataString());
	}

	@Test
	public void updateCheckToastsAndFeedbackOpensNothing() throws Exception {
		SettingActivity a = settings();
		// The update check answers later, so the toast is awaited before it is read.
		a.findViewById(R.id.iv_setting_updata).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有更新", toast());
		// Feedback starts no activity: the start queue stays empty.
		a.findViewById(R.id.iv_setting_feedback).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		SettingActivity a = settings();
		a.findViewById(R.id.iv_setting_about).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), i.getComponent().getClassName());
		// The intent queued by the settings screen is reused to build the about screen, which must
		// show 1.0 as its version.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
	}

	@Test
	public void moreOpensTheAppStoreAndMenuButtonTogglesTheMenu() throws Exception {
		SettingActivity a = settings();
		a.findViewById(R.id.tv_setting_more).performClick();
		assertEquals(AppStoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The first press shows the menu dialog and a second press hides the same dialog. On the
		// search screen, by contrast, a press after the menu's close button shows it again.
		a.findViewById(R.id.btn_actionbar_back).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		a.findViewById(R.id.btn_actionbar_back).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void exitLogsOutAndClosesEveryScreen() throws Exception {
		// A logged-in user, a subscription and a category list are put into AppConfig, so the exit
		// below has state to clear.
		AppConfig cfg = AppConfig.getIntance(AppContext.getIntance());
		TaoUser user = new TaoUser();
		user.setUserId("settings-exit-1");
		cfg.setHasLogin(true);
		cfg.setUserInfo(user);
		cfg.setUserRss("[{\"id\":\"1\",\"name\":\"女装\",\"isRss\":true}]");
		cfg.setACategory("[{\"id\":\"1\",\"name\":\"女装\"}]");
		// screens that are not BaseActivity and ones that are
		Activity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		SettingActivity a = settings();
		// Exit must clear the login flag, user info, subscriptions and AppContext's categories. It
		// must also finish all four open screens, the settings screen included.
		a.findViewById(R.id.iv_setting_exit).performClick();
		assertFalse(cfg.getHasLogin());
		assertNull(cfg.getLoginerInfo());
		// Either a null or an empty subscription list counts as cleared.
		assertTrue(cfg.getAllUserRssObj() == null || cfg.getAllUserRssObj().isEmpty());
		assertNull(AppContext.getIntance().getaCategories());
		for (Activity open : new Activity[] { store, search, about, a })
			assertTrue(open.getClass().getSimpleName(), open.isFinishing());
	}

	@Test
	public void storeTabsListTheServersAppsAndOpenTheirUrls() throws Exception {
		AppStoreActivity a = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
		View box = a.findViewById(R.id.rel_app_fragment_container);
		// The hot tab shows first, and it is awaited until its rows are laid out, since rows are
		// read with getChildAt.
		waitFor(() -> shownList(box) != null && shownList(box).getChildCount() > 0);
		ListView hot = shownList(box);
		assertEquals("手电筒", names(hot).get(0)); // most downloads first
		assertEquals(7, names(hot).size());
		// Row 1 shows the name, a download-count text and a five-star rating.
		View row = hot.getChildAt(1);
		assertEquals("音乐播放器", ((TextView) row.findViewById(R.id.tv_app_item_name)).getText().toString());
		assertEquals("66120下载", ((TextView) row.findViewById(R.id.tv_app_item_time)).getText().toString());
		assertEquals(5.0f, ((RatingBar) row.findViewById(R.id.ratingBar_app_item)).getRating(), 0.01);
		// The ad pager fills apart from the list, so it is awaited on its own; it has two pages.
		waitFor(() -> ((ViewPager) box.findViewById(R.id.vp_ad)).getAdapter() != null);
		assertEquals(2, ((ViewPager) box.findViewById(R.id.vp_ad)).getAdapter().getCount());
		// Tapping row 1 opens app/6, and row 0's install button opens app/3.
		hot.performItemClick(row, 1, 1);
		assertEquals("http://www.shop.example/app/6", shadowOf(a).getNextStartedActivity().getDataString());
		hot.getChildAt(0).findViewById(R.id.iv_app_hot_item_install).performClick();
		assertEquals("http://www.shop.example/app/3", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.iv_app_must).performClick();
		// Waits until the visible list is no longer the hot one, so the must tab's own list is
		// read.
		waitFor(() -> shownList(box) != hot && shownList(box) != null && shownList(box).getAdapter().getCount() > 0);
		assertEquals("[手电筒, 音乐播放器, 比价购物, 文件管理]", names(shownList(box)).toString());
		// Each tab holds its own vp_ad. Starting from the must list's parent avoids
		// box.findViewById returning the hot tab's pager.
		ViewPager ads = (ViewPager) ((View) shownList(box).getParent()).findViewById(R.id.vp_ad);
		waitFor(() -> ads.getChildCount() == 2);
		List<String> opened = new ArrayList<String>();
		for (int p = 0; p < 2; p++) { // one ad has a target, the other none
			// getNextStartedActivity gives null for the ad without a target, so only one URL is
			// collected.
			ads.getChildAt(p).performClick();
			Intent target = shadowOf(a).getNextStartedActivity();
			if (target != null) opened.add(target.getDataString());
		}
		assertEquals("[http://www.shop.example/app/1]", opened.toString());
		a.findViewById(R.id.iv_app_hot).performClick(); // an added tab is shown again, not re-added
		// Idles the main looper so the tab switch has run before the visible list is compared by
		// identity with the first hot list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertSame(hot, shownList(box));

		a.findViewById(R.id.iv_app_classify).performClick();
		// Three category rows; row 1 shows its name and its app count.
		waitFor(() -> shownList(box) != null && shownList(box).getChildCount() == 3);
		ListView cats = shownList(box);
		View tools = cats.getChildAt(1);
		assertEquals("工具", ((TextView) tools.findViewById(R.id.tv_app_classify_name)).getText().toString());
		assertEquals("共有3款应用", ((TextView) tools.findViewById(R.id.tv_app_classify_num)).getText().toString());
		cats.performItemClick(tools, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(AppClassifyDetailActivity.class.getName(), i.getComponent().getClassName());

		// The detail screen is built from the queued intent. It takes the category name as its
		// title and lists that category's three apps, and position 2 opens app/5.
		AppClassifyDetailActivity d = Robolectric.buildActivity(AppClassifyDetailActivity.class, i).setup().get();
		assertEquals("工具", ((TextView) d.findViewById(R.id.tv_actionbar_title)).getText().toString());
		ListView lv = (ListView) d.findViewById(R.id.common_lv);
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals("[手电筒, 文件管理, 天气预报]", names(lv).toString());
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertEquals("http://www.shop.example/app/5", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void storeAdsTurnUntilTheScreenIsRecreatedWithOneHotTab() throws Exception {
		// The controller is kept so the same activity can be recreated later.
		ActivityController<AppStoreActivity> c = Robolectric.buildActivity(AppStoreActivity.class).setup();
		AppStoreActivity a = c.get();
		View box = a.findViewById(R.id.rel_app_fragment_container);
		ViewPager hotAds = (ViewPager) box.findViewById(R.id.vp_ad);
		// Current item 1 means the hot tab's ad pager has turned once by itself.
		waitFor(() -> hotAds.getAdapter() != null && hotAds.getCurrentItem() == 1);
		((AppHotFragment) a.getSupportFragmentManager().findFragmentById(R.id.rel_app_fragment_container)).refresh(2);
		// No wait precedes this check, so refresh(2) must refill the hot fragment's list before it
		// returns.
		assertEquals("[手电筒, 音乐播放器, 比价购物, 文件管理]", names(shownList(box)).toString()); // must-have
		a.findViewById(R.id.iv_app_must).performClick();
		waitFor(() -> shownList(box) != null && shownList(box).getAdapter().getCount() > 0);
		// As in the store test, the must tab's pager is found from its list's parent.
		ViewPager mustAds = (ViewPager) ((View) shownList(box).getParent()).findViewById(R.id.vp_ad);
		waitFor(() -> mustAds.getAdapter() != null && mustAds.getCurrentItem() == 1);

		// hotAds and mustAds still refer to the pagers of the activity that recreate() replaced.
		// Their pages are recorded and must not change during TestSupport.settle(3500), so those
		// pagers stop turning once their screen is gone.
		c.recreate();
		int hotPage = hotAds.getCurrentItem(), mustPage = mustAds.getCurrentItem();
		TestSupport.settle(3500);
		assertEquals(hotPage, hotAds.getCurrentItem());
		assertEquals(mustPage, mustAds.getCurrentItem());
		// The recreated container holds a single child, so the restored hot tab is not added
		// twice.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.rel_app_fragment_container)).getChildCount());
	}

	@Test
	public void appDetailIntroTogglesAndGalleryHasFourPictures() {
		// The intro starts at two lines, and the expand button switches it to Integer.MAX_VALUE
		// lines and back. The screen's pager has four pictures.
		AppDetailActivity a = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
		ExpandableTextView intro = (ExpandableTextView) a.findViewById(R.id.tv_app_detail_intro);
		assertEquals(2, intro.getMaxLines());
		a.findViewById(R.id.iv_app_detail_expand).performClick();
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		a.findViewById(R.id.iv_app_detail_expand).performClick();
		assertEquals(2, intro.getMaxLines());
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_app_detail)).getAdapter().getCount());
	}

	@Test
	public void subscriptionToggledSurvivesARestartAndBackReturns3() throws Exception {
		AppConfig cfg = AppConfig.getIntance(AppContext.getIntance());
		// An empty subscription string and two categories with pictures give a known start with no
		// saved subscription.
		cfg.setUserRss("");
		cfg.setACategory("[{\"id\":\"1\",\"name\":\"女装\",\"img\":\"data/cate/1.jpg\",\"icon\":\"data/cate/1_icon.png\"},"
				+ "{\"id\":\"2\",\"name\":\"男装\",\"img\":\"data/cate/2.jpg\",\"icon\":\"data/cate/2_icon.png\"}]");
		RssActivity a = Robolectric.buildActivity(RssActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_fenleidingyue);
		waitFor(() -> grid.getChildCount() == 2);
		// tick() compares drawable resource ids: choice_no before the tap, choice_s after it.
		assertEquals(R.drawable.btn_rss_choice_no, tick(grid, 1));
		grid.getChildAt(1).performClick();
		assertEquals(R.drawable.btn_rss_choice_s, tick(grid, 1));

		// A second RssActivity still shows item 1 ticked and item 0 not, so the toggle was saved
		// and not only drawn.
		RssActivity again = Robolectric.buildActivity(RssActivity.class).setup().get();
		GridView grid2 = (GridView) again.findViewById(R.id.gv_fenleidingyue);
		waitFor(() -> grid2.getChildCount() == 2);
		assertEquals(R.drawable.btn_rss_choice_no, tick(grid2, 0));
		assertEquals(R.drawable.btn_rss_choice_s, tick(grid2, 1));
		// Back sets result code 3 and finishes the screen.
		again.findViewById(R.id.btn_actionbar_back).performClick();
		assertEquals(3, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());

		// a new category, without an icon, past the end of the saved list
		cfg.setACategory("[{\"id\":\"1\",\"name\":\"女装\"},{\"id\":\"2\",\"name\":\"男装\"},{\"id\":\"3\",\"name\":\"美食\"}]");
		// The third category lies past the saved subscriptions and has no icon. It starts unticked
		// and ticks on tap, while category 2's earlier tick stays.
		GridView grid3 = (GridView) Robolectric.buildActivity(RssActivity.class).setup().get()
				.findViewById(R.id.gv_fenleidingyue);
		waitFor(() -> grid3.getChildCount() == 3);
		assertEquals(R.drawable.btn_rss_choice_no, tick(grid3, 2));
		grid3.getChildAt(2).performClick();
		assertEquals(R.drawable.btn_rss_choice_s, tick(grid3, 2));
		assertEquals(R.drawable.btn_rss_choice_s, tick(grid3, 1));
	}

	/**
	 * Returns the resource id the tick image's drawable was created from, read through the
	 * drawable's Robolectric shadow.
	 */
	private static int tick(GridView grid, int i) {
		return shadowOf(((android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.iv_fenleidingyue_tick)).getDrawable())
				.getCreatedFromResId();
	}
}
