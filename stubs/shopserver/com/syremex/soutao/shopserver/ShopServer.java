/*
 * Stand-in for the shop server that the app talks to (www.shop.example and its picture hosts),
 * which cannot be had. A small HTTP/1.1 server on 127.0.0.1 port 80; the hosts file beside it
 * points the code's host names here. Every answer is computed from catalogue.json and the request;
 * likes and users are kept in memory.
 *
 * API (GET, values URL-encoded; an unknown id, order or path answers 404, a malformed value 400):
 *   /api/categories?pid=P      categories under P, a bare array; pid 0 gives the top ones, each
 *                              with its "sub" categories
 *   /api/ads                   the main screen's ads, a bare array
 *   /api/goods?cate=C&order=O  goods of category C (a top one includes its subs'), {"result":[...]}
 *   /api/search?keyword=K&order=O&page=N   goods whose titles hold K, 20 a page from page 0
 *   /api/item?id=I             one goods item with its pictures in "imgs"; a XiuKe id gives
 *                              the XiuKe goods, its picture's path as "localimg" and only picture
 *   /api/item/recommend?id=I   other goods of the item's top category, a bare array; for a
 *                              XiuKe id the other XiuKe goods, the best-selling first
 *   /api/xiuke/search?keyword=K&order=O&page=N  XiuKe goods, 4 a page from page 1:
 *                              {"count":pages,"list":[...]}; O is 2 (price) or 6 (sales)
 *   /api/xiuke/recommend?keyword=K   XiuKe goods for K as GoodsShow (xiuKe 1), a bare array
 *   /api/likes?action=A&ids=I,J&uid=U  A "add" or "delete" answers {"is_success":"1"}; A "" lists
 *                              them, {"result":[...]}, newest first
 *   /api/login?type=T&nickname=N&uid=I  finds or makes the user of login type T and id I:
 *                              {"is_success":"1","result":[{id,type,uid,uname,tooken,info}]};
 *                              without T or I {"is_success":"0"}
 *   /api/apps/recommend {"list":[...]} (by stars, icon a whole URL), /api/apps/ads, /api/apps/hot
 *   (by downloads), /api/apps/must, /api/apps/classify (with app counts), /api/apps?classify=U
 * An empty goods list answers "result":false, as the app's callbacks expect for none.
 * Orders (GoodsShowActivity.ORDREBY): likes_asc/likes_desc by likes, price_asc/price_desc by
 * price, sellergrade_asc/sellergrade_desc by the seller's grade, haves_asc/haves_desc by sales;
 * "" keeps the catalogue's order. XiuKe's int order is an index into that table: 2 price_asc,
 * 6 haves_asc.
 * Any other path is a picture: a path that the catalogue names (duplicate slashes and a size
 * suffix such as "_640x640.jpg" ignored) answers a placeholder PNG on every host; others 404.
 */
