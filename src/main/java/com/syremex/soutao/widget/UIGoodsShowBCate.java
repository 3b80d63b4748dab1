/*
 * Builds a category grid into the given LinearLayout. The constructor reads the screen width and
 * adds rows of up to three TextViews, each a third of the screen wide. Only the first row starts
 * visible: setVisiable shows every row and setGone hides all rows but the first. Clicks go to the
 * caller's listener, with the BCategory as the view's tag.
 */
package com.syremex.soutao.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.BCategory;
import com.syremex.soutao.util.BitmapUtil;

import java.util.List;

/**
 * 商品分类导航组件
 * 
 */
public class UIGoodsShowBCate {
	private Context mContext;
	private LinearLayout container;
	private int[] wh;
	/** 分类列表 */
	private List<BCategory> bCategories=null;
	private OnClickListener clickListener;
	
	public UIGoodsShowBCate(Context context,LinearLayout view,List<BCategory> bCategories,OnClickListener clickListener) {
		mContext = context;
		container = view;
		// The context must be an Activity, because it is cast here, and wh[0] sets each cell's
		// width.
		wh = BitmapUtil.getScreenDispaly((Activity)mContext);
		this.bCategories = bCategories;
		this.clickListener = clickListener;
		findViewById();
	}

	private void setProccessView() {

	}

	private void findViewById() {
		// rowStart moves forward by 3 each row, so 7 categories give 3 rows (3+3+1).
		for(int i=0,rowStart=0;bCategories!=null && rowStart<bCategories.size();i++){
			LinearLayout lltyBcate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.inclu_goodshow_bcate_row, null);
			for(int j=0;j<3 && rowStart+j<bCategories.size(); j++){
				TextView tvBCate = (TextView) LayoutInflater.from(mContext).inflate(R.layout.inclu_goodshow_bcate_tv, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh[0]/3, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvBCate.setLayoutParams(params);
				// A null entry, or one with an empty name, still adds a blank cell with no click
				// listener, so later cells keep their columns.
				if(bCategories.get(rowStart+j)!=null && !TextUtils.isEmpty(bCategories.get(rowStart+j).getName())){
					tvBCate.setText(bCategories.get(rowStart+j).getName());
				tvBCate.setTag(bCategories.get(rowStart+j));
				tvBCate.setOnClickListener(clickListener);
				}
				lltyBcate.addView(tvBCate);
			}
			rowStart=rowStart+3;
			if(i!=0){
				lltyBcate.setVisibility(View.GONE);
			}
			container.addView(lltyBcate);
		}
	}
	
	public void setVisiable(){
		for(int i=0;i<container.getChildCount();i++){
			container.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
	
	public void setGone(){
		for(int i=0;i<container.getChildCount();i++){
			if(i!=0){
				container.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Splits the list row by row into a row-by-3 array. For example, 7 items with row 3 give
	 * [0..2], [3..5] and [6]. Unfilled cells stay null, and items past row*3 are dropped.
	 */
	public static BCategory[][] array1to2(List<BCategory> array1,int row){
		BCategory[][] result = new BCategory[row][3];
		for(int i=0,j=0;i<row;i++){
			for(int k=j;k<result[i].length+j && k<array1.size();k++){
				result[i][k-j]=array1.get(k);
			}
			j = j+result[i].length;
		}
		return result;
	}
	
}
