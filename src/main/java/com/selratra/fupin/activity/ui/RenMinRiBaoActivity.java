/*
 * Hosts a PaperFragment whose arguments are all the intent extras, titled by extra "name".
 * getActivityType exposes extra "type" to code that asks this activity for its type.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.PaperFragment;

/**
 * 报纸栏目：标题为extra "name"，内容为以全部extras(path_dir、key、type为报纸英文名)为参数的PaperFragment
 */
public class RenMinRiBaoActivity extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "" : name);
		hideNextBtn();

		// The fragment is only added; no refresh is requested here.
		PaperFragment fragment = new PaperFragment();
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.news_fragment, fragment);
		ft.commit();
	}

	/** 报纸英文名，列表项打开详情时作为papername */
	@Override
	public String getActivityType() {
		// Returns null when the extra is absent.
		return getIntent().getStringExtra("type");
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_news, null);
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
