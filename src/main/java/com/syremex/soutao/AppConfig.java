package com.syremex.soutao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.entity.UserRss;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置: the settings kept across restarts in SharedPreferences, objects as JSON.
 */
public class AppConfig {

	/**
	 * The values already saved on devices are found by these names. Renaming any of them loses
	 * what is stored under it.
	 */
	private static final String SP_NAME = "app_config";
	private static final String KEY_HAS_LOGIN = "has_login";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_ACATEGORY = "acategory";
	private static final String KEY_USER_RSS = "user_rss";
	private static final String KEY_FOOT_MARK = "foot_mark";
	private static final String KEY_SEARCH_RECORD = "search_record";
	private static final String KEY_LIKES = "likes";
	private static final String KEY_HAS_START = "has_start";

	/** 是否首次用QQ空间登录, set by the Tencent login and not saved */
	private static boolean qzonFirstLogin = false;

	private SharedPreferences sp;
	private Gson gson = new Gson();

	private AppConfig(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The preferences are looked up through the given context on each call, so every caller reads
	 * the same saved values.
	 */
	public static AppConfig getIntance(Context context) {
		return new AppConfig(context);
	}

	public static void setQzonFirstLogin(boolean isFirst) {
		qzonFirstLogin = isFirst;
	}

	public boolean getHasLogin() {
		return sp.getBoolean(KEY_HAS_LOGIN, false);
	}

	public void setHasLogin(boolean hasLogin) {
		// commit() writes to storage before returning, so a read right after sees the new value.
		sp.edit().putBoolean(KEY_HAS_LOGIN, hasLogin).commit();
	}

	/**
	 * Saves the user with all its fields (a LoginerInfo or a TaoUser); null logs out.
	 */
	public void setUserInfo(UserInfo userInfo) {
		// Gson writes the fields of the object's runtime class. The "" saved for null is what
		// getLoginerInfo reads as no user.
		putString(KEY_USER_INFO, userInfo == null ? "" : gson.toJson(userInfo));
	}

	/** 登录用户, null when none is saved */
	public LoginerInfo getLoginerInfo() {
		String json = sp.getString(KEY_USER_INFO, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Read back as LoginerInfo whatever class was saved. Gson skips saved fields it has no
		// field for.
		return gson.fromJson(json, LoginerInfo.class);
	}

	/** 一级分类, the JSON as TaskACategoryBack serialises it */
	public void setACategory(String json) {
		putString(KEY_ACATEGORY, json);
	}

	public List<ACategory> getACategoryObj() {
		return getList(KEY_ACATEGORY, new TypeToken<ArrayList<ACategory>>() {
		}.getType());
	}

	/** 订阅频道 */
	public void setUserRss(List<UserRss> userRsses) {
		putString(KEY_USER_RSS, gson.toJson(userRsses));
	}

	/** "" clears the subscriptions */
	public void setUserRss(String json) {
		putString(KEY_USER_RSS, json);
	}

	public List<UserRss> getAllUserRssObj() {
		return getList(KEY_USER_RSS, new TypeToken<ArrayList<UserRss>>() {
		}.getType());
	}

	/**
	 * 浏览足迹: the goods go first, and an earlier visit of the same id is removed.
	 */
	public void addFootMark(GoodsShow goodsShow) {
		List<GoodsShow> footMarks = getFootMarkByOrder();
		for (int i = 0; i < footMarks.size(); i++) {
			// Only the first match is removed. Since each add removes the earlier entry, the list
			// holds one per id.
			if (footMarks.get(i).getId().equals(goodsShow.getId())) {
				footMarks.remove(i);
				break;
			}
		}
		footMarks.add(0, goodsShow);
		putString(KEY_FOOT_MARK, gson.toJson(footMarks));
	}

	/** 浏览足迹, newest first */
	public List<GoodsShow> getFootMarkByOrder() {
		return getList(KEY_FOOT_MARK, new TypeToken<ArrayList<GoodsShow>>() {
		}.getType());
	}

	/**
	 * 搜索记录: the keyword goes first, and an earlier search of it is removed.
	 */
	public void addSearchRecord(String keyWord) {
		List<String> records = getSearchRecord();
		// remove(Object) drops the first equal string. The list never holds a keyword twice, so
		// that is the only one.
		records.remove(keyWord);
		records.add(0, keyWord);
		putString(KEY_SEARCH_RECORD, gson.toJson(records));
	}

	/** 搜索记录, newest first */
	public List<String> getSearchRecord() {
		return getList(KEY_SEARCH_RECORD, new TypeToken<ArrayList<String>>() {
		}.getType());
	}

	/** 喜欢的商品 */
	public void setLikes(List<GoodsShow> likes) {
		putString(KEY_LIKES, gson.toJson(likes));
	}

	public List<GoodsShow> getLikes() {
		return getList(KEY_LIKES, new TypeToken<ArrayList<GoodsShow>>() {
		}.getType());
	}

	/** true once the guide has been shown */
	public boolean getIsHasStart() {
		return sp.getBoolean(KEY_HAS_START, false);
	}

	public void setIsHasStart(boolean hasStart) {
		sp.edit().putBoolean(KEY_HAS_START, hasStart).commit();
	}

	private void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Reads a saved JSON list; nothing saved (or "null") gives an empty list.
	 */
	private <T> List<T> getList(String key, Type type) {
		List<T> list = null;
		String json = sp.getString(key, "");
		if (!TextUtils.isEmpty(json)) {
			// Gson returns null for the text "null", which the next line turns into an empty list.
			list = gson.fromJson(json, type);
		}
		// The result is always a list the caller may add to and save back.
		return list == null ? new ArrayList<T>() : list;
	}
}
