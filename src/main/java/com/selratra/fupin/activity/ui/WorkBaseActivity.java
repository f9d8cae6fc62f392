/*
 * Abstract base for screens with a shared title bar. After the parent's onCreate it looks up the
 * left, title and right views and the bar layout. It makes the left view close the screen, then
 * calls initTopTitle so each subclass can set up its own bar. The back/next show and hide
 * overrides call the parent first and then apply the same visibility to top_left or top_right.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;

/**
 *	处理Tmenu-title的一些事件 
 */
public abstract class WorkBaseActivity extends MActivity{

	public  TextView top_left,top_title,top_right;
	public  View top_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title views are looked up only after the parent's onCreate has finished, so they are
		// found in the layout that setup leaves in place.
		initTitle();
	}

	public void initTitle() {
		top_left  = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);	
		top_right = (TextView) findViewById(R.id.top_right);
		top_layout  = findViewById(R.id.top_layout);
		top_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Called last so a subclass can already use all four title fields and the close handler.
		initTopTitle();
	}

	public abstract void initTopTitle();
	public void hideTopLeft() {
		top_left.setVisibility(View.INVISIBLE);
	}

	public void hideTopRight() {
		top_right.setVisibility(View.INVISIBLE);
	}
	
	public void setTopTitle(String title) {
		top_title.setText(title);
	}

	@Override
	protected void back() {}

	@Override
	protected void next() {}

	/**
	 * Neither a centre view nor a bottom view is supplied here.
	 */
	@Override
	protected View getCenterView() {
		return null;
	}

	@Override
	protected View getBottomView() {
		return null;
	}
	
	@Override
	protected void hideBackBtn() {
		super.hideBackBtn();
		top_left.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void showBackBtn() {
		super.showBackBtn();
		top_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void hideBackBtn_gone() {
		super.hideBackBtn_gone();
		top_left.setVisibility(View.GONE);
	}
	
	@Override
	protected void hideNextBtn() {
		super.hideNextBtn();
		top_right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void hideNextBtn_gone() {
		super.hideNextBtn_gone();
		top_right.setVisibility(View.GONE);
	}

	@Override
	public void showNextBtn() {
		super.showNextBtn();
		top_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Both setTitle overloads also make the title visible, even if a subclass had hidden it
	 * earlier.
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		top_title.setText(title);
		top_title.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setTitle(int title) {
		super.setTitle(title);
		top_title.setText(title);
		top_title.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideTopLayout() {
		// GONE is used instead of INVISIBLE, so the bar stops taking up space in the layout.
		top_layout.setVisibility(View.GONE);
	}
	
	public void showTopLayout() {
		top_layout.setVisibility(View.VISIBLE);
	}
}
