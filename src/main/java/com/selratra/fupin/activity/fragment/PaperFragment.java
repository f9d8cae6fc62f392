/*
 * Hosts one newspaper's reader: the "rmrb" edition, or any other key, which uses the Sx slots in
 * App. PaperFragmentAct builds the views and adapters. This fragment wires the listeners and
 * passes act to controller objects that load content from a local file, from the web, load more
 * items, load history, or download a page. App holds per-edition state (layout flag, current page,
 * history list, selected date, image list), which the fragment reads and writes so selections
 * persist between calls. Switching between list and page layouts, or picking a history date,
 * reloads from file and goes to the web only when CheckUtils.isTimeOut reports the stored time for
 * that edition, flag and date as expired under "one_hour".
 */
package com.selratra.fupin.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.adapter.PageGridAdapter;
import com.selratra.fupin.activity.controller.PaperDownLoadController;
import com.selratra.fupin.activity.controller.PaperFileController;
import com.selratra.fupin.activity.controller.PaperHistoryFileController;
import com.selratra.fupin.activity.controller.PaperMoreController;
import com.selratra.fupin.activity.controller.PaperWebController;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.PreferenceUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private PaperFragmentAct act;
	private PullToRefreshListView mListView;
	private MergeAdapter adapter;
	// 头部引导图
	private RelativeLayout leadingView;

	// controller
	private PaperFileController fileController;
	private PaperWebController controller;
	private PaperMoreController moreController;
	private PaperHistoryFileController hisFileController;
	private PaperDownLoadController dlController;

	// 新闻板面布局
	private View newsLayout;
	// 图片板面布局
	private View imgLayout;
	private ViewPager viewPager;
	// 当前版面
	private TextView selectNum;

	// 版面列表
	private RelativeLayout btnList;
	// 历史版面
	private RelativeLayout btnHistory;
	// 按版阅读
	private RelativeLayout btnPage;

	// 版面对话框
	private Dialog dlg;
	private LinearLayout dlgLayout;
	private GridView gridView;
	private PageGridAdapter gAdapter;
	private ArrayList<PaperImage> imageList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.paper_layout, null);
		// The arguments fill fields inherited from BaseFragment; key has to be set before
		// act.setPaperFlag and before getData, because both choose the edition by it.
		tagId = getArguments().getString("tagId");
		type = getArguments().getString("type");
		key = getArguments().getString("key");
		pDir = getArguments().getString("path_dir");

		act = new PaperFragmentAct(this, view);
		act.setPaperFlag(key);
		initView();
		setListener();
		// Local file data loads first; refreshData then goes to the web only when the stored
		// timestamp has expired.
		getData();
		refreshData();
		return view;
	}

	private void initView() {
		// 头部引导图
		leadingView = act.getLeadingView();
		// 正常板面
		newsLayout = act.getNewsLayout();
		// 特殊板面
		imgLayout = act.getImgLayout();
		// -正常板面
		mListView = act.getmListView();
		// -特殊板面
		viewPager = act.getViewPager();

		// listview
		adapter = act.getAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(mRefreshListener);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 无数据显示
		mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_layout, null));
		// -当前版面
		selectNum = act.getSelectNum();
		// tab 版面列表
		btnList = act.getBtnList();
		// 历史版面
		btnHistory = act.getBtnHistory();
		// 按版阅读
		btnPage = act.getBtnPage();
		// 版面选择对话框
		dlgLayout = act.getDlgLayout();
		dlg = act.getDlg();
		gridView = act.getGridView();
		gAdapter = act.getgAdapter();
		gridView.setAdapter(gAdapter);
		// Each download request from the grid puts the position, date, this fragment's arguments
		// and act's handler into a map, then passes it to one PaperDownLoadController, which is
		// created on first use with the key from getKey().
		PageGridAdapter.DownloadAction action = new PageGridAdapter.DownloadAction() {

			@Override
			public void startDownLoad(int position, String date) {
				if (dlController == null) {
					dlController = new PaperDownLoadController(act, getKey());
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("position", position);
				map.put("date", date);
				map.put("key", key);
				map.put("path_dir", pDir);
				map.put("type", type);
				map.put("tagId", tagId);
				map.put("handler", act.getHandler());
				dlController.getData(map);
			}
		};
		gAdapter.setAction(action);
		// Controllers are created once and kept; the loading helpers below still check each one
		// for null before use.
		if (fileController == null) {
			fileController = new PaperFileController();
		}
		if (controller == null) {
			controller = new PaperWebController();
		}
		if (moreController == null) {
			moreController = new PaperMoreController();
		}
	}

	private void setListener() {
		btnPage.setOnClickListener(this);
		btnHistory.setOnClickListener(this);
		btnList.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored for position -1 and for a cell whose tag is the string "null".
				if (position != -1 && (!view.getTag().equals("null"))) {
					// Flag 0 means the grid lists pages of the current issue, as set by
					// showPageAlert; any other flag means it lists history dates. For a page, the
					// chosen index is saved and the pager jumps to it.
					if (gAdapter.getFlag() == 0) {
						if ("rmrb".equals(key)) {
							App.getInstance().setPaperRmPage(position);
						} else {
							App.getInstance().setPaperSxPage(position);
						}
						PaperImage image = imageList.get(position);
						viewPager.setCurrentItem(position);
						selectNum.setText(image.getPagenum() + "版");
					} else {
						List<PaperHistory> list;
						if ("rmrb".equals(key)) {
							list = App.getInstance().getRmHistoryList();

						} else {
							list = App.getInstance().getSxHistoryList();
						}
						PaperHistory history = list.get(position);
						// The history date is converted from yyyyMMdd to yyyy-MM-dd, the form
						// stored as the edition's current date.
						String dd = TimeUtils.getFormatDate(history.getDate(),
								"yyyyMMdd", "yyyy-MM-dd");
						if ("rmrb".equals(key)) {
							App.getInstance().setDateRmPage(position);
							// Choosing a date resets the page index to 0 so the new issue opens at
							// its first page, then reloads from file and, if the data is stale,
							// from the web.
							App.getInstance().setPaperRmPage(0);
							App.getInstance().setRmDate(dd);
						} else {
							App.getInstance().setDateSxPage(position);
							App.getInstance().setPaperSxPage(0);
							App.getInstance().setSxDate(dd);
						}
						act.setPageNum(0);
						getData();
						refreshData();
					}
					dlg.dismiss();
				}
			}
		});
		leadingView.setOnClickListener(this);
	}

	/**
	 * 下拉刷新监听器
	 */
	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// refreshFlag gates pull-down refreshes: it is cleared before the web request, so
			// repeated pulls do nothing until the flag is set back to true.
			if (mListView.isHeaderShown()) {
				if (refreshFlag) {
					refreshFlag = false;
					getRefreshData();
				}
			} else if (mListView.isFooterShown()) {
				getMoreData();
			}
		}
	};

	@Override
	public void getData() {
		ArrayList<PaperHistory> his;
		if ("rmrb".equals(key)) {
			his = App.getInstance().getRmHistoryList();
		} else {
			his = App.getInstance().getSxHistoryList();
		}
		// History comes from App memory first; only when that is empty is it read from the
		// serialized file under pDir + "_history", and a non-empty result is stored back in App so
		// later calls skip the file.
		if (CheckUtils.isEmptyList(his)) {
			String newsPath = FileUtils.getFileUrl(pDir + "_history", key);
			his = (ArrayList<PaperHistory>) FileUtils
					.unserializeObject(newsPath);
			if (CheckUtils.isNoEmptyList(his)) {
				if ("rmrb".equals(key)) {
					App.getInstance().setRmHistoryList(his);
				} else {
					App.getInstance().setSxHistoryList(his);
				}
			}
		}
		// Wherever the history came from, the page content itself is then loaded from the local
		// file by fileController.
		getFileData();
	}

	public void refreshData() {
		if (isOverDeadline()) {
			getRefreshData();
		}
	}

	/**
	 * 从本地文件获取数据
	 */
	private void getFileData() {
		if (fileController != null) {
			fileController.getData(act);
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void getRefreshData() {
		if (controller != null) {
			controller.getData(act);
		}
	}

	/**
	 * 更多数据
	 */
	private void getMoreData() {
		if (moreController != null) {
			moreController.getData(act);
		}
	}

	@Override
	public void onClick(View v) {
		int tempPaperFlag;
		switch (v.getId()) {

		// 按版阅读
		case R.id.paper_tab_pdf:
			btnList.setSelected(false);
			btnPage.setSelected(true);

			// A tap while the image layout is already visible opens the page picker, but only if
			// the edition has images. Otherwise it stores flag 1 for the edition, swaps the
			// layouts and reloads.
			if (imgLayout.getVisibility() == View.VISIBLE) {
				if ("rmrb".equals(key)) {
					imageList = App.getInstance().getImageRmList();
				} else {
					imageList = App.getInstance().getImageSxList();
				}
				if (!CheckUtils.isEmptyList(imageList)) {
					showPageAlert();
				}
			} else {
				if ("rmrb".equals(key)) {
					App.getInstance().setPaperRmFlag(1);
				} else {
					App.getInstance().setPaperSxFlag(1);
				}
				imgLayout.setVisibility(View.VISIBLE);
				newsLayout.setVisibility(View.GONE);
				selectNum.setEnabled(true);
				getData();
				refreshData();
			}
			break;
		// 版面列表
		case R.id.paper_tab_list:
			btnList.setSelected(true);
			btnPage.setSelected(false);
			if ("rmrb".equals(key)) {
				tempPaperFlag = App.getInstance().getPaperRmFlag();
			} else {
				tempPaperFlag = App.getInstance().getPaperSxFlag();
			}
			// The list tab acts only when the edition is in page mode (flag 1); in list mode a tap
			// just updates the tab selection.
			if (tempPaperFlag == 1) {
				if ("rmrb".equals(key)) {
					App.getInstance().setPaperRmFlag(0);
				} else {
					App.getInstance().setPaperSxFlag(0);
				}

				imgLayout.setVisibility(View.GONE);
				newsLayout.setVisibility(View.VISIBLE);
				selectNum.setEnabled(false);
				getData();
				refreshData();
			}
			break;
		// 历史版面
		case R.id.paper_tab_history:

			// The history controller is created on first use and reused after that.
			if (hisFileController == null) {
				hisFileController = new PaperHistoryFileController();
			}
			hisFileController.getData(act);
			break;
		// 引导图
		case R.id.paper_leading_view:
			leadingView.setVisibility(View.GONE);
			// The dismissal of the guide image is recorded as the boolean preference "leading".
			PreferenceUtils.saveBoolPreference("leading", true,
					getActivity());
			break;

		default:
			break;
		}
	}

	public void showPageAlert() {
		int size = imageList.size();
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// One grid cell is built per page, labelled with its page number plus "版"; if any element
		// is not a PaperImage, the method returns without showing the dialog.
		for (int i = 0; i < size; i++) {
			Object obj = imageList.get(i);
			if (obj instanceof PaperImage) {
				String num = imageList.get(i).getPagenum();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("num", num + "版");
				list.add(map);
			} else {
				return;
			}
		}
		dlgLayout.setBackgroundResource(R.drawable.paper_pagedialog_bg);
		// 设置显示4列
		gridView.setNumColumns(4);
		int pageId;
		if ("rmrb".equals(key)) {
			pageId = App.getInstance().getPaperRmPage();
		} else {
			pageId = App.getInstance().getPaperSxPage();
		}
		// Flag 0 tells the item-click handler that the grid holds pages, and the edition's saved
		// page index is marked as selected.
		gAdapter.setFlag(0);
		gAdapter.setItems(list);
		gAdapter.setKeys(new String[] { "num" });
		gAdapter.setSelectedPageId(pageId);
		gAdapter.notifyDataSetChanged();
		dlg.show();
	}

	/**
	 * 判断是否已超过本地存储的时间
	 */
	private boolean isOverDeadline() {
		Map<String, Long> map = App.getInstance().getNewsInterval();
		long time = 0;
		int tempPaperFlag;
		String date;
		if ("rmrb".equals(key)) {
			tempPaperFlag = App.getInstance().getPaperRmFlag();
			date = App.getInstance().getRmDate();
		} else {
			tempPaperFlag = App.getInstance().getPaperSxFlag();
			date = App.getInstance().getSxDate();
		}
		// 若不存在记录时间，说明是当前页，刷新
		String keyString = key + tempPaperFlag + date;
		if (map.get(keyString) != null) {
			time = map.get(keyString);
		}
		return CheckUtils.isTimeOut(time, "one_hour");
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if ("rmrb".equals(key)) {
			imageList = App.getInstance().getImageRmList();
		} else {
			imageList = App.getInstance().getImageSxList();
		}
		if (!CheckUtils.isEmptyList(imageList)) {
			int size = imageList.size();
			// Positions past the end of the image list are ignored. Otherwise the page label and
			// saved page index follow the pager, and reaching the last page shows a long toast.
			if (position < size) {
				PaperImage image = imageList.get(position);
				selectNum.setText(image.getPagenum() + "版");
				if ("rmrb".equals(key)) {
					App.getInstance().setPaperRmPage(position);
				} else {
					App.getInstance().setPaperSxPage(position);
				}
				if (position == size - 1) {
					Toast
							.makeText(getActivity(), "当前已是最后一版",
									Toast.LENGTH_LONG).show();
				}
			}
		}

	}

}
