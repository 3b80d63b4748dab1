/*
 * Stand-in for afinal's HttpHandler (net.tsz.afinal.http): one download with java.net's
 * HttpURLConnection, its callbacks posted to the main thread; stop() ends it and nothing more is
 * reported.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean isResume;
	private final AjaxCallBack<File> callBack;
	private volatile boolean stopped;
	private int responseCode;

	public HttpHandler(String url, File target, boolean isResume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.isResume = isResume;
		this.callBack = callBack;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		post(() -> callBack.onStart());
		HttpURLConnection conn = null;
		try {
			long current = isResume ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (current > 0)
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			responseCode = conn.getResponseCode();
			if (responseCode >= 300)
				throw new IOException("HTTP " + responseCode + " for " + url);
			// A server that ignores the range sends the whole file again.
			if (responseCode != HttpURLConnection.HTTP_PARTIAL)
				current = 0;
			long count = current + conn.getContentLengthLong();
			long lastReport = 0;
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(target, current > 0)) {
				byte[] buffer = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (callBack.isProgress() && now - lastReport >= callBack.getRate()) {
						lastReport = now;
						loading(count, current);
					}
				}
			}
			if (callBack.isProgress())
				loading(count, current);
			post(() -> callBack.onSuccess(target));
		} catch (IOException e) {
			post(() -> callBack.onFailure(e, responseCode, e.getMessage()));
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private void loading(long count, long current) {
		post(() -> callBack.onLoading(count, current));
	}

	private void post(Runnable r) {
		mainHandler.post(() -> {
			if (!stopped)
				r.run();
		});
	}
}
