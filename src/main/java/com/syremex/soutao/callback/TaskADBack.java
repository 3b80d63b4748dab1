/*
 * Parses an ad response, a JSON array of AdEntity, and sends the list to the Handler as what 0,
 * logging the raw body and the first ad's URL. Errors are ignored, so the Handler only ever
 * receives lists.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.AdEntity;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求广告图片的回复请求
 * 
 */




public class TaskADBack implements HttpDataTask.HttpTaskListener {
	
	Handler handler;
	
	public TaskADBack(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void dataSucced(String result) {
		Log.d(result);
		Gson gson = new Gson();
		List<AdEntity> adEntities = gson.fromJson(result,
				new TypeToken<ArrayList<AdEntity>>() {
				}.getType());
		// An empty body hands on an empty list, as an empty array does.
		if (adEntities == null) {
			adEntities = new ArrayList<AdEntity>();
		}
		// Guarded so an empty array does not fail on get(0) just for the log line.
		if (!adEntities.isEmpty()) {
			Log.d(adEntities.get(0).getUrl());
		}
		
		Message msg = new Message();
		msg.what = 0;
		msg.obj = adEntities;
		handler.sendMessage(msg);
	}

	@Override
	public void dataError(String result) {
		
	}

}
