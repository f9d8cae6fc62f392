/*
 * Shows notices in two tabs, sent and received, each a NoticeFragment sharing one container and
 * toggled by a radio group. onCreate builds both fragments and then checks the tab matching the
 * user's role. The group's listener swaps the visible fragment and underline. Each fragment is
 * added on first selection and afterwards only hidden or shown, so it keeps its state. onResume
 * reloads whichever tab is checked.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.NoticeFragment;
import com.selratra.fupin.manager.UserManager;

public class AllNoticeActivity extends WorkBaseActivity {
	protected static final String SENDWORK = "my_send";
	protected static final String RECEIVEWORK = "my_receive";
	private RadioGroup rg_main;
	private RadioButton rb_send;
	private RadioButton rb_receive;
	private LinearLayout tab_layout;
	
	/**
	 * Created once in initFragments; tab switches show and hide these same instances instead of
	 * recreating them.
	 */
	NoticeFragment sendNoticeFragment;
	NoticeFragment receiveNoticeFragment;

	private View linebc1;
	private View linebc2;
	private boolean sendNoticeIsVisible;
	private boolean receiveNoticeIsVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the setChecked calls below, because checking a button fires the group's
		// listener, which hides and shows these fragments. The buttons are bound in getCenterView,
		// so they must exist once super.onCreate returns.
		initFragments();

		// Leaders open on the sent tab and normal workers on the received tab. A user in none of
		// these roles gets no tab checked and no fragment added.
		if (UserManager.isNormalLeader() || UserManager.isMaxLeader()) {
			rb_send.setChecked(true);
		} else if (UserManager.isNormalWorker()) {
			rb_receive.setChecked(true);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		getRefreshData(); // the checked tab's list
	}

	private void initFragments() {
		sendNoticeFragment = new NoticeFragment();
		receiveNoticeFragment = new NoticeFragment();

		Bundle sendFragmentArgs = new Bundle();
		// Both fragments are the same class, so this "type" value is what tells each one which
		// list to load.
		sendFragmentArgs.putString("type", "send_fragment");
		sendNoticeFragment.setArguments(sendFragmentArgs);

		Bundle receiveFragmentArgs = new Bundle();
		receiveFragmentArgs.putString("type", "receive_fragment");
		receiveNoticeFragment.setArguments(receiveFragmentArgs);
	}

	@Override
	protected View getCenterView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_allwork, null);
		//tab
		tab_layout = (LinearLayout) view.findViewById(R.id.layout1);
		rg_main = (RadioGroup) view.findViewById(R.id.rg_main);
		rb_send = (RadioButton) view.findViewById(R.id.rb_send);
		rb_receive = (RadioButton) view.findViewById(R.id.rb_receive);
		linebc1 = view.findViewById(R.id.linebc1);
		linebc2 = view.findViewById(R.id.linebc2);
		rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_send:
					initSendWork();
					break;
				case R.id.rb_receive:

					initReceiveWork();

					break;
				}
			}

		});
		return view;
	}

	private void initSendWork() {
		linebc1.setVisibility(View.VISIBLE);
		linebc2.setVisibility(View.INVISIBLE);
		sendNoticeIsVisible = true;
		receiveNoticeIsVisible = false;
		// First selection adds the fragment to fl_container under its tag; later selections reuse
		// the added instance and only flip visibility.
		if (!sendNoticeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(receiveNoticeFragment)
					.add(R.id.fl_container, sendNoticeFragment, SENDWORK)
					.show(sendNoticeFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(receiveNoticeFragment)
					.show(sendNoticeFragment).commit();
		}

	}

	private void initReceiveWork() {
		linebc1.setVisibility(View.INVISIBLE);
		linebc2.setVisibility(View.VISIBLE);
		sendNoticeIsVisible = false;
		receiveNoticeIsVisible = true;
		if (!receiveNoticeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(sendNoticeFragment)
					.add(R.id.fl_container, receiveNoticeFragment, RECEIVEWORK)
					.show(receiveNoticeFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(sendNoticeFragment)
					.show(receiveNoticeFragment).commit();
		}

	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void next() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getRefreshData() {
		// The null checks cover a call before getCenterView has bound the views. If neither tab is
		// checked, nothing reloads.
		if (rb_send != null && rb_send.isChecked()) {
			if (sendNoticeFragment != null) {
				sendNoticeFragment.getRefreshData();
			}

		} else if (rb_receive != null && rb_receive.isChecked()) {
			if (receiveNoticeFragment != null) {
				receiveNoticeFragment.getRefreshData();
			}
		}
	}
	@Override
	protected void back() {

	}
	@Override
	public void initTopTitle() {
		showTopLayout();
		hideTitleView();
		setTopTitle("全部通知");
		if (UserManager.isNormalWorker()) {
			// INVISIBLE rather than GONE hides the compose button from normal workers but keeps
			// its space in the title bar.
			top_right.setVisibility(View.INVISIBLE);
		}else {
			top_right.setVisibility(View.VISIBLE);
		}
		top_right.setText("+发通知");
		top_right.setCompoundDrawables(null, null, null, null);
		top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllNoticeActivity.this,
						AddNoticeActivity.class);
				startActivity(intent);
				
			}
		});
		initTabTitle();
	}
	public void initTabTitle() {
		// Relies on getCenterView having bound tab_layout. Only normal leaders can switch tabs;
		// for a max leader the bar is gone and the sent tab chosen in onCreate stays fixed.
		if (!UserManager.isNormalLeader()) {
			tab_layout.setVisibility(View.GONE);
		}else {
			tab_layout.setVisibility(View.VISIBLE);
		}
	}
}
