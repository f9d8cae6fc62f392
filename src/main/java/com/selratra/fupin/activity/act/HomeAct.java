/*
 * Looks up HomeActivity's SlideNavigationView and ViewPager and builds a MyPagerAdapter on the
 * activity's support fragment manager; the adapter is not set on the pager here.
 */
package com.selratra.fupin.activity.act;

import android.support.v4.view.ViewPager;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.MyPagerAdapter;
import com.selratra.fupin.activity.ui.HomeActivity;
import com.selratra.fupin.activity.widget.SlideNavigationView;

public class HomeAct {
	private HomeActivity context;
	
	private SlideNavigationView navigationView;

	private ViewPager pager;

	private MyPagerAdapter mAdapter;

	public HomeAct(HomeActivity activity) {
		this.context = activity;
		navigationView = (SlideNavigationView) this.context
				.findViewById(R.id.news_list_navigation);
		pager = (ViewPager) this.context.findViewById(R.id.pager);
		// A limit of 1 keeps one page on each side of the current page retained rather than
		// destroyed while swiping.
		pager.setOffscreenPageLimit(1);
		mAdapter = new MyPagerAdapter(activity.getSupportFragmentManager());

	}

	public HomeActivity getContext() {
		return context;
	}

	public ViewPager getPager() {
		return pager;
	}

	public MyPagerAdapter getmAdapter() {
		return mAdapter;
	}

	public SlideNavigationView getNavigationView() {
		return navigationView;
	}

}
