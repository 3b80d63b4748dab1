/*
 * Lists the apps of one category. The category id and title arrive as intent extras, and a request
 * through HttpDataProvide returns a JSON array. Gson turns that array into AppInfo objects, which
 * are appended to appInfos, the list given to the adapter. Tapping a row opens the app's URL in a
 * browser when it contains "http"; otherwise a toast is shown.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.AppHotAdapter;
import com.syremex.soutao.entity.AppInfo;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.net.HttpDataTask;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.ToastView;
import com.syremex.soutao.widget.TopActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppClassifyDetailActivity extends BaseActivity{

	private ListView lvApp;
	
	private List<AppInfo> appInfos = new ArrayList<AppInfo>();
	
	private Context mContext;
	
	private String classifyId,title;
	private AppHotAdapter appHotAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_classify);
		mContext = this;
		// Extras are read first because findViewById puts the title in the top bar and featchData
		// sends the category id.
		getIntentData();
		findViewById();
		featchData();
		setListener();
	}
	@Override
	protected void getIntentData() {
		classifyId = getIntent().getStringExtra("classifyID");
		title = getIntent().getStringExtra("classifyTitle");
	}

	@Override
	protected void findViewById() {
		TopActionBar.getIntance().noRightBtn(this, title);
		lvApp = (ListView) findViewById(R.id.common_lv);
		appHotAdapter = new AppHotAdapter(this, appInfos);
		lvApp.setAdapter(appHotAdapter);
	}

	@Override
	protected void setListener() {
		lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				AppInfo appInfo = (AppInfo) appHotAdapter.getItem(position);
				String url = appInfo.getUrl();
				if (url.contains("http")) {
					BaseUIHelper.IntentToWeb(mContext, url);
				}else{
					ToastView.show(mContext, R.string.no_app_toast, R.drawable.ic_toast_notice);
				}
			}
		});
	}

	@Override
	protected void featchData() {
		HttpDataProvide.getIntance().getClassifyDetail(this, classifyId, new HttpDataTask.HttpTaskListener() {
			
			@Override
			public void dataSucced(String result) {
				Log.d(result);
				// The TypeToken carries the generic type ArrayList<AppInfo>, so Gson builds
				// AppInfo elements rather than untyped maps.
				List<AppInfo> fetchedInfos = new Gson().fromJson(result, new TypeToken<ArrayList<AppInfo>>(){}.getType());
				// Results are appended to the existing list rather than swapped in, and then the
				// adapter is told to redraw.
				appInfos.addAll(fetchedInfos);
				appHotAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void dataError(String result) {
				
			}
		});
		
	}

}
