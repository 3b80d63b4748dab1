/*
 * Parses a JSON array of AppClassify, logs the first name and the count, and posts the list to the
 * Handler as what 0 with the action given at construction in arg1; errors send nothing.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.AppClassify;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * id分类界面回调
 * @package com.syremex.soutao.callback
 * @title：TastAppClassifyBack.java
 */


public class TastAppClassifyBack implements HttpDataTask.HttpTaskListener {

	private Handler mHandler;
	/**
	 * The caller's action code, returned unchanged in arg1 so the receiving Handler can match the
	 * reply to its request.
	 */
	private int aciton;
	
	public TastAppClassifyBack(Handler handler, int action) {
		mHandler=handler;
		aciton=action;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson=new Gson();
		List<AppClassify> appClassifies=gson.fromJson(result, new TypeToken<ArrayList<AppClassify>>(){}.getType());
		// An empty array or a null body is handed on too; the receiver shows an empty list.
		if (appClassifies != null && !appClassifies.isEmpty()) {
			Log.d(appClassifies.get(0).getName());
			Log.d(appClassifies.size()+"-----");
		}
		Message msg=new Message();
		msg.arg1=aciton;
		msg.what=0;
		msg.obj=appClassifies;
		mHandler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
	}

}
