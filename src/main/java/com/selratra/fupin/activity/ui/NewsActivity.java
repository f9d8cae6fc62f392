/*
 * Shows the news screen: a WorkNewsFragment with fixed arguments fills the content area, and a
 * message button opens AllMessageActivity. The message icon switches to a red-dot version when the
 * server reports so. Channel data is read first from the serialized file cache into newsList, then
 * requested from the web with the timestamp saved under the same key. The red-dot check runs on
 * every resume, only for logged-in workers.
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
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsActivity extends LeftActivity implements View.OnClickListener {

	// 当地
	private TextView location;
	// 消息
	private TextView message;

	private List<TopChannel> newsList;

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

	/**
	 * 初始化布局
	 */
	private void initViews() {
		location = (TextView) findViewById(R.id.top_location);// 当地按钮
		message = (TextView) findViewById(R.id.top_msg);// 消息按钮

		// The local button stays in the layout but is hidden, keeping its space.
		location.setVisibility(View.INVISIBLE);

		setListener();
		// The fragment reads these arguments; tagId, path_dir and menu_type are fixed for this
		// screen.
		Bundle bundle = new Bundle();
		bundle.putString("tagId", "3");
		bundle.putString("path_dir", "zixun_test3");
		bundle.putString("menu_type", "article");
		final WorkNewsFragment fragment = new WorkNewsFragment();
		fragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.news_fragment, fragment);
		ft.commit();
		// commit() schedules the transaction instead of running it at once, so refreshData is
		// posted 500 ms later on the main thread, giving the transaction time to run first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fragment.refreshData();
			}
		}, 500L);
	}

	private void setListener() {
		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsActivity.this,
						AllMessageActivity.class);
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
	 * 通过文件缓存拿到频道
	 */
	private void getChannelsByFile() {
		try {
			// Any failure reading or casting the cache is caught and ignored, leaving newsList as
			// it was; only the children of the second cached channel are kept.
			String newsPath = FileUtils.getFileUrl("news_menu", "news_menu");
			List<TopChannel> channels = (ArrayList<TopChannel>) FileUtils
					.unserializeObject(newsPath);
			if (CheckUtils.isNoEmptyList(channels)) {
				newsList = channels.get(1).getChildren();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 检查是否显示消息红点
	 */
	public void checkRedDot() {
		if (UserManager.isLogined(this) && UserManager.isWorker()) {
			WorkManager.getInstance().isShowMessageRedDot(new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object object, Result res) {
					String show_red = (String) object;
					// Only the string "1" shows the red icon; any other value, including null,
					// restores the plain one. Failure and no network leave the icon unchanged.
					if ("1".equals(show_red)) {
						message.setCompoundDrawablesWithIntrinsicBounds(App
								.getInstance().getResources()
								.getDrawable(R.drawable.title_redmsg), null,
								null, null);
					} else {
						message.setCompoundDrawablesWithIntrinsicBounds(App
								.getInstance().getResources()
								.getDrawable(R.drawable.title_msg), null, null,
								null);
					}
					MLog.e("showMessage" + show_red);
				}

				@Override
				public void onFailure(int tag, Throwable throwable, Result res) {

				}

				@Override
				public void onNetworkUnavailable(int tag) {

				}
			});
		}
	}

	/**
	 * 通过网络获取频道
	 */
	private void getChannelsByWeb() {
		try {
			InfoChannelResultListener resultListener = new InfoChannelResultListener();
			String key = "news_menu";
			// The timestamp defaults to "0" when nothing is stored under the key; any exception
			// while posting is swallowed.
			String timestamp = PreferenceUtils.getStringPreference(key, "0",
					this);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("time", timestamp);
			params.put("key", key);

			ActionController.postWeb(this, GetTopChannelByWeb.class, params,
					resultListener);
		} catch (Exception e) {
		}
	}

}
