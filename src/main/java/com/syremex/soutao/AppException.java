package com.syremex.soutao;

import android.content.Context;

import com.syremex.soutao.widget.ToastView;

/**
 * 应用程序异常: wraps an error so it can be shown to the user.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, so instances come only from run().
	 */
	private AppException(Throwable cause) {
		super(cause);
	}

	/**
	 * A null cause stands for a screen given no title (TopActionBar).
	 */
	public static AppException run(Throwable cause) {
		return new AppException(cause);
	}

	/** 提示错误信息 */
	public void makeToast(Context context) {
		// With no cause, the message is a fixed text about the missing title.
		String msg = getCause() == null ? "缺少标题" : getCause().toString();
		ToastView.show(context, "出错了：" + msg, R.drawable.ic_toast_warning);
	}
}
