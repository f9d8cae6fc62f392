/*
 * Loads the channel lists from the local database and puts them into the two channel adapters of
 * the channel screen. getData asks GetInfoChannelByDB for type "1" under the given parent id. The
 * listener reads the selected list from "page_list_by_db" and the unselected list from
 * "news_list_by_db". Nothing is refreshed when the selected list is empty, so the adapters keep
 * their earlier contents. The click adapter is also left alone when the unselected list is empty.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.action.db.GetInfoChannelByDB;
import com.selratra.fupin.activity.act.ChannelAct;
import com.selratra.fupin.activity.adapter.ChannelClickAdapter;
import com.selratra.fupin.activity.adapter.ChannelDragAdapter;
import com.selratra.fupin.activity.ui.NewsChannelActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomInfoChannelController {

	private ChannelDragAdapter adapter;
	private ChannelClickAdapter clickAdapter;
	private NewsChannelActivity context;
	private List<TopChannel> channels;
	private List<TopChannel> unSelectChannels;

	public CustomInfoChannelController(ChannelAct channelAct) {
		this.context = channelAct.getContext();
		this.adapter = channelAct.getAdapter();
		this.clickAdapter = channelAct.getClickAdapter();
	}

	public void getData(String parent_id) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "1");
		params.put("parent_id", parent_id);
		GetInfoResultListener resultListener = new GetInfoResultListener();
		ActionController.postDB(context, GetInfoChannelByDB.class, params, resultListener);
	}

	class GetInfoResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			// Unchecked casts: the DB action must store lists of TopChannel under both keys, or a
			// ClassCastException is thrown where the elements are used.
			channels = (List<TopChannel>) result.get("page_list_by_db");
			unSelectChannels = (List<TopChannel>) result.get("news_list_by_db");
			if(!CheckUtils.isEmptyList(channels)){
				showView();
			}
		}

		@Override
		public void onFail(int statusCode) {

		}
	}
	
	/**
	 * Called only after both lists are read and only when channels is non-empty, so the drag
	 * adapter never receives an empty selection from here.
	 */
	private void showView() {
		adapter.setSelectList(channels);
		adapter.notifyDataSetChanged();
		if(!CheckUtils.isEmptyList(unSelectChannels)){
			clickAdapter.setChannels(unSelectChannels);
			clickAdapter.notifyDataSetChanged();
		}
	}

}
