/*
 * Adapts PullToRefreshBase to a ScrollView, judging the ends from its scroll offset and the height
 * of its single child.
 */
package com.selratra.fupin.pulltorefresh.library_no_automatic_loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. The single child given in XML goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		// The wrapper keeps the id from XML; the inner view must not carry it too.
		sv.setId(View.NO_ID);
		return sv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		if (child != null) {
			// Example: a 2000 px child in an 800 px view reaches its end at scrollY 1200. A child
			// shorter than the view gives a negative limit, so both ends count as showing.
			return sv.getScrollY() >= child.getHeight() - sv.getHeight();
		}
		return false;
	}
}
