/*
 * Builds one Goods from the response object, fills its image list from the body's "imgs" array
 * with a second parse, and posts the goods to the Handler with what left at its default 0.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.Goods;
import com.syremex.soutao.entity.GoodsImg;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求商品的回调
 * 
 * 
 */



public class TaskGoodsBack implements HttpDataTask.HttpTaskListener {

	private Handler handler;

	public TaskGoodsBack(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void dataSucced(String result) {
		Gson gson = new Gson();
		Goods goods = gson.fromJson(result, new TypeToken<Goods>() {
		}.getType());
		JSONArray jsonObjs = null;
		try {
			// A body without an "imgs" array throws here; the trace is printed and the goods keep
			// whatever the first parse gave them.
			jsonObjs = new JSONObject(result).getJSONArray("imgs");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObjs != null) {
			ArrayList<GoodsImg> goodsImgs = gson.fromJson(jsonObjs.toString(),
					new TypeToken<ArrayList<GoodsImg>>() {
					}.getType());
			goods.setGoodsImgs(goodsImgs);
		}
		
		if(goods == null){
			// dataError does nothing, so a body that Gson reads as null produces no message at
			// all.
			dataError(HttpDataTask.ERROR_FAILED);
		}else{
			Message msg = new Message();
			msg.obj = goods;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void dataError(String result) {
	}	

}
