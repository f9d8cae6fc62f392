/*
 * Shows the selected channels as framed cells, each holding a name and a red "×" mark. showDelete
 * and mHidePosition decide, on each bind, whether the mark is shown and whether a cell is drawn
 * blank. The name cell comes from ChannelClickAdapter.createCell, and getSelectList returns the
 * live list for the activity to reorder. setItemHide redraws at once, while setHidePosition and
 * setShowDelete leave redrawing to the caller.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selratra.fupin.entry.TopChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected channels (the drag grid of NewsChannelActivity). In edit mode every cell but the
 * first shows a delete mark, and the cell being dragged is left blank.
 */
public class ChannelDragAdapter extends BaseAdapter {

	private Context context;
	private List<TopChannel> selectList = new ArrayList<TopChannel>();
	/**
	 * Edit (drag) mode.
	 */
	private boolean showDelete;
	/**
	 * Position drawn blank while it is dragged; a negative value hides nothing.
	 */
	private int mHidePosition = -1;
	private ChannelClickAdapter clickAdapter;

	public ChannelDragAdapter(Context context) {
		this.context = context;
	}

	public void setSelectList(List<TopChannel> selectList) {
		// Null becomes an empty list. As with setHidePosition, no redraw is requested here.
		this.selectList = selectList == null ? new ArrayList<TopChannel>() : selectList;
	}

	/**
	 * The live list; the activity reorders and removes in place.
	 */
	public List<TopChannel> getSelectList() {
		return selectList;
	}

	/**
	 * Appends and redraws.
	 */
	public void addItem(TopChannel channel) {
		selectList.add(channel);
		notifyDataSetChanged();
	}

	/**
	 * Blanks the cell at position (the dragged one) and redraws.
	 */
	public void setItemHide(int position) {
		// Passing -1 clears the blank cell, because no position matches it.
		mHidePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Sets the blank position only; the caller redraws.
	 */
	public void setHidePosition(int hidePosition) {
		this.mHidePosition = hidePosition;
	}

	public void setShowDelete(boolean showDelete) {
		// Takes effect on the next bind, so the caller must redraw to show or hide the marks.
		this.showDelete = showDelete;
	}

	public void setAdapter(ChannelClickAdapter clickAdapter) {
		this.clickAdapter = clickAdapter;
	}

	@Override
	public int getCount() {
		return selectList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change as cells are dragged or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is built once per new view, and its holder is stored as the tag, so a recycled
		// view finds its name and mark without a lookup.
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.name = ChannelClickAdapter.createCell(context);
			// Adding the cell with FrameLayout params replaces the AbsListView params that
			// createCell set.
			cell.addView(holder.name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.delete = new TextView(context);
			holder.delete.setText("×");
			holder.delete.setTextColor(Color.RED);
			// The mark sits in the top-right corner, drawn over the name.
			cell.addView(holder.delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(selectList.get(position).getName());
		// The first channel is fixed and can never be removed.
		holder.delete.setVisibility(showDelete && position != 0 ? View.VISIBLE : View.GONE);
		// Visibility is set both ways on every bind, because recycled views keep their last state.
		// With mHidePosition 2, only the third cell is blank, and a view reused for position 5 is
		// shown again. INVISIBLE keeps the cell's space, so the grid does not reflow during a
		// drag.
		convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Caches the two views of a cell so getView can rebind them on reuse.
	 */
	static class ViewHolder {
		TextView name;
		TextView delete;
	}
}
