package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.TiWenAct;
import com.selratra.fupin.activity.controller.ForumSubmitController;

/**
 * 我要提问：标题、内容、姓名、电话，提交给ForumSubmitController(检查并发送)
 */
public class TiWenActivity extends MActivity {

	private TiWenAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我要提问");
		hideNextBtn();
		act = new TiWenAct(this);
		findViewById(R.id.tiwen_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ForumSubmitController(act).getData();
			}
		});
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_tiwen, null);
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
