/*
 * Click handler that reads an AppAd from the clicked view's tag and opens its target in the web
 * screen through BaseUIHelper, doing nothing when the target is null or empty.
 */
package com.syremex.soutao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.syremex.soutao.entity.AppAd;
import com.syremex.soutao.ui.BaseUIHelper;

public class AppAdClickListener implements OnClickListener{
	private Context mContext;
	
	public AppAdClickListener(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onClick(View v) {
		AppAd appAd = (AppAd) v.getTag();
		if(!TextUtils.isEmpty(appAd.getTarget())){
			BaseUIHelper.IntentToWeb(mContext, appAd.getTarget());
		}
	}

}
