/*
 * Shows the stored profile and lets each row edit one field through UserInfoWebController. A
 * preference listener, registered in onCreate and removed in onDestroy, calls showUser on any
 * write to the preferences file, so the dialogs never touch the views directly. Edit dialogs are
 * built by ask together with an Ok subclass whose submit checks the input and decides whether the
 * dialog closes. The caller gets RESULT_OK after a recorded avatar change or a logout.
 */
package com.selratra.fupin.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.controller.UserInfoWebController;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 个人信息：显示头像、昵称、性别、地区、邮箱、手机，点各行修改(经UserInfoWebController提交)；
 * 修改密码、用手机找回密码；退出登录。
 * 头像或资料有变化(或退出)时以RESULT_OK返回，调用页据此刷新
 */
public class UserInfoActivity extends MActivity implements View.OnClickListener {

	private static final int REQUEST_PICTURE = 1;
	/**
	 * The index picked in the gender dialog selects the text that is sent, so the order here is
	 * also the order shown.
	 */
	private static final String[] GENDERS = new String[] { "男", "女", "保密" };

	/**
	 * Set only through setPicChange; finish reads it to decide whether to return RESULT_OK.
	 */
	private boolean picChange = false;
	private UserInfoWebController controller;

	/** 保存的用户资料一变就刷新显示(UserInfoWebController在服务器回复ok后保存) */
	private SharedPreferences.OnSharedPreferenceChangeListener userListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			showUser();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人信息");
		hideNextBtn();
		controller = new UserInfoWebController(this);
		showUser();
		// PreferenceUtils的文件
		getSharedPreferences("selratra_fupin", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(userListener);
		// Every tappable row, including logout, uses this activity as its click listener, and
		// onClick tells them apart by view id.
		int[] rows = new int[] { R.id.userinfo_avatar_row, R.id.userinfo_name_row, R.id.userinfo_gender_row,
				R.id.userinfo_local_row, R.id.userinfo_email_row, R.id.userinfo_phone_row, R.id.userinfo_password_row,
				R.id.userinfo_find_row, R.id.userinfo_logout };
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so preference writes made after this screen is
		// gone no longer call showUser on it.
		getSharedPreferences("selratra_fupin", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(userListener);
		super.onDestroy();
	}

	private void showUser() {
		ImageView avatarView = (ImageView) findViewById(R.id.userinfo_avatar);
		ImageUtils.setImageViewBitmap(UserManager.getUserAvatar(this), avatarView, R.drawable.sliding_account_avatar);
		String name = UserManager.getUserName(this);
		// When no nickname is stored, the login name is shown in its place.
		if (CheckUtils.isEmptyStr(name)) {
			name = UserManager.getLoginName(this);
		}
		setText(R.id.userinfo_name, name);
		setText(R.id.userinfo_gender, UserManager.getUserGender(this));
		setText(R.id.userinfo_local, UserManager.getUserLocal(this));
		setText(R.id.userinfo_email, UserManager.getUserEmail(this));
		setText(R.id.userinfo_phone, UserManager.getUserPhone(this));
	}

	/**
	 * Null values from UserManager become an empty string, so a missing field clears the row
	 * instead of leaving old text.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public void onClick(View v) {
		// Name, place and gender are read on each click because postLocal always sends all three.
		// Each dialog replaces only its own field and resends the other two as they are stored.
		final String name = UserManager.getUserName(this);
		final String local = UserManager.getUserLocal(this);
		final String gender = UserManager.getUserGender(this);
		switch (v.getId()) {
		case R.id.userinfo_avatar_row:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICTURE);
			break;
		case R.id.userinfo_name_row:
			final EditText nameEt = field("请输入昵称", name);
			ask("修改昵称", new Ok() {
				boolean submit() {
					// Returning false keeps the dialog open and shows the format message, so an
					// empty nickname is never posted.
					if (CheckUtils.isEmptyStr(text(nameEt))) {
						return false;
					}
					controller.postLocal(text(nameEt), local, gender, 10000);
					return true;
				}
			}, nameEt);
			break;
		case R.id.userinfo_gender_row:
			new AlertDialog.Builder(this).setTitle("性别").setItems(GENDERS, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The gender list has no confirm step: picking an item posts at once, and the
					// list closes itself.
					controller.postLocal(name, local, GENDERS[which], 1);
				}
			}).show();
			break;
		case R.id.userinfo_local_row:
			final EditText localEt = field("请输入所在地", local);
			ask("修改所在地", new Ok() {
				boolean submit() {
					// Unlike the nickname, the place is not checked, so an empty entry is posted
					// as it is.
					controller.postLocal(name, text(localEt), gender, 2);
					return true;
				}
			}, localEt);
			break;
		case R.id.userinfo_email_row:
			final EditText emailEt = field("请输入新邮箱", UserManager.getUserEmail(this));
			ask("修改邮箱", new Ok() {
				boolean submit() {
					if (!StringUtils.isEmailRight(text(emailEt))) {
						return false;
					}
					controller.postEmail(text(emailEt), 3);
					return true;
				}
			}, emailEt);
			break;
		case R.id.userinfo_phone_row:
		case R.id.userinfo_find_row:
			// Changing the phone and recovering the password share one dialog. The flag picks the
			// title and which controller call the confirm button makes.
			codeDialog(v.getId() == R.id.userinfo_find_row);
			break;
		case R.id.userinfo_password_row:
			final EditText oldEt = field("请输入原密码", "");
			final EditText newEt = field("请输入新密码", "");
			oldEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ask("修改密码", new Ok() {
				boolean submit() {
					// Only the new password is checked; the old one is sent as typed.
					if (!StringUtils.isPasswordRight(text(newEt))) {
						return false;
					}
					controller.postPassWord(text(oldEt), text(newEt));
					return true;
				}
			}, oldEt, newEt);
			break;
		case R.id.userinfo_logout:
			UserManager.logOff();
			// Logout sets the result here itself, because finish sets it only when an avatar
			// change was recorded.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/** 更换手机号或找回密码：先取验证码，再提交手机号和验证码 */
	private void codeDialog(final boolean findPassword) {
		final EditText phoneEt = field("请输入手机号", "");
		final EditText codeEt = field("请输入验证码", "");
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog dialog = ask(findPassword ? "找回密码" : "更换手机", new Ok() {
			boolean submit() {
				if (!StringUtils.isPhoneRight(text(phoneEt)) || CheckUtils.isEmptyStr(text(codeEt))) {
					return false;
				} else if (findPassword) {
					// 验证码绑定在取码时的会话上，即本用户的token
					controller.findPasswordPhone(text(phoneEt), text(codeEt), UserManager.getUserToken(UserInfoActivity.this), 0);
				} else {
					controller.postPhone(text(phoneEt), text(codeEt));
				}
				return true;
			}
		}, phoneEt, codeEt);
		// ask hides the neutral button in every dialog, so this dialog shows it again and turns it
		// into the button that requests a code. Its listener is set on the button after show, so
		// pressing it sends the code request without closing the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText("获取验证码");
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isPhoneRight(text(phoneEt))) {
					controller.postMessage(text(phoneEt));
				} else {
					IntentUtils.displayMsg("格式不正确", UserInfoActivity.this);
				}
			}
		});
	}

	/** 对话框的"确定"：submit提交并返回true时关闭对话框，输入不合格式时返回false */
	private abstract class Ok implements View.OnClickListener {
		/**
		 * Filled in by ask after the dialog is shown, so onClick must not run before ask returns.
		 */
		AlertDialog dialog;

		abstract boolean submit();

		@Override
		public void onClick(View v) {
			if (submit()) {
				dialog.dismiss();
			} else {
				IntentUtils.displayMsg("格式不正确", UserInfoActivity.this);
			}
		}
	}

	private EditText field(String hint, String text) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setSingleLine(true);
		field.setText(text);
		return field;
	}

	/**
	 * Trimming makes values made only of spaces count as empty in the checks that call this.
	 */
	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	/** 带输入框的对话框；"确定"交给ok，不自动关闭 */
	private AlertDialog ask(String title, Ok ok, EditText... fields) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (EditText field : fields) {
			layout.addView(field);
		}
		// Null listeners are passed so the buttons are created. The positive button's listener is
		// then replaced on the shown dialog, which is what keeps the dialog open when the input is
		// invalid. The neutral button is created with empty text only so that codeDialog can reuse
		// it.
		ok.dialog = new AlertDialog.Builder(this).setTitle(title).setView(layout).setPositiveButton("确定", null)
				.setNegativeButton("取消", null).setNeutralButton("", null).show();
		ok.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ok);
		ok.dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
		return ok.dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chosen image is copied in full to avatar.jpg in the cache directory, overwriting any
		// earlier copy, and that file is uploaded. A read failure shows a message and nothing is
		// posted.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				File file = new File(getCacheDir(), "avatar.jpg");
				FileOutputStream out = new FileOutputStream(file);
				out.write(HttpRequestUtils.readInputStream(in));
				out.close();
				controller.postHeadImage(file, file.getAbsolutePath());
			} catch (Exception e) {
				IntentUtils.displayMsg("读取图片失败", this);
			}
		}
	}

	/** 头像已上传(UserInfoWebController调用)，返回时通知调用页 */
	public void setPicChange(boolean picChange) {
		this.picChange = picChange;
		// Only a true value refreshes the view; the flag is kept either way for finish.
		if (picChange) {
			showUser();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_user_info, null);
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
	public void finish() {
		// Checking here rather than in back means the result is set on whatever path ends the
		// activity through finish.
		if (picChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void next() {
	}
}
