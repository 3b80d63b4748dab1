/*
 * Share menu shown at the bottom of the screen. The constructor inflates the share layout, loads
 * the share-target titles and builds the PopupWindow once. Each icon click either opens an SMS
 * draft or passes the held ShareContent, stamped with a title and the icon's id, to the share
 * activity. setShareContent has to be called before any icon other than cancel is tapped, because
 * both share paths read shareContent directly. Cancel dismisses the popup and drops the held
 * content.
 */
package com.syremex.soutao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.ui.BaseUIHelper;
import com.sina.weibo.sdk.log.Log;

/** 分享菜单 */
public class SharePopWindows implements OnClickListener{
	/**
	 * Created lazily by initPop; show calls initPop again, so a null window is rebuilt before
	 * display.
	 */
	public PopupWindow pwWindow;
	private Context mContext;
	private View shareView;
	/**
	 * onClick reads fixed positions in this array: sina 0, tencent 1, qzone 2, qq friend 3, weixin
	 * friends 4, weixin friend 5, so it needs at least six entries.
	 */
	private String[] shareToStrs;
	private ShareContent shareContent;
	
	public SharePopWindows(Context context) {
		super();
		this.mContext = context;
		shareView = LayoutInflater.from(mContext).inflate(R.layout.popwindows_share, null);
		shareToStrs = mContext.getResources().getStringArray(R.array.array_share_to);
		initView();
	}

	private void initView() {
		initPop();
		ImageView ivMessage = (ImageView) shareView.findViewById(R.id.iv_share_message);
		ImageView ivSina = (ImageView) shareView.findViewById(R.id.iv_share_sinaweibo);
		ImageView ivTenCent = (ImageView) shareView.findViewById(R.id.iv_share_tencentweibo);
		ImageView ivQQfri = (ImageView) shareView.findViewById(R.id.iv_share_qqfriend);
		ImageView ivWXfri = (ImageView) shareView.findViewById(R.id.iv_share_weixinfriend);
		ImageView ivWXfris = (ImageView) shareView.findViewById(R.id.iv_share_weixinfriends);
		ImageView ivQQZone = (ImageView) shareView.findViewById(R.id.iv_share_qzone);
		ImageView ivBack = (ImageView) shareView.findViewById(R.id.ibtn_share_cancle);
		
		ivMessage.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		ivTenCent.setOnClickListener(this);
		ivQQfri.setOnClickListener(this);
		ivWXfri.setOnClickListener(this);
		ivWXfris.setOnClickListener(this);
		ivQQZone.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	private void initPop() {
		if(pwWindow==null){
			pwWindow = new PopupWindow(shareView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// A background drawable is set so the outside-touchable flag can close the popup when
			// the user taps outside it.
			pwWindow.setBackgroundDrawable(new BitmapDrawable());
			pwWindow.setOutsideTouchable(true);
		}
	}
	
	public void show(){
		initPop();
		pwWindow.showAtLocation(shareView, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}
	
	public void cancle(){
		if(pwWindow!=null && pwWindow.isShowing()){
			pwWindow.setFocusable(false);
			pwWindow.dismiss();
		}
	}
	
	public void setShareContent(ShareContent share){
		shareContent = share;
	}
	
	private void cleanShareContent(){
		if(shareContent !=null){
			shareContent = null;
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("", ""+v.getId());
		switch (v.getId()) {
		case R.id.iv_share_message:
			shareToMsg();
			break;
		case R.id.iv_share_sinaweibo:
			String sina = shareToStrs[0];
			startShareActivity(sina,R.id.iv_share_sinaweibo);
			break;
		case R.id.iv_share_tencentweibo:
			String tenc = shareToStrs[1];
			startShareActivity(tenc,R.id.iv_share_tencentweibo);
			break;
		case R.id.iv_share_qqfriend:
			String qqfri = shareToStrs[3];
			startShareActivity(qqfri,R.id.iv_share_qqfriend);
			break;
		case R.id.iv_share_weixinfriend:
			String wxFir = shareToStrs[5];
			startShareActivity(wxFir,R.id.iv_share_weixinfriend);
			break;
		case R.id.iv_share_weixinfriends:
			String wxFirs = shareToStrs[4];
			startShareActivity(wxFirs,R.id.iv_share_weixinfriends);
			break;
		case R.id.iv_share_qzone:
			String qQzone = shareToStrs[2];
			startShareActivity(qQzone,R.id.iv_share_qzone);
			break;
		case R.id.ibtn_share_cancle:
			cancle();
			cleanShareContent();
			break;
		default:
			break;
		}
	}

	/**
	 * The title and the tapped icon's view id are written into the same ShareContent object on
	 * every click, so the launched activity can tell the target from that id.
	 */
	private void startShareActivity(String tittle,int ivId) {
		shareContent.setIntentTitle(tittle);
		shareContent.setIntentAction(ivId);
		BaseUIHelper.LaucherShareActivity(mContext, shareContent);
	}
	
	private void shareToMsg(){
		String shareSubject = mContext.getResources().getString(R.string.common_share_content);
		// The SMS body joins the content, the common share string and the web URL with no
		// separators between them.
		String share = shareContent.getContent()+shareSubject+shareContent.getWebUrl();
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.putExtra("sms_body", share);         
		intent.setType("vnd.android-dir/mms-sms");  
		mContext.startActivity(intent);
	}

}
