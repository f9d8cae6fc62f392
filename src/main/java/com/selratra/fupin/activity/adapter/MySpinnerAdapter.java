/*
 * Shows a fixed array of strings, one per row. New rows come from CityAdapter.createRow, and any
 * TextView handed back for reuse is filled again.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per label, e.g. the search types of WorkActivity's drop-down.
 */
public class MySpinnerAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public MySpinnerAdapter(Context context, String[] items) {
		this.context = context;
		// The array is kept, not copied, so edits to it appear on the next redraw.
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array counts as no rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = convertView instanceof TextView ? (TextView) convertView : CityAdapter.createRow(context);
		label.setText(items[position]);
		return label;
	}
}
