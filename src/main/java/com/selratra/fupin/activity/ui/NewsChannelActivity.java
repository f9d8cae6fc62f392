/*
 * Lets the user pick and order news channels: a draggable grid of selected channels and a plain
 * grid of unselected ones, both built by ChannelAct and filled through CustomInfoChannelController
 * for the parent_id extra. Tapping moves a channel between the grids, dragging reorders the
 * selected list, and the next button ends edit mode. The back button, the back key and back() all
 * go through goBack, which saves the selected ids as a comma list, posts all channels to
 * SaveInfoChannelByDB and returns RESULT_OK; with nothing selected it just finishes.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.db.SaveInfoChannelByDB;
import com.selratra.fupin.activity.act.ChannelAct;
import com.selratra.fupin.activity.adapter.ChannelClickAdapter;
import com.selratra.fupin.activity.adapter.ChannelDragAdapter;
import com.selratra.fupin.activity.controller.CustomInfoChannelController;
import com.selratra.fupin.activity.widget.DragGridView;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择分类
 */
public class NewsChannelActivity extends MActivity {

	/**
	 * The object of this type from ChannelAct is passed to gridView.setGetAdapter.
	 */
	public static interface GetAdapterInter {
		ChannelDragAdapter getAdapter();

		RelativeLayout getSelectLayout();

		/**
		 * 适配器选中改变让底部按钮可见
		 */
		void showNextBtnVisible();
	}

	private ChannelAct channelAct;

	private ChannelDragAdapter adapter;

	private ChannelClickAdapter clickAdapter;

	private CustomInfoChannelController controller;

	private GetAdapterInter gAdapter;

	private DragGridView gridView;

	private RelativeLayout selectLayout;

	private GridView unSelectGridView;

	private String parent_id;

	private List<TopChannel> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		channelAct = new ChannelAct(this);
		parent_id = getIntent().getStringExtra("parent_id");
		initLayout();
		setListener();
		getData();
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.news_info_channel_select, null);
	}

	/**
	 * 返回事件
	 */
	@Override
	protected void back() {
		goBack();
	}

	/**
	 * 下一步
	 */
	@Override
	protected void next() {
		// Leaves edit mode: delete marks and dragging are turned off, the hide position is reset,
		// the unselected area is shown again and the button hidden.
		adapter.setShowDelete(false);
		gridView.setDragStyle(false);
		adapter.setHidePosition(-2);
		adapter.notifyDataSetChanged();
		selectLayout.setVisibility(View.VISIBLE);
		hideNextBtn();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		setNextBtnText(R.string.finish);
		changeNextImage(R.drawable.channel_grid_item_d);
		setNextBtnTextColor(getResources().getColor(R.color.main_title_text));
		setNextWidthAndHeight();
		setNextBtnTextPaddingLeft(15);
		setNextBtnTextPaddingRight(15);
		hideNextBtn();
		setTitle(R.string.sliding_menu_account_leading);

		// Starts empty and is filled only in goBack, just before saving.
		channels = new ArrayList<TopChannel>();

		gridView = channelAct.getGridView();
		adapter = channelAct.getAdapter();
		gAdapter = channelAct.getgAdapter();
		gridView.setAdapter(adapter);
		gridView.setGetAdapter(gAdapter);

		selectLayout = channelAct.getSelectLayout();
		unSelectGridView = channelAct.getUnSelectGridView();
		clickAdapter = channelAct.getClickAdapter();
		unSelectGridView.setAdapter(clickAdapter);
		// The drag adapter is linked to the click adapter once both grids have their adapters.
		adapter.setAdapter(clickAdapter);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		gridView.setOnChangeListener(new DragGridView.OnChangeListener() {
			@Override
			public void onChange(int from, int to) {
				List<TopChannel> channels = adapter.getSelectList();
				if (!CheckUtils.isEmptyList(channels)) {
					// Adjacent swaps shift the channels between the two positions by one; e.g.
					// [A,B,C,D] from 1 to 3 becomes [A,C,D,B], so temp B is already at index 3
					// when set.
					TopChannel temp = channels.get(from);
					if (from < to) {
						for (int i = from; i < to; i++) {
							Collections.swap(channels, i, i + 1);
						}
					} else if (from > to) {
						for (int i = from; i > to; i--) {
							Collections.swap(channels, i, i - 1);
						}
					}
					channels.set(to, temp);
					adapter.setItemHide(to);
				}
			}
		});

		unSelectGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped channel is marked selected and handed to the drag adapter,
						// then removed from the unselected list and that grid refreshed.
						List<TopChannel> channels = clickAdapter.getChannels();
						TopChannel channel = channels.get(position);
						channel.setSelected(true);
						adapter.addItem(channel);

						channels.remove(position);
						clickAdapter.notifyDataSetChanged();
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is never removable and taps are ignored while dragging; the last
				// remaining selected channel cannot be removed either, only a toast is shown.
				if (position != 0 && !gridView.isDragStyle()) {
					List<TopChannel> channels = adapter.getSelectList();
					if (channels.size() == 1) {
						Toast.makeText(NewsChannelActivity.this,
								R.string.channel_select_notice,
								Toast.LENGTH_SHORT).show();
					} else {
						TopChannel channel = channels.get(position);
						channel.setSelected(false);
						clickAdapter.addItem(channel);
						channels.remove(position);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 监听手机的物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Returning true consumes the back key so the default finish does not run and goBack
		// decides how the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// 拿到选中频道
		List<TopChannel> selectChannels = adapter.getSelectList();

		// With no selection nothing is saved and no result is set.
		if (CheckUtils.isEmptyList(selectChannels)) {
			finish();
			overridePendingTransition(R.anim.unhold, R.anim.unfade);
		} else {
			int size = selectChannels.size();
			String ids = "";
			// Ids are joined with commas and no trailing one, e.g. ids 5, 8, 2 give "5,8,2".
			for (int i = 0; i < size - 1; i++) {
				ids += selectChannels.get(i).getId() + ",";
			}
			ids += selectChannels.get(size - 1).getId();
			PreferenceUtils.saveStringPreference("custom_channel_id", ids,
					this);
			// Selected channels go first in their shown order, followed by the remaining
			// unselected ones.
			channels.addAll(selectChannels);
			channels.addAll(clickAdapter.getChannels());

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("news_list_by_web", channels);
			// No listener is passed, so the screen finishes without waiting for the save.
			ActionController.postDB(this, SaveInfoChannelByDB.class, params,
					null);

			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.unhold, R.anim.unfade);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取频道数据
	 */
	private void getData() {
		// The controller is created once and reused on later calls.
		if (controller == null) {
			controller = new CustomInfoChannelController(channelAct);
		}
		controller.getData(parent_id);
	}

}
