/*
 * Handles a login response: when "is_success" is "1" and "result" is an array, the first
 * LoginerInfo is linked to the UserInfo given at construction, stored in AppConfig with the
 * logged-in flag set, and passed to BaseUIHelper.LaucherPensonalResult. Any other outcome shows
 * the login-failed toast.
 */
package com.syremex.soutao.callback;

import android.content.Context;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.entity.LoginerInfo;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.ToastView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆返回
 *
 */






public class TaskLoinResultBack implements HttpDataTask.HttpTaskListener {
	
	private Context mContext;
	private UserInfo userInfo;
	
	public TaskLoinResultBack(Context context, UserInfo userInfo) {
		this.mContext=context;
		this.userInfo=userInfo;
	}

	@Override
	public void dataSucced(String result) {
		String isSuccess = null;
		JSONArray jsonObjs = null;
		try {
			// Both reads share one try, so a missing "is_success" skips the "result" read and both
			// stay null; getString coerces, so a numeric 1 also reads as "1".
			isSuccess = new JSONObject(result).getString("is_success");
			jsonObjs = new JSONObject(result).getJSONArray("result");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (isSuccess != null && isSuccess.equals("1") && jsonObjs != null) {
			Gson gson = new Gson();
			List<LoginerInfo> loginerInfos = gson.fromJson(jsonObjs.toString(),
					new TypeToken<List<LoginerInfo>>() {
					}.getType());

			Log.d(loginerInfos.get(0).getUid());
			LoginerInfo info = loginerInfos.get(0);
			info.setParentInfo(userInfo);
			AppConfig.getIntance(mContext).setHasLogin(true);
			AppConfig.getIntance(mContext).setUserInfo(info);
			BaseUIHelper.LaucherPensonalResult(mContext, info);

		} else {
			// The "0" code is not read; dataError shows the same toast for every code.
			dataError("0");
		}
	}

	@Override
	public void dataError(String result) {
		ToastView.show(mContext,R.string.common_login_failed,R.drawable.ic_toast_notice);
	}

}
