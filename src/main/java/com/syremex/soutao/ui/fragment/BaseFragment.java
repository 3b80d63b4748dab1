package com.syremex.soutao.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * fragment base 基类
 */
public abstract class BaseFragment extends Fragment {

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
