/*
 * Holds one row's container, icon, name and price views together.
 */
package com.syremex.soutao.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder {
	RelativeLayout relativeLayout;
	ImageView ivIcon;
	TextView tvName;
	TextView tvPrice;
}
