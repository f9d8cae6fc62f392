package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.ForumCityAct;
import com.selratra.fupin.activity.controller.ForumCityFileController;
import com.selratra.fupin.activity.controller.ForumCityWebController;
import com.selratra.fupin.entry.AskGovernment;

import java.util.Comparator;

/**
 * 选择问政地区：按拼音首字母排序的地区列表，先读缓存再取网络
 */
public class SelectForumCityActivity extends MActivity {

	/** 按首字母(firstChar)排序 */
	public static Comparator<AskGovernment> comparator = new Comparator<AskGovernment>() {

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
		new ForumCityFileController(act).getData();
		new ForumCityWebController(act).getData();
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
