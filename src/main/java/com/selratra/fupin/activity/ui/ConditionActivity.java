/*
 * Hosts a WorkNewsFragment with fixed arguments under a top bar whose message icon shows a red
 * dot. On creation it lays out the views, reads the channel list saved to file and requests
 * channels from the web, passing the timestamp stored in preferences. Each onResume asks
 * WorkManager whether to show the dot again, so the icon stays current after returning from
 * AllMessageActivity.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetTopChannelByWeb;
import com.selratra.fupin.activity.fragment.WorkNewsFragment;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConditionActivity extends LeftActivity implements View.OnClickListener {

	private TextView location, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getChannelsByFile();
		getChannelsByWeb();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		checkRedDot();
	}

	private void initViews() {

		location = (TextView) findViewById(R.id.top_location);
		message = (TextView) findViewById(R.id.top_msg);
		
		// The location view keeps its space in the layout but is never shown.
		location.setVisibility(View.INVISIBLE);

		setListener();
		
		Bundle bundle = new Bundle();
		// Fixes this screen's fragment to tag "2", the "dongtai_test2" cache directory and the
		// article menu type.
		bundle.putString("tagId", "2");
		bundle.putString("path_dir", "dongtai_test2");
		bundle.putString("menu_type", "article");
		final WorkNewsFragment fragment = new WorkNewsFragment();
		fragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.news_fragment, fragment);
		ft.commit();
		
		// FragmentTransaction.commit is asynchronous, so the refresh is delayed 500 ms to let the
		// fragment attach before it loads data.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				fragment.refreshData();
			}
		}, 500);

	}

	private void setListener() {

		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConditionActivity.this, AllMessageActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getCenterView() {
		
		return R.layout.activity_news;
		
		
	}

	/**
	 * 获取频道信息   先从文件里读
	 */
	private void getChannelsByFile() {
		try {
			String newsPath = FileUtils.getFileUrl("news_menu", "news_menu");
			// Any read or cast failure is swallowed, so a missing or corrupt file does not stop
			// onCreate.
			ArrayList list  = (ArrayList) FileUtils.unserializeObject(newsPath);
		} catch (Exception e) {
		}
	}
	/**
	 * 菜单  信息 红点
	 */
	public void checkRedDot() {
		// Only logged-in workers query the dot; for other users the icon stays as the layout set
		// it.
		if (UserManager.isLogined(this)) {
			if (UserManager.isWorker()) {
				WorkManager.getInstance().isShowMessageRedDot(new NetCallBack() {
					@Override
					public void onSuccess(int tag, Object object,Result r) {
						String show_red = (String) object;
						// A reply of exactly "1" selects the red-dot icon; any other value,
						// including null, selects the plain icon.
						if (("1").equals(show_red)) {
							message.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getResources().getDrawable(R.drawable.title_redmsg), null, null, null);
						} else {
							message.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getResources().getDrawable(R.drawable.title_msg), null, null, null);
						}
						MLog.e("showMessage"+show_red);
					}

					@Override
					public void onFailure(int tag, Throwable t, Result r) {
					}

					@Override
					public void onNetworkUnavailable(int tag) {
					}

				});
			}
		}
	}
	
	
	/**
	 * 获取频道信息
	 */
	private void getChannelsByWeb() {
		try {
			InfoChannelResultListener resultListener = new InfoChannelResultListener();
			String key = "news_menu";
			// "0" is sent when no timestamp has been stored under news_menu yet.
			String timestamp = PreferenceUtils.getStringPreference(key, "0", this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("time", timestamp);
			params.put("key", key);
			ActionController.postWeb(ConditionActivity.this, GetTopChannelByWeb.class, params, resultListener);

		} catch (Exception e) {
		}

	}

	
}
