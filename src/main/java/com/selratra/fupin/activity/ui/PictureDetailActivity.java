/*
 * Shows an article's images in a swipeable pager, one PictureDetailFragment per media item, with a
 * caption of position, count and title. Once a detail with media arrives, doGetDetailResponse
 * installs the adapter, jumps to extra "start_position" and writes the first caption. Page changes
 * update the caption. Single taps use barsShown to toggle the title bar and the caption together.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.PictureDetailFragment;
import com.selratra.fupin.activity.widget.WebImageView;
import com.selratra.fupin.activity.widget.WebImageViewPager;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;

/**
 * 图集详情(extra news_id、news_type、tagid、start_position)：详情取到后每张图一页，
 * 从start_position开始；单击切换标题栏和图注
 */
public class PictureDetailActivity extends DetailActivity implements WebImageView.WebImageViewTouchListener {

	private WebImageViewPager viewPager;
	private TextView captionView;
	/**
	 * Starts empty and is replaced by the article's list. The adapter reads it on every getItem
	 * and getCount call.
	 */
	private ArrayList<Media> medias = new ArrayList<Media>();
	/**
	 * Both bars start visible, and each single tap flips this flag.
	 */
	private boolean barsShown = true;

	@Override
	public void onShow(Bundle savedInstanceState) {
		setTitle(R.string.app_name);
		hideNextBtn();
		viewPager = (WebImageViewPager) findViewById(R.id.picture_pager);
		captionView = (TextView) findViewById(R.id.picture_caption);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showCaption(position);
			}
		});
		doCacheLoaderTask();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_picture_detail, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void doGetDetailResponse(String json, String extra, boolean fromNet) {
		// A missing detail, article or media list leaves the pager without an adapter, so no
		// images and no caption appear.
		if (detail == null || detail.getArticle() == null || CheckUtils.isEmptyList(detail.getArticle().getMedias())) {
			return;
		}
		medias = detail.getArticle().getMedias();
		// FragmentStatePagerAdapter may drop and rebuild off-screen pages, so each page is created
		// only from its image URL argument.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				PictureDetailFragment fragment = new PictureDetailFragment();
				Bundle args = new Bundle();
				args.putString(PictureDetailFragment.ARGUMENT_IMAGE_URL, medias.get(position).getImg_url());
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return medias.size();
			}
		});
		// ViewPager clamps an out-of-range index; for example, 7 with 5 images selects the last
		// image.
		viewPager.setCurrentItem(getIntent().getIntExtra("start_position", 0));
		// Setting page 0 when it is already current fires no onPageSelected, so the first caption
		// is written here from the clamped index.
		showCaption(viewPager.getCurrentItem());
	}

	/** 图注：第i/n张和标题 */
	private void showCaption(int position) {
		String title = detail.getArticle().getTitle();
		// Positions are zero-based: position 2 of 5 images with title T gives "3/5  T".
		captionView.setText((position + 1) + "/" + medias.size() + "  " + (title == null ? "" : title));
	}

	@Override
	public void onSingleTap(View v, float x, float y) {
		barsShown = !barsShown;
		if (barsShown) {
			showTitleView();
			captionView.setVisibility(View.VISIBLE);
		} else {
			hideTitleView();
			captionView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isLoadingCacheNow() {
		return false;
	}

	@Override
	public void doSubscribeResponse(String flag, Result data) {
	}

	@Override
	public void getDetailCommentsFinish(String json, String praise) {
	}

	@Override
	protected void back() {
		forward();
	}
}
