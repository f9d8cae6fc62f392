/*
 * Lets the user pick a region, then a leader within it, and hands that leader back to this
 * screen's caller. ForumCityAct owns the list, and ForumCityFileController and then
 * ForumCityWebController fill it. Tapping a region starts SelectForumActivity with the region's id
 * as "fid" and the region itself as "temp". When that returns RESULT_OK, its Intent is forwarded
 * unchanged and this screen finishes too, so both close in one step.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.ForumCityAct;
import com.selratra.fupin.activity.controller.ForumCityFileController;
import com.selratra.fupin.activity.controller.ForumCityWebController;
import com.selratra.fupin.entry.AskGovernment;

import java.util.Comparator;

/**
 * 选择问政地区：按拼音首字母排序的地区列表，先读缓存再取网络；点选地区后在SelectForumActivity选领导，
 * 选中的领导(extra "forum")原样返回
 */
public class SelectForumCityActivity extends MActivity {

	/** 按首字母(firstChar)排序 */
	public static Comparator<AskGovernment> comparator = new Comparator<AskGovernment>() {

		// A missing first letter compares as an empty string and sorts before every letter.
		// Upper-casing ignores case, so "b" and "A" order as A then b.
		@Override
		public int compare(AskGovernment lhs, AskGovernment rhs) {
			String l = lhs.getFirstChar() == null ? "" : lhs.getFirstChar().toUpperCase();
			String r = rhs.getFirstChar() == null ? "" : rhs.getFirstChar().toUpperCase();
			return l.compareTo(r);
		}
	};

	private ForumCityAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择地区");
		hideNextBtn();
		act = new ForumCityAct(this);
		act.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选了地区再选其下的领导
				AskGovernment city = (AskGovernment) act.getAdapter().getItem(position);
				startActivityForResult(new Intent(SelectForumCityActivity.this, SelectForumActivity.class)
						.putExtra("fid", city.getId()).putExtra("temp", city), 0);
			}
		});
		new ForumCityFileController(act).getData();
		new ForumCityWebController(act).getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded, and the request code is not checked. Backing out of the
		// leader list leaves this list open for another choice.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_select_forum_city, null);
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
