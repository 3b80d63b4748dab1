/*
 * Builds the two pages of a main-street screen, each a set of ImageViews, and fills them with
 * category images or fixed drawables. findByIdPagerOne and findByIdPagerTwo inflate the layouts
 * and store the views in fields, so they must run before any load method or loadImageResId. Each
 * load method stores its ACategory as the view's tag and, when the category has an image path, has
 * the shared ImageLoader fetch it. One of two listeners then resizes the view to the bitmap's
 * aspect ratio. A click reads the tag back: a category opens its goods screen, while in URL mode a
 * string tag opens a web page.
 */
package com.syremex.soutao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syremex.soutao.R;
import com.syremex.soutao.entity.ACategory;
import com.syremex.soutao.net.BaseImageLoadingListener;
import com.syremex.soutao.net.ImageLoaderCompat;
import com.syremex.soutao.ui.BaseUIHelper;
import com.syremex.soutao.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UIMainStreet implements View.OnClickListener {
	private Context mContext;

	private ImageView ivLargePagerOne;
	private ImageView ivMediumPagerOne;
	private ImageView ivSmallPagerOne;
	private ImageView ivSmallTwoPagerOne;

	private ImageView ivLargePagerTwo;
	private ImageView ivMediumPagerTwo;
	private ImageView ivMediumTwoPagerTwo;

	private ImageLoader imageLoader;
	/**
	 * Only index 0 is read, as the full target width for large images and as twice the width for
	 * medium ones.
	 */
	private int[] screenWHs;

	/**
	 * 0:表示点击进入商品 1:表示点击进入taobao
	 */
	private int actionClick = 0;
	/**
	 * One instance of each listener serves every view, since the view to resize arrives with each
	 * callback.
	 */
	private LargeImageLoadListener largeImageLoadListener;
	private MediumImageLoadListener mediumImageLoadListener;

	/**
	 * The context is cast to Activity here, so any other kind of Context fails with a
	 * ClassCastException.
	 */
	public UIMainStreet(Context context) {
		mContext = context;
		imageLoader = ImageLoaderCompat.getInstance(mContext);
		screenWHs = BitmapUtil.getScreenDispaly((Activity) mContext);
		largeImageLoadListener = new LargeImageLoadListener();
		mediumImageLoadListener = new MediumImageLoadListener();
	}

	public View findByIdPagerOne() {
		View pagerOne = LayoutInflater.from(mContext).inflate(
				R.layout.frg_main_pager_one, null);
		ivLargePagerOne = (ImageView) pagerOne
				.findViewById(R.id.iv_main_one_large);
		ivMediumPagerOne = (ImageView) pagerOne
				.findViewById(R.id.iv_main_one_medium);
		ivSmallPagerOne = (ImageView) pagerOne
				.findViewById(R.id.iv_main_one_small);
		ivSmallTwoPagerOne = (ImageView) pagerOne
				.findViewById(R.id.iv_main_one_small2);
		setOnClickPagerOne();
		return pagerOne;
	}

	public View findByIdPagerTwo() {
		View pagerTwo = LayoutInflater.from(mContext).inflate(
				R.layout.frg_main_pager_two, null);
		ivLargePagerTwo = (ImageView) pagerTwo
				.findViewById(R.id.iv_main_two_large);
		ivMediumPagerTwo = (ImageView) pagerTwo
				.findViewById(R.id.iv_main_two_medium);
		ivMediumTwoPagerTwo = (ImageView) pagerTwo
				.findViewById(R.id.iv_main_two_medium2);
		setOnClickPagerTwo();
		return pagerTwo;
	}

	/**
	 * The tag is set before the check, so a null category still replaces the old tag (a later
	 * click then does nothing) but leaves the previous image shown. The other six load methods
	 * follow the same steps with their own view; only the two large views use the full-width
	 * listener.
	 */
	public void loadPagerTwoLager(ACategory aCategory) {
		ivLargePagerTwo.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivLargePagerTwo, largeImageLoadListener);
		}
	}

	public void loadPagerTwoMediumTwo(ACategory aCategory) {
		ivMediumTwoPagerTwo.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivMediumTwoPagerTwo, mediumImageLoadListener);
		}
	}

	public void loadPagerTwoMedium(ACategory aCategory) {
		ivMediumPagerTwo.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivMediumPagerTwo, mediumImageLoadListener);
		}
	}

	public void loadPagerOneSmallTwo(ACategory aCategory) {
		ivSmallTwoPagerOne.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivSmallTwoPagerOne, mediumImageLoadListener);
		}
	}

	public void loadPagerOneSmall(ACategory aCategory) {
		ivSmallPagerOne.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivSmallPagerOne, mediumImageLoadListener);
		}
	}

	public void loadPagerOneMedium(ACategory aCategory) {
		ivMediumPagerOne.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivMediumPagerOne, mediumImageLoadListener);
		}
	}

	public void loadPagerOneLarge(ACategory aCategory) {
		ivLargePagerOne.setTag(aCategory);
		if (aCategory != null && !TextUtils.isEmpty(aCategory.getErimg())) {
			imageLoader.displayImage("http://www.mall.example/" + aCategory.getErimg(),
					ivLargePagerOne, largeImageLoadListener);
		}
	}

	/**
	 * Switches clicks to URL mode; views that still hold an ACategory tag keep opening it.
	 */
	public void loadImageResId(int pagerOneLarge, int pagerOneMedium,
			int pagerOneSmall, int pagerOneSmall2) {
		// The array must hold at least four entries, used in the order large, medium, small,
		// second small.
		String[] fixedRssURL = mContext.getResources().getStringArray(
				R.array.array_fixed_rss);
		// Only this line sets URL mode and nothing in this class sets it back, so the switch lasts
		// for the object's life; page-two views keep their ACategory tags.
		actionClick = 1;// 进入解析的taobao页面
		ivLargePagerOne.setImageResource(pagerOneLarge);
		ivLargePagerOne.setTag(fixedRssURL[0]);
		ivMediumPagerOne.setImageResource(pagerOneMedium);
		ivMediumPagerOne.setTag(fixedRssURL[1]);
		ivSmallPagerOne.setImageResource(pagerOneSmall);
		ivSmallPagerOne.setTag(fixedRssURL[2]);
		ivSmallTwoPagerOne.setImageResource(pagerOneSmall2);
		ivSmallTwoPagerOne.setTag(fixedRssURL[3]);
	}

	private void setOnClickPagerOne() {
		ivLargePagerOne.setOnClickListener(this);
		ivMediumPagerOne.setOnClickListener(this);
		ivSmallPagerOne.setOnClickListener(this);
		ivSmallTwoPagerOne.setOnClickListener(this);
	}

	private void setOnClickPagerTwo() {
		ivLargePagerTwo.setOnClickListener(this);
		ivMediumPagerTwo.setOnClickListener(this);
		ivMediumTwoPagerTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A category tag opens its goods in either mode; other tags follow actionClick.
		if (actionClick == 0 || v.getTag() instanceof ACategory) {// 表示进入商品详细
			ACategory aCategory = (ACategory) v.getTag();
			if (aCategory != null) {
				BaseUIHelper.LaucherGoodShowActivity(mContext, aCategory);
			}
		} else if (actionClick == 1) {// 表示进入taobao解析
			// Reached only in URL mode with a non-category tag; a null tag casts to null and the
			// isEmpty check skips it.
			String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) {
				BaseUIHelper.LaucherTBWebActivity(mContext, url);
			}
		}

	}

	class LargeImageLoadListener extends BaseImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int bitmapHeight = loadedImage.getHeight();
			int bitmapWidth = loadedImage.getWidth();
			// Scales to full width while keeping the aspect ratio: a width of 1080 and a 600x400
			// bitmap give 1080*400/600 = 720. Multiplying before dividing keeps integer precision.
			int finalHeight = screenWHs[0] * bitmapHeight / bitmapWidth;
			int finalWidth = screenWHs[0];
			// The width is written only when the height changes, so a view already at the right
			// height keeps its current width.
			if (view.getLayoutParams().height != finalHeight) {
				view.getLayoutParams().height = finalHeight;
				view.getLayoutParams().width = finalWidth;
			}
			((ImageView) view).setImageBitmap(loadedImage);
		}
	}

	class MediumImageLoadListener extends BaseImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			int bitmapHeight = loadedImage.getHeight();
			int bitmapWidth = loadedImage.getWidth();
			// Half the screen width, with the height taken from the ratio: 1080 and a 600x400
			// bitmap give 540 and 540*400/600 = 360.
			int finalWidth = screenWHs[0] / 2;
			int finalHeight = finalWidth * bitmapHeight / bitmapWidth;
			if (view.getLayoutParams().height != finalHeight) {
				view.getLayoutParams().height = finalHeight;
				view.getLayoutParams().width = finalWidth;
			}
			((ImageView) view).setImageBitmap(loadedImage);
		}
	}
}
