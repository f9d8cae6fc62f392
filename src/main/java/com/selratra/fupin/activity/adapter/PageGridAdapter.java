/*
 * Builds each cell in code as a horizontal LinearLayout, with a weighted text on the left and a
 * download label on the right, and caches both in a ViewHolder on the cell's tag. The keys array
 * decides which map entries show: keys[0] is the cell's text. With flag 1 and at least three keys,
 * keys[1] is the download status and keys[2] the raw date. The caller sets flag, keys and items
 * before redrawing. setIconChange writes a status into the same maps that getView reads on the
 * next draw.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.base.App;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cells of the paper's picker dialog. Flag 0: the pages of the current issue (key "num", e.g.
 * "3版"). Flag 1: the past issues (keys "date", "download", "d"), each with a download control.
 */
public class PageGridAdapter extends BaseAdapter {

	/**
	 * Starts downloading the issue at position; date is yyyy-MM-dd.
	 */
	public interface DownloadAction {
		void startDownLoad(int position, String date);
	}

	private Context context;
	/**
	 * The paper, e.g. "rmrb".
	 */
	private String key;
	private DownloadAction action;
	private int flag;
	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/**
	 * Empty until setKeys is called; with no keys, every cell's text is empty.
	 */
	private String[] keys = new String[0];
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectedPageId is called.
	 */
	private int selectedPageId = -1;

	public PageGridAdapter(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public void setAction(DownloadAction action) {
		this.action = action;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setItems(List<HashMap<String, String>> items) {
		this.items = items == null ? new ArrayList<HashMap<String, String>>() : items;
	}

	public void setKeys(String[] keys) {
		this.keys = keys;
	}

	/**
	 * The cell shown highlighted.
	 */
	public void setSelectedPageId(int selectedPageId) {
		this.selectedPageId = selectedPageId;
	}

	/**
	 * Stores a download status for the issue at position: "1" started, a number the progress,
	 * "100" done, "-100" offline. The caller redraws.
	 */
	public void setIconChange(int position, String status) {
		// Out-of-range positions are ignored. The value is written under "download", which getView
		// reads when keys[1] is that name.
		if (position >= 0 && position < items.size()) {
			items.get(position).put("download", status);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.HORIZONTAL);
			cell.setGravity(Gravity.CENTER_VERTICAL);
			int padding = DeviceParameter.dip2px(context, 8.0f);
			cell.setPadding(padding, padding, padding, padding);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.text = new TextView(context);
			holder.text.setGravity(Gravity.CENTER);
			holder.text.setSingleLine(true);
			// Width 0 with weight 1 lets the text take all the room the download label leaves.
			cell.addView(holder.text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.download = new TextView(context);
			holder.download.setTextColor(Color.BLUE);
			cell.addView(holder.download, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = cell;
			// PaperFragment reads the tag of every clicked cell, so it must not be null.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = items.get(position);
		holder.text.setText(keys.length > 0 ? item.get(keys[0]) : "");
		// Set on every bind, so a recycled cell loses an old highlight.
		holder.text.setTextColor(position == selectedPageId ? Color.RED : Color.BLACK);

		if (flag == 1 && keys.length > 2) {
			holder.download.setVisibility(View.VISIBLE);
			final String status = item.get(keys[1]);
			final String d = item.get(keys[2]);
			holder.download.setText(getStatusText(status));
			// Only a missing status or -100 makes the label act on taps. While a download is in
			// progress or done, taps do nothing.
			if (CheckUtils.isEmptyStr(status) || "-100".equals(status)) {
				holder.download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// One issue downloads at a time.
						if (action != null && !App.getInstance().isPaperDownloading()) {
							// The history carries yyyyMMdd; the download expects yyyy-MM-dd.
							action.startDownLoad(position, TimeUtils.getFormatDate(d, "yyyyMMdd", "yyyy-MM-dd"));
						}
					}
				});
			} else {
				holder.download.setOnClickListener(null);
				// setOnClickListener(null) still marks the view clickable, so this line turns that
				// off. A reused cell also drops its old listener here.
				holder.download.setClickable(false);
			}
		} else {
			// Page cells of flag 0 hide the label completely, so it takes no space.
			holder.download.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String getStatusText(String status) {
		// E.g. null or empty shows 下载, 100 shows 已下载, -100 shows 重新下载 and 1 shows 下载中. Any other
		// value, such as 45, shows as 45%.
		if (CheckUtils.isEmptyStr(status)) {
			return "下载";
		} else if ("100".equals(status)) {
			return "已下载";
		} else if ("-100".equals(status)) {
			return "重新下载";
		} else if ("1".equals(status)) {
			return "下载中";
		}
		return status + "%";
	}

	static class ViewHolder {
		TextView text;
		TextView download;
	}
}