package com.syremex.soutao.shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {

	private static final int PORT = 80;
	private static final int SEARCH_PAGE = 20;
	private static final int XIUKE_PAGE = 4;
	private static final int RECOMMEND = 6;
	private static final List<String> ORDERS = Arrays.asList("likes_asc", "likes_desc", "price_asc", "price_desc",
			"sellergrade_asc", "sellergrade_desc", "haves_asc", "haves_desc");

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static boolean started;
	private static JsonObject catalogue;
	private static final Set<String> pictures = new HashSet<>();
	private static byte[] png;
	/** Users by login type and id; likes by the user's uid, newest first. */
	private static final Map<String, JsonObject> users = new HashMap<>();
	private static final Map<String, LinkedList<String>> likes = new HashMap<>();

	/**
	 * Starts serving on a background thread. A port already bound is taken as the server already
	 * running, started by another class loader (Robolectric's sandbox) or another process.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		ServerSocket server;
		try {
			server = new ServerSocket();
			server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), PORT));
		} catch (BindException e) {
			started = true;
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		started = true;
		catalogue = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("/catalogue.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		collectPictures();
		png = placeholderPng(64, 64);
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread worker = new Thread(() -> serve(socket));
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "shop-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			if (requestLine == null) {
				return;
			}
			String line;
			while ((line = in.readLine()) != null && !line.isEmpty()) {
				// headers are not needed: every host is answered alike
			}
			String[] parts = requestLine.split(" ");
			Reply reply;
			if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				reply = Reply.status(405);
			} else {
				try {
					reply = answer(parts[1]);
				} catch (RuntimeException e) {
					reply = Reply.status(400);
				}
			}
			OutputStream out = s.getOutputStream();
			String head = "HTTP/1.1 " + reply.code + " " + (reply.code == 200 ? "OK" : "Error") + "\r\nContent-Type: "
					+ reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			if (parts[0].equals("GET")) {
				out.write(reply.body);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		}
	}

	static Reply answer(String target) {
		int mark = target.indexOf('?');
		String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
		Map<String, String> q = query(mark < 0 ? "" : target.substring(mark + 1));
		switch (path) {
		case "/api/categories":
			return categories(q.get("pid"));
		case "/api/ads":
			return Reply.json(catalogue.get("ads"));
		case "/api/goods":
			return categoryGoods(q.get("cate"), q.get("order"));
		case "/api/search":
			return search(q.get("keyword"), q.get("order"), Integer.parseInt(q.get("page")));
		case "/api/item":
			return item(q.get("id"));
		case "/api/item/recommend":
			return recommend(q.get("id"));
		case "/api/xiuke/search":
			return xiuKeSearch(q.get("keyword"), Integer.parseInt(q.get("order")), Integer.parseInt(q.get("page")));
		case "/api/xiuke/recommend":
			return xiuKeRecommend(q.get("keyword"));
		case "/api/likes":
			return likes(q.get("action"), q.get("ids"), q.get("uid"));
		case "/api/login":
			return login(q.get("type"), q.get("nickname"), q.get("uid"));
		case "/api/apps/recommend":
			return recommendApps();
		case "/api/apps/ads":
			return Reply.json(catalogue.get("appAds"));
		case "/api/apps/hot":
			return Reply.json(array(sorted(list("apps"), "dwncnt", false)));
		case "/api/apps/must":
			return Reply.json(array(sorted(filter(list("apps"), "must", "true"), "dwncnt", false)));
		case "/api/apps/classify":
			return appClassifies();
		case "/api/apps":
			return classifyApps(q.get("classify"));
		default:
			return picture(path);
		}
	}

	private static Map<String, String> query(String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	// ---- goods ----

	private static Reply categories(String pid) {
		if (!"0".equals(pid) && find("categories", "id", pid) == null) {
			return Reply.status(404);
		}
		JsonArray result = new JsonArray();
		for (JsonObject category : filter(list("categories"), "pid", pid)) {
			JsonObject copy = category.deepCopy();
			if ("0".equals(pid)) {
				copy.add("sub", array(filter(list("categories"), "pid", category.get("id").getAsString())));
			}
			result.add(copy);
		}
		return Reply.json(result);
	}

	private static Reply categoryGoods(String cate, String order) {
		JsonObject category = find("categories", "id", cate);
		if (category == null || !knownOrder(order)) {
			return Reply.status(404);
		}
		Set<String> cates = new HashSet<>();
		cates.add(cate);
		for (JsonObject sub : filter(list("categories"), "pid", cate)) {
			cates.add(sub.get("id").getAsString());
		}
		List<JsonObject> goods = new ArrayList<>();
		for (JsonObject g : list("goods")) {
			if (cates.contains(g.get("cate").getAsString())) {
				goods.add(g);
			}
		}
		return goodsResult(ordered(goods, order));
	}

	private static Reply search(String keyword, String order, int page) {
		if (keyword == null || !knownOrder(order)) {
			return Reply.status(404);
		}
		List<JsonObject> found = ordered(titled(list("goods"), keyword), order);
		return goodsResult(page(found, page * SEARCH_PAGE, SEARCH_PAGE));
	}

	private static Reply item(String id) {
		JsonObject goods = findGoodsOrXiuKe(id);
		if (goods == null) {
			return Reply.status(404);
		}
		JsonObject copy = goods.deepCopy();
		JsonArray imgs = new JsonArray();
		JsonArray paths = goods.getAsJsonArray("imgs");
		if (goods.has("pic_url")) {
			copy.addProperty("localimg", URI.create(goods.get("pic_url").getAsString()).getPath().substring(1));
			paths = new JsonArray();
			paths.add(copy.get("localimg"));
		}
		for (int i = 0; i < paths.size(); i++) {
			JsonObject img = new JsonObject();
			img.addProperty("id", id + "_" + (i + 1));
			img.addProperty("item_id", id);
			img.addProperty("url", paths.get(i).getAsString());
			img.addProperty("ordid", String.valueOf(i + 1));
			imgs.add(img);
		}
		copy.add("imgs", imgs);
		return Reply.json(copy);
	}

	/** Other goods of the item's top category, the most liked first; XiuKe's by sales. */
	private static Reply recommend(String id) {
		JsonObject goods = findGoodsOrXiuKe(id);
		if (goods == null) {
			return Reply.status(404);
		}
		boolean xiuKe = goods.has("pic_url");
		String top = xiuKe ? "" : topCategory(goods.get("cate").getAsString());
		JsonArray result = new JsonArray();
		for (JsonObject g : xiuKe ? sorted(list("xiuke"), "sales", false) : sorted(list("goods"), "likes", false)) {
			if (result.size() < RECOMMEND && !g.get("id").getAsString().equals(id)
					&& (xiuKe || topCategory(g.get("cate").getAsString()).equals(top))) {
				result.add(goodsShow(g));
			}
		}
		return Reply.json(result);
	}

	private static Reply xiuKeSearch(String keyword, int order, int page) {
		if (keyword == null || (order != 2 && order != 6) || page < 1) {
			return Reply.status(404);
		}
		List<JsonObject> found = ordered(titled(list("xiuke"), keyword), ORDERS.get(order));
		JsonObject result = new JsonObject();
		result.addProperty("count", (found.size() + XIUKE_PAGE - 1) / XIUKE_PAGE);
		result.add("list", array(page(found, (page - 1) * XIUKE_PAGE, XIUKE_PAGE)));
		return Reply.json(result);
	}

	/** The best-selling XiuKe goods for the keyword. */
	private static Reply xiuKeRecommend(String keyword) {
		if (keyword == null) {
			return Reply.status(404);
		}
		JsonArray result = new JsonArray();
		for (JsonObject x : page(sorted(titled(list("xiuke"), keyword), "sales", false), 0, RECOMMEND)) {
			result.add(goodsShow(x));
		}
		return Reply.json(result);
	}

	// ---- users ----

	private static synchronized Reply likes(String action, String ids, String uid) {
		if (!likes.containsKey(uid) || action == null) {
			return Reply.status(404);
		}
		LinkedList<String> liked = likes.get(uid);
		if (action.isEmpty()) {
			JsonArray result = new JsonArray();
			for (String id : liked) {
				result.add(goodsShow(findGoodsOrXiuKe(id)));
			}
			JsonObject reply = new JsonObject();
			if (result.size() > 0) {
				reply.add("result", result);
			} else {
				reply.addProperty("result", false);
			}
			return Reply.json(reply);
		}
		List<String> named = new ArrayList<>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (!id.isEmpty()) {
				if (findGoodsOrXiuKe(id) == null) {
					return Reply.status(404);
				}
				named.add(id);
			}
		}
		if (action.equals("add")) {
			for (String id : named) {
				liked.remove(id);
				liked.addFirst(id);
			}
		} else if (action.equals("delete")) {
			liked.removeAll(named);
		} else {
			return Reply.status(404);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("is_success", "1");
		return Reply.json(reply);
	}

	/** id is the user's id at the login type; uid the id this shop gives the user, tooken a new token. */
	private static synchronized Reply login(String type, String nickname, String userId) {
		JsonObject reply = new JsonObject();
		if (type == null || type.isEmpty() || userId == null || userId.isEmpty()) {
			reply.addProperty("is_success", "0");
			return Reply.json(reply);
		}
		JsonObject user = users.get(type + "\n" + userId);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("id", userId);
			user.addProperty("type", type);
			user.addProperty("uid", String.valueOf(10001 + users.size()));
			user.addProperty("uname", "");
			user.addProperty("info", "");
			users.put(type + "\n" + userId, user);
			likes.put(user.get("uid").getAsString(), new LinkedList<>());
		}
		if (nickname != null && !nickname.isEmpty()) {
			user.addProperty("uname", nickname);
		}
		user.addProperty("tooken", UUID.randomUUID().toString().replace("-", ""));
		reply.addProperty("is_success", "1");
		JsonArray result = new JsonArray();
		result.add(user.deepCopy());
		reply.add("result", result);
		return Reply.json(reply);
	}

	// ---- apps ----

	private static Reply recommendApps() {
		JsonArray list = new JsonArray();
		for (JsonObject app : sorted(list("apps"), "star", false)) {
			JsonObject copy = app.deepCopy();
			copy.addProperty("icon", "http://www.image-host.example/" + app.get("icon").getAsString());
			list.add(copy);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		return Reply.json(reply);
	}

	private static Reply appClassifies() {
		JsonArray result = new JsonArray();
		for (JsonObject classify : list("appClassifies")) {
			JsonObject copy = classify.deepCopy();
			copy.addProperty("cnt", String.valueOf(filter(list("apps"), "classify", classify.get("uuid").getAsString()).size()));
			result.add(copy);
		}
		return Reply.json(result);
	}

	private static Reply classifyApps(String uuid) {
		if (find("appClassifies", "uuid", uuid) == null) {
			return Reply.status(404);
		}
		return Reply.json(array(sorted(filter(list("apps"), "classify", uuid), "dwncnt", false)));
	}

	// ---- pictures ----

	private static void collectPictures() {
		for (JsonObject c : list("categories")) {
			addPicture(c.get("img").getAsString());
			addPicture(c.get("icon").getAsString());
			addPicture(c.get("erimg").getAsString());
		}
		for (JsonObject g : list("goods")) {
			addPicture(g.get("localimg").getAsString());
			for (JsonElement img : g.getAsJsonArray("imgs")) {
				addPicture(img.getAsString());
			}
		}
		for (JsonObject ad : list("ads")) {
			addPicture(ad.get("img").getAsString());
		}
		for (JsonObject app : list("apps")) {
			addPicture(app.get("icon").getAsString());
		}
		for (JsonObject classify : list("appClassifies")) {
			addPicture(classify.get("icon").getAsString());
		}
		for (JsonObject ad : list("appAds")) {
			addPicture(ad.get("url").getAsString());
		}
		for (JsonObject x : list("xiuke")) {
			addPicture(URI.create(x.get("pic_url").getAsString()).getPath());
		}
	}

	private static void addPicture(String path) {
		if (!path.isEmpty()) {
			pictures.add(("/" + path).replaceAll("/{2,}", "/"));
		}
	}

	private static Reply picture(String path) {
		if (pictures.contains(path.replaceFirst("_\\d+x\\d+\\.(jpg|png)$", ""))) {
			return new Reply(200, "image/png", png);
		}
		return Reply.status(404);
	}

	/** A grey RGB PNG: signature, IHDR, one IDAT of filter-0 rows, IEND. */
	private static byte[] placeholderPng(int width, int height) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < height; y++) {
					deflate.write(0);
					for (int x = 0; x < width; x++) {
						deflate.write(new byte[] { (byte) 0xdd, (byte) 0xdd, (byte) 0xdd });
					}
				}
			}
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt(data.length);
		d.write(name);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- catalogue helpers ----

	private static List<JsonObject> list(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static List<JsonObject> filter(List<JsonObject> list, String field, String value) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject o : list) {
			if (o.get(field).getAsString().equals(value)) {
				result.add(o);
			}
		}
		return result;
	}

	private static JsonObject find(String name, String field, String value) {
		List<JsonObject> found = filter(list(name), field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static JsonObject findGoodsOrXiuKe(String id) {
		JsonObject goods = find("goods", "id", id);
		return goods != null ? goods : find("xiuke", "id", id);
	}

	private static String topCategory(String cate) {
		String pid = find("categories", "id", cate).get("pid").getAsString();
		return pid.equals("0") ? cate : pid;
	}

	private static List<JsonObject> titled(List<JsonObject> list, String keyword) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject o : list) {
			if (o.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
				result.add(o);
			}
		}
		return result;
	}

	private static boolean knownOrder(String order) {
		return order != null && (order.isEmpty() || ORDERS.contains(order));
	}

	/** Sorted by an ORDREBY key; "" keeps the catalogue's order. */
	private static List<JsonObject> ordered(List<JsonObject> list, String order) {
		if (order.isEmpty()) {
			return list;
		}
		String key = order.substring(0, order.lastIndexOf('_'));
		String field = key.equals("haves") ? "sales" : key;
		return sorted(list, field, order.endsWith("_asc"));
	}

	private static List<JsonObject> sorted(List<JsonObject> list, String field, boolean ascending) {
		List<JsonObject> result = new ArrayList<>(list);
		Comparator<JsonObject> byField = Comparator.comparingDouble(o -> o.get(field).getAsDouble());
		result.sort(ascending ? byField : byField.reversed());
		return result;
	}

	private static List<JsonObject> page(List<JsonObject> list, int from, int size) {
		return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}

	/** A goods or XiuKe entry in the shape of the app's GoodsShow. */
	private static JsonObject goodsShow(JsonObject entry) {
		JsonObject show = new JsonObject();
		show.add("id", entry.get("id"));
		show.add("title", entry.get("title"));
		show.add("price", entry.get("price"));
		show.add("url", entry.get("url"));
		if (entry.has("pic_url")) {
			show.add("localimg", entry.get("pic_url"));
			show.addProperty("xiuKe", 1);
		} else {
			show.add("localimg", entry.get("localimg"));
		}
		return show;
	}

	/** {"result":[GoodsShow...]}, or "result":false when there are none. */
	private static Reply goodsResult(List<JsonObject> goods) {
		JsonObject reply = new JsonObject();
		if (goods.isEmpty()) {
			reply.addProperty("result", false);
		} else {
			JsonArray result = new JsonArray();
			for (JsonObject g : goods) {
				result.add(goodsShow(g));
			}
			reply.add("result", result);
		}
		return Reply.json(reply);
	}

	static class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply json(JsonElement value) {
			return new Reply(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
		}

		static Reply status(int code) {
			return new Reply(code, "text/plain", ("" + code).getBytes(StandardCharsets.UTF_8));
		}
	}

}
