/*
 * Singleton that fills in an activity's top bar by looking up the title text, back button and
 * optional right image button by id in that activity's layout. Public methods first check the
 * title and activity; if either is missing, they show an AppException toast instead. Otherwise
 * they delegate to private setActionBar overloads, which set up the right button and then the
 * title and back button. The back button stores its activity in its tag, so one shared listener
 * can finish whichever activity owns it.
 */
package com.syremex.soutao.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.soutao.AppException;
import com.syremex.soutao.R;

public class TopActionBar {
	
	private static TopActionBar instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TopActionBar getIntance() {
		if(instance==null){
			instance = new TopActionBar();
		}
		return instance;
	}
	
	private TopActionBar() {
		
	}
	
	/** 无左边按钮 */
	public void noLeftBtn(Activity activity,String tittle){
		// A null or empty title, or a null activity, takes the error path, and makeToast then
		// receives the possibly null activity.
		if(TextUtils.isEmpty(tittle) || activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			TextView topTittle = (TextView) activity.findViewById(R.id.tv_actionbar_title);
			Button btnBack = (Button) activity.findViewById(R.id.btn_actionbar_back);
			// This path hides the back button and attaches no listener to it, unlike the
			// title-setting path.
			btnBack.setVisibility(View.GONE);
			topTittle.setText(tittle);
		}
	}
	/** 无左边按钮 */
	public void noLeftBtn(Activity activity,int tittle){
		if(tittle==0||activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			TextView topTittle = (TextView) activity.findViewById(R.id.tv_actionbar_title);
			Button btnBack = (Button) activity.findViewById(R.id.btn_actionbar_back);
			btnBack.setVisibility(View.GONE);
			topTittle.setText(tittle);
		}
	}
	
	/** 无右边按钮 */
	public void noRightBtn(Activity activity,String tittle){
		if(TextUtils.isEmpty(tittle) ||activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			setActionBar(activity, tittle);
		}
	}
	
	/** 无右边按钮 */
	public void noRightBtn(Activity activity,int tittle){
		if(tittle==0 ||activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			setActionBar(activity, tittle);
		}
	}
	
	/** 设置左右按钮和事件均需要  */
	public void setRightBtn(Activity activity,String tittle,int imgId,OnClickListener rightClick){
		if(TextUtils.isEmpty(tittle) ||activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			setActionBar(activity, tittle,imgId,rightClick);
		}
	}
	
	/** 设置左右按钮和事件均需要  */
	public void setRightBtn(Activity activity,int tittle,int imgId,OnClickListener rightClick){
		if(tittle==0 ||activity==null){
			AppException.run(null).makeToast(activity);
		}else{
			setActionBar(activity, tittle,imgId,rightClick);
		}
	}
	
	private void setActionBar(Activity activity,String tittle,int imgId,OnClickListener rightClick){
		
		// The right button is shown only when both a listener and a nonzero image id are given;
		// the int overload below checks only the listener.
		if(rightClick!=null && imgId!=0){
			ImageView ivRightBtn = (ImageView) activity.findViewById(R.id.iv_actionbar_right);
			ivRightBtn.setVisibility(View.VISIBLE);
			ivRightBtn.setImageResource(imgId);
			ivRightBtn.setOnClickListener(rightClick);
		}
		
		setActionBar(activity, tittle);
	}
	
	private void setActionBar(Activity activity,int tittle,int imgId,OnClickListener rightClick){
		
		if(rightClick!=null){
			ImageView ivRightBtn = (ImageView) activity.findViewById(R.id.iv_actionbar_right);
			ivRightBtn.setVisibility(View.VISIBLE);
			ivRightBtn.setImageResource(imgId);
			ivRightBtn.setOnClickListener(rightClick);
		}
		
		setActionBar(activity, tittle);
	}
	
	private void setActionBar(Activity activity,String tittle){
		
		TextView topTittle = (TextView) activity.findViewById(R.id.tv_actionbar_title);
		Button btnBack = (Button) activity.findViewById(R.id.btn_actionbar_back);
		topTittle.setText(tittle);
		
		// The tag holds the activity so that titleClickListener, which is shared across
		// activities, knows which one to finish.
		btnBack.setTag(activity);
		btnBack.setOnClickListener(titleClickListener);
		
	}
	
	private void setActionBar(Activity activity,int tittle){
		TextView topTittle = (TextView) activity.findViewById(R.id.tv_actionbar_title);
		Button btnBack = (Button) activity.findViewById(R.id.btn_actionbar_back);
		topTittle.setText(tittle);
		
		btnBack.setTag(activity);
		btnBack.setOnClickListener(titleClickListener);
	}
	
	private OnClickListener titleClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Activity activity = (Activity) v.getTag();
			activity.finish();
		}
	};

}
