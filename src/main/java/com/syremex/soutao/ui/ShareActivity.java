/*
 * Lets the user edit the text of a share before it is sent to the platform chosen on an earlier
 * screen. The incoming ShareContent carries the platform title shown in the top bar, the image
 * URL, and the id of the tapped share icon, which onClick uses to choose the platform API. The
 * image loads in the background; once it loads, it is stored in shareContent as well as shown. The
 * confirm button copies the edited text into shareContent and sends it, and onActivityResult
 * passes Sina SSO results back to SinaApi.
 */
package com.syremex.soutao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.api.SinaApi;
import com.syremex.soutao.api.TencentOpenApi;
import com.syremex.soutao.api.WeiXinApi;
import com.syremex.soutao.entity.ShareContent;
import com.syremex.soutao.entity.UserInfo;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.widget.TopActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 编辑分享内容界面
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ShareContent shareContent; //分享内容
	private String sharePlatform;
	private int intentAction;
	private TencentOpenApi qzoneApi;
	private SinaApi sinaApi;
	private EditText editContent;
	private ImageView ivIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mContext = this;
		qzoneApi=TencentOpenApi.getIntance(this);
		sinaApi=SinaApi.getIntance(this);
		// getIntentData must run before findViewById, which reads sharePlatform and the image URL
		// from shareContent; a missing shareData extra fails at the first getter call.
		getIntentData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		shareContent = (ShareContent) getIntent().getSerializableExtra("shareData");
		sharePlatform = shareContent.getIntentTitle();
		intentAction = shareContent.getIntentAction();
	}

	@Override
	protected void findViewById() {
		// This activity is passed as the confirm button's listener, and no other view here
		// registers it, which is why setListener is empty.
		TopActionBar.getIntance().setRightBtn(this, sharePlatform, R.drawable.btn_sure, this);
		ivIcon = (ImageView) findViewById(R.id.iv_share_icon);
		editContent = (EditText) findViewById(R.id.edit_share);
		editContent.setText(R.string.common_share_content);
		ImageLoader imageLoader = ImageLoaderCompat.getInstance(this);
		imageLoader.loadImage(shareContent.getImgUrl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only a completed load sets the share bitmap; if the load fails or the user sends
				// first, this screen sets no bitmap.
				shareContent.setShareBitmap(loadedImage);
				ivIcon.setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void featchData() {
	}

	@Override
	public void onClick(View v) {
		shareContent.setContent(editContent.getText().toString());
		switch (intentAction) {
		case R.id.iv_share_sinaweibo: // 分享到新浪
			sinaApi.shareToPlatform(shareContent);
			break;
		case R.id.iv_share_tencentweibo: // 分享到腾讯微博
			TencentOpenApi.getIntance((Activity)mContext).shareToTencentWeibo(shareContent);
			break;
		case R.id.iv_share_qqfriend: //分享到QQ好友
			// The QQ friend and Qzone targets both build a fresh TencentOpenApi and call shareToQQ
			// with the same content.
			TencentOpenApi apiToFriend = new TencentOpenApi(this);
			apiToFriend.shareToQQ(shareContent);
			break;
		case R.id.iv_share_weixinfriend: //微信好友
			// The two WeChat targets share sendToWX and differ only in the icon id they pass.
			WeiXinApi.getIntance((Activity)mContext).sendToWX(shareContent, R.id.iv_share_weixinfriend);
			break;
		case R.id.iv_share_weixinfriends: //微信朋友圈
			WeiXinApi.getIntance((Activity)mContext).sendToWX(shareContent, R.id.iv_share_weixinfriends);
			break;
		case R.id.iv_share_qzone: //分享到QQ空间
			TencentOpenApi apiToQzone= new TencentOpenApi(this);
			apiToQzone.shareToQQ(shareContent);
			break;
		default:
			break;
		}
	}
	
	String string;
	private int flag=0;
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// 新浪SSO授权回调
    	Log.v("sample", "onActivityResult:"+requestCode);
    	// This request code goes to SinaApi's SSO callback. Any other result with code 3 and data
    	// must carry a UserInfo parcelable, and its user name is only logged.
    	if(requestCode==32973){
    		SinaApi.setSinaSsoCallBack(requestCode,resultCode, data);
    	}else{
	        if (resultCode == 3 && data!=null) {
	        	UserInfo userInfo=data.getParcelableExtra("userInfo");
	        	Log.d("BaseActivity", userInfo.getUserName());
	        }
    	}
    }
	
}
