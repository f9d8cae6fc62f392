/*
 * Shows a list of TopChannel names as single-line, centred TextView cells built in code.
 * setChannels swaps the list, addItem appends and redraws, and getChannels returns the same list
 * for in-place edits. createCell is shared with ChannelDragAdapter, so both grids draw their names
 * the same way.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.DeviceParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels not selected (the lower grid of NewsChannelActivity). A tap there moves the
 * channel up into ChannelDragAdapter.
 */
public class ChannelClickAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null: the activity adds all of it to the saved list even when nothing was loaded.
	 */
	private List<TopChannel> channels = new ArrayList<TopChannel>();

	public ChannelClickAdapter(Context context) {
		this.context = context;
	}

	public void setChannels(List<TopChannel> channels) {
		// Null becomes an empty list, which keeps the never-null rule. No redraw is requested
		// here, so the caller must call notifyDataSetChanged.
		this.channels = channels == null ? new ArrayList<TopChannel>() : channels;
	}

	/**
	 * The live list; the activity removes from it in place.
	 */
	public List<TopChannel> getChannels() {
		return channels;
	}

	/**
	 * Appends and redraws.
	 */
	public void addItem(TopChannel channel) {
		channels.add(channel);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever an item before it is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		// Testing with instanceof instead of for null means any recycled view that is not a
		// TextView is replaced instead of being cast.
		if (convertView instanceof TextView) {
			name = (TextView) convertView;
		} else {
			name = createCell(context);
		}
		name.setText(channels.get(position).getName());
		return name;
	}

	/**
	 * A channel cell: the name, centred.
	 */
	static TextView createCell(Context context) {
		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		// The single-argument setTextSize uses scaled pixels, so the text follows the user's
		// font-size setting.
		name.setTextSize(15);
		name.setTextColor(Color.DKGRAY);
		// A minimum height of 36 dp, converted to pixels for the screen, keeps cells tappable even
		// when the text is short.
		name.setMinHeight(DeviceParameter.dip2px(context, 36.0f));
		// These are AbsListView params because the cell is returned straight to the grid;
		// ChannelDragAdapter replaces them with FrameLayout params when it nests the cell.
		name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return name;
	}
}
