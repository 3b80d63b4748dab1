package com.syremex.soutao.net;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the app's requests to the shop server, one GET per method, each answered to its listener
 * by HttpDataTask. Values are URL-encoded here, except the login nickname, which its callers
 * encode already.
 */
public class HttpDataProvide {

	/**
	 * Every path below is appended to this base. The base ends with "/", so the paths start
	 * without one.
	 */
	private static final String API = "http://www.shop.example/api/";
	private static HttpDataProvide instance;

	public static HttpDataProvide getIntance() {
		// Created on first use. The object holds no state of its own.
		if (instance == null) {
			instance = new HttpDataProvide();
		}
		return instance;
	}

	/** The categories under pid ("0" for the top ones, which carry their sub categories). */
	public void getACategory(Context context, String pid, HttpDataTask.HttpTaskListener l) {
		get(context, "categories?pid=" + encode(pid), l);
	}

	/** The main screen's ads. */
	public void getAD(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "ads", l);
	}

	/** The goods of a category in the order GoodsShowActivity.ORDREBY names ("" the shop's own). */
	public void getGoodsShow(Context context, String cateId, String order, HttpDataTask.HttpTaskListener l) {
		get(context, "goods?cate=" + encode(cateId) + "&order=" + encode(order), l);
	}

	/** One goods item with its pictures. */
	public void getGoodsInfo(Context context, String goodsId, HttpDataTask.HttpTaskListener l) {
		get(context, "item?id=" + encode(goodsId), l);
	}

	/** Goods recommended beside one item. */
	public void getGoodsRecomm(Context context, String goodsId, HttpDataTask.HttpTaskListener l) {
		get(context, "item/recommend?id=" + encode(goodsId), l);
	}

	/** XiuKe goods recommended for a keyword. */
	public void getXKGoodsRecomm(Context context, String keyWord, HttpDataTask.HttpTaskListener l) {
		get(context, "xiuke/recommend?keyword=" + encode(keyWord), l);
	}

	/** One page (from "0") of the goods whose titles hold the keyword. */
	public void search(Context context, String keyWord, String order, String page, HttpDataTask.HttpTaskListener l) {
		get(context, "search?keyword=" + encode(keyWord) + "&order=" + encode(order) + "&page=" + encode(page), l);
	}

	/** One page (from 1) of the XiuKe goods for a keyword; order 2 by price, 6 by sales. */
	public void searchFromXiuKe(Context context, String keyWord, int order, int page, HttpDataTask.HttpTaskListener l) {
		get(context, "xiuke/search?keyword=" + encode(keyWord) + "&order=" + order + "&page=" + page, l);
	}

	/** A user's likes: action "add" or "delete" the comma list itemIds, or "" to list them. */
	public void likesManage(Context context, String action, String itemIds, String uid,
			HttpDataTask.HttpTaskListener l) {
		get(context, "likes?action=" + encode(action) + "&ids=" + encode(itemIds) + "&uid=" + encode(uid), l);
	}

	/** Signs in the user of a login type; nickname comes URL-encoded from the caller. */
	public void login(Context context, String loginType, String nickname, String userId,
			HttpDataTask.HttpTaskListener l) {
		get(context, "login?type=" + encode(loginType) + "&nickname=" + nickname + "&uid=" + encode(userId), l);
	}

	public void getRecommendApp(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "apps/recommend", l);
	}

	public void getAppAD(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "apps/ads", l);
	}

	public void getHotApp(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "apps/hot", l);
	}

	public void getAppMust(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "apps/must", l);
	}

	public void getAppClassify(Context context, HttpDataTask.HttpTaskListener l) {
		get(context, "apps/classify", l);
	}

	/** The apps of one app category, by its uuid. */
	public void getClassifyDetail(Context context, String classifyId, HttpDataTask.HttpTaskListener l) {
		get(context, "apps?classify=" + encode(classifyId), l);
	}

	private void get(Context context, String path, HttpDataTask.HttpTaskListener l) {
		// A new task for each request, each answering only its own listener.
		new HttpDataTask(context, API + path, l).execute();
	}

	/** A missing value goes as an empty one. */
	private static String encode(String value) {
		// Uri.encode escapes every character except letters, digits and "_-!.~'()*". So "&" and
		// "=" inside a value cannot split the query. Example: "a b&c" becomes "a%20b%26c".
		return value == null ? "" : Uri.encode(value);
	}

}
