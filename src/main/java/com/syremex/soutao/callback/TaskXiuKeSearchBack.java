/*
 * Parses the whole response as a single XiuKe object and posts it to the Handler as what 0; errors
 * send nothing.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.XiuKe;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 修客详情页面回调
 * 
 * 
 */

public class TaskXiuKeSearchBack implements HttpDataTask.HttpTaskListener {
	
	private Handler mHandler;
	
	public TaskXiuKeSearchBack(Handler handler){
		mHandler=handler;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson=new Gson();
		// Gson returns null for a null or empty body, and that null is then sent as obj.
		XiuKe xiuKe=gson.fromJson(result, new TypeToken<XiuKe>(){}.getType());
		Message msg=new Message();
		msg.what=0;
		msg.obj=xiuKe;
		mHandler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
			
	}

}
