/*
 * Reads the "result" array of a goods-show response into GoodsShow objects and posts them to the
 * Handler in one of two shapes, chosen by the type given at construction. With type "save" the
 * message carries a Bundle holding the raw JSON, the list and the id set through setGoodShowID;
 * any other type puts the list straight in obj. A body without a "result" array goes to dataError,
 * which sends nothing.
 */
package com.syremex.soutao.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片解析回调
 * @package com.syremex.soutao.callback
 * @title：TaskGoodsShowBack.java
 */


public class TaskGoodsShowBack implements HttpDataTask.HttpTaskListener {

	private Handler handler;
	private String type = "";
	private String goodsShowID;
	private static final String TAG = "TaskGoodsShowBack";
	/**
	 * Type value that selects the Bundle form in dataSucced; matched with equals, so case matters.
	 */
	public static final String TYPE = "save";

	public TaskGoodsShowBack(Handler handler,String type) {
		this.handler = handler;
		this.type = type;
	}
	
	/**
	 * Must be called before the response arrives for the id to reach the "save" Bundle; otherwise
	 * "goodsShowID" holds null.
	 */
	public void setGoodShowID(String id){
		goodsShowID = id;
	}

	@Override
	public void dataSucced(String result) {
		JSONArray jsonObjs = null;
		try {
			jsonObjs = new JSONObject(result).getJSONArray("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObjs != null) {
			
			Log.d(TAG, jsonObjs.toString());
			Gson gson = new Gson();
			ArrayList<GoodsShow> goodsShows = gson.fromJson(
					jsonObjs.toString(), new TypeToken<ArrayList<GoodsShow>>() {
					}.getType());
			Log.d(TAG, String.valueOf(goodsShows.size()));
			if (!goodsShows.isEmpty()) {
				Log.d(TAG, String.valueOf(goodsShows.get(0).getTitle()));
			}
			
			
			if(type.equals(TYPE)){
				Message msg = new Message();
				msg.what = 0;
				Bundle data = new Bundle();
				data.putString("jsonData", jsonObjs.toString());
				data.putSerializable("objData", goodsShows);
				data.putString("goodsShowID", goodsShowID);
				msg.setData(data);
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = goodsShows;
				handler.sendMessage(msg);
			}
			
		} else {
			dataError("");
		}
	}

	@Override
	public void dataError(String result) {
	}
}
