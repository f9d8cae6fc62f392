/*
 * Shows AskDomains entries by name in rows from CityAdapter.createRow. setData swaps in the
 * caller's list without redrawing, so the caller must call notifyDataSetChanged.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.fupin.entry.AskDomains;

import java.util.ArrayList;

/**
 * Domains (or question types) to pick when asking, one name per row.
 */
public class SortListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null: it starts empty, and setData turns null into an empty list, so getCount needs no
	 * check.
	 */
	private ArrayList<AskDomains> domains = new ArrayList<AskDomains>();

	public SortListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list; the controllers redraw.
	 */
	public void setData(ArrayList<AskDomains> domains) {
		this.domains = domains == null ? new ArrayList<AskDomains>() : domains;
	}

	@Override
	public int getCount() {
		return domains.size();
	}

	@Override
	public Object getItem(int position) {
		return domains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled TextView is reused, as all rows are alike.
		TextView name = convertView instanceof TextView ? (TextView) convertView : CityAdapter.createRow(context);
		name.setText(domains.get(position).getName());
		return name;
	}
}
