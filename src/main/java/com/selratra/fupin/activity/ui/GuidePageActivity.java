/*
 * Runs a three-page introduction in a ViewPager and then opens ConditionActivity, either from a
 * button on the last page or from a leftward fling there. Pages come from pre-inflated views, one
 * per drawable in bg, which the adapter fills and attaches on demand. onPageSelected keeps
 * currentPage current, and the touch listener and fling handler use it to decide what a fling
 * does. The shared leaving flag makes the button and the fling start ConditionActivity at most
 * once.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selratra.fupin.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private Handler mHandler;

	private int currentPage = 0;
	private MyPagerAdapter mAdapter;
	/**
	 * Drawable ids in page order; each page uses its id as both image and background.
	 */
	public List<Integer> bg;
	private LayoutInflater inflater;
	private ViewGroup[] views;
	private ImageView bottomIndex;
	private GestureDetector gestureDetector;
	private boolean leaving = false;
	/**
	 * Page count, copied from bg so the adapter and the first/last-page checks agree.
	 */
	private int size=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		initViews();
		setListener();
		
	}

	private void initViews() {
		inflater = LayoutInflater.from(this.getApplicationContext());
		mHandler = new Handler();
		bg = new ArrayList<Integer>();
		bg.add(R.drawable.cover1_bg);
		bg.add(R.drawable.cover2_bg);
		bg.add(R.drawable.cover3_bg);
		size = bg.size();
		// One reusable view per page; instantiateItem picks views[position] instead of inflating
		// again.
		views = new ViewGroup[bg.size()];
		for (int i = 0; i < views.length; i++) {
			views[i] = (ViewGroup) inflater.inflate(R.layout.guide_item, null);
		}

		pager = (ViewPager) findViewById(R.id.guide);
		mAdapter = new MyPagerAdapter();
		pager.setAdapter(mAdapter);
		// Keeps one page on each side attached, so pages further away go through destroyItem and
		// are re-added later.
		pager.setOffscreenPageLimit(1);
		bottomIndex = (ImageView) findViewById(R.id.guide_index);

	}

	private void setListener() {
		pager.setOnPageChangeListener(this);
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Flings are only handled on the first and last page
				if (currentPage == 0 || currentPage == size-1) {
					// On inner pages returning false leaves swipes to the pager; on the ends a
					// handled fling returns true so the pager does not also act on it.
					return gestureDetector.onTouchEvent(event);
				}
				return false;
			}
		});
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null)
					return false;
				int yDistance = (int) Math.abs(e1.getY() - e2.getY());
				// Signed on purpose: positive means the finger moved left (toward the next page).
				// For example, 500 to 350 gives 150, which passes the 100-pixel threshold if the
				// vertical travel is under 150.
				int xDistance = (int) (e1.getX() - e2.getX());
				int xDistanceABS = Math.abs(xDistance);
				if (xDistance > 100 && xDistanceABS > yDistance) {
					if (currentPage == size - 1) {
						// leaving ensures ConditionActivity starts once, even if a fling and a
						// button click both fire.
						if (!leaving) {
							leaving = true;
							Intent intent = new Intent(getApplicationContext(),ConditionActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							finish();
						}
						return true;
					} else {
						// A leftward fling on the first page just advances to the second page.
						pager.setCurrentItem(currentPage + 1);
					}
					return true;
				} else if (xDistance < -100 && xDistanceABS > yDistance) {
					// A rightward fling on the first page is consumed without moving.
					if (currentPage != 0) {
						pager.setCurrentItem(currentPage - 1);
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;

	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewGroup view = (ViewGroup) object;
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			// Clears the image drawable before detaching, because the same view object is reused
			// when this page returns.
			imageView.setImageResource(0);
			((ViewPager) container).removeView(view);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewGroup view = views[position];
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
			imageView.setImageResource(bg.get(position));
			RelativeLayout layout	= (RelativeLayout) view.findViewById(R.id.guide_item_layout);
			layout.setBackgroundResource(bg.get(position));
			ImageView goBtn = (ImageView) view.findViewById(R.id.guide_btn);
			goBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!leaving) {
						Intent intent = new Intent(getApplicationContext(),ConditionActivity.class);
						leaving = true;
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						finish();
					}
				}
			});
			// Only the last page shows the start button, and its label at 176 follows the same
			// visibility.
			if (position == size - 1) {
				goBtn.setVisibility(View.VISIBLE);
			} else {
				goBtn.setVisibility(View.INVISIBLE);
			}
			view.findViewById(R.id.guide_btn_text).setVisibility(goBtn.getVisibility());

			ViewGroup vp = (ViewGroup) container;
			vp.addView(view);
			return view;

		}
	}

}
