/*
 * Shared base for the live and chat comment rooms: it inflates live_room_fragment, builds a
 * pull-to-refresh list backed by a LiveRoomAdapter and runs manual fetches through
 * LiveDataUtils.getLiveData. A header pull asks for items newer than the adapter's since id, and a
 * footer pull for items older than its max id. Before a fetch, any running automatic updates are
 * halted with stopLive(true). Once the reply arrives, successful or failed, startLive is called
 * seconds*1000 ms later unless isRunning was set in between. Items pushed in while the user is
 * scrolled down wait in listNew and are merged once the list comes to rest at the top.
 */
package com.selratra.fupin.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.LiveRoomAdapter;
import com.selratra.fupin.activity.ui.LiveRoomActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.CommentBlock;
import com.selratra.fupin.entry.CommentData;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.LiveDataUtils;

import java.util.ArrayList;

public abstract class BaseLiveFragment extends Fragment{
	protected PullToRefreshListView listView;
	protected String tagId;
	protected String type;
	protected LiveRoomActivity activity;
	/**
	 * Delay in seconds before automatic updates restart after a manual fetch; subclasses overwrite
	 * this default in initView, and the default 15 gives a 15000 ms delay.
	 */
	protected int seconds = 15;
	protected boolean isRunning = false;
	protected View parent;
	protected LiveRoomAdapter adapter;
	protected ArrayList<CommentBlock> list;
	/**
	 * Buffer of newer items held back while the list isn't at the top; subclass receivers prepend
	 * to it and the scroll listener empties it.
	 */
	protected ArrayList<CommentBlock> listNew;
	/**
	 * First visible row recorded when scrolling stops; 0 means the top, which the receivers use to
	 * choose between adding at once and buffering.
	 */
	int selection;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (LiveRoomActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.live_room_fragment, null);
		onShowView(inflater,container,savedInstanceState);

		// type and tagId must be read before initView, because the adapter is built with type
		// there and refresh requests pass both.
		type =  getArguments().getString("news_type");
		tagId = getArguments().getString("tagid");

		initView();
		return parent;
	}

	protected void initView() {
		listView = (PullToRefreshListView)parent.findViewById(R.id.live_room_listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listNew = new ArrayList<CommentBlock>();
		list = new ArrayList<CommentBlock>();

		listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					selection = listView.getRefreshableView().getFirstVisiblePosition();
					// The buffer is flushed only when the list rests on row 0, so rows don't shift
					// under a reader partway down.
					if (selection == 0 && CheckUtils.isNoEmptyList(listNew)) {
						adapter.addNewList(listNew);//将最新的
						adapter.notifyDataSetChanged();
						listNew.clear();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no detail loaded on the activity there is nothing to fetch, so the refresh
				// spinner is simply closed.
				if (!activity.isDetailNull()) {
					String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

					String live_id = LiveDataUtils.getCurArticleId();
					String maxId = adapter.getMaxId();
					String sinceId = adapter.getSinceId();
					if (listView.isHeaderShown()) {
						manualRefresh(false,live_id, type,sinceId,"",tagId);
					}else if (listView.isFooterShown()) {
						manualRefresh(true,live_id, type,"",maxId,tagId);
					}
				} else {
					listView.onRefreshComplete();
				}
			}
		});


		adapter = new LiveRoomAdapter(activity, list, type);
		listView.setAdapter(adapter);
	}

	public abstract void onShowView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState);
	public abstract void startLive();
	public abstract void stopLive(boolean isAutomatic);


	public void manualRefresh(final boolean isLoadMore,final String articleId,final String liveType, final String sinceId, final String maxId, final String tagId) {
		if (isRunning) {
			// stopLive(true) halts automatic updates but keeps the shown list, since the automatic
			// flag skips the clear.
			stopLive(true);
		}

		LiveDataUtils.getInstance().getLiveData(15, articleId, liveType,sinceId,maxId,tagId, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object object, Result r) {
				listView.onRefreshComplete();
				if (object != null) {
					CommentData commentData = (CommentData) object;
					if (commentData != null) {
						if (isLoadMore) {
							adapter.addMoreList(commentData.getLive());
						}else {
							adapter.addNewList(commentData.getLive());
							// Only newest-first loads record a since id: the live room stores it,
							// while the chat room first jumps back to row 0 and then stores it.
							if (BaseLiveFragment.this instanceof LiveRoomFragment) {
								LiveDataUtils.setLiveSinceId(adapter.getSinceId());
							}else if(BaseLiveFragment.this instanceof ChatRoomFragment){
								listView.setSelection(0);
								LiveDataUtils.setChatSinceId(adapter.getSinceId());
							}
						}

					}
				}
				// The restart is skipped if isRunning was set during the delay;
				// onNetworkUnavailable schedules no restart, so automatic updates stay off after
				// it.
				App.getInstance().myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isRunning) {
							startLive();
						}
					}
				}, seconds*1000);

			}

			@Override
			public void onNetworkUnavailable(int tag) {
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int tag, Throwable t, Result r) {
				listView.onRefreshComplete();
				App.getInstance().myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isRunning) {
							startLive();
						}
					}
				}, seconds*1000);
			}
		},activity);
	}

	public boolean isRunning() {
		return isRunning;
	}
}
