/*
 * Lists app categories in a ListView and opens a category screen on tap. onActivityCreated sends
 * the category request first and then builds the list, whose adapter starts without data.
 * appDataHandler puts the returned list into both classifyApps and the adapter. Taps read the name
 * and uuid from classifyApps, so they resolve against the most recent reply.
 */
package com.syremex.soutao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.AppClassifyAdapter;
import com.syremex.soutao.callback.TastAppClassifyBack;
import com.syremex.soutao.entity.AppClassify;
import com.syremex.soutao.net.HttpDataProvide;
import com.syremex.soutao.ui.BaseUIHelper;

import java.util.ArrayList;
import java.util.List;

public class AppClassifyFragment extends BaseFragment {

	private ListView lvClassify;

	private View mView;
	private Activity mActivity;
	private AppClassifyAdapter appClassifyAdapter;

	/**
	 * Action code handed to the callback together with the handler. appDataHandler does not
	 * inspect it.
	 */
	private final int ACTIONCLASSIFY = 3;

	List<AppClassify> classifyApps = new ArrayList<AppClassify>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.widget_innerscorll_lv, container,
				false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findViewById() {
		lvClassify = (ListView) mView.findViewById(R.id.common_innerscroll_lv);
		// Starts with null data, and refreshData fills it once the reply arrives.
		appClassifyAdapter = new AppClassifyAdapter(mActivity, null);
		lvClassify.setAdapter(appClassifyAdapter);
		lvClassify.setDivider(getResources().getDrawable(
				R.drawable.drawabel_gray));
		lvClassify.setDividerHeight(1);
		lvClassify.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void setListener() {
		lvClassify.setOnItemClickListener(ClassifyListItemListener);

	}

	@Override
	protected void featchData() {
		HttpDataProvide.getIntance().getAppClassify(mActivity,
				new TastAppClassifyBack(appDataHandler, ACTIONCLASSIFY));
	}

	private Handler appDataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Each reply replaces the whole list instead of adding to it.
			classifyApps = (List<AppClassify>) msg.obj;
			appClassifyAdapter.refreshData(classifyApps);
		}
	};

	private AdapterView.OnItemClickListener ClassifyListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes classifyApps directly. This assumes the list has no header
			// rows and matches what the adapter shows.
			BaseUIHelper.LaucherAppClassifyActivity(mActivity, classifyApps.get(position).getName(), classifyApps.get(position).getUuid());
		}
	};
}
