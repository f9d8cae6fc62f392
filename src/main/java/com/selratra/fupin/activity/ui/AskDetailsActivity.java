/*
 * Shows one question-and-answer item. onCreate reads the ids from the intent, configures
 * AskDetailsAct with the id, cache key and directory, and then lets the file and web controllers
 * fill it; comments load through getCommentData. Tapping the comment bar opens CommentEditActivity
 * for a result, and onActivityResult posts the returned text through AskCommentController with the
 * current user. getAnsOrFeedView and getTextSizeSp build reply rows sized by the font setting.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.AskDetailsAct;
import com.selratra.fupin.activity.controller.AskCommentController;
import com.selratra.fupin.activity.controller.AskDetailFileController;
import com.selratra.fupin.activity.controller.AskDetailWebController;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.UserManager;

/**
 * 问政详情：问题(extra "news_id")与回复，先读缓存再取网络，之后加载评论；
 * 点评论栏写评论(CommentEditActivity)，返回后提交
 */
public class AskDetailsActivity extends MActivity {

	/** 正文字号，按字体设置的档位(0小 1中 2大 3特大) */
	private static final float[] TEXT_SIZES = new float[] { 15f, 17f, 19f, 21f };

	/**
	 * Request code for CommentEditActivity; onActivityResult matches on it so that results from
	 * other launches are ignored.
	 */
	private static final int COMMENT_REQUEST_CODE = 10001;

	private AskDetailsAct act;
	private AskCommentController askCommentController;
	private String id;
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("问政详情");
		hideNextBtn();
		id = getIntent().getStringExtra("news_id");
		tagId = getIntent().getStringExtra("tagid");

		act = new AskDetailsAct(this);
		// id要在建AskDetailWebController之前设置，它在构造时取id
		act.setId(id);
		// Cache key and directory are per item, e.g. id 42 gives key ask_detail_42, so different
		// items never share cached data.
		act.setKey("ask_detail_" + id);
		act.setpDir("ask_detail");
		act.setShowEvaluation(getIntent().getBooleanExtra("isShowEvaluation", false));

		// Created before the click listener and the data loads, since both getCommentData and
		// onActivityResult use it.
		askCommentController = new AskCommentController(act);
		act.getmEditLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AskDetailsActivity.this, CommentEditActivity.class)
						.putExtra("comment_id", id).putExtra("tagid", tagId), COMMENT_REQUEST_CODE);
			}
		});
		new AskDetailFileController(act).getData();
		new AskDetailWebController(act).getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a send from CommentEditActivity carries data. Its back button returns
		// RESULT_CANCELED, so nothing is posted in that case.
		if (requestCode == COMMENT_REQUEST_CODE && resultCode == CommentsAct.COMMENT_EDIT_RESPONSE_CODE
				&& data != null) {
			askCommentController.postComment(UserManager.getUserId(this), UserManager.getUserName(this), id,
					data.getStringExtra("content"), tagId);
		}
	}

	/** 正文字号(sp) */
	public float getTextSizeSp() {
		// The font setting indexes the table, e.g. setting 2 gives 19sp; the setting has to stay
		// within 0..3 to fit the array.
		return TEXT_SIZES[SettingManager.getFontSize(this)];
	}

	/** 加载评论 */
	public void getCommentData() {
		askCommentController.getCommentData(tagId, id);
	}

	/**
	 * 一条评论：来源、时间、内容，isShowLine时下方加分隔线
	 */
	public View getAnsOrFeedView(String from, String time, String content, boolean isShowLine) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding, the divider's height and its margin are raw pixels, not dp.
		layout.setPadding(0, 10, 0, 10);

		TextView fromView = new TextView(this);
		// Null parts become empty strings, e.g. from null and time t gives two spaces followed by
		// t.
		fromView.setText((from == null ? "" : from) + "  " + (time == null ? "" : time));
		fromView.setTextColor(Color.GRAY);
		layout.addView(fromView);

		TextView contentView = new TextView(this);
		contentView.setText(content == null ? "" : content);
		contentView.setTextSize(getTextSizeSp());
		layout.addView(contentView);

		if (isShowLine) {
			View line = new View(this);
			line.setBackgroundColor(Color.LTGRAY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			lp.topMargin = 10;
			layout.addView(line, lp);
		}
		return layout;
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_ask_details, null);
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
