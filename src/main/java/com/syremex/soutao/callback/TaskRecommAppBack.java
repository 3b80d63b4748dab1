/*
 * Parses a JSON array of AppInfo and posts it to the Handler as what 0, with the action given at
 * construction in arg1.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 小图标的回调
 * @package com.syremex.soutao.callback
 * @title：TaskRecommAppBack.java
 */


public class TaskRecommAppBack implements HttpDataTask.HttpTaskListener {
	
	private Handler mHandler;
	/**
	 * Echoed back in arg1 so a Handler serving several of these requests can tell which one
	 * answered.
	 */
	private int action;
	
	public TaskRecommAppBack(Handler handler, int action){
		mHandler=handler;
		this.action=action;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson=new Gson();
		List<AppInfo> appInfos=gson.fromJson(result, new TypeToken<ArrayList<AppInfo>>(){}.getType());
		Message msg=new Message();
		msg.arg1=action;
		msg.what=0;
		msg.obj=appInfos;
		mHandler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
	}

}
