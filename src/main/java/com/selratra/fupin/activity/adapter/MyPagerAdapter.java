/*
 * Feeds HomeActivity's ViewPager from a list of BaseFragment pages that can be swapped out.
 * getFragment builds a NewsFragment for one channel. The caller collects these fragments into a
 * list and passes it to notify, which replaces the list and tells the pager to redraw.
 */
package com.selratra.fupin.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selratra.fupin.activity.fragment.BaseFragment;
import com.selratra.fupin.activity.fragment.NewsFragment;
import com.selratra.fupin.entry.TopChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel pages of HomeActivity, one fragment per tab. A new fragment list replaces all pages,
 * so getItemPosition answers POSITION_NONE.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Empty until the channels are loaded; HomeActivity asks its size before that.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Because this is always POSITION_NONE, notifyDataSetChanged makes the pager remove every
		// page and ask getItem again, even for fragments that are still in the new list.
		return POSITION_NONE;
	}

	public List<BaseFragment> getFragments() {
		return fragments;
	}

	/**
	 * A news list of the channel, with the arguments ListFragmentDispatcher gives a channel
	 * screen: id "12" and e_name "news" give path_dir "news_test12" and key "tagId12".
	 */
	public BaseFragment getFragment(TopChannel channel) {
		NewsFragment fragment = new NewsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tagId", channel.getId());
		bundle.putString("path_dir", channel.getE_name() + "_test" + channel.getId());
		bundle.putString("key", "tagId" + channel.getId());
		bundle.putString("menu_type", channel.getMenu_type());
		bundle.putString("name", channel.getName());
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Replaces the pages and redraws.
	 */
	public void notify(ArrayList<BaseFragment> fragments) {
		// The list object itself is kept, so later changes by the caller appear after the next
		// redraw.
		this.fragments = fragments;
		notifyDataSetChanged();
	}
}
