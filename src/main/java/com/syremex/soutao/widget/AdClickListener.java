package com.syremex.soutao.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.syremex.soutao.entity.AdEntity;
import com.syremex.soutao.entity.GoodsShow;
import com.syremex.soutao.ui.BaseUIHelper;

public class AdClickListener implements OnClickListener{
	private Context mContext;
	
	public AdClickListener(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must carry an AdEntity as its tag; any other tag throws a
		// ClassCastException and a missing tag leads to a NullPointerException.
		AdEntity ad = (AdEntity) v.getTag();
		String gid = ad.getId();
		GoodsShow goodsShow = new GoodsShow();
		goodsShow.setId(gid);
		
		// Any URL containing "http" opens in the web activity; otherwise the goods screen opens
		// for the ad's id.
		if(ad.getUrl().contains("http")){
			BaseUIHelper.LaucherTBWebActivity(mContext, ad.getUrl());
		}else{
			BaseUIHelper.LaucherGoodsActivity(mContext, goodsShow);
		}
	}
	
}
