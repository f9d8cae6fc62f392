/*
 * Sets up the city list of SelectForumCityActivity: it looks up an AlphabetListView, a location
 * row and a city-name text, and attaches a new CityAdapter to the list right away. key and pDir
 * get fixed strings in the constructor and have no setters.
 */
package com.selratra.fupin.activity.act;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.CityAdapter;
import com.selratra.fupin.activity.ui.SelectForumCityActivity;
import com.selratra.fupin.activity.widget.AlphabetListView;

public class ForumCityAct {
	private SelectForumCityActivity context;

	private TextView tvCity;

	private LinearLayout location;
	private AlphabetListView listView;
	private CityAdapter adapter;

	private String key;

	private String pDir;

	public ForumCityAct(SelectForumCityActivity context) {
		this.context = context;

		listView = (AlphabetListView) context.findViewById(R.id.tsc_aListView);
		location = (LinearLayout) context.findViewById(R.id.linear_select_city);
		tvCity = (TextView) context.findViewById(R.id.tv_select_city_name);
		adapter = new CityAdapter(context);
		// The list is looked up just above because setAdapter needs it non-null; a layout without
		// tsc_aListView makes this line throw a NullPointerException.
		listView.setAdapter(adapter);
		key = "forum_city";
		pDir = "Forum_city_0";
	}

	public SelectForumCityActivity getContext() {
		return context;
	}

	public AlphabetListView getListView() {
		return listView;
	}


	public LinearLayout getLocation() {
		return location;
	}

	public TextView getTvCity() {
		return tvCity;
	}

	public CityAdapter getAdapter() {
		return adapter;
	}

	public String getKey() {
		return key;
	}

	public String getpDir() {
		return pDir;
	}

}
