/*
 * Turns a successful response body, a JSON array of share categories, into ACategory objects,
 * caches them through AppConfig, then hands the list to the caller's Handler as message what 0. On
 * failure only a toast may be shown and no message is sent, so the Handler hears nothing about
 * errors.
 */
package com.syremex.soutao.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.widget.ToastView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享类型的回滚
 * 
 */
public class TaskACategoryBack implements HttpDataTask.HttpTaskListener {
	
	private Handler mHandler;
	private Context mContext;


	public TaskACategoryBack(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson = new Gson();
		final List<ACategory> aCategories=gson.fromJson(result, new TypeToken<ArrayList<ACategory>>(){}.getType());
		// Re-serialising the parsed list stores only what ACategory maps; an empty body parses to
		// null, and Gson then writes the text "null".
		String aCategoriesJson=gson.toJson(aCategories).toString();
		AppConfig.getIntance(mContext).setACategory(aCategoriesJson);
		Message msg=new Message();
		msg.obj=aCategories;
		msg.what=0;
		mHandler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
		// Only the no-network code shows a toast; a null code throws here.
		if (result.equals(HttpDataTask.ERROR_NO_NETWORK)) {
			ToastView.show(mContext,R.string.network_not_connected,R.drawable.ic_toast_warning);
		}
	}

}
