package com.syremex.soutao;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.GoodsShow;

import java.util.List;

/**
 * 全局应用程序: the categories the main screen loaded and the liked goods, kept in memory.
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate, so getIntance() returns null before the application is created.
	 */
	private static AppContext instance;

	/** QQ空间头像, fetched at the Tencent login */
	private static Bitmap iconQzon;

	/** true while the main screen is in the foreground */
	public boolean isRun = false;

	private List<ACategory> aCategories;

	/** 喜欢的商品, read from AppConfig at start */
	private List<GoodsShow> collectData;

	/** the likes changed since the flags were last cleaned up; they still have to be saved */
	private boolean isDataChange = false;

	/** the goods on the open goods screen is liked */
	private boolean hasCollect = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once at start. Later changes come in through setaCategories and cleanJsonCache.
		aCategories = AppConfig.getIntance(this).getACategoryObj();
		collectData = AppConfig.getIntance(this).getLikes();
		// every screen, BaseActivity or not, is known to AppManager while it is open
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Added in creation order, so AppManager holds them oldest first.
				AppManager.getAppManager().addActivity(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				AppManager.getAppManager().removeActivity(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static AppContext getIntance() {
		return instance;
	}

	public static void setIconQzon(Bitmap icon) {
		iconQzon = icon;
	}

	public static Bitmap getIconQzon() {
		return iconQzon;
	}

	public void setaCategories(List<ACategory> aCategories) {
		this.aCategories = aCategories;
	}

	public List<ACategory> getaCategories() {
		return aCategories;
	}

	/** 本应用的包信息 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			// Flag 0 asks for the basic package info only.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	public List<GoodsShow> getCollectData() {
		return collectData;
	}

	/**
	 * Replaces the likes (the personal page's merge with the server) and saves them.
	 */
	public void setCollectData(List<GoodsShow> data) {
		collectData = data;
		// The given list is kept as it is, so later changes the caller makes to it change the
		// likes held here too.
		AppConfig.getIntance(this).setLikes(collectData);
	}

	/** 添加喜欢, saved at once */
	public void addUserLikes(GoodsShow goodsShow) {
		// No check for an id already present. delectUserLikes removes every copy, so a duplicate
		// still goes away in one delete.
		collectData.add(goodsShow);
		AppConfig.getIntance(this).setLikes(collectData);
	}

	/** 删除喜欢 (every entry of its id), saved at once */
	public void delectUserLikes(GoodsShow goodsShow) {
		// Walking from the end means a removal does not shift the entries still to be checked.
		for (int i = collectData.size() - 1; i >= 0; i--) {
			if (collectData.get(i).getId().equals(goodsShow.getId())) {
				collectData.remove(i);
			}
		}
		AppConfig.getIntance(this).setLikes(collectData);
	}

	public boolean isUserLikes(String id) {
		for (GoodsShow goodsShow : collectData) {
			if (goodsShow.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public void setDataChange() {
		isDataChange = true;
	}

	public boolean isDataChange() {
		return isDataChange;
	}

	public void setHasCollect() {
		hasCollect = true;
	}

	/** 清除收藏状态: both flags back to false */
	public void cleanUpCollectSatus() {
		isDataChange = false;
		hasCollect = false;
	}

	/**
	 * 清除数据缓存: the categories held here and saved in AppConfig.
	 */
	public void cleanJsonCache() {
		aCategories = null;
		// "" is read by AppConfig as nothing saved, so the next read gives an empty list.
		AppConfig.getIntance(this).setACategory("");
	}
}
