/*
 * Static helpers that show a short custom toast. Each call inflates widget_toast_txt, sets the
 * message, puts the given drawable on the left of the text and shows a new Toast. The two
 * overloads differ only in taking a literal string or a string resource id.
 */
package com.syremex.soutao.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.soutao.R;

public class ToastView {
	private Context mContext;
	private Toast toast;

	public ToastView(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public static void show(Context context,String msg,int imgResId) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.widget_toast_txt, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_toast_txt);
		tvMsg.setText(msg);
		// Only the left slot gets an image; the zeros leave the other sides empty, and an imgResId
		// of 0 shows no icon.
		tvMsg.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
	public static void show(Context context,int msgId,int imgResId) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.widget_toast_txt, null);
		TextView tvMsg = (TextView) view.findViewById(R.id.tv_toast_txt);
		tvMsg.setText(msgId);
		tvMsg.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
	
}
