/*
 * Switches between the phone and email registration forms in R.id.register_container with a
 * RadioGroup. Both fragments are created once in onCreate and reused, so each switch swaps an
 * existing instance back in. The phone form is shown first, and its radio button is checked before
 * the listener is attached.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.RegisterEmailFragment;
import com.selratra.fupin.activity.fragment.RegisterPhoneFragment;

/**
 * 注册：手机号注册和邮箱注册两种方式切换，成功后RegisterWebController以RESULT_OK关闭
 */
public class RegisterActivity extends MActivity {

	private RegisterPhoneFragment phoneFragment;
	private RegisterEmailFragment emailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册");
		hideNextBtn();
		phoneFragment = new RegisterPhoneFragment();
		emailFragment = new RegisterEmailFragment();
		showFragment(phoneFragment);

		RadioGroup typeGroup = (RadioGroup) findViewById(R.id.register_type);
		// Checking before the listener is set means no callback fires for the initial state, so
		// the phone form is not replaced a second time.
		typeGroup.check(R.id.register_type_phone);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.register_type_email) {
					showFragment(emailFragment);
				} else {
					showFragment(phoneFragment);
				}
			}
		});
	}

	private void showFragment(Fragment fragment) {
		// replace removes whatever the container holds, and nothing is added to a back stack, so
		// Back finishes the activity rather than returning to the other form.
		getSupportFragmentManager().beginTransaction().replace(R.id.register_container, fragment).commit();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_register, null);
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
