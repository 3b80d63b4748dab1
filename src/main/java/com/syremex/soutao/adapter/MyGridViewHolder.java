package com.syremex.soutao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Public view holder for grid cells with a text and an image.
 */
public class MyGridViewHolder {
	public TextView textView;
	public ImageView imageView;
}
