/*
 * Live variant of the base room: startLive stores the adapter's max and since ids in
 * LiveDataUtils, registers LiveReceiver for its action and starts LivePollingService. LiveReceiver
 * then adds each pushed batch. stopLive undoes all of that and empties the shown list when it
 * isn't called automatically. The restart delay comes from LiveDataUtils.getLivePollingTime.
 */
package com.selratra.fupin.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selratra.fupin.entry.CommentBlock;
import com.selratra.fupin.entry.CommentData;
import com.selratra.fupin.service.LivePollingService;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.LiveDataUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PollingUtils;

import java.util.ArrayList;

public class LiveRoomFragment extends BaseLiveFragment {
	public static final String LIVEDATA = "liveData";
	private LiveReceiver receiver;

	@Override
	protected void initView() {
		super.initView();
		receiver = new LiveReceiver();
		seconds = LiveDataUtils.getLivePollingTime();
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	}

	@Override
	public void startLive() {
		// When the activity is missing or no longer alive nothing is registered or started, and
		// isRunning stays false.
		if (null != activity && activity.isActivityAlive()) {
			MLog.s("LiveRoomFragment:startLive");
			LiveDataUtils.setLiveMaxId(adapter.getMaxId());
			LiveDataUtils.setLiveSinceId(adapter.getSinceId());

			IntentFilter filter = new IntentFilter();
			filter.addAction(LiveReceiver.ACTION);
			activity.registerReceiver(receiver,filter);
			PollingUtils.startPollingService(activity,0,LivePollingService.class, "com.selratra.fupin.service.LivePollingService");

			isRunning = true;
		}
	}

	@Override
	public void stopLive(boolean isAutomatic) {
		LiveDataUtils.setLiveMaxId("");
		LiveDataUtils.setLiveSinceId("");
		
		MLog.s("LiveRoomFragment:stopLive");
		// Unregistering a receiver that isn't registered throws; the exception is only logged so
		// the service is still stopped.
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}
		PollingUtils.stopPollingService(activity, LivePollingService.class, "com.selratra.fupin.service.LivePollingService");
		isRunning = false;
		
		if (!isAutomatic) {
			list = new ArrayList<CommentBlock>();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	public class LiveReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.selratra.LIVERECEIVER";
		@Override
		public void onReceive(Context context, Intent intent) {
			listView.onRefreshComplete();
			CommentData commentData = (CommentData) intent.getExtras().getSerializable(LIVEDATA);
			if (commentData != null) {
				ArrayList<CommentBlock> list = commentData.getLive();
				if (CheckUtils.isNoEmptyList(list)) {
					// The first item of a batch is treated as its newest, and its comment id
					// becomes the stored since id.
					CommentBlock comment = list.get(0);
					if (comment != null) {
						String sinceId = comment.getComment_id();
						LiveDataUtils.setLiveSinceId(sinceId);
					}
					
					// Same placement rule as the chat room: a batch goes straight to the adapter
					// when it is empty or at the top; otherwise it is buffered ahead of older
					// buffered items, so buffer [B] plus batch [C] gives [C, B].
					if (CheckUtils.isEmptyList(adapter.getList()) || selection == 0) {
						adapter.addNewList(list);
					}else {
						// Not at the top: keep new items buffered until the list is scrolled back up
						ArrayList<CommentBlock> listOld =new ArrayList<CommentBlock>();
						listOld.addAll(listNew);
						listNew.clear();
						listNew.addAll(list);
						listNew.addAll(listOld);
					}
				}
			}
		}

	}
}
