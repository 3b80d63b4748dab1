/*
 * Caches goods data for offline use. startDownLoad requests the data for each flagged id. The
 * result comes back through saveGoodShowHandler, which writes the JSON to external storage and
 * then starts one file download per item through setDownInfo. Each running download's HttpHandler
 * is kept in downLoadPool under its url so stopDownLoad can cancel it. A single listener field
 * serves all downloads, and each callback goes to whatever listener is set when the event fires.
 */
package com.syremex.soutao.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.callback.TaskGoodsShowBack;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataProvide;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttpUtil extends FinalHttp {
	private static FinalHttpUtil instance = null;
	private Context mContext;
	private FinalHttp finalHttp;
	private SDcardUtil sdcardUtil;
	private final String TAG = "FinalHttpUtil";
	private final boolean isStop = false;
	private final boolean isDownLogining = false;
	private DownLoadListener downLoadListener = null;

	public interface DownLoadListener {
		public void downLoadFailed(Throwable t, int errorNo, String strMsg);

		public void downLoadSuccess(File t);

		public void downLoadStatusChange();

		public void downLoading(long count, long current);
	}

	/**
	 * The context from the first call is kept for the life of the process. Contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized FinalHttpUtil getInstance(Context context) {
		if (instance == null)
			instance = new FinalHttpUtil(context);

		return instance;
	}

	private FinalHttpUtil(Context context) {
		mContext = context;
		finalHttp = new FinalHttp();
		sdcardUtil = SDcardUtil.getInstance(mContext);
	}

	public void setDownInfo(String url, String sdCardPart, String name,
			DownLoadListener downLoadListener) {
		// A null listener leaves the earlier one in place. A non-null one replaces it for every
		// download still running, not only this one.
		if (downLoadListener != null)
			this.downLoadListener = downLoadListener;

		Log.d(sdCardPart);
		Log.d(url);
		// sdCardPart is a directory path. When it is missing, the target file is created by
		// absolute path (mode 1), which also creates the missing directories. A failure here is
		// only printed, and the download is started anyway.
		if (!sdcardUtil.isFileExists(sdCardPart)) {
			try {
				sdcardUtil
						.createFile(1, sdCardPart
								+ name);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Each download's handler is kept under its url, where stopDownLoad finds it.
		downLoadPool.put(url, finalHttp.download(url, sdCardPart + name, true,
				new DownLoadCallBack()));
	}

	/**
	 * Forwards download events to the outer listener field, read at the time of each event, after
	 * the base FinalHttp handling has run.
	 */
	class DownLoadCallBack extends AjaxCallBack<File> {

		@Override
		public boolean isProgress() {
			return super.isProgress();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			t.printStackTrace();
			super.onFailure(t, errorNo, strMsg);
			if (downLoadListener != null)
				downLoadListener.downLoadFailed(t, errorNo, strMsg);
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			Log.d(TAG, "文件长度:" + count + "--已下载长度:" + current);
			if (downLoadListener != null)
				downLoadListener.downLoading(count, current);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public int getRate() {
			return super.getRate();
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			Log.d(TAG, t.getPath() + "成功");
			if (downLoadListener != null)
				downLoadListener.downLoadSuccess(t);
		}

		@Override
		public AjaxCallBack<File> progress(boolean progress, int rate) {
			return super.progress(progress, rate);
		}
	}

	/**
	 * Keyed by url. Starting the same url again overwrites the earlier handler, so only the newest
	 * one can then be stopped.
	 */
	HashMap<String, HttpHandler> downLoadPool = new HashMap<String, HttpHandler>();

	public void startDownLoad(HashMap<String, Boolean> map) {
		Iterator<Map.Entry<String, Boolean>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Boolean> entry = iter.next();
			String key = entry.getKey();
			boolean val = entry.getValue();
			// Only entries mapped to true are fetched. For example, {"a": true, "b": false}
			// requests only "a".
			if (val) {
				startGetJsonData(key);
			}
		}
	}

	/** id: the url of a download that setDownInfo started; any other id stops nothing. */
	public void stopDownLoad(String id) {
		// The handler is taken out of the pool before it is stopped, so a second stop for the same
		// url does nothing.
		HttpHandler handler = downLoadPool.remove(id);
		if (handler != null)
			handler.stop();
	}

	public void pauseDownLoad() {

	}

	// 保存商品 JSON 数据到 SD 卡，并开始下载其图片
	Handler saveGoodShowHandler = new Handler() {

		// The message bundle is expected to carry the item id under goodsShowID, the raw JSON
		// under jsonData, and the parsed list under objData.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String id = bundle.getString("goodsShowID");
			String jsonData = bundle.getString("jsonData");
			List<GoodsShow> goodsShows = (List<GoodsShow>) bundle
					.getSerializable("objData");
			// This path is relative. writeSDCardFile puts the external storage root in front of
			// it.
			String path = SDcardUtil.APPPATH + SDcardUtil.OFFLINE_JSON + id;
			sdcardUtil.writeSDCardFile(path, jsonData);
			// Images are started only after the JSON write, so the data file is written before its
			// images begin.
			startGetImage(goodsShows, id);
		};
	};

	private void startGetImage(List<GoodsShow> goodsShows, String id) {
		// One download is started per item, each kept under its url.
		for (int i = 0; i < goodsShows.size(); i++) {
			String url = "http://www.shop.example//"
					+ goodsShows.get(i).getLocalimg();
			// The name keeps its leading "/". For example, a path ending in "/a/b.jpg" gives
			// "/b.jpg".
			String name = url.substring(url.lastIndexOf("/"));
			// Images go under the offline image folder in a subfolder named by the goods id, at an
			// absolute path on external storage.
			String imgPath = sdcardUtil.sdPath + SDcardUtil.APPPATH
					+ SDcardUtil.OFFLINE_IMAGE + id + File.separator;
			// Passing the current listener back in keeps it unchanged for these downloads.
			setDownInfo(url, imgPath, name, downLoadListener);
		}
	}

	private void startGetJsonData(String id) {
		TaskGoodsShowBack goodsShowBack = new TaskGoodsShowBack(
				saveGoodShowHandler, TaskGoodsShowBack.TYPE);
		// The id is attached to the callback, which sends the results to saveGoodShowHandler.
		goodsShowBack.setGoodShowID(id);
		HttpDataProvide.getIntance().getGoodsShow(mContext, id, "",
				goodsShowBack);
	}

}
