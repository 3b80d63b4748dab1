/*
 * Shows a product's images, received as a list under the "galleryData" extra, in a single list
 * view; tapping any row closes the screen.
 */
package com.syremex.soutao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syremex.soutao.R;
import com.syremex.soutao.adapter.ImageGalleryListAdapter;
import com.syremex.soutao.entity.GoodsImg;

import java.util.List;

public class ImageGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mImageLV;
	private List<GoodsImg> goodsImgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_listview);
		mContext = this;

		featchData();
		getIntentData();
		// Runs after getIntentData because the adapter is built from goodsImgs.
		findViewById();
		setListener();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		finish();
	}

	@Override
	protected void getIntentData() {
		goodsImgs = (List<GoodsImg>) getIntent().getSerializableExtra("galleryData");
	}

	@Override
	protected void findViewById() {
		mImageLV = (ListView) findViewById(R.id.common_lv);
		ImageGalleryListAdapter adapter = new ImageGalleryListAdapter(mContext, goodsImgs);
		mImageLV.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		mImageLV.setOnItemClickListener(this);
	}

	@Override
	protected void featchData() {

	}

}
