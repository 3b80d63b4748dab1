package com.syremex.soutao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows two lines at first; toggle() switches between those and the whole text.
 */
public class ExpandableTextView extends TextView {
	private static final int COLLAPSED_LINES = 2;
	/**
	 * False matches the two-line limit the constructors set.
	 */
	private boolean isExpanded = false;

	public ExpandableTextView(Context context) {
		super(context);
		setMaxLines(COLLAPSED_LINES);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	/** 展开或收起 */
	public void toggle() {
		isExpanded = !isExpanded;
		// Integer.MAX_VALUE means no line limit.
		setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
