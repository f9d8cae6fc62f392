package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.controller.XWBLForumSubmitController;

/**
 * 新闻爆料：姓名、电话、主题、内容，提交给XWBLForumSubmitController(检查并发送)
 */
public class XinWenBaoLiaoActivity extends MActivity {

	private EditText nameEt;
	private EditText phoneEt;
	private EditText titleEt;
	private EditText contentEt;
	private TextView countTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "新闻爆料" : name);
		hideNextBtn();

		nameEt = (EditText) findViewById(R.id.xwbl_name);
		phoneEt = (EditText) findViewById(R.id.xwbl_phone);
		titleEt = (EditText) findViewById(R.id.xwbl_title);
		contentEt = (EditText) findViewById(R.id.xwbl_content);
		countTv = (TextView) findViewById(R.id.xwbl_count);
		countTv.setText("0/1000");
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText(s.length() + "/1000");
			}
		});
		Button submit = (Button) findViewById(R.id.xwbl_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new XWBLForumSubmitController(XinWenBaoLiaoActivity.this).getData(null,
						nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(),
						titleEt.getText().toString().trim(), contentEt.getText().toString().trim());
			}
		});
	}

	/** 提交成功后清空表单 */
	public void submitFinish() {
		titleEt.setText("");
		contentEt.setText("");
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_xinwenbaoliao, null);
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
