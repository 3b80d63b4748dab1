package com.syremex.soutao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a ScrollView: it takes the height of all its rows and leaves the
 * scrolling to the outer view.
 */
public class InnerScrollGridView extends GridView {

	public InnerScrollGridView(Context context) {
		super(context);
	}

	public InnerScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets every row be measured. The >> 2 keeps the size
		// inside the bits a MeasureSpec leaves beside its mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
