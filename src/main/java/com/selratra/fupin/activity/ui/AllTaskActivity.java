/*
 * Lists tasks in two tabs, sent and received, each a TaskFragment placed in the same container and
 * switched by a radio group. onCreate creates both fragments, sets the title, then checks a tab by
 * role. That check drives the listener that adds or reveals the matching fragment. Fragments stay
 * added once shown and are only hidden afterwards, so switching back does not rebuild a list. Each
 * resume asks the checked tab's fragment to reload.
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
import com.selratra.fupin.activity.fragment.TaskFragment;
import com.selratra.fupin.manager.UserManager;

/**
 * 全部任务
 * 
 */
public class AllTaskActivity extends WorkBaseActivity {
	protected static final String SENDWORK = "my_send";
	protected static final String RECEIVEWORK = "my_receive";

	private RadioGroup rg_main;
	private RadioButton rb_send;
	private RadioButton rb_receive;
	private LinearLayout tab_layout;

	/**
	 * Built in initFragments before any tab is checked and reused for the activity's lifetime.
	 */
	TaskFragment sendTaskFragment;
	TaskFragment receiveTaskFragment;

	private View linebc1;
	private View linebc2;
	private boolean sendTaskIsVisible;
	private boolean receiveTaskIsVisible = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setChecked below: checking a button runs onCheckedChanged, which needs
		// both fragments to exist. rb_send and rb_receive come from getCenterView, so they must be
		// bound by the end of super.onCreate.
		initFragments();
		setTitle(getString(R.string.allwork_title));
		// Normal and max leaders start on sent tasks, normal workers on received ones. Any other
		// role leaves both unchecked, so the container stays empty.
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
		sendTaskFragment = new TaskFragment();
		receiveTaskFragment = new TaskFragment();

		Bundle sendFragmentArgs = new Bundle();
		// The "type" argument is the only difference between the two TaskFragment instances and
		// selects the list each loads.
		sendFragmentArgs.putString("type", "send_fragment");
		sendTaskFragment.setArguments(sendFragmentArgs);

		Bundle receiveFragmentArgs = new Bundle();
		receiveFragmentArgs.putString("type", "receive_fragment");
		receiveTaskFragment.setArguments(receiveFragmentArgs);
	}

	@Override
	protected View getCenterView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_allwork, null);
		// tab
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
		sendTaskIsVisible = true;
		receiveTaskIsVisible = false;
		// The fragment is added only on its first selection; afterwards the transaction just hides
		// the other one and shows this one, keeping its loaded state.
		if (!sendTaskFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.hide(receiveTaskFragment)
					.add(R.id.fl_container, sendTaskFragment, SENDWORK)
					.show(sendTaskFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.hide(receiveTaskFragment).show(sendTaskFragment).commit();
		}

	}

	private void initReceiveWork() {
		linebc1.setVisibility(View.INVISIBLE);
		linebc2.setVisibility(View.VISIBLE);
		sendTaskIsVisible = false;
		receiveTaskIsVisible = true;
		if (!receiveTaskFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.hide(sendTaskFragment)
					.add(R.id.fl_container, receiveTaskFragment, RECEIVEWORK)
					.show(receiveTaskFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.hide(sendTaskFragment).show(receiveTaskFragment).commit();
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
		// Guards against views not yet bound by getCenterView. When no tab is checked, neither
		// fragment is refreshed.
		if (rb_send != null && rb_send.isChecked()) {
			if (sendTaskFragment != null) {
				sendTaskFragment.getRefreshData();
			}

		} else if (rb_receive != null && rb_receive.isChecked()) {
			if (receiveTaskFragment != null) {
				receiveTaskFragment.getRefreshData();
			}
		}
	}
	@Override
	protected void back() {

	}

	@Override
	public void initTopTitle() {
		hideTitleView();
		showTopLayout();
		setTopTitle("全部任务");
		if (UserManager.isNormalWorker()) {
			// Normal workers cannot start a task. INVISIBLE hides the button while keeping its
			// slot in the bar.
			top_right.setVisibility(View.INVISIBLE);
		} else {
			top_right.setVisibility(View.VISIBLE);
		}
		top_right.setText("+发任务");
		top_right.setCompoundDrawables(null, null, null, null);
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllTaskActivity.this,
						AddTaskActivity.class);
				startActivity(intent);

			}
		});
		initTabTitle();
	}

	public void initTabTitle() {
		// Needs tab_layout from getCenterView. The tab bar appears only for normal leaders; a max
		// leader sees just the sent tab checked in onCreate, with no way to switch.
		if (!UserManager.isNormalLeader()) {
			tab_layout.setVisibility(View.GONE);
		} else {
			tab_layout.setVisibility(View.VISIBLE);
		}
	}

}
