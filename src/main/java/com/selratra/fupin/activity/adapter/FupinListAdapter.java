/*
 * Binds FupinListEntry households to inflated person_item rows. A ViewHolder kept in each row's
 * tag lets recycled rows skip the findViewById lookups. The list is the caller's own object:
 * setList stores it, clearList empties it in place, and getCount and getItem treat a null or empty
 * list as zero rows. Each bind sets a fresh click listener that captures its entry, so a recycled
 * row always opens the household it shows now.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.FupinDetailActivity;
import com.selratra.fupin.entry.FupinListEntry;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.List;

/**
 * Households of FupinListActivity on the person_item row, the same row as the "poor" results of
 * WorkSearchAdapter. A tap opens FupinDetailActivity.
 */
public class FupinListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setList is called. The object is shared with the caller, so clearList empties the
	 * caller's list too.
	 */
	private List<FupinListEntry> fupinList;

	public FupinListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list reference and redraws. getList and clearList work on that object.
	 */
	public void setList(List<FupinListEntry> list) {
		this.fupinList = list;
		notifyDataSetChanged();
	}

	public List<FupinListEntry> getList() {
		return this.fupinList;
	}

	/**
	 * Clears and redraws only when there is something to clear.
	 */
	public void clearList() {
		if (CheckUtils.isNoEmptyList(this.fupinList)) {
			this.fupinList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return CheckUtils.isEmptyList(fupinList) ? 0 : fupinList.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckUtils.isNoEmptyList(fupinList) ? fupinList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout_* attributes on person_item's root are
			// dropped and the list gives the row default params.
			convertView = LayoutInflater.from(context).inflate(R.layout.person_item, null);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.person_name);
			holder.mAddress = (TextView) convertView.findViewById(R.id.person_address);
			holder.mIncome = (TextView) convertView.findViewById(R.id.person_income);
			holder.mPic = (ImageView) convertView.findViewById(R.id.person_pic);
			convertView.setTag(holder);
		} else {
			// The tag always holds the ViewHolder that was set when this row was first built.
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached only for positions below getCount, so the list is non-empty here.
		final FupinListEntry entry = fupinList.get(position);
		holder.mName.setText(entry.getName());
		holder.mAddress.setText(entry.getCunweihui());
		// e.g. "3000" shows 收入:3000元; an empty income clears a recycled row's figure.
		if (CheckUtils.isNoEmptyStr(entry.getIncome())) {
			holder.mIncome.setText("收入:" + entry.getIncome() + "元");
		} else {
			holder.mIncome.setText("");
		}
		// A recycled row drops the old picture before a new one loads.
		holder.mPic.setImageDrawable(null);
		// An empty picture loads nothing, which leaves the row blank. The Wi-Fi image setting is
		// read again on every bind, with 0 passed as the placeholder.
		if (CheckUtils.isNoEmptyStr(entry.getPicture())) {
			ImageUtils.loadBitmapOnlyWifi(entry.getPicture(), holder.mPic,
					SettingManager.getWifiDownloadImage(context), 0);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FupinDetailActivity reads the household id as the string extra "id".
				Intent intent = new Intent(context, FupinDetailActivity.class);
				intent.putExtra("id", String.valueOf(entry.getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mIncome;
		ImageView mPic;
	}
}
