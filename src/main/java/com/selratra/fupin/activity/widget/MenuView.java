/*
 * Builds a vertical list of text rows from a TopChannel list and reports clicks through
 * ClickActionListener. setDatas only stores the list; rows appear only when layoutByData rebuilds
 * them, so it must be called after each data change. Each row's listener captures its own channel
 * and reads the listener field at click time, so setActionListener works before or after
 * layoutByData.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.entry.TopChannel;

import java.util.List;

/**
 * The channel list of the left menu: one entry per channel; a click hands the channel to the
 * ClickActionListener.
 */
public class MenuView extends LinearLayout {

	public interface ClickActionListener {
		void viewOnClick(TopChannel event);
	}

	private ClickActionListener actionListener;
	/**
	 * Held by reference, so later changes to the list show only after the next layoutByData.
	 */
	private List<TopChannel> datas;

	public MenuView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setActionListener(ClickActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setDatas(List<TopChannel> datas) {
		this.datas = datas;
	}

	/**
	 * Replaces the entries with one per channel of setDatas, in list order.
	 */
	public void layoutByData() {
		// Old rows are removed first, so repeated calls never duplicate entries, and a null list
		// leaves the menu empty.
		removeAllViews();
		if (datas == null) {
			return;
		}
		// 12 dp of padding in pixels, which is 24 px at density 2.
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		for (final TopChannel channel : datas) {
			TextView item = new TextView(getContext());
			item.setText(channel.getName());
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						// Uses the captured channel rather than an index, so each row still
						// reports its own channel if the list changes later.
						actionListener.viewOnClick(channel);
					}
				}
			});
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * The id under which the channel's news are fetched: the channel's own id.
	 */
	public String getNewsId(TopChannel channel) {
		// A null channel gives an empty string instead of throwing.
		return channel == null ? "" : channel.getId();
	}
}
