package com.syremex.soutao.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request to the shop server. It runs on its own thread and answers its listener on the
 * main thread: dataSucced with the body, or dataError with ERROR_NO_NETWORK when there is no
 * network, ERROR_FAILED when the request fails or is not answered with 200.
 */
public class HttpDataTask {

	public static final String ERROR_FAILED = "1";
	public static final String ERROR_NO_NETWORK = "2";

	public interface HttpTaskListener {
		void dataSucced(String result);

		void dataError(String result);
	}

	private Context mContext;
	private String mUrl;
	private HttpTaskListener mListener;
	/**
	 * Bound to the main looper, so every answer reaches the listener on the main thread, whatever
	 * thread called execute.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public HttpDataTask(Context context, String url, HttpTaskListener listener) {
		mContext = context;
		mUrl = url;
		mListener = listener;
	}

	public void execute() {
		if (!isNetworkConnected()) {
			// Posted, not called directly, so the listener never runs inside execute, even when
			// there is no network.
			answer(false, ERROR_NO_NETWORK);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					answer(true, request());
				} catch (IOException e) {
					answer(false, ERROR_FAILED);
				}
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The body of a 200 answer as UTF-8 text; any other status is an IOException.
	 */
	private String request() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		// Each limit is 10 s: one for connecting, one for every wait on a read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Reading the status sends the request; a status other than 200 is thrown and ends as
			// ERROR_FAILED.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(mUrl + " answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The whole body is collected before decoding, so a UTF-8 character split between two
			// reads stays whole.
			return out.toString("UTF-8");
		} finally {
			// Runs both after a read and after a thrown status.
			connection.disconnect();
		}
	}

	private void answer(final boolean succeed, final String result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (succeed) {
					mListener.dataSucced(result);
				} else {
					mListener.dataError(result);
				}
			}
		});
	}

}
