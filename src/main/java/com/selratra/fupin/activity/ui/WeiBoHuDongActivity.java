/*
 * Lists microblog posts already saved in the local database. They are read once when the center
 * view is built, so the list does not change while the screen is open. Each row shows the post
 * text on its first line and the time with repost and comment counts on its second. An empty
 * layout stacked in the same FrameLayout appears when the list holds nothing.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.entry.WeiboContent;
import com.selratra.fupin.manager.DbWeiboListManager;

import java.util.List;

/**
 * 微博互动栏目(extra "name"为标题)：列出本地库里保存的微博(DbWeiboListManager)，没有时显示空视图
 */
public class WeiBoHuDongActivity extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "微博互动" : name);
		hideNextBtn();
	}

	@Override
	protected View getCenterView() {
		FrameLayout layout = new FrameLayout(this);
		ListView listView = new ListView(this);
		// Read once here on the UI thread. This final list is what both the adapter and getView
		// index into.
		final List<WeiboContent> weibos = new DbWeiboListManager().getWeiboListByDB(this);
		listView.setAdapter(new ArrayAdapter<WeiboContent>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, weibos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The parent fills text1 with the item's toString first, and both lines are then
				// overwritten with the post fields.
				View view = super.getView(position, convertView, parent);
				WeiboContent weibo = weibos.get(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(weibo.getText());
				((TextView) view.findViewById(android.R.id.text2)).setText(weibo.getCreated_at() + "  转发 "
						+ weibo.getReposts_count() + "  评论 " + weibo.getComments_count());
				return view;
			}
		});
		View empty = inflater.inflate(R.layout.empty_layout, null);
		layout.addView(listView);
		layout.addView(empty);
		// The list hides the empty view while it has rows and shows it when the adapter count is
		// zero.
		listView.setEmptyView(empty);
		return layout;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
