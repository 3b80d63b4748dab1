/*
 * Robolectric tests for HttpDataProvide requests and for the Task*Back callbacks that parse server
 * answers into lists. Parsed lists arrive as message objects through a Handler on the main looper
 * and are collected in answers. The raw outcomes of requests given the recorder land in results as
 * ok: or error: strings. Both lists are filled on the main thread, and the tests wait on them with
 * TestSupport.waitFor.
 */
package com.syremex.soutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syremex.soutao.callback.TaskADBack;
import com.syremex.soutao.callback.TaskGoodsShowBack;
import com.syremex.soutao.callback.TaskLikesBack;
import com.syremex.soutao.callback.TastAppClassifyBack;
import com.syremex.soutao.entity.AdEntity;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final HttpDataProvide provide = HttpDataProvide.getIntance();
	private final List<Object> answers = new ArrayList<Object>();
	/**
	 * Stores each message's obj in arrival order; the Task*Back callbacks post their parsed lists
	 * here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			answers.add(msg.obj);
		}
	};

	/** Records what reaches the listener, on the main thread: "ok:body" or "error:code". */
	private final List<String> results = new ArrayList<String>();
	/**
	 * The looper asserts make any callback delivered off the main thread fail inside the listener.
	 */
	private final HttpDataTask.HttpTaskListener recorder = new HttpDataTask.HttpTaskListener() {
		public void dataSucced(String result) {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			results.add("ok:" + result);
		}

		public void dataError(String result) {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			results.add("error:" + result);
		}
	};

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	@SuppressWarnings("unchecked")
	private List<GoodsShow> nextGoods() throws Exception {
		TestSupport.waitFor(() -> !answers.isEmpty());
		return (List<GoodsShow>) answers.remove(0);
	}

	@Test
	public void goodsOfACategoryInPriceOrderAndASearchByKeyword() throws Exception {
		provide.getGoodsShow(context, "1", "price_asc", new TaskGoodsShowBack(handler, ""));
		List<GoodsShow> goods = nextGoods();
		List<String> ids = new ArrayList<String>();
		for (GoodsShow g : goods) {
			ids.add(g.getId());
		}
		// 女装 with its subcategories 连衣裙 and T恤, cheapest first
		assertEquals(List.of("5025", "5003", "5001", "5002"), ids);
		assertEquals("39.00", goods.get(0).getPrice());

		// A keyword search sorted price_desc returns the two shirts, dearest first.
		provide.search(context, "衬衫", "price_desc", "0", new TaskGoodsShowBack(handler, ""));
		goods = nextGoods();
		assertEquals(2, goods.size());
		assertEquals("商务纯棉长袖衬衫 男", goods.get(0).getTitle());
		assertEquals("条纹短袖衬衫 男", goods.get(1).getTitle());
	}

	@Test
	public void aLikeAddedIsListedNewestFirst() throws Exception {
		// The recorder's first result is ok: followed by JSON whose result array holds the user,
		// so substring(3) strips the prefix before the uid is read.
		provide.login(context, "sina", "rules", "rules-net-1", recorder);
		TestSupport.waitFor(() -> !results.isEmpty());
		String uid = new JSONObject(results.get(0).substring(3)).getJSONArray("result").getJSONObject(0)
				.getString("uid");

		// Each add is awaited before the next, so 5008 is stored before 5012 and the newest-first
		// listing puts 5012 first.
		provide.likesManage(context, "add", "5008", uid, recorder);
		TestSupport.waitFor(() -> results.size() == 2);
		provide.likesManage(context, "add", "5012", uid, recorder);
		TestSupport.waitFor(() -> results.size() == 3);
		// An empty action with empty ids lists the user's likes, which TaskLikesBack parses and
		// posts to the handler.
		provide.likesManage(context, "", "", uid, new TaskLikesBack("", handler));
		List<GoodsShow> likes = nextGoods();
		assertEquals("5012", likes.get(0).getId());
		assertEquals("5008", likes.get(1).getId());
		assertEquals("哑光丝绒口红", likes.get(0).getTitle());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void emptyAnswersReachTheHandlerAsEmptyLists() throws Exception {
		// The callbacks are fed directly, with no request. An empty string, an empty array and an
		// empty result list each become an empty list, while entries with missing fields are still
		// kept.
		new TaskADBack(handler).dataSucced("");
		new TaskADBack(handler).dataSucced("[]");
		new TastAppClassifyBack(handler, 3).dataSucced("[]");
		new TaskGoodsShowBack(handler, "").dataSucced("{\"result\":[]}");
		new TaskGoodsShowBack(handler, "").dataSucced("{\"result\":[{\"id\":\"1\"}]}"); // no title
		new TaskADBack(handler).dataSucced("[{\"id\":\"9\"}]"); // no pictures
		TestSupport.waitFor(() -> answers.size() == 6);
		assertEquals("[[], [], [], []]", answers.subList(0, 4).toString());
		// A goods entry with only an id keeps that id. An ad with no picture fields gets empty
		// strings, not null, for img and localimg.
		assertEquals("1", ((List<GoodsShow>) answers.get(4)).get(0).getId());
		AdEntity ad = ((List<AdEntity>) answers.get(5)).get(0);
		assertEquals("", ad.getImg());
		assertEquals("", ad.getLocalimg());
	}

	@Test
	public void errorCodes() throws Exception {
		// a request the server cannot answer (404): an error, but not the no-network one
		provide.getGoodsInfo(context, "no-such-goods", recorder);
		TestSupport.waitFor(() -> !results.isEmpty());
		assertTrue(results.get(0).startsWith("error:"));
		// Removing the result leaves the list empty for the no-network check that follows.
		assertNotEquals("error:" + HttpDataTask.ERROR_NO_NETWORK, results.remove(0));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getAD reports ERROR_NO_NETWORK, and that error is the only
		// result recorded when checked.
		shadowOf(cm).setActiveNetworkInfo(null);
		provide.getAD(context, recorder);
		TestSupport.waitFor(() -> !results.isEmpty());
		assertEquals(List.of("error:" + HttpDataTask.ERROR_NO_NETWORK), results);
	}
}
