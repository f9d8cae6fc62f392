/*
 * Reuses all of CityAdapter's data handling and row drawing unchanged.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;

/**
 * Governments of one city to ask, one name per row; the same rows as CityAdapter.
 */
public class ForumAdapter extends CityAdapter {

	public ForumAdapter(Context context) {
		super(context);
	}
}
