/*
 * A PopupWindow showing a fixed five-row list, 120 dp wide and as tall as its rows. A row click
 * hands the callback that row's label and zero-based index; the popup does not dismiss itself on a
 * click.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The search-type picker of the work page: a drop-down list of the five kinds of work items.
 * Position i is search type i+1 (1 log, 2 task, 3 poor household, 4 notice, 5 news). A click on a
 * row hands its label and position to the callback; a touch outside closes the popup.
 */
public class SpinnerPopWindow extends PopupWindow {

	/**
	 * Order matters, because callers receive the index into this array rather than a type code.
	 */
	private static final String[] SEARCH_TYPES = { "扶贫日志", "帮扶工作", "贫困档案", "通知公告", "新闻" };

	public interface ItemClickCallBack {
		void callBack(String text, int position);
	}

	public SpinnerPopWindow(Context context, final ItemClickCallBack callBack) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, SEARCH_TYPES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack != null) {
					// position is zero-based, so the third row gives ("贫困档案", 2).
					callBack.callBack(SEARCH_TYPES[position], position);
				}
			}
		});
		setContentView(listView);
		setWidth(Math.round(120 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup gets key and touch events first, such as back to close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// On older Android releases, outside touches dismiss a PopupWindow only when it has a
		// background drawable.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
