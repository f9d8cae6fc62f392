/*
 * Base page with a title bar, a center area and a bottom bar. onCreate sets the shared frame
 * layout, wires the back and right buttons to back and next, then asks the subclass for its center
 * and bottom views and adds them. Because this happens inside super.onCreate, views that
 * getCenterView creates are ready when the subclass's onCreate continues. Fields a subclass sets
 * after super.onCreate are not yet set while getCenterView runs.
 */
package com.selratra.fupin.activity.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;

/**
 * 带标题栏(返回、标题、右侧按钮)、中间内容和底部栏的页面基类。
 * 中间和底部内容由子类的getCenterView()/getBottomView()提供，在onCreate中加入。
 */
public abstract class MActivity extends BaseActivity {

	protected LayoutInflater inflater;

	/** 标题栏右侧按钮，点击调用next() */
	protected Button btn_next;

	private View titleLayout;
	private View backView;
	private TextView titleView;
	private LinearLayout centerLayout;
	private LinearLayout bottomLayout;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_base);
		inflater = LayoutInflater.from(this);

		titleLayout = findViewById(R.id.title_layout);
		backView = findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title_text);
		btn_next = (Button) findViewById(R.id.btn_next);
		centerLayout = (LinearLayout) findViewById(R.id.center_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

		// The center view fills the area; a null center leaves the area empty but visible.
		View centerView = getCenterView();
		if (centerView != null) {
			centerLayout.addView(centerView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		View bottomView = getBottomView();
		if (bottomView != null) {
			bottomLayout.addView(bottomView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			// Without a bottom view the bar is hidden, so the center can take its space.
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/** 中间内容，可为null */
	protected abstract View getCenterView();

	/** 底部内容，可为null */
	protected abstract View getBottomView();

	/** 标题栏返回按钮 */
	@Override
	protected abstract void back();

	/** 标题栏右侧按钮 */
	protected abstract void next();

	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	protected void hideBackBtn() {
		backView.setVisibility(View.INVISIBLE);
	}

	protected void showBackBtn() {
		backView.setVisibility(View.VISIBLE);
	}

	protected void hideBackBtn_gone() {
		backView.setVisibility(View.GONE);
	}

	protected void hideNextBtn() {
		// INVISIBLE keeps the button's space, so the title stays where it was; the _gone variant
		// frees that space.
		btn_next.setVisibility(View.INVISIBLE);
	}

	protected void hideNextBtn_gone() {
		btn_next.setVisibility(View.GONE);
	}

	public void showNextBtn() {
		btn_next.setVisibility(View.VISIBLE);
	}

	/** 隐藏整个标题栏(页面自带标题时) */
	public void hideTopLayout() {
		// Same effect as hideTitleView.
		titleLayout.setVisibility(View.GONE);
	}

	protected void hideTitleView() {
		titleLayout.setVisibility(View.GONE);
	}

	protected void showTitleView() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	protected void hideBottomView() {
		bottomLayout.setVisibility(View.GONE);
	}

	protected void showBottomView() {
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/** 右侧按钮背景图 */
	protected void changeNextImage(int resId) {
		btn_next.setBackgroundResource(resId);
	}

	protected void setNextBtnText(int resId) {
		btn_next.setText(resId);
	}

	protected void setNextBtnTextColor(int color) {
		btn_next.setTextColor(color);
	}

	/** 右侧按钮按文字自适应大小 */
	protected void setNextWidthAndHeight() {
		// Changes the existing params in place, so the button's other layout settings are kept.
		ViewGroup.LayoutParams lp = btn_next.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		btn_next.setLayoutParams(lp);
	}

	/** 左内边距(dp) */
	protected void setNextBtnTextPaddingLeft(int dp) {
		btn_next.setPadding(dip2px(dp), btn_next.getPaddingTop(), btn_next.getPaddingRight(),
				btn_next.getPaddingBottom());
	}

	/** 右内边距(dp) */
	protected void setNextBtnTextPaddingRight(int dp) {
		btn_next.setPadding(btn_next.getPaddingLeft(), btn_next.getPaddingTop(), dip2px(dp),
				btn_next.getPaddingBottom());
	}

	/** 显示等待框 */
	public void showProgress() {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.processing));
			// Not cancelable, so the dialog stays until hideProgress is called; the message set on
			// first creation is reused for later shows.
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 关闭等待框，未显示时不做处理 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private int dip2px(int dp) {
		// Rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5 plus 0.5, giving 5px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
