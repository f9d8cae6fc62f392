/*
 * Collects feedback text and contact details and submits them through SubmitFeedBackController.
 * Text watchers copy each edit into the local fields and into FeedBackAct, so the act holds the
 * latest values when the lazily built controller submits. Both the submit button and the title
 * bar's next action call commit, which requires both fields to be non-empty.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.FeedBackAct;
import com.selratra.fupin.activity.controller.SubmitFeedBackController;
import com.selratra.fupin.base.App;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

public class FeedbackActivity extends MActivity {
	private AutoCompleteTextView mFeedContent;
	private EditText mContactView;
	private Button mSubmit;
	private TextView tv_count;
	private String feed, contact;
	/**
	 * setListener enforces this cap with a LengthFilter.
	 */
	private int maxContentLength = 1000;
	private FeedBackAct act;
	/** 提交意见反馈业务控制 */
	private SubmitFeedBackController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = new FeedBackAct(this);
		initViews();
		setListener();
	}

	private void initViews() {
		mFeedContent = act.getmFeedContent();
		mContactView = act.getmContactView();
		mSubmit = (Button) findViewById(R.id.submit);
		tv_count = (TextView) findViewById(R.id.tv_count);
		setTitle(R.string.text_setting_feedback);
		changeNextImage(R.drawable.reply_submit_bt);
		hideNextBtn();
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void setListener() {
		// The filter caps input at maxContentLength, so the length can reach 1000 but never pass
		// it. The "/1000" counter and the warning text are fixed strings and must change with it.
		mFeedContent
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						maxContentLength) });
		mFeedContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				feed = s.toString();
				act.setFeed(feed);
				// For example, 25 characters show "25/1000". Any edit that leaves the length at
				// exactly 1000 shows the limit message again.
				tv_count.setText(s.length() + "/1000");
				if (s.length() == maxContentLength)
					IntentUtils.displayMsg("最多输入1000个字", App.getInstance());
			}
		});
		
		mContactView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				contact = s.toString();
				act.setContact(contact);
			}
		});
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.feedback_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
		// Leaves with a custom exit animation instead of the default transition.
		overridePendingTransition(R.anim.unhold, R.anim.unfade);
	}

	@Override
	protected void next() {
		commit();
	}
	
	private void commit(){
		// Feedback is checked before contact, so when both are missing only the feedback hint
		// shows. Each field stays null until its box is first edited.
		if (CheckUtils.isEmptyStr(feed)) {
			Toast.makeText(this, R.string.feedback_hint, Toast.LENGTH_SHORT)
					.show();
		} else if (CheckUtils.isEmptyStr(contact)) {
			Toast.makeText(this, R.string.contact_hint, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The controller is created on the first valid submit and reused for later ones.
			if (null == controller) {
				controller = new SubmitFeedBackController(act);
			}
			controller.submit();
		}
	}
}
