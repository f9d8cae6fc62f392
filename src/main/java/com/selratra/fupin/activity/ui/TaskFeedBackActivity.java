/*
 * Collects a free-text reply for one task and posts it through WorkManager.submitComment, using
 * the task id read from the launching intent. onCreate reads that id and turns the shared next
 * button into the submit button, getCenterView supplies the multi-line input, and next validates
 * the text and sends it. The activity closes only when the server map carries code "1". Every
 * other outcome leaves the form open so the same text can be sent again.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.selratra.fupin.R;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.IntentUtils;

import java.util.Map;

/**
 * 任务反馈：接收人对任务(extra "taskid")写一段反馈，作为任务的评论提交，成功后以2001返回
 */
public class TaskFeedBackActivity extends MActivity {

	/** 反馈成功的结果码，详情页据此隐藏反馈按钮 */
	public static final int RESULT_FEEDBACK_OK = 2001;

	private EditText contentEt;
	private String taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskId = getIntent().getStringExtra("taskid");
		setTitle("任务反馈");
		btn_next.setText("提交");
		showNextBtn();
	}

	@Override
	protected View getCenterView() {
		contentEt = new EditText(this);
		contentEt.setGravity(Gravity.TOP | Gravity.LEFT);
		contentEt.setHint("请填写反馈内容");
		contentEt.setMinLines(6);
		return contentEt;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	/** 提交反馈 */
	@Override
	protected void next() {
		// Trimming means input made only of spaces counts as empty, so it is rejected before any
		// request is made or the progress indicator is shown.
		String content = contentEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			IntentUtils.displayMsg("请填写反馈内容", this);
			return;
		}
		// Every callback branch below hides the progress shown here, so no outcome leaves the
		// indicator running.
		showProgress();
		// 反馈是任务的一条顶层评论(parentid为0)
		WorkManager.getInstance().submitComment(taskId, content, "0", new NetCallBack() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				hideProgress();
				Map map = (Map) object;
				// With the literal on the left, a missing code key gives null from get and falls
				// to the failure branch instead of throwing.
				if ("1".equals(map.get("code"))) {
					IntentUtils.displayMsg("反馈成功", TaskFeedBackActivity.this);
					// The result code must be set before finish so the caller receives it in
					// onActivityResult.
					setResult(RESULT_FEEDBACK_OK);
					finish();
				} else {
					IntentUtils.displayMsg("提交失败", TaskFeedBackActivity.this);
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				hideProgress();
				IntentUtils.displayMsg("提交失败", TaskFeedBackActivity.this);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				hideProgress();
				IntentUtils.displayMsg(R.string.no_net_tip, TaskFeedBackActivity.this);
			}
		});
	}
}
