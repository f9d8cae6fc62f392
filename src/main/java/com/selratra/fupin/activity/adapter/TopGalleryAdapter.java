/*
 * Turns the sub-items of one Items card into ViewPager pages. instantiateItem makes a cropped
 * ImageView for the page's cover and loads the image with the Wi-Fi setting read at construction.
 * It then attaches a NewsListItemClickListener and adds the view to the container. destroyItem
 * removes that same view, and isViewFromObject matches by identity because the page object is the
 * view itself.
 */
package com.selratra.fupin.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Pages of the focus-image carousel (Pic1Type3Template): one cover image per sub-item. A tap opens
 * the item.
 */
public class TopGalleryAdapter extends PagerAdapter {

	private BaseActivity context;
	private ArrayList<NewsItem> newsItems;
	private boolean isOnlyWifi;

	public TopGalleryAdapter(BaseActivity context, Items items) {
		this.context = context;
		if (items != null && items.getItems_sub() != null) {
			// The card's own sub-item list is kept, not copied. A null card or null list gives
			// zero pages.
			newsItems = items.getItems_sub();
		} else {
			newsItems = new ArrayList<NewsItem>();
		}
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
	}

	/**
	 * Number of real pages, one per sub-item.
	 */
	public int getPageCount() {
		// getCount returns this unchanged, so the pager has exactly one page per sub-item, with no
		// wrap-around copies.
		return newsItems.size();
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NewsItem newsItem = newsItems.get(position);
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageUtils.loadBitmapOnlyWifi(newsItem.getCover(), view, isOnlyWifi,
				R.drawable.change_pic_default_muti_pic_big);
		view.setOnClickListener(new NewsListItemClickListener(context, null, newsItem));
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
