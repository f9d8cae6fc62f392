/*
 * Runs the account and settings jobs a user starts from the My tab, against the server that
 * Jobs.serve brings up before each test. Each test clicks My-tab rows through open, which records
 * the intent the tab started in opened. back then replays a finished screen's result to the tab
 * with that intent, so the tab refreshes as it would on return. Dialog input goes through answer,
 * and SMS or mail contents are read back from UserServer.lastMessage by code or by a link pattern.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.action.web.CheckUserByWeb;
import com.selratra.fupin.activity.ui.AboutActivity;
import com.selratra.fupin.activity.ui.CollectionActivity;
import com.selratra.fupin.activity.ui.FeedbackActivity;
import com.selratra.fupin.activity.ui.LoginActivity;
import com.selratra.fupin.activity.ui.MyActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.ProtocolActivity;
import com.selratra.fupin.activity.ui.RegisterActivity;
import com.selratra.fupin.activity.ui.SettingActivity;
import com.selratra.fupin.activity.ui.UserInfoActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.FileUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.UserServer;

/** The user jobs, each started from the My tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	/**
	 * The application object, cast to App so the tests can call setLoginStatusRead and the
	 * UserManager and SettingManager getters.
	 */
	private App app;
	/**
	 * A fresh My tab is built in every start; open and back compare against it by identity.
	 */
	private MyActivity my;
	/** the last screen the My tab opened */
	private Intent opened;

	@Before
	public void start() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		serve();
		app.setLoginStatusRead(true); // the start-up status check is ShellJobsTest's
		// Built after serve, so any request the tab sends while it is set up reaches the running
		// server.
		my = Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	@After
	public void stop() {
		Jobs.stop();
	}

	/** Clicks a view of the caller and starts the activity that the click asked for. */
	private <T extends Activity> T open(Activity from, View view, Class<T> type) {
		// The click has to come first, because the started intent is only queued by the click
		// handler.
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Only intents started by the My tab are kept, so that back always returns results to the
		// tab with the request it made itself. Screens opened from other screens leave opened
		// untouched.
		if (from == my) {
			opened = next;
		}
		return Jobs.start(type, next);
	}

	/** Hands a finished screen's result back to the My tab, as the system would. */
	private void back(Activity screen) {
		// Uses opened, so the screen passed here must be one that the My tab opened most recently,
		// directly or via a later screen.
		result(my, opened, screen);
	}

	private LoginActivity loginScreen() {
		return open(my, my.findViewById(R.id.user_login_layout), LoginActivity.class);
	}

	private void loginFromMy(String name, String password) throws Exception {
		LoginActivity login = login(loginScreen(), name, password);
		// The login screen finishes only after the server accepts; back is called after that so
		// the tab reads the stored user.
		assertTrue(await(0, () -> login.isFinishing()));
		back(login);
	}

	private static String code(String to) {
		// Takes the first run of six digits in the latest message sent to that phone or address; a
		// message containing 482913 yields 482913. The assertion fails if there is no such run.
		Matcher m = Pattern.compile("\\d{6}").matcher(UserServer.lastMessage(to));
		assertTrue(m.find());
		return m.group();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Fills the input fields of the latest dialog and presses its button. */
	private static void answer(int button, String... values) {
		// The dialog's custom view is taken as a group of EditText children in field order.
		// values[i] goes into child i, so the arguments must follow that order, and extra children
		// are left as they are.
		ViewGroup fields = (ViewGroup) shadowOf(dialog()).getView();
		for (int i = 0; i < values.length; i++) {
			((EditText) fields.getChildAt(i)).setText(values[i]);
		}
		dialog().getButton(button).performClick();
	}

	private static int drawable(Activity a, int id) {
		// The resource id the drawable was created from, which lets the tests tell the on and off
		// icons apart.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginShowsTheUserOrTheServersAnswer() throws Exception {
		// A wrong password must leave the login screen open and show the server's error toast.
		LoginActivity login = login(loginScreen(), "worker1", "wrong1");
		assertTrue(toasted("用户名或密码错误"));
		assertFalse(login.isFinishing());

		login(login, "newuser", "new123"); // e-mail not activated yet: type "3"
		// A progress dialog shows while the request runs. The wait skips it and takes the alert
		// that follows.
		assertTrue(await(0, () -> dialog() != null && !(dialog() instanceof ProgressDialog)));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // resend the mail
		assertTrue(toasted("激活邮件已发送"));
		// The resend puts a new activation link in the user's mailbox on the server.
		assertTrue(UserServer.lastMessage("newuser@fupin.example").contains("/user/activate?key="));

		login(login, "worker1", "worker123");
		assertTrue(await(0, () -> login.isFinishing()));
		back(login);
		// Only after back does the tab show the display name, the worker-only tab and the
		// permission level "9" that the server returned.
		assertEquals("王扶贫", text(my, R.id.login));
		assertEquals(View.VISIBLE, my.findViewById(R.id.bottom_tab1).getVisibility());
		assertEquals("9", UserManager.getUserPermission(app));
	}

	@Test
	public void registerByPhoneOrEmailThenLogIn() throws Exception {
		LoginActivity login = loginScreen();
		RegisterActivity register = open(login, login.findViewById(R.id.login_register), RegisterActivity.class);
		// Idling lets posted work of the register screen run before its views are used.
		shadowOf(Looper.getMainLooper()).idle();
		ProtocolActivity protocol = open(register, register.findViewById(R.id.register_phone_protocol), ProtocolActivity.class);
		WebView page = (WebView) ((ViewGroup) protocol.findViewById(R.id.center_layout)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/user/agreement"));

		type(register, R.id.register_phone, "12345");
		register.findViewById(R.id.register_message).performClick();
		assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone, "13912345678");
		register.findViewById(R.id.register_message).performClick();
		assertTrue(toasted("验证码已发送"));
		// The send button becomes a countdown; a reading between 110 and 129 followed by the unit
		// shows that it has started and ticked at most a few seconds.
		assertTrue(((Button) register.findViewById(R.id.register_message)).getText().toString().matches("1[12]\\d秒"));
		((CheckBox) register.findViewById(R.id.register_phone_cb)).setChecked(false); // the agreement is required
		// With the checkbox cleared, commit is disabled, so the later mismatch check only runs
		// with the agreement ticked.
		assertFalse(register.findViewById(R.id.register_phone_commit).isEnabled());
		((CheckBox) register.findViewById(R.id.register_phone_cb)).setChecked(true);
		type(register, R.id.register_phone_message, code("13912345678"));
		type(register, R.id.register_phone_password, "secret1");
		type(register, R.id.register_phone_repassword, "secret2");
		register.findViewById(R.id.register_phone_commit).performClick();
		// Different password and repeat are rejected with the same toast as a malformed phone
		// number, and the screen stays open.
		assertEquals("格式不正确", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone_repassword, "secret1");
		register.findViewById(R.id.register_phone_commit).performClick();
		assertTrue(await(0, () -> register.isFinishing()));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// A second register screen is built directly, not through the login screen, to go through
		// the e-mail path.
		RegisterActivity byMail = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		byMail.findViewById(R.id.register_type_email).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(byMail, R.id.register_email, "new@fupin.example");
		type(byMail, R.id.register_password, "secret3");
		type(byMail, R.id.register_repassword, "secret3");
		byMail.findViewById(R.id.register_commit).performClick();
		assertTrue(await(0, () -> byMail.isFinishing()));
		// The activation link is the first run of non-space text starting with "http" in the mail
		// the server recorded.
		Matcher link = Pattern.compile("http\\S+").matcher(UserServer.lastMessage("new@fupin.example"));
		assertTrue(link.find());
		new URL(link.group()).openStream().close(); // the user follows the activation link

		loginFromMy("new@fupin.example", "secret3");
		assertEquals("new@fupin.example", text(my, R.id.login));
		// Logging in by phone number uses the account made by the phone path. Permission "0" shows
		// the server did not give it the worker level.
		LoginActivity byPhone = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13912345678", "secret1");
		assertTrue(await(0, () -> byPhone.isFinishing()));
		assertEquals("0", UserManager.getUserPermission(app)); // not a worker
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileEditsReachTheServerAndLogOutEndsTheSession() throws Exception {
		// NATIVE graphics mode is needed because shows compares pixels of the avatar views.
		loginFromMy("worker1", "worker123");
		UserInfoActivity info = open(my, my.findViewById(R.id.user_login_layout), UserInfoActivity.class);
		info.findViewById(R.id.userinfo_gender_row).performClick();
		// Item 1 of the gender list; the view reflects it only after the server confirms, hence
		// the wait.
		shadowOf(dialog()).clickOnItem(1);
		assertTrue(await(0, () -> "女".equals(text(info, R.id.userinfo_gender))));
		info.findViewById(R.id.userinfo_local_row).performClick();
		answer(AlertDialog.BUTTON_POSITIVE, "云南");
		assertTrue(await(0, () -> "云南".equals(UserManager.getUserLocal(app))));

		// A blue JPEG in the cache directory plays the picked photo. The picker request is
		// answered with RESULT_OK and the file's URI, as the gallery would.
		File picture = new File(app.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(jpeg(Color.BLUE));
		out.close();
		info.findViewById(R.id.userinfo_avatar_row).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		assertTrue(toasted("头像修改成功"));
		// The server keeps the upload under /files/ with a numbered name; the profile then stores
		// that URL.
		assertTrue(UserManager.getUserAvatar(app).matches("http://127\\.0\\.0\\.1:\\d+/files/avatar3_\\d+\\.jpg"));
		assertTrue(await(() -> shows(info.findViewById(R.id.userinfo_avatar), Color.BLUE))); // downloaded back

		info.findViewById(R.id.userinfo_find_row).performClick(); // a new password by SMS
		// The neutral button asks for a code; the positive button then sends phone and code.
		answer(AlertDialog.BUTTON_NEUTRAL, "13800000009");
		assertTrue(toasted("验证码已发送"));
		// The wrong code always differs from the real one: "111111" if the sent code is "000000",
		// otherwise "000000".
		answer(AlertDialog.BUTTON_POSITIVE, "13800000009", "000000".equals(code("13800000009")) ? "111111" : "000000");
		assertTrue(toasted("验证码错误"));
		info.findViewById(R.id.userinfo_find_row).performClick();
		answer(AlertDialog.BUTTON_NEUTRAL, "13800000009");
		assertTrue(toasted("验证码已发送"));
		answer(AlertDialog.BUTTON_POSITIVE, "13800000009", code("13800000009"));
		// The reset texts the new password to the phone. code() reads it, so this relies on the
		// new password being six digits.
		assertTrue(toasted("密码已重置，新密码已发送到您的手机"));
		String sent = code("13800000009");

		// Each edit uses a fresh profile screen, because a successful edit finishes the screen it
		// was made on.
		UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		edit.findViewById(R.id.userinfo_password_row).performClick();
		// The old password field takes the texted password, the new field takes "newpass".
		answer(AlertDialog.BUTTON_POSITIVE, sent, "newpass");
		assertTrue(toasted("密码修改成功"));
		assertTrue(await(0, () -> edit.isFinishing()));

		UserInfoActivity mail = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		mail.findViewById(R.id.userinfo_email_row).performClick();
		// An address already held by another account is refused, and the screen stays open for a
		// second try.
		answer(AlertDialog.BUTTON_POSITIVE, "user1@fupin.example"); // someone else's
		assertTrue(toasted("该邮箱已被使用"));
		mail.findViewById(R.id.userinfo_email_row).performClick();
		answer(AlertDialog.BUTTON_POSITIVE, "wang@fupin.example");
		assertTrue(await(0, () -> mail.isFinishing()));
		assertEquals("wang@fupin.example", UserManager.getUserEmail(app));

		UserInfoActivity phone = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		phone.findViewById(R.id.userinfo_phone_row).performClick();
		answer(AlertDialog.BUTTON_NEUTRAL, "13700000009");
		assertTrue(toasted("验证码已发送"));
		answer(AlertDialog.BUTTON_POSITIVE, "13700000009", code("13700000009"));
		assertTrue(await(0, () -> phone.isFinishing()));
		assertEquals("13700000009", UserManager.getUserPhone(app));

		UserInfoActivity name = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		name.findViewById(R.id.userinfo_name_row).performClick();
		answer(AlertDialog.BUTTON_POSITIVE, "王队长");
		assertTrue(await(0, () -> name.isFinishing()));
		// The name change goes back to the My tab, which shows the new name and downloads the
		// uploaded avatar again.
		back(name);
		assertEquals("王队长", text(my, R.id.login));
		assertTrue(await(() -> shows(my.findViewById(R.id.avatar), Color.BLUE)));

		UserInfoActivity logout = open(my, my.findViewById(R.id.user_login_layout), UserInfoActivity.class);
		// Logout finishes the profile, and back makes the tab drop the user and hide the worker
		// tab.
		logout.findViewById(R.id.userinfo_logout).performClick();
		back(logout);
		assertEquals("登录|注册", text(my, R.id.login));
		assertEquals(View.GONE, my.findViewById(R.id.bottom_tab1).getVisibility());
		// Logging in again with the changed phone and password and reading name and gender shows
		// each edit was saved on the server, not only locally.
		loginFromMy("13700000009", "newpass"); // every change was stored by the server
		assertEquals("王队长", UserManager.getUserName(app));
		assertEquals("f", UserManager.getGenderFlag(UserManager.getUserGender(app)));
	}

	/** The e-mail and phone checks send the value: a free one is ok, one that someone has is not. */
	@Test
	public void emailAndPhoneChecksSendTheValue() throws Exception {
		// Each row is flag, value, expected status: flag 12 checks an e-mail and flag 13 a phone
		// number; the two "error" values belong to existing accounts.
		String[][] checks = { { "12", "new@fupin.example", "ok" }, { "12", "user1@fupin.example", "error" },
				{ "13", "13900000099", "ok" }, { "13", "13900000001", "error" } };
		for (String[] check : checks) {
			Map<String, Object> ask = new HashMap<String, Object>();
			ask.put("name", check[1]); // UserInfoWebController.checkName hands every value under "name"
			ask.put("flag", Integer.valueOf(check[0]));
			FrameworkTest.Recorder got = new FrameworkTest.Recorder();
			// The check runs asynchronously; Recorder holds the result map once the reply arrives,
			// and the wait polls for it.
			ActionController.postWeb(app, CheckUserByWeb.class, ask, got);
			assertTrue(await(0, () -> got.result != null));
			// The value is the assertion message, so a failing row names itself.
			assertEquals(check[1], check[2], ((Map<?, ?>) got.result.get("detail_by_web")).get("status"));
		}
	}

	@Test
	public void pushAndNightSwitchesOnTheMyTab() {
		// Push starts enabled in a fresh app.
		assertTrue(SettingManager.getPushEnabled(app));
		my.findViewById(R.id.pushImg).performClick();
		assertEquals(R.drawable.off, drawable(my, R.id.pushImg));
		assertFalse(SettingManager.getPushEnabled(app));
		// The app's broadcasts are read after each toggle; the last one carries the unregister or
		// register type for the push receiver.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(XGPushBaseReceiver.TYPE_UNREGISTER, sent.get(sent.size() - 1).getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, -1));
		my.findViewById(R.id.pushImg).performClick();
		assertEquals(R.drawable.on, drawable(my, R.id.pushImg));
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(XGPushBaseReceiver.TYPE_REGISTER, sent.get(sent.size() - 1).getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, -1));

		my.findViewById(R.id.nightImg).performClick();
		assertEquals(R.drawable.on, drawable(my, R.id.nightImg));
		// Night mode dims the window to 0.2; turning it off restores BRIGHTNESS_OVERRIDE_NONE
		// (-1), which hands brightness back to the system.
		assertEquals(0.2f, my.getWindow().getAttributes().screenBrightness, 0.001f);
		my.findViewById(R.id.nightImg).performClick();
		assertEquals(R.drawable.off, drawable(my, R.id.nightImg));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, my.getWindow().getAttributes().screenBrightness, 0.001f);
		assertFalse(SettingManager.getNightMode(app));
	}

	@Test
	public void settingsRows() throws Exception {
		SettingActivity settings = open(my, my.findViewById(R.id.rd_setting_rl), SettingActivity.class);
		settings.findViewById(R.id.contentSize).performClick();
		// Item 2 of the font-size list is stored as size 2 and shown on the row.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("大", text(settings, R.id.fontSizeTv));
		assertEquals(2, SettingManager.getFontSize(app));
		settings.findViewById(R.id.switchWifiImg).performClick();
		assertTrue(SettingManager.getWifiDownloadImage(app));
		assertEquals(R.drawable.on, drawable(settings, R.id.switchWifiImg));
		settings.findViewById(R.id.pushImg).performClick();
		assertFalse(SettingManager.getPushEnabled(app));

		// An empty file in the news cache directory; clearing the cache must delete it.
		File cached = new File(FileUtils.getDirUrl("news"), "page_1");
		new FileOutputStream(cached).close();
		settings.findViewById(R.id.clearCache).performClick();
		assertTrue(toasted("缓存已清除"));
		assertFalse(cached.exists());

		settings.findViewById(R.id.update).performClick(); // this build is older than the server's
		assertEquals("1.1版：新增扶贫对象照片上传，修复若干问题。",
				((TextView) shown().findViewById(R.id.content)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// Raising this build's versionCode to 2 turns the second check into the failure toast
		// rather than the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		settings.findViewById(R.id.update).performClick();
		assertTrue(toasted(app.getString(R.string.check_update_fail)));

		open(settings, settings.findViewById(R.id.feedback), FeedbackActivity.class);
		// Feedback and About are opened from the settings screen, so opened still holds the
		// settings intent.
		AboutActivity about = open(settings, settings.findViewById(R.id.about), AboutActivity.class);
		assertTrue(text(about, R.id.version_code).startsWith("版本 : v"));
	}

	@Test
	public void feedbackNeedsBothFieldsAndIsStored() throws Exception {
		FeedbackActivity feedback = open(my, my.findViewById(R.id.rd_rich_rl), FeedbackActivity.class);
		// The message is checked before the contact, so an empty form toasts feedback_hint and a
		// form with only a message toasts contact_hint.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.messageEt, "希望增加离线填报");
		// The counter shows characters typed out of 1000; the message is 8 characters.
		assertEquals("8/1000", text(feedback, R.id.tv_count));
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.contact_hint), ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.contactEt, "13900000001");
		feedback.findViewById(R.id.submit).performClick();
		assertTrue(toasted(app.getString(R.string.edit_comment_text)));
		// After a successful send the message field is cleared, and the server keeps both fields
		// as its first feedback entry.
		assertEquals("", text(feedback, R.id.messageEt));
		assertEquals("希望增加离线填报", UserServer.feedback().get(0).get("content").getAsString());
		assertEquals("13900000001", UserServer.feedback().get(0).get("contact").getAsString());
	}

	@Test
	public void collectionShowsTheSynchronisedFavourites() throws Exception {
		CollectionActivity empty = open(my, my.findViewById(R.id.rd_collect_rl), CollectionActivity.class);
		// The list sits two levels down: the first child of center_layout holds it as its own
		// first child.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) empty.findViewById(R.id.center_layout)).getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		// Before login nothing is stored, so the list shows its empty view.
		loginFromMy("worker1", "worker123"); // logging in synchronises the favourites
		// The sync writes a list of 2 favourites to CollectionActivity.path; the wait reads the
		// file until it holds that list.
		assertTrue(await(0, () -> FileUtils.unserializeObject(CollectionActivity.path) instanceof List
				&& ((List<?>) FileUtils.unserializeObject(CollectionActivity.path)).size() == 2));
		CollectionActivity full = open(my, my.findViewById(R.id.rd_collect_rl), CollectionActivity.class);
		ListView items = (ListView) ((ViewGroup) ((ViewGroup) full.findViewById(R.id.center_layout)).getChildAt(0)).getChildAt(0);
		assertEquals(2, items.getAdapter().getCount());
		// populateItems lays out the rows so a child view can be read and clicked.
		shadowOf(items).populateItems();
		assertEquals("精准扶贫 共奔小康", ((TextView) items.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		shadowOf(items).performItemClick(0);
		Intent detail = shadowOf(full).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("news_id"));
		assertNotNull(detail.getStringExtra("tagid"));

		open(my, my.findViewById(R.id.user_login_layout), UserInfoActivity.class);
		// Pointing HttpBot at NOWHERE makes the sync that follows a return from the profile fail.
		// The result is replayed by hand, and pump gives the failed request time to finish.
		System.setProperty(HttpBot.SERVER_PROPERTY, NOWHERE); // back from the profile offline: the sync fails, the favourites stay
		shadowOf(my).receiveResult(opened, Activity.RESULT_OK, null);
		pump(25);
		assertEquals(2, ((List<?>) FileUtils.unserializeObject(CollectionActivity.path)).size());
	}
}
