package com.syremex.soutao;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类: every open screen (AppContext adds and removes them), so that exit can
 * close them all.
 */
public class AppManager {

	private Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		// Created on first use and then shared by every caller.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从堆栈移除Activity */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 退出应用程序: finishes every open screen */
	public void AppExit(Context context) {
		// The loop walks a copy, so removals made while the screens finish cannot disturb it.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared at once. A later removeActivity from a destroyed screen then finds nothing to
		// remove.
		activityStack.clear();
	}
}
