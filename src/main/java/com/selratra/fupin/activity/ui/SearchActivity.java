/*
 * Runs news searches and lists the results as titles and times. A keyword from the intent is typed
 * in and searched at once. Otherwise hot keywords are fetched through GetKeywordByWeb and shown as
 * TextViews that fill the box and search when tapped. Searches go through SearchWebController,
 * which holds this activity and reaches the list and adapter through getListView and
 * getNewsAdapter. Tapping a result opens it through DetailsDispatcher with the entry's id, type,
 * tag and title.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetKeywordByWeb;
import com.selratra.fupin.activity.controller.SearchWebController;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.SearchListEntry;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 新闻搜索：extra "keyword"时立即搜索，extra "system"时只显示搜索框
 */
public class SearchActivity extends MActivity {

	private EditText inputEt;
	private ListView listView;
	private SearchAdapter adapter;
	private SearchWebController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("搜索");
		hideNextBtn();
		inputEt = (EditText) findViewById(R.id.search_input);
		listView = (ListView) findViewById(R.id.search_list);
		adapter = new SearchAdapter();
		listView.setAdapter(adapter);
		// Created before any search, because search() uses it immediately when a keyword extra is
		// present.
		controller = new SearchWebController(this);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search(inputEt.getText().toString().trim());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchListEntry entry = (SearchListEntry) adapter.getItem(position);
				DetailsDispatcher.execute(SearchActivity.this, entry.getId(), entry.getType(), entry.getTagid(), "",
						entry.getTitle());
			}
		});

		String keyword = getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(keyword)) {
			inputEt.setText(keyword);
			// With a keyword extra, hot keywords are never requested.
			search(keyword);
		} else {
			ActionController.postWeb(this, GetKeywordByWeb.class, null, new KeywordListener());
		}
	}

	/** 热词：每个热词一个按钮，点击即搜索 */
	class KeywordListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			LinearLayout keywordsLayout = (LinearLayout) findViewById(R.id.search_keywords);
			// Expects a String[] under "news_list_by_web" and appends one TextView per word in the
			// array's order.
			for (final String word : (String[]) result.get("news_list_by_web")) {
				TextView view = new TextView(SearchActivity.this);
				// setPadding takes pixels, so the spacing varies with screen density.
				view.setPadding(10, 10, 10, 10);
				view.setText(word);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						inputEt.setText(word);
						search(word);
					}
				});
				keywordsLayout.addView(view);
			}
		}

		@Override
		public void onFail(int statusCode) {
		}
	}

	/**
	 * Empty input shows a message and sends no request. The button handler trims the text first,
	 * so whitespace-only input also counts as empty. The second argument to controller.search is
	 * always "".
	 */
	private void search(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			IntentUtils.displayMsg("请输入搜索内容", this);
			return;
		}
		controller.search(keyword, "");
	}

	/** 结果列表 */
	public View getListView() {
		return listView;
	}

	public SearchAdapter getNewsAdapter() {
		return adapter;
	}

	/**
	 * 搜索结果：每行标题和时间，点击打开详情
	 */
	public class SearchAdapter extends BaseAdapter {

		private ArrayList<SearchListEntry> newsList = new ArrayList<SearchListEntry>();

		public void setNewsList(ArrayList<SearchListEntry> newsList) {
			// A null list becomes an empty one, so getCount never fails. This method does not call
			// notifyDataSetChanged itself.
			this.newsList = newsList == null ? new ArrayList<SearchListEntry>() : newsList;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as TextViews; padding is set only on newly created rows.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(SearchActivity.this);
				textView.setPadding(20, 20, 20, 20);
			}
			SearchListEntry entry = newsList.get(position);
			// A missing time leaves an empty second line, for example "Title\n".
			textView.setText(entry.getTitle() + "\n" + (entry.getTime() == null ? "" : entry.getTime()));
			return textView;
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_search, null);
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
