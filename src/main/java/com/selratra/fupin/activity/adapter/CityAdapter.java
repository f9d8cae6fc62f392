/*
 * Shows a list of AskGovernment entries as plain text rows. setData swaps in the list, and getView
 * reuses any TextView it is handed or builds one with createRow, then fills it with the entry's
 * name. createRow is static and package-visible, so the other one-line adapters in this package
 * build their rows with it too.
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

import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.DeviceParameter;

import java.util.ArrayList;

/**
 * Governments (cities) to ask, one name per row, in the order the controllers sorted them.
 */
public class CityAdapter extends BaseAdapter {

	protected Context context;
	/**
	 * Starts empty and never becomes null, because setData turns null into an empty list; getCount
	 * therefore needs no null check. setData keeps the caller's list object itself.
	 */
	private ArrayList<AskGovernment> governments = new ArrayList<AskGovernment>();

	public CityAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list; the controllers redraw.
	 */
	public void setData(ArrayList<AskGovernment> governments) {
		this.governments = governments == null ? new ArrayList<AskGovernment>() : governments;
	}

	@Override
	public int getCount() {
		return governments.size();
	}

	@Override
	public Object getItem(int position) {
		return governments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is the same plain TextView, so any recycled TextView can take any position.
		TextView name = convertView instanceof TextView ? (TextView) convertView : createRow(context);
		name.setText(governments.get(position).getName());
		return name;
	}

	/**
	 * A one-line text row.
	 */
	static TextView createRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setSingleLine(true);
		row.setTextSize(16);
		row.setTextColor(Color.BLACK);
		// The same value, from DeviceParameter.dip2px for 12.0f, pads all four sides.
		int padding = DeviceParameter.dip2px(context, 12.0f);
		row.setPadding(padding, padding, padding, padding);
		// AbsListView.LayoutParams because the row is returned straight to a list or spinner; it
		// fills the width and fits its height to the text.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
