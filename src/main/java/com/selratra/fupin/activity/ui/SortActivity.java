/*
 * Picks a topic domain or category and returns it as extra "sort" with RESULT_OK. Extra "type"
 * defaults to "domains". "types" switches the title, and type also forms the cache key and
 * directory that DomainsFileController and then DomainsWebController read through the getters.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selratra.fupin.activity.adapter.SortListAdapter;
import com.selratra.fupin.activity.controller.DomainsFileController;
import com.selratra.fupin.activity.controller.DomainsWebController;
import com.selratra.fupin.entry.AskDomains;

/**
 * 选择问政的主题领域或类别(extra "type"为接口路径，如domains)，先读缓存再取网络；点选后返回所选项
 */
public class SortActivity extends MActivity {

	private SortListAdapter adapter;
	private ListView listView;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "domains";
		}
		// Any type other than "types", including the default, gets the domain title.
		setTitle("types".equals(type) ? "选择主题类别" : "选择主题领域");
		// 控制器在构造时取adapter，所以先建adapter
		adapter = new SortListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AskDomains domains = (AskDomains) adapter.getItem(position);
				setResult(RESULT_OK, new Intent().putExtra("sort", domains));
				finish();
			}
		});
		new DomainsFileController(this).getData();
		new DomainsWebController(this).getData();
	}

	@Override
	protected View getCenterView() {
		listView = new ListView(this);
		return listView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	public SortListAdapter getAdapter() {
		return adapter;
	}

	public String getKey() {
		// The key and the directory are the same string, for example "ask_sort_types".
		return "ask_sort_" + type;
	}

	public String getpDir() {
		return "ask_sort_" + type;
	}

	public String getType() {
		return type;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
