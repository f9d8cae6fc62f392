/*
 * Collects an email address, a password and its confirmation, checks all three with StringUtils on
 * submit, and passes a valid set to RegisterWebController to register. The agreement checkbox
 * turns the submit button on and off, and tapping the protocol text opens ProtocolActivity with
 * the "register" extra. The controller is built on the first valid submit and reused after that.
 * It is cast from the host activity, so this fragment must sit inside a RegisterActivity.
 */
package com.selratra.fupin.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.selratra.fupin.utils.StringUtils;

public class RegisterEmailFragment extends Fragment implements
		View.OnClickListener {

	private AutoCompleteTextView mEmail;

	private EditText mPassword, mRePassword;

	private Button mCommitView;

	private String email, password, rePassword;

	private TextView mProtocolView;

	private CheckBox cb;

	private RegisterWebController controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout params in register_layout are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.register_layout, null);

		mEmail = (AutoCompleteTextView) view.findViewById(R.id.register_email);

		mPassword = (EditText) view.findViewById(R.id.register_password);

		mRePassword = (EditText) view.findViewById(R.id.register_repassword);

		mProtocolView = (TextView) view.findViewById(R.id.register_protocol);

		mCommitView = (Button) view.findViewById(R.id.register_commit);

		cb = (CheckBox) view.findViewById(R.id.register_cb);

		// The hint resource holds a format placeholder, which is filled with a fixed name before
		// the text is shown.
		String textHint = String.format(
				getString(R.string.user_register_links_hint_text), "富民宝");

		mProtocolView.setText(textHint);

		mCommitView.setOnClickListener(this);

		mProtocolView.setOnClickListener(this);

		// Checking the box enables the submit button and unchecking disables it. Nothing here sets
		// the state before the first change, so the starting state comes from the layout.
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

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register_protocol:
			Intent intent = new Intent(getActivity(), ProtocolActivity.class);
			intent.putExtra("intent_name", "register");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.register_commit:

			// The values are copied into fields because doCommit reads them from there, not from
			// the views.
			email = mEmail.getText().toString();
			password = mPassword.getText().toString();
			rePassword = mRePassword.getText().toString();

			// The email is checked first, then the password, then whether the confirmation matches
			// it. Any failure shows the same toast, which does not say which field was wrong.
			if (StringUtils.isEmailRight(email)
					&& StringUtils.isPasswordRight(password)
					&& StringUtils.isRePasswordRight(password, rePassword)) {
				doCommit();
			} else {
				Toast.makeText(getActivity(), "格式不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void doCommit() {

		if (controller == null)
			controller = new RegisterWebController(
					(RegisterActivity) getActivity());

		// Email registration sends the email and password, with empty strings in the two
		// phone-related slots. The leading value is 22 here and 23 in the phone flow.
		controller.register(22, email, "", "", password);

	}
}
