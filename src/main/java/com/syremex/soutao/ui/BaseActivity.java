package com.syremex.soutao.ui;

import android.app.Activity;

/**
 * activity base 基类 (AppContext makes every open screen known to AppManager). The subclasses set
 * their content view and call the four steps below themselves, in the order they need.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 获取从上个页面传递过来的数据
	 */
	protected abstract void getIntentData();

	/**
	 * 查找xml中的view对象
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听事件
	 */
	protected abstract void setListener();

	/**
	 * 获取数据
	 */
	protected abstract void featchData();
}
