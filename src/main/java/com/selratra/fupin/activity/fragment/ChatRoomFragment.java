/*
 * Chat variant of the live base room: it takes its restart delay from
 * LiveDataUtils.getChatPollingTime and receives pushed chat batches through ChatReceiver.
 * startChatLive marks the room running and fetches items newer than the adapter's since id.
 * stopLive resets the stored chat ids, drops the receiver and stops ChatPollingService, and it
 * clears the shown list unless called automatically.
 */
package com.selratra.fupin.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selratra.fupin.entry.CommentBlock;
import com.selratra.fupin.entry.CommentData;
import com.selratra.fupin.service.ChatPollingService;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.LiveDataUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PollingUtils;

import java.util.ArrayList;

public class ChatRoomFragment extends BaseLiveFragment {
	public static final String CHATDATA = "chatData";
	private ChatReceiver receiver;

	@Override
	protected void initView() {
		super.initView();
		receiver = new ChatReceiver();
		seconds = LiveDataUtils.getChatPollingTime();
	}

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	public void startChatLive() {
		if (!activity.isDetailNull()) {
        	String chatId = LiveDataUtils.getCurArticleId();
        	String sinceId = adapter.getSinceId();
        	isRunning = true;
        	manualRefresh(false,chatId, type, sinceId, "", tagId);
		}else {
			listView.onRefreshComplete();
		}
	}


	@Override
	public void startLive() {

	}


	@Override
	public void stopLive(boolean isAutomatic) {
		MLog.s("stopLive:isAutomatic"+isAutomatic);
		LiveDataUtils.setChatMaxId("");
		LiveDataUtils.setChatSinceId("");
		// Unregistering a receiver that isn't registered throws; that is ignored here so the
		// polling service is still stopped and isRunning reset.
		try {
			activity.unregisterReceiver(receiver);
		}catch (Exception e){}

		PollingUtils.stopPollingService(activity, ChatPollingService.class, "com.selratra.service.ChatPollingService");
		isRunning = false;
		if (!isAutomatic) {
			MLog.s("stopLive:isAutomatic"+isAutomatic);
			// A fresh list replaces the old one instead of clearing it, so the adapter and the
			// list field share a new backing list.
			list = new ArrayList<CommentBlock>();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	public class ChatReceiver extends BroadcastReceiver {
		public static final String ACTION = "com.selratra.CHATRECEIVER";
		@Override
		public void onReceive(Context context, Intent intent) {
			listView.onRefreshComplete();
			CommentData commentData = (CommentData) intent.getExtras().getSerializable(CHATDATA);
			if (commentData != null) {
				ArrayList<CommentBlock> list = commentData.getLive();
				if (CheckUtils.isNoEmptyList(list)) {
					String sinceId = LiveDataUtils.getChatSinceIdFromList(list);
					LiveDataUtils.setChatSinceId(sinceId);

					// A batch goes straight to the adapter when the adapter is empty or the last
					// resting position was the top; otherwise it joins listNew.
					if (CheckUtils.isEmptyList(adapter.getList()) || selection == 0) {
						adapter.addNewList(list);
					}else {
						// Not at the top: keep new items buffered until the list is scrolled back up
						ArrayList<CommentBlock> listOld =new ArrayList<CommentBlock>();
						// The incoming batch goes before anything already buffered, keeping newest
						// first: buffer [B] plus batch [C] becomes [C, B].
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
