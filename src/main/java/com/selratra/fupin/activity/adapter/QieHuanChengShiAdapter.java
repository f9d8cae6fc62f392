/*
 * Lists TopChannel cities by name in rows from CityAdapter.createRow. A row is painted red when
 * its name equals App's current dishi city, and black otherwise.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.TopChannel;

import java.util.List;

/**
 * Cities of the DiShiZhongLan city switcher, one name per row. The city shown now is
 * highlighted.
 */
public class QieHuanChengShiAdapter extends BaseAdapter {

	/**
	 * May be null when the cached list could not be read; that shows no rows.
	 */
	private List<TopChannel> list;
	private Context context;

	public QieHuanChengShiAdapter(List<TopChannel> list, Context context) {
		// The list is kept, not copied.
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = convertView instanceof TextView ? (TextView) convertView : CityAdapter.createRow(context);
		String cityName = list.get(position).getName();
		name.setText(cityName);
		// The null check keeps a nameless city black. The colour is set in both branches because
		// the row may be reused from a highlighted one.
		if (cityName != null && cityName.equals(App.getInstance().getDishiCurrent())) {
			name.setTextColor(Color.RED);
		} else {
			name.setTextColor(Color.BLACK);
		}
		return name;
	}
}
