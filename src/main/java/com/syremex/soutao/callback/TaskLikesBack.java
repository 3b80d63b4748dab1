/*
 * Reads a user's liked items from the "result" field and posts them to the Handler: what 0 with a
 * GoodsShow list, or what 1 when there is nothing to show. A null body is ignored.
 */
package com.syremex.soutao.callback;

import android.os.Handler;
import android.os.Message;

import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.net.HttpDataTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户喜欢
 * @package com.syremex.soutao.callback
 * @title：TaskLikesBack.java
 */


public class TaskLikesBack implements HttpDataTask.HttpTaskListener {
	
	private String mtype;
	private Handler mHandler;
	
	public TaskLikesBack(String type, Handler handler){
		mtype=type;
		mHandler=handler;
	}

	@Override
	public void dataSucced(String result) {
		if (result!=null) {
			String jsonObjs=null;
			try {
				// getString coerces any value to text, so an array comes back as its JSON text,
				// JSON null as "null" and a boolean false as "false".
				jsonObjs=new JSONObject(result).getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For example {"result":false} gives "false" and lands in the what 1 branch, as does a
			// missing field.
			if (jsonObjs!=null && !jsonObjs.equals("null") && !jsonObjs.equals("false")) {
				Gson gson=new Gson();
				ArrayList<GoodsShow> goodsShows=gson.fromJson(jsonObjs.toString(), new TypeToken<ArrayList<GoodsShow>>(){}.getType());
				Message msg=new Message();
				msg.what=0;
				msg.obj=goodsShows;
				mHandler.sendMessage(msg);
			}else if (mHandler!=null) {
				Message msg=new Message();
				msg.what=1;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void dataError(String result) {
	}

}
