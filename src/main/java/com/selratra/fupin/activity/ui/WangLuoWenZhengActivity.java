/*
 * Hosts a NewsFragment that receives this activity's full intent extras as its arguments. Above it
 * sit two buttons that lead to the question form and to the user's own questions. Both buttons
 * forward tagId from the launching intent, so the child screens work within the same column.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.NewsFragment;

/**
 * 网络问政(菜单类型askgov)：标题为extra "name"，栏目的问政列表(NewsFragment)，
 * 上方两个入口：我要提问(TiWenActivity)、我的提问(WoDeActivity)，都带上tagId
 */
public class WangLuoWenZhengActivity extends MActivity implements View.OnClickListener {

	private NewsFragment fragment;
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "网络问政" : name);
		hideNextBtn();
		// Null when the launcher did not supply it, and then forwarded to both child screens as
		// null.
		tagId = getIntent().getStringExtra("tagId");

		findViewById(R.id.wlwz_tiwen).setOnClickListener(this);
		findViewById(R.id.wlwz_wode).setOnClickListener(this);

		fragment = new NewsFragment();
		// Passing all the extras lets the fragment read the same column settings this activity was
		// opened with.
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.wlwz_fragment, fragment);
		ft.commit();
		// commit是异步的，等fragment加上后再刷新
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fragment.refreshData();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wlwz_tiwen:
			startActivity(new Intent(this, TiWenActivity.class).putExtra("tagId", tagId));
			// The transition is overridden right after startActivity so the new screen slides in
			// from the right.
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.wlwz_wode:
			startActivity(new Intent(this, WoDeActivity.class).putExtra("tagId", tagId));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_wangluowenzheng, null);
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
