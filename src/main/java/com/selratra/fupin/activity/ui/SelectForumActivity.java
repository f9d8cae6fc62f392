/*
 * Lists the departments or leaders under parent fid and returns the one tapped. fid defaults to
 * "0" and temp to a blank AskGovernment. ForumFileController and ForumWebController read these and
 * the derived key "forum_"+fid and directory "Forum_"+fid through the getters. The file controller
 * runs first, then the web one. A tap stores the choice through App.setForum and also returns it
 * as extra "forum" with RESULT_OK.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selratra.fupin.activity.adapter.ForumAdapter;
import com.selratra.fupin.activity.controller.ForumFileController;
import com.selratra.fupin.activity.controller.ForumWebController;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.AskGovernment;

/**
 * 选择问政对象：列出上级(extra "fid"，extra "temp"为上级对象)下属的部门/领导，
 * 先读缓存再取网络；点选后作为问政对象(App.setForum)返回
 */
public class SelectForumActivity extends MActivity {

	private ForumAdapter adapter;
	private ListView listView;
	private String fid;
	private AskGovernment temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择问政对象");
		hideNextBtn();
		// A missing fid means the top level "0", giving key "forum_0" and directory "Forum_0".
		fid = getIntent().getStringExtra("fid");
		if (fid == null) {
			fid = "0";
		}
		temp = (AskGovernment) getIntent().getSerializableExtra("temp");
		if (temp == null) {
			temp = new AskGovernment();
		}
		// 控制器在构造时取adapter，所以先建adapter
		adapter = new ForumAdapter(this);
		// listView is created in getCenterView and must already exist here.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AskGovernment government = (AskGovernment) adapter.getItem(position);
				App.getInstance().setForum(government);
				setResult(RESULT_OK, new Intent().putExtra("forum", government));
				finish();
			}
		});
		new ForumFileController(this).getData();
		new ForumWebController(this).getData();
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

	public ForumAdapter getAdapter() {
		return adapter;
	}

	public String getKey() {
		return "forum_" + fid;
	}

	public String getpDir() {
		return "Forum_" + fid;
	}

	public String getFid() {
		return fid;
	}

	public AskGovernment getTemp() {
		return temp;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
