/*
 * Decides for each gesture whether this scroll view takes the touch stream from its children. It
 * compares the total horizontal and vertical finger movement since the touch went down.
 */
package com.syremex.soutao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView holding ViewPagers: a mostly horizontal drag is left to the pager, a vertical one
 * scrolls this view.
 */
public class ScrollViewWithVP extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public ScrollViewWithVP(Context context) {
		super(context);
	}

	public ScrollViewWithVP(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts both totals at zero, so movement from earlier drags never
			// counts.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			// The totals add absolute steps. A move of 30 px right and 10 px down gives 30 > 10,
			// so the children keep the events. A tie goes to the ScrollView's own decision.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
