/*
 * Robolectric tests of the app state saved across uses: browsing history, search records, the
 * logged-in user and likes. Each value is written and then read back through AppConfig or a fresh
 * AppContext.
 */
package com.syremex.soutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	/**
	 * The application Robolectric builds. The likes test casts it to AppContext, so it must be
	 * that class.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A goods entry carrying only an id, which is all these checks compare.
	 */
	private static GoodsShow goods(String id) {
		GoodsShow g = new GoodsShow();
		g.setId(id);
		return g;
	}

	private static List<String> ids(List<GoodsShow> list) {
		List<String> ids = new ArrayList<String>();
		for (GoodsShow g : list) {
			ids.add(g.getId());
		}
		return ids;
	}

	@Test
	public void historyAndSearchRecordsAreNewestFirstEachOnce() {
		AppConfig.getIntance(context).addFootMark(goods("5001"));
		AppConfig.getIntance(context).addFootMark(goods("5002"));
		// Adding 5001 a second time is expected to move it to the front rather than store a second
		// copy, giving 5001 then 5002.
		AppConfig.getIntance(context).addFootMark(goods("5001"));
		assertEquals(List.of("5001", "5002"), ids(AppConfig.getIntance(context).getFootMarkByOrder()));

		AppConfig.getIntance(context).addSearchRecord("衬衫");
		AppConfig.getIntance(context).addSearchRecord("耳机");
		// The repeated search word is likewise expected once, at the front.
		AppConfig.getIntance(context).addSearchRecord("衬衫");
		assertEquals(List.of("衬衫", "耳机"), AppConfig.getIntance(context).getSearchRecord());
	}

	@Test
	public void loginUserIsSavedReadBackAndClearedOnLogout() {
		// as TaskLoinResultBack builds it: the server's entry joined to the SDK's user
		LoginerInfo info = new Gson().fromJson(
				"{\"id\":\"w-77\",\"type\":\"sina\",\"uid\":\"10077\",\"uname\":\"rules\",\"tooken\":\"t1\"}",
				LoginerInfo.class);
		// The SDK user supplies the name and icon. The read-back entry must answer getUserName and
		// getUserIconPath with these, next to the server fields.
		UserInfo sdkUser = new UserInfo();
		sdkUser.setUserName("规则");
		sdkUser.setUserIconPath("http://www.image-host.example/u.png");
		info.setParentInfo(sdkUser);
		AppConfig.getIntance(context).setUserInfo(info);

		LoginerInfo read = AppConfig.getIntance(context).getLoginerInfo();
		assertEquals("10077", read.getUid());
		assertEquals("t1", read.getTooken());
		assertEquals("规则", read.getUserName());
		assertEquals("http://www.image-host.example/u.png", read.getUserIconPath());

		// Passing null stands for logout. Afterwards no user is read back.
		AppConfig.getIntance(context).setUserInfo(null);
		assertNull(AppConfig.getIntance(context).getLoginerInfo());
	}

	@Test
	public void likesAreKeptAcrossRestarts() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.addUserLikes(goods("5008"));
		app.addUserLikes(goods("5012"));
		app.delectUserLikes(goods("5008"));
		assertTrue(app.isUserLikes("5012"));
		assertFalse(app.isUserLikes("5008"));

		// a restart: a new Application reads what the old one saved
		AppContext restarted = new AppContext();
		// attachBaseContext is protected, so reflection hands the new AppContext the old base
		// context before onCreate. The new instance then reads the same stored data.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		// The checks go through AppContext.getIntance(), so they pass only if it now answers with
		// the likes reloaded by the restarted instance.
		assertTrue(AppContext.getIntance().isUserLikes("5012"));
		assertFalse(AppContext.getIntance().isUserLikes("5008"));
		assertEquals(List.of("5012"), ids(AppContext.getIntance().getCollectData()));
	}
}
