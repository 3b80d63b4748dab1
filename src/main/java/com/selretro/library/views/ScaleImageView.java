package com.selretro.library.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills the width it is given and takes the height that keeps the picture's
 * ratio. A height set exactly (as GoodsRecommAdapter does for square cells) is kept as it is.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Without a picture of known size (or with a fixed height) it measures as an ImageView.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The width is used as given in any mode, and the height follows the picture. Example: 600
		// wide with a 400×300 picture gives 600 * 300 / 400 = 450.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Multiplying before dividing keeps the ratio in integer math. Dividing first would turn
		// 300 / 400 into 0.
		int height = width * drawable.getIntrinsicHeight()
				/ drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
