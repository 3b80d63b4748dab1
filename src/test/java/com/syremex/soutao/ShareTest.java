/*
 * Robolectric tests of sharing a goods item. Each test opens GoodsActivity for goods 5004 with a
 * known URL, opens its share popup, then follows one platform's path. Most paths go through
 * ShareActivity, built from the intent the goods screen queued. They end in a record kept by the
 * platform classes: AsyncWeiboRunner.posted, Tencent.posted, Tencent.sharedToQQ or
 * WXAPIFactory.sent. Tests note a record's size first and read entries from that index, so posts
 * made by earlier tests do not matter. reset() runs before and after each test, so accounts and
 * cached API objects do not carry over between tests.
 */
package com.syremex.soutao;

import static com.syremex.soutao.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renn.rennsdk.RennClient;
import com.syremex.soutao.api.*;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.GoodsActivity;
import com.syremex.soutao.ui.LoginActivity;
import com.syremex.soutao.ui.ShareActivity;
import com.tencent.mm.sdk.openapi.*;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

import java.lang.reflect.Field;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** A goods screen's share pop-up, the share screen and what each platform receives. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The goods URL every platform is expected to receive.
	 */
	private static final String URL = "http://www.shopsite.example/item/5004";
	private GoodsActivity goods;
	private PopupWindow popup;

	/** No stand-in account, and no platform binding (each keeps the first screen given it). */
	static void reset() throws Exception {
		Weibo.setAccount(null, null);
		Tencent.setAccount(null, null);
		RennClient.setAccount(null, null);
		// Sets each API class's private static field named instance to null by reflection. A class
		// without that field fails setUp with NoSuchFieldException.
		for (Class<?> api : new Class<?>[] { SinaApi.class, TencentOpenApi.class, WeiXinApi.class, RenRenApi.class }) {
			Field instance = api.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Only logs out a Tencent object that exists.
		if (TencentOpenApi.getmTencent() != null)
			TencentOpenApi.getmTencent().logout(null);
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		reset();
		// Only id and url are given, so the name is awaited from the screen; the message test
		// reads it there.
		GoodsShow show = new Gson().fromJson("{\"id\":\"5004\",\"url\":\"" + URL + "\"}", GoodsShow.class);
		goods = Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("goodsObg", show)).setup().get();
		waitFor(() -> ((TextView) goods.findViewById(R.id.tv_goods_name)).length() > 0);
		goods.findViewById(R.id.iv_goods_menu_share).performClick();
		// The popup is read through the application's shadow, and setUp fails at once if it is not
		// showing.
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
	}

	@After
	public void tearDown() throws Exception {
		reset();
	}

	/** Taps a pop-up button, checks the share screen's title, edits the text and sends it. */
	private void share(int button, int nameIndex, String text) {
		popup.getContentView().findViewById(button).performClick();
		// Robolectric records started activities without launching them, so ShareActivity is built
		// from the intent the goods screen queued.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(goods).getNextStartedActivity())
				.setup().get();
		// nameIndex picks the expected title from array_share_to. As the tests pass them: 0
		// sinaweibo, 1 tencentweibo, 2 qzone, 3 qqfriend, 4 weixinfriends, 5 weixinfriend.
		assertEquals(goods.getResources().getStringArray(R.array.array_share_to)[nameIndex],
				((TextView) share.findViewById(R.id.tv_actionbar_title)).getText().toString());
		EditText edit = (EditText) share.findViewById(R.id.edit_share);
		// The text box starts with common_share_content before it is replaced.
		assertEquals(share.getString(R.string.common_share_content), edit.getText().toString());
		edit.setText(text);
		share.findViewById(R.id.iv_actionbar_right).performClick();
	}

	@Test
	public void sinaLogsInFirstThenPostsTextAndUrl() throws Exception {
		// With an account set, the sign-in the share triggers succeeds and the post goes out.
		Weibo.setAccount("share-sina", "ShareSina");
		int before = AsyncWeiboRunner.posted.size();
		share(R.id.iv_share_sinaweibo, 0, "sina text");
		waitFor(() -> AsyncWeiboRunner.posted.size() > before);
		// Weibo posts the edited text, then "--", then the URL.
		assertEquals("sina text--" + URL, AsyncWeiboRunner.posted.get(before).getValue("status"));
		laterSignInSignsIn(R.id.ibtn_sinaLogin);
		// Still one post: the later sign-in did not repost the share.
		assertEquals(before + 1, AsyncWeiboRunner.posted.size());
	}

	/** A sign-in from the login screen after a share signs in, without posting the share again. */
	private static void laterSignInSignsIn(int button) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		// Each sign-in counts as done when the login screen finishes.
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void aCancelledShareSignInLeavesTheNextSignInASignIn() throws Exception {
		int sina = AsyncWeiboRunner.posted.size(), qq = Tencent.posted.size();
		share(R.id.iv_share_sinaweibo, 0, "cancelled"); // no account: the sign-in is cancelled
		share(R.id.iv_share_tencentweibo, 1, "cancelled");
		// Gives both cancelled sign-ins time to end before accounts are set.
		TestSupport.settle(100);
		Weibo.setAccount("cancel-sina", "CancelSina");
		Tencent.setAccount("cancel-qq", "CancelQQ");
		laterSignInSignsIn(R.id.ibtn_sinaLogin);
		laterSignInSignsIn(R.id.ibtn_qqLogin);
		// The counts taken before the cancelled shares are unchanged, so the later sign-ins did
		// not post the cancelled text.
		assertEquals(sina, AsyncWeiboRunner.posted.size());
		assertEquals(qq, Tencent.posted.size());
	}

	@Test
	public void tencentWeiboLogsInWithTencentThenPostsTextUrlAndPicture() throws Exception {
		Tencent.setAccount("share-qq", "ShareQQ");
		int before = Tencent.posted.size();
		share(R.id.iv_share_tencentweibo, 1, "tencent text");
		waitFor(() -> Tencent.posted.size() > before);
		// Unlike the Weibo post, text and URL are joined with no separator, and the picture goes
		// as a non-empty byte array.
		assertEquals("tencent text" + URL, Tencent.posted.get(before).getString("content"));
		assertTrue(Tencent.posted.get(before).getByteArray("pic").length > 0);
		TencentOpenApi.getmTencent().logout(null); // the session ends, so the login screen signs in again
		laterSignInSignsIn(R.id.ibtn_qqLogin);
		assertEquals(before + 1, Tencent.posted.size());
	}

	@Test
	public void qqFriendAndQzoneShareThroughShareToQQ() throws Exception {
		// Each pair is a popup button and its title index in array_share_to.
		int[][] buttons = { { R.id.iv_share_qqfriend, 3 }, { R.id.iv_share_qzone, 2 } };
		for (int[] button : buttons) {
			int before = Tencent.sharedToQQ.size();
			share(button[0], button[1], "qq text " + button[1]);
			waitFor(() -> Tencent.sharedToQQ.size() > before);
			assertEquals("qq text " + button[1], Tencent.sharedToQQ.get(before).getString("summary"));
			assertEquals(URL, Tencent.sharedToQQ.get(before).getString("targetUrl"));
		}
	}

	@Test
	public void weixinFriendAndMomentsSendWithTheirScene() {
		// No wait here: both requests must be in WXAPIFactory.sent when share() returns. The
		// friend and moments buttons differ in scene.
		int before = WXAPIFactory.sent.size();
		share(R.id.iv_share_weixinfriend, 5, "wx friend");
		share(R.id.iv_share_weixinfriends, 4, "wx moments");
		SendMessageToWX.Req friend = WXAPIFactory.sent.get(before), moments = WXAPIFactory.sent.get(before + 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(URL, ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
	}

	@Test
	public void messageOpensSmsAndCancelClosesPopup() {
		popup.getContentView().findViewById(R.id.iv_share_message).performClick();
		Intent sms = shadowOf(goods).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String title = ((TextView) goods.findViewById(R.id.tv_goods_name)).getText().toString();
		// The SMS body is the goods name, the share text and the URL, joined with no separators.
		assertEquals(title + goods.getString(R.string.common_share_content) + URL, sms.getStringExtra("sms_body"));
		popup.getContentView().findViewById(R.id.ibtn_share_cancle).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void renrenLoginShowsToastAndOpensShareScreen() throws Exception {
		RennClient.setAccount("share-renren", "ShareRenren");
		// login() is called directly, not from the share screen, and success shows a toast.
		RenRenApi.getIntance(goods).login();
		waitFor(() -> "登入成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent started;
		// Takes queued intents until one has a renren extra. If the queue empties first,
		// getNextStartedActivity returns null and hasExtra throws, so the test fails instead of
		// looping forever.
		while (!(started = shadowOf(goods).getNextStartedActivity()).hasExtra("renren")) {
		}
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
	}
}
