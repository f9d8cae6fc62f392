/*
 * Pages through newspaper page images. setImages stores the images and inflates one page view per
 * image up front. The pager then adds and removes those same prebuilt views by position. When a
 * page is instantiated, its HotAreaImageView gets the shared layout params, its image and the
 * first metrics value. It also gets a callback that toggles the page's progress bar and, for a
 * non-empty news id, opens NewsDetailActivity with the stored tag id and paper name.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.widget.HotAreaImageView;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalAdapter extends PagerAdapter {

	PaperFragmentAct act;
	FragmentActivity context;
	LayoutInflater inflater;
	List<PaperImage> images;
	List<View> views;

	String tagId, paperName;

	int[] metrics;
	RelativeLayout.LayoutParams layout;

	/**
	 * Metrics and layout params are read from the act once, at construction, and then shared by
	 * every page.
	 */
	public VerticalAdapter(PaperFragmentAct act) {
		this.act = act;
		context = act.getContext();
		inflater = LayoutInflater.from(context);
		images = new ArrayList<PaperImage>();
		views = new ArrayList<View>();
		metrics = act.getMetrics();
		layout = act.getLayout();
	}

	/**
	 * Removes the cached view for the position, which stays in views so it can be added again when
	 * the page returns.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public int getCount() {
		// Follows views, not images, so the count only changes when setImages rebuilds the view
		// list. The two lists must stay the same length for instantiateItem's lookups.
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);

		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.paper_img_progress);
		HotAreaImageView hotAreaImageView = (HotAreaImageView) view
				.findViewById(R.id.paper_img);

		hotAreaImageView.setLayoutParams(layout);

		// The callback is replaced on each instantiation, so it always carries the tagId and
		// paperName current at that time.
		hotAreaImageView.setCallBack(new HotAreaImageView.CallBackAction() {

			@Override
			public void doAction(String newsId) {
				if (!CheckUtils.isEmptyStr(newsId)) {
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("news_id", newsId);
					bundle.putString("news_type", "1");
					bundle.putString("tagid", tagId);
					bundle.putString("papername", paperName);
					intent.putExtras(bundle);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}
			}

			@Override
			public void setLoadingVisible(int visibility) {
				progressBar.setVisibility(visibility);
			}
		});

		// Runs each time a page comes back into range, so its image is loaded again.
		hotAreaImageView.setPdfImage(images.get(position), "", metrics[0]);

		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	public void setImages(List<PaperImage> images, String tagId, String paperName) {
		this.tagId = tagId;
		this.images = images;
		this.paperName = paperName;

		// New view list, one per image, so earlier pages are dropped. This method does not notify
		// the pager, so the caller has to.
		views = new ArrayList<View>();
		final int size = images.size();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.paper_img_item, null);
			views.add(view);
		}
	}
}
