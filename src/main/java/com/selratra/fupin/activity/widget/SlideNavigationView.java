/*
 * A HorizontalScrollView holding one LinearLayout row of TextView tabs built from the channel
 * list. layoutByData rebuilds the row and selects tab 0. A tab click turns the ViewPager to that
 * index and calls changeTab, which recolours every tab and scrolls to centre the chosen one.
 * Nothing here listens to the pager, so after a swipe changeTab has to be called from outside.
 * setSelectList must come before layoutByData; the pager is read at click time and may be null.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.entry.TopChannel;

import java.util.List;

/**
 * The scrollable row of channel tabs above the home pager. Tab i stands for page i: a click on it
 * turns the pager to that page, and changeTab marks the tab of the page shown.
 */
public class SlideNavigationView extends HorizontalScrollView {

	/**
	 * The scroll view's single child; tabs are its children, and changeTab casts each one to
	 * TextView.
	 */
	private LinearLayout tabLayout;
	private ViewPager pager;
	/**
	 * Tab index equals list index; the list is read only in layoutByData.
	 */
	private List<TopChannel> selectList;

	public SlideNavigationView(Context context) {
		super(context);
		init(context);
	}

	public SlideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setGravity(Gravity.CENTER_VERTICAL);
		// A WRAP_CONTENT width lets the row grow wider than the screen, so it can scroll.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	public void setSelectList(List<TopChannel> selectList) {
		this.selectList = selectList;
	}

	/**
	 * Builds one tab per channel of the select list, in list order, and marks the first.
	 */
	public void layoutByData(Context context) {
		tabLayout.removeAllViews();
		if (selectList == null) {
			return;
		}
		int padding = Math.round(12 * getResources().getDisplayMetrics().density);
		int size = selectList.size();
		for (int i = 0; i < size; i++) {
			// Copied to a final local because the click listener outlives the loop.
			final int position = i;
			TextView tab = new TextView(context);
			tab.setText(selectList.get(i).getName());
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pager != null) {
						pager.setCurrentItem(position);
					}
					changeTab(position);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// On an empty list this does nothing, since changeTab checks the tab count.
		changeTab(0);
	}

	/**
	 * Marks tab position as selected, unmarks the others and scrolls it into view.
	 */
	public void changeTab(int position) {
		int count = tabLayout.getChildCount();
		// Indexes outside the built tabs, such as a page beyond the list, are ignored.
		if (position < 0 || position >= count) {
			return;
		}
		int selectedColor = getResources().getColor(R.color.main_color);
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? selectedColor : Color.DKGRAY);
		}
		final View tab = tabLayout.getChildAt(position);
		// Posted rather than run now, because tabs just added by layoutByData have no position
		// until they are laid out.
		post(new Runnable() {
			@Override
			public void run() {
				// Centres the tab: in a 720 px view, a 120 px tab at left 900 scrolls to 900 - 300
				// = 600, and the scroll view clamps targets past either end.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}
}
