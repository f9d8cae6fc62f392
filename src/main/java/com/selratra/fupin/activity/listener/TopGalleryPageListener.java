/*
 * Keeps a paged top gallery's indicator dots, title and status icon in step with the selected
 * page. onPageSelected maps the pager position onto one of pageCount items and records that index
 * in Pic1Type3Template.currentPos under the first news item's id. It then enables only the
 * matching dot and shows the title and first right-side icon of that item. It needs a non-zero
 * pageCount, at least pageCount dot views and news items, and a non-empty news list.
 */
package com.selratra.fupin.activity.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.activity.adapter.NewsSingleItemAdapter;
import com.selratra.fupin.activity.adapter.template.Pic1Type3Template;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.ImageUtils;

import java.util.ArrayList;

public class TopGalleryPageListener implements ViewPager.OnPageChangeListener{
	
	TextView mTitle; // 标题
	LinearLayout mTipGroupLayout;
	
	TextView currentTv;
	TextView countTv;
	ImageView mStatusFlag;

	NewsSingleItemAdapter adapter;
	ArrayList<NewsItem> news;

	int pageCount = 0;

	public TopGalleryPageListener(Context context, int pageCount, TextView currentTv, TextView countTv, ImageView mStatusFlag, TextView mTitle,
			LinearLayout mTipGroupLayout, NewsSingleItemAdapter adapter, ArrayList<NewsItem> news) {
		this.pageCount = pageCount;
		this.currentTv = currentTv;
		this.countTv = countTv;
		this.mStatusFlag = mStatusFlag;
		this.mTitle = mTitle;
		this.mTipGroupLayout = mTipGroupLayout;
		this.adapter = adapter;
		this.news = news;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int i = state % pageCount;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo lets pager positions beyond the item count wrap: with pageCount 4, position 9
		// gives item 1. A pageCount of 0 throws ArithmeticException.
		int i = position % pageCount;
		// The index is keyed by the id of the first item, not the selected one, so every page of
		// one gallery writes to the same entry.
		Pic1Type3Template.currentPos.put(news.get(0).getId(), i);
		// 标题点集合容器
		for (int j = 0; j < pageCount; j++) {
			if (j == i) { // 当前点
				mTipGroupLayout.getChildAt(j).setEnabled(true);
			} else { // 灰色
				mTipGroupLayout.getChildAt(j).setEnabled(false);
			}
		}
		// An item with no right icons, or an empty icon list, hides the flag with GONE so it takes
		// no space. Otherwise the first icon's URL is passed to ImageUtils.loadBitmapOnlyWifi.
		if(news.get(i) != null && news.get(i).getRight_icon() != null && news.get(i).getRight_icon().size() > 0){
			mStatusFlag.setVisibility(View.VISIBLE);
			ImageUtils.loadBitmapOnlyWifi(news.get(i).getRight_icon().get(0).getIcon_url(),mStatusFlag, false);
		}else{
			mStatusFlag.setVisibility(View.GONE);
		}
		mTitle.setText(news.get(i).getTitle());
	}
	
}
