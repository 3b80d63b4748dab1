/*
 * Robolectric tests for PersonalActivity and LoginActivity. Login prompts open the login screen
 * for a result, and a Weibo or Tencent sign-in returns the user to the personal page. Likes from
 * the goods screen and from the server show in the page's grid, and the red packet buttons open
 * signed web pages. Accounts come from Weibo.setAccount and Tencent.setAccount, and users are made
 * through the server's login endpoint with uids unique to the run. reset runs before and after
 * every test, starting the server and calling ShareTest.reset.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selretro.library.views.StaggeredGridView;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.ui.*;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The personal page and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * A base-36 form of nanoTime that makes uids and account ids differ from one run to the next.
	 */
	private final String run = Long.toString(System.nanoTime(), 36);

	@Before
	@After
	public void reset() throws Exception {
		TestSupport.startServer();
		ShareTest.reset();
	}

	private static String name(PersonalActivity a) {
		return ((TextView) a.findViewById(R.id.tv_personal_name)).getText().toString();
	}

	/** Login prompt, sign-in button, result back to the page. */
	private void loginFrom(PersonalActivity personal, int button) throws Exception {
		personal.findViewById(R.id.iv_personal_login).performClick();
		IntentForResult started = shadowOf(personal).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		login.findViewById(button).performClick();
		// The login screen signs in in the background and finishes itself; its result code and
		// intent are then handed back to the personal page as a returned result.
		waitFor(() -> login.isFinishing());
		shadowOf(personal).receiveResult(started.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
	}

	/**
	 * Sends a GET to the server's api path and parses the whole body as a JsonObject; the \\A
	 * delimiter makes Scanner return the entire stream as one token.
	 */
	static JsonObject server(String path) throws Exception {
		try (Scanner in = new Scanner(new URL("http://www.shop.example/api/" + path).openStream(), "UTF-8")) {
			return new Gson().fromJson(in.useDelimiter("\\A").next(), JsonObject.class);
		}
	}

	/**
	 * Logs in to the server as a sina user with the given nickname and turns the first element of
	 * result into a LoginerInfo.
	 */
	private LoginerInfo newUser(String name) throws Exception {
		return new Gson().fromJson(server("login?type=sina&nickname=" + name + "&uid=personal-" + run)
				.getAsJsonArray("result").get(0), LoginerInfo.class);
	}

	/**
	 * Marks the user as logged in within AppConfig, so screens built afterwards start signed in.
	 */
	private LoginerInfo saveLogin(String name) throws Exception {
		LoginerInfo info = newUser(name);
		AppConfig config = AppConfig.getIntance(RuntimeEnvironment.getApplication());
		config.setHasLogin(true);
		config.setUserInfo(info);
		return info;
	}

	@Test
	public void withoutLoginPromptsOpenLoginAndASinaLoginEndsOnPersonalPage() throws Exception {
		Weibo.setAccount("sina-" + run, "PersonalSina");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// Before login, each of these three buttons starts LoginActivity for a result with request
		// code 1.
		for (int id : new int[] { R.id.iv_personal_login_hint, R.id.iv_personal_header, R.id.iv_personal_hongbao }) {
			personal.findViewById(id).performClick();
			IntentForResult started = shadowOf(personal).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(1, started.requestCode);
		}
		loginFrom(personal, R.id.ibtn_sinaLogin);
		assertEquals("PersonalSina", name(personal));
		// A freshly built page shows the name too, so the login was stored and not only returned.
		assertEquals("PersonalSina", name(Robolectric.buildActivity(PersonalActivity.class).setup().get()));
	}

	@Test
	public void qqLoginEndsOnPersonalPage() throws Exception {
		Tencent.setAccount("qq-" + run, "PersonalQQ");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		loginFrom(personal, R.id.ibtn_qqLogin);
		assertEquals("PersonalQQ", name(personal));
	}

	@Test
	public void aSecondLoginScreenIsTheOneThatSignsIn() throws Exception {
		for (int button : new int[] { R.id.ibtn_sinaLogin, R.id.ibtn_qqLogin }) {
			ShareTest.reset();
			LoginActivity left = Robolectric.buildActivity(LoginActivity.class).setup().get();
			left.findViewById(button).performClick(); // no account: cancelled, and the screen is left
			TestSupport.settle(100);
			left.finish();
			// The accounts are set only after the first screen was left, so only the second screen
			// can sign in; this is checked for both buttons.
			Weibo.setAccount("sina2-" + run, "Second");
			Tencent.setAccount("qq2-" + run, "Second");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(button).performClick();
			waitFor(() -> login.isFinishing());
		}
	}

	@Test
	public void loginTheServerRefusesShowsLoginFailed() throws Exception {
		// An empty account id is refused by the server. The refusal shows as the login-failed
		// toast, and hasLogin stays false.
		Weibo.setAccount("", "NoId");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ibtn_sinaLogin).performClick();
		String failed = login.getString(R.string.common_login_failed);
		waitFor(() -> ShadowToast.getLatestToast() != null && failed.equals(((TextView) ShadowToast
				.getLatestToast().getView().findViewById(R.id.tv_toast_txt)).getText().toString()));
		assertFalse(AppConfig.getIntance(login).getHasLogin());
	}

	@Test
	public void likeOnGoodsScreenIsUploadedAndShownOnPersonalPage() throws Exception {
		GoodsShow show = new Gson().fromJson("{\"id\":\"5001\",\"url\":\"u\"}", GoodsShow.class);
		// The like is tapped before any login exists. The page built after saveLogin still gets it
		// to the server, and the server's likes list is awaited before the grid is checked.
		Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("goodsObg", show)).setup().get()
				.findViewById(R.id.iv_goods_menu_collect).performClick();
		LoginerInfo user = saveLogin("Liker");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> server("likes?action=&uid=" + user.getUid()).get("result").isJsonArray());
		assertEquals(Arrays.asList("5001"), gridIds(personal));
	}

	@Test
	public void serverLikesAreMergedOnePerIdOrNothingShows() throws Exception {
		// The observer shows when the grid's data first change, since an empty result leaves no
		// items to wait for.
		PersonalActivity empty = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		boolean[] shown = { false };
		((StaggeredGridView) empty.findViewById(R.id.staggeredGridView1)).getAdapter()
				.registerDataSetObserver(new DataSetObserver() {
					public void onChanged() {
						shown[0] = true;
					}
				});
		empty.findViewById(R.id.iv_personal_login).performClick();
		// Feeds back a login result with code 3 and a fresh user who has no likes; the grid then
		// changes and the nothing view becomes visible.
		shadowOf(empty).receiveResult(shadowOf(empty).getNextStartedActivity(), 3,
				new Intent().putExtra("userInfo", newUser("Empty")));
		waitFor(() -> shown[0]);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.include_personal_nothing).getVisibility());
		LoginerInfo user = saveLogin("Merger");
		// The server holds 5002 and 5003, and 5003 is also a local like. The grid must show each
		// id once: 5002 then 5003.
		server("likes?action=add&ids=5002,5003&uid=" + user.getUid());
		AppContext.getIntance().addUserLikes(new Gson().fromJson("{\"id\":\"5003\"}", GoodsShow.class));
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> gridIds(personal).size() == 2);
		assertEquals(Arrays.asList("5002", "5003"), gridIds(personal));
	}

	private static List<String> gridIds(PersonalActivity personal) {
		// Reads the ids in adapter order.
		ListAdapter grid = ((StaggeredGridView) personal.findViewById(R.id.staggeredGridView1)).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((GoodsShow) grid.getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void redPacketButtonsOpenSignedPages() throws Exception {
		LoginerInfo user = saveLogin("Packet");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		int[] buttons = { R.id.iv_personal_hongbao, R.id.iv_personal_hongbao_store, R.id.iv_personal_hongbao_tixian };
		// Expected value of query parameter a for each button: the store button gives shop, the
		// other two give index.
		String[] pages = { "index", "shop", "index" };
		for (int i = 0; i < 3; i++) {
			personal.findViewById(buttons[i]).performClick();
			Intent web = shadowOf(personal).getNextStartedActivity();
			assertEquals(TaoBaoWebActivity.class.getName(), web.getComponent().getClassName());
			Uri url = Uri.parse(web.getStringExtra("tbUrl"));
			assertEquals(pages[i], url.getQueryParameter("a"));
			assertEquals(user.getUid(), url.getQueryParameter("uid"));
			assertEquals(user.getTooken(), url.getQueryParameter("token"));
			// auth must be the MD5 of uid, timestamp, token and the fixed salt string, joined in
			// that order, as 32 lowercase hex digits. %032x restores the leading zeros that
			// BigInteger drops.
			String signed = user.getUid() + url.getQueryParameter("timestamp") + user.getTooken() + "YOUR_SIGN_SALT";
			assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
					signed.getBytes("UTF-8")))), url.getQueryParameter("auth"));
		}
	}

	@Test
	public void taobaoButtonOpensErrorScreenWhosePictureClosesIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The tb login button starts TaoBaoErrorActivity, and a tap on its picture finishes that
		// screen.
		login.findViewById(R.id.ibtn_tbLogin).performClick();
		TaoBaoErrorActivity error = Robolectric.buildActivity(TaoBaoErrorActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		error.findViewById(R.id.iv_tb_error).performClick();
		assertTrue(error.isFinishing());
	}
}
