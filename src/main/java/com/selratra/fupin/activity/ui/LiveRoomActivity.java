/*
 * Live room page with two tabs over one container. Both fragments are added once and switched by
 * hide and show, so each keeps its state. The detail load from DetailActivity drives startup: the
 * first callback with a parsed detail records the article id and tagid in LiveDataUtils and starts
 * live polling. Chat starts when its tab is chosen, and onDestroy stops both fragments.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.ChatRoomFragment;
import com.selratra.fupin.activity.fragment.LiveRoomFragment;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.LiveDataUtils;

/**
 * 直播间(extra news_id、news_type "9"、tagid)：直播和聊天两个标签。
 * 直播详情取到后记下当前直播id并开始直播轮询；切到聊天时加载聊天
 */
public class LiveRoomActivity extends DetailActivity {

	private LiveRoomFragment liveFragment;
	private ChatRoomFragment chatFragment;
	private boolean alive = false;
	private boolean liveStarted = false;

	@Override
	public void onShow(Bundle savedInstanceState) {
		alive = true;
		setTitle(R.string.app_name);
		hideNextBtn();

		Bundle args = new Bundle();
		args.putString("news_type", mType);
		args.putString("tagid", tagId);
		liveFragment = new LiveRoomFragment();
		liveFragment.setArguments(args);
		chatFragment = new ChatRoomFragment();
		// A copy, so changing news_type for chat leaves the live fragment's arguments untouched.
		Bundle chatArgs = new Bundle(args);
		// 聊天按直播类型"4"取数(HttpRequestUtils.getLiveData)
		chatArgs.putString("news_type", "4");
		chatFragment.setArguments(chatArgs);
		getSupportFragmentManager().beginTransaction().add(R.id.live_room_container, liveFragment)
				.add(R.id.live_room_container, chatFragment).hide(chatFragment).commit();

		RadioGroup tabs = (RadioGroup) findViewById(R.id.live_room_tabs);
		tabs.check(R.id.live_room_tab_live);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.live_room_tab_chat) {
					getSupportFragmentManager().beginTransaction().hide(liveFragment).show(chatFragment).commit();
					// Called on every switch to the chat tab, not only the first.
					chatFragment.startChatLive();
				} else {
					getSupportFragmentManager().beginTransaction().hide(chatFragment).show(liveFragment).commit();
				}
			}
		});
		doCacheLoaderTask();
	}

	@Override
	public void doGetDetailResponse(String json, String extra, boolean fromNet) {
		// Cache and network replies both arrive here. The flag makes the live start happen once,
		// and a null detail waits for a later reply.
		if (detail == null || liveStarted) {
			return;
		}
		LiveDataUtils.setCurArticleId(mNewsId);
		LiveDataUtils.setTagId(tagId);
		liveStarted = true;
		liveFragment.startLive();
	}

	/** 直播详情还没取到 */
	public boolean isDetailNull() {
		return detail == null;
	}

	/** 页面未关闭 */
	public boolean isActivityAlive() {
		// alive is set in onShow and cleared in onDestroy; isFinishing also covers the time
		// between finish and destroy.
		return alive && !isFinishing();
	}

	@Override
	protected void onDestroy() {
		alive = false;
		// The fragments are stopped only if live was started here.
		if (liveStarted) {
			liveFragment.stopLive(false);
			chatFragment.stopLive(false);
		}
		super.onDestroy();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_live_room, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public boolean isLoadingCacheNow() {
		// Always false, so doCacheLoaderTask never skips loading.
		return false;
	}

	@Override
	public void doSubscribeResponse(String flag, Result data) {
	}

	@Override
	public void getDetailCommentsFinish(String json, String praise) {
	}

	@Override
	protected void back() {
		forward();
	}
}
