/*
 * Adds drag-to-reorder to a GridView by taking over touch dispatch while a drag is active. A long
 * press sets dragPosition and, through the GetAdapterInter, shows delete marks, hides the
 * selection layout, shows the next button and hides the dragged cell. While dragPosition is valid,
 * dispatchTouchEvent keeps every event from normal grid handling: moves report swaps to the
 * OnChangeListener, and up or cancel end the drag. Without setGetAdapter and setOnChangeListener,
 * a drag changes neither the adapter nor the order.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selratra.fupin.activity.adapter.ChannelDragAdapter;
import com.selratra.fupin.activity.ui.NewsChannelActivity;

/**
 * The grid of selected channels. A long press on a channel (not the first) switches to edit mode
 * and starts dragging it: the item is hidden at its place, and each time the finger moves over
 * another item the OnChangeListener is told to move it there. Lifting the finger shows the item
 * again; edit mode lasts until setDragStyle(false).
 */
public class DragGridView extends GridView {

	public interface OnChangeListener {
		/**
		 * The dragged item at position from should move to position to.
		 */
		void onChange(int from, int to);
	}

	/**
	 * Link back to the owning screen for its adapter, selection layout and next button; it may be
	 * null and is checked before each use.
	 */
	private NewsChannelActivity.GetAdapterInter getAdapter;
	private OnChangeListener onChangeListener;
	/**
	 * Edit-mode flag: set by a long press and cleared only through setDragStyle(false), so it
	 * outlives the drag itself.
	 */
	private boolean dragStyle;
	/**
	 * Current place of the dragged item, or INVALID_POSITION when no finger is dragging;
	 * dispatchTouchEvent reads it to decide whether to take over events.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The first channel is fixed and cannot be dragged.
				if (position == 0) {
					// Returning false leaves the long press unconsumed, so no drag starts.
					return false;
				}
				startDrag(position);
				// Returning true consumes the long press, so no item click follows on release.
				return true;
			}
		});
	}

	public void setGetAdapter(NewsChannelActivity.GetAdapterInter getAdapter) {
		this.getAdapter = getAdapter;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public void setDragStyle(boolean dragStyle) {
		this.dragStyle = dragStyle;
	}

	public boolean isDragStyle() {
		return dragStyle;
	}

	private void startDrag(int position) {
		dragStyle = true;
		dragPosition = position;
		if (getAdapter != null) {
			ChannelDragAdapter adapter = getAdapter.getAdapter();
			adapter.setShowDelete(true);
			getAdapter.getSelectLayout().setVisibility(View.GONE);
			getAdapter.showNextBtnVisible();
			// Hides the cell at the drag's start; stopDrag shows it again by resetting the hidden
			// position to -1.
			adapter.setItemHide(position);
		}
	}

	private void stopDrag() {
		// Cleared first, so every later event goes back to normal dispatch.
		dragPosition = AdapterView.INVALID_POSITION;
		if (getAdapter != null) {
			ChannelDragAdapter adapter = getAdapter.getAdapter();
			adapter.setHidePosition(-1);
			// Redraws so the hidden cell reappears wherever the item ended up.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			// With no drag, the grid handles the event as usual, including the long press that may
			// start one.
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Skips gaps between cells, the fixed first cell and the cell already under the
				// finger, so each crossing reports once: dragging from 3 over 4 then 5 gives
				// onChange(3,4) then onChange(4,5).
				if (position != AdapterView.INVALID_POSITION && position != 0
						&& position != dragPosition) {
					if (onChangeListener != null) {
						onChangeListener.onChange(dragPosition, position);
					}
					// The next onChange starts from here, which matches the grid only if the
					// listener really moved the item.
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				// The grid itself must leave its pressed and long-press state.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				break;
		}
		// Every event during a drag is consumed, so the grid neither scrolls nor clicks while
		// dragging.
		return true;
	}
}
