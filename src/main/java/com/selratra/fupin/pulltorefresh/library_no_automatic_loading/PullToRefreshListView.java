/*
 * Adapts PullToRefreshBase to a ListView, judging the ends from the adapter and the visible child
 * views. setEmptyView places an empty view in the wrapper beside the list. InternalListView sends
 * the list's own setEmptyView back here, so both entry points lead to the same placement.
 */
package com.selratra.fupin.pulltorefresh.library_no_automatic_loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a ListView. The empty view is placed beside the ListView inside the
 * wrapper and shown by the ListView while its adapter is empty.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The wrapper keeps the id from XML; the inner list must not carry it too.
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}

	/**
	 * Shows emptyView in place of the list while the adapter is null or empty. A view that still
	 * has a parent is moved here.
	 */
	public final void setEmptyView(View newEmptyView) {
		// setEmptyViewInternal below reaches ListView's own method; calling the overridden
		// setEmptyView would only come back here.
		FrameLayout wrapper = getRefreshableViewWrapper();
		// The old empty view is removed first, so repeated calls never stack views in the wrapper.
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			newEmptyView.setClickable(true);
			ViewParent parent = newEmptyView.getParent();
			// A view can have only one parent, so it is detached before it is added to the
			// wrapper.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(newEmptyView);
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		// With no rows both ends count as showing, so a pull works over an empty list.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() <= 0) {
			View first = lv.getChildAt(0);
			// Example: a first child with top 0 and a paddingTop of 0 means the list is at its
			// start, while a top of -5 means it is scrolled. A missing child, before layout,
			// counts as the start.
			return first == null || first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastVisible = lv.getLastVisiblePosition();
		if (lastVisible >= adapter.getCount() - 1) {
			// getChildAt counts only visible children. Example: first visible 10 and last visible
			// 19 of 20 rows reads child 9, whose bottom must lie within the padded height.
			View last = lv.getChildAt(lastVisible - lv.getFirstVisiblePosition());
			if (last != null) {
				return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
			}
		}
		return false;
	}

	/**
	 * A ListView whose public setEmptyView goes through the wrapper, so the empty view is always
	 * placed beside the list.
	 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
