/*
 * Registers a user by phone number. The send button requests an SMS code for a valid number and
 * starts a 120-second countdown. The submit button validates the phone number, the password, its
 * confirmation and the code before calling RegisterWebController. A single controller, built in
 * onCreateView from the host activity cast to RegisterActivity, handles both the code request and
 * the registration. A ClickFilter with the same 120-second window gates code requests, while the
 * inner TimeCount relabels and locks the send button until the countdown ends.
 */
package com.selratra.fupin.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.controller.RegisterWebController;
import com.selratra.fupin.activity.ui.ProtocolActivity;
import com.selratra.fupin.activity.ui.RegisterActivity;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ClickFilter;
import com.selratra.fupin.utils.StringUtils;

public class RegisterPhoneFragment extends Fragment implements View.OnClickListener {

	private AutoCompleteTextView mPhone;

	private EditText mCode, mPassword, mRePassword;

	private Button mMessage, mCommitView;

	private String phone, code, password, rePassword;

	private TextView mProtocolView;

	private ClickFilter mClickFilter;

	private TimeCount time;

	private CheckBox cb;

	private RegisterWebController controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_phone_layout, null);

		mPhone = (AutoCompleteTextView) view.findViewById(R.id.register_phone);

		mMessage = (Button) view.findViewById(R.id.register_message);

		mCode = (EditText) view.findViewById(R.id.register_phone_message);

		mPassword = (EditText) view.findViewById(R.id.register_phone_password);

		mRePassword = (EditText) view
				.findViewById(R.id.register_phone_repassword);

		mProtocolView = (TextView) view
				.findViewById(R.id.register_phone_protocol);

		mCommitView = (Button) view.findViewById(R.id.register_phone_commit);

		cb = (CheckBox) view.findViewById(R.id.register_phone_cb);

		String textHint = String.format(
				getString(R.string.user_register_links_hint_text), "富民宝");

		mProtocolView.setText(textHint);

		// Both the filter window and the countdown below are 120 000 ms. The countdown ticks every
		// 1000 ms, so the button label counts down in whole seconds.
		mClickFilter = new ClickFilter(120 * 1000L);

		time = new TimeCount(120 * 1000L, 1000L);

		mCommitView.setOnClickListener(this);

		mProtocolView.setOnClickListener(this);

		mMessage.setOnClickListener(this);

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCommitView.setEnabled(true);
					mCommitView.setClickable(true);
				} else {
					mCommitView.setEnabled(false);
					mCommitView.setClickable(false);
				}
			}
		});

		// The host activity must be a RegisterActivity; otherwise this cast throws
		// ClassCastException when the view is created.
		controller = new RegisterWebController((RegisterActivity) getActivity());

		return view;
	}

	@Override
	public void onDestroyView() {
		// The countdown belongs to this view; the next view starts its own.
		time.cancel();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register_message:

			phone = mPhone.getText().toString();

			// A malformed number only shows the toast; it never reaches the filter, the timer or
			// the network.
			if (StringUtils.isPhoneRight(phone)) {
				if (mClickFilter.isClickable()) {
					// The countdown starts before the request is sent, and nothing in this class
					// stops it when the request fails.
					time.start();
					doSendMessage();
				}
			} else {
				Toast.makeText(getActivity(), "格式不正确", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.register_phone_protocol:
			Intent intent = new Intent(getActivity(), ProtocolActivity.class);
			intent.putExtra("intent_name", "register");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.register_phone_commit:

			phone = mPhone.getText().toString();
			code = mCode.getText().toString();
			password = mPassword.getText().toString();
			rePassword = mRePassword.getText().toString();

			// The SMS code is only checked for being non-empty here. The other three checks match
			// those of the email flow.
			if (StringUtils.isPhoneRight(phone)
					&& StringUtils.isPasswordRight(password)
					&& StringUtils.isRePasswordRight(password, rePassword)
					&& CheckUtils.isNoEmptyStr(code)) {
				doCommit();
			} else {
				Toast.makeText(getActivity(), "格式不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void doCommit() {

		// Phone registration sends an empty email, the phone number with its SMS code, and the
		// password. The leading value is 23, where the email flow uses 22.
		controller.register(23, "", phone, code, password);
	}

	private void doSendMessage() {

		controller.postMessage(phone);

	}

	/**
	 * Each tick relabels the send button with the whole seconds left; for example, 45 300 ms left
	 * shows 45 with the seconds suffix. onFinish restores the label, colour and clickability.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mMessage.setText(R.string.user_message);
			mMessage.setBackgroundResource(R.color.main_color);
			mMessage.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability and background are set again on every tick, so the button is locked
			// from the first tick after start().
			mMessage.setClickable(false);
			mMessage.setBackgroundResource(R.drawable.register_bg_p);
			mMessage.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
