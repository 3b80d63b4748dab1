/*
 * Parses the home-page ad response, a JSON array of AppAd, and posts it to the Handler as what 0;
 * errors send nothing.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.AppAd;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用首页广告回调
 * @package com.syremex.soutao.callback
 * @title：TaskAppADBack.java
 */


public class TaskAppADBack implements HttpDataTask.HttpTaskListener {
	
	private Handler mHandler;
	
	public TaskAppADBack(Handler handler){
		mHandler=handler;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson=new Gson();
		// The result is not normalised here, so an empty body reaches the Handler as a null obj.
		List<AppAd> appAds=gson.fromJson(result, new TypeToken<ArrayList<AppAd>>(){}.getType());
		Message msg=new Message();
		msg.obj=appAds;
		msg.what=0;
		mHandler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
	}

}
