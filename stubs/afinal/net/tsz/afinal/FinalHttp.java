/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal), which no repository serves: download() really
 * downloads a URL to a file, on a thread of its own, reporting to the callback on the main thread.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

	/**
	 * With isResume, a file already partly there is continued from its length.
	 */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		HttpHandler handler = new HttpHandler(url, new File(target), isResume, callBack);
		new Thread(handler).start();
		return handler;
	}
}
