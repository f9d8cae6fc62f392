/*
 * Comment editor that passes the text back instead of posting it. next trims the input, rejects
 * empty text with a toast, and otherwise finishes with the content and the ids the page was opened
 * with.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.selratra.fupin.utils.IntentUtils;

/**
 * 写评论/回复。不自己提交：输入非空时以结果码1001返回content、comment_id、tagid，由调用者提交
 */
public class CommentEditActivity extends MActivity {

	private EditText contentEt;
	private String commentId;
	private String tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commentId = getIntent().getStringExtra("comment_id");
		tagId = getIntent().getStringExtra("tagid");
		setTitle("写评论");
		// The title-bar right button becomes the send button; MActivity routes its clicks to next.
		btn_next.setText("发送");
		showNextBtn();
	}

	@Override
	protected View getCenterView() {
		contentEt = new EditText(this);
		contentEt.setGravity(Gravity.TOP | Gravity.LEFT);
		contentEt.setHint("写下你的评论…");
		contentEt.setMinLines(5);
		return contentEt;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		// Explicit cancel code, so callers that check for the edit response code post nothing.
		setResult(RESULT_CANCELED);
		finish();
	}

	/** 发送 */
	@Override
	protected void next() {
		// Trimmed first, so input made only of spaces counts as empty and the page stays open.
		String content = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			IntentUtils.displayMsg("请输入评论内容", this);
			return;
		}
		Intent data = new Intent();
		data.putExtra("content", content);
		data.putExtra("comment_id", commentId);
		data.putExtra("tagid", tagId);
		setResult(CommentsAct.COMMENT_EDIT_RESPONSE_CODE, data);
		finish();
	}
}
