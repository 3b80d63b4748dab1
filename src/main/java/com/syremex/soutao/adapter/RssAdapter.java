/*
 * Lets the user subscribe to categories by tapping image cells. Cells come from aCategories, and
 * userRsses is matched to it by index; initUserRss pads it with unsubscribed entries for
 * categories past its end. Each cell view keeps its own RssClickListener, re-pointed to the
 * current position on every bind, and its image view's tag holds the subscribed flag. A click
 * flips the flag in both the UserRss and the view, then saves the whole list through AppConfig.
 * setItemWH sizes cells from the screen.
 */
package com.syremex.soutao.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syremex.soutao.AppConfig;
import com.syremex.soutao.R;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.entity.UserRss;
import com.syremex.soutao.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RssAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater ;
	private List<ACategory> aCategories;
	private List<UserRss> userRsses ;
	private int mItemHeight = 0 ;
	private FinalBitmap fb ;

	public RssAdapter(Context context,List<ACategory> categories,List<UserRss> list) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		aCategories = categories;
		userRsses = list;
		// This must run before any getView so that every category index has a UserRss entry to
		// toggle.
		initUserRss();
		//XXX 使用FinalBitmap缓存图片
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ic_empty_photo);
	}

	private void initUserRss() {
		// Builds one unsubscribed entry for each category that the saved subscriptions don't
		// reach yet, in the same order as aCategories.
		if (userRsses == null) {
			userRsses = new ArrayList<UserRss>();
		}
		// Counting starts at the current size: with 2 saved entries and 5 categories, entries for
		// indices 2, 3 and 4 are added. If userRsses is already as long as aCategories, nothing is
		// added.
		for (int i = userRsses.size() ; aCategories != null && i < aCategories.size();i++) {
			UserRss userRss = new UserRss(aCategories.get(i));
			userRss.setIsRss(false);
			userRsses.add(userRss);
		}
	}
	
	@Override
	public int getCount() {
		return aCategories!=null?aCategories.size():0;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not a category.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;
		RssClickListener rssClickListener;
		if (convertView == null) {
			rssClickListener = new RssClickListener();
			myHolder = new MyHolder();
			convertView = inflater.inflate(R.layout.grid_item_rss, null);
			myHolder.ivFeiLei = (ImageView) convertView.findViewById(R.id.iv_fenleidingyue);
			myHolder.ivRssTick = (ImageView) convertView.findViewById(R.id.iv_fenleidingyue_tick);
			setItemWH();
			convertView.setOnClickListener(rssClickListener);
			convertView.setTag(myHolder);
			// The listener sits under an id key apart from the default tag that holds MyHolder, so
			// a recycled view hands back both.
			convertView.setTag(R.id.iv_fenleidingyue, rssClickListener);
		}
		else {
			myHolder = (MyHolder) convertView.getTag();
			rssClickListener = (RssClickListener) convertView.getTag(R.id.iv_fenleidingyue);
		}
		if (myHolder.ivFeiLei.getLayoutParams().height != mItemHeight) {
			
			myHolder.ivFeiLei.getLayoutParams().height = mItemHeight;
			myHolder.ivFeiLei.getLayoutParams().width = mItemHeight;
		}
		// The recycled listener is pointed at this row, so a click toggles the entry now shown.
		rssClickListener.setPosition(position);
		
			final String imgUrl = "http://www.image-host.example/"
					+ aCategories.get(position).getImg();
		fb.display(myHolder.ivFeiLei, imgUrl);
		// The flag stored in the image view's tag here is the state onClick reads and flips.
		if (userRsses != null && userRsses.size() > position ) {
			if (userRsses.get(position).getIsRss()) {
				myHolder.ivRssTick.setImageResource(R.drawable.btn_rss_choice_s);
                myHolder.ivFeiLei.setTag(true);
            } else {
                myHolder.ivFeiLei.setTag(false);
                myHolder.ivRssTick.setImageResource(R.drawable.btn_rss_choice_no);
            }
		}else {
			myHolder.ivFeiLei.setTag(false);
		}
		return convertView;
	}
	
	 class RssClickListener implements View.OnClickListener {
		 private int position = 0 ;
	        public void setPosition(int position){
	            this.position = position;
	        }
	        @Override
	        public void onClick(View v) {
	            MyHolder myHolder = (MyHolder)v.getTag();
	            // v is the cell view, whose default tag is its MyHolder; the image view's tag
	            // holds the current flag.
	            boolean isRss = (Boolean) myHolder.ivFeiLei.getTag();
	            if (isRss == false) {
	                userRsses.get(position).setIsRss(true);
	                myHolder.ivFeiLei.setTag(true);
	                myHolder.ivRssTick.setImageResource(R.drawable.btn_rss_choice_s);
	            } else {
	                userRsses.get(position).setIsRss(false);
	                myHolder.ivFeiLei.setTag(false);
	                myHolder.ivRssTick.setImageResource(R.drawable.btn_rss_choice_no);
	            }
	            // The whole list is saved after every tap, so the stored subscriptions follow each
	            // change.
	            AppConfig.getIntance(mContext).setUserRss(userRsses);
	        }
	    }

	 class MyHolder {
	        ImageView ivFeiLei;
	        ImageView ivRssTick;
	    }
	 
	 private void setItemWH(){
		 // mContext must be an Activity for this cast. If the first value is 720, cells become 720
		 // / 3 - 5 = 235 pixels square.
		 mItemHeight =  (BitmapUtil.getScreenDispaly((Activity) mContext))[0]/3 - 5;
	    }
}
