/*
 * Exercises push delivery, push registration, the update offer and YXEntryActivity without the tab
 * UI. Pushes are simulated by broadcasting, to the app's own package, the intents the push service
 * would send, and the notifications that result are read from the shadow NotificationManager.
 * Registration is judged by the token the push library keeps in its preferences. The update dialog
 * is reached by idling the main looper for the update manager's delay. Setup clears the update
 * manager's singleton so each test starts as a fresh process would.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.LiveRoomActivity;
import com.selratra.fupin.activity.ui.MyActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.PictureDetailActivity;
import com.selratra.fupin.activity.ui.SettingActivity;
import com.selratra.fupin.activity.yxapi.YXEntryActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.manager.PeopleUpdateManager;
import com.selratra.fupin.manager.SettingManager;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import cn.sharesdk.yixin.utils.YXMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** Push messages, push registration, the update download and the Yixin callback. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private App app;

	@Before
	public void start() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		serve();
		app.setLoginStatusRead(true); // the start-up status check is ShellJobsTest's
		ReflectionHelpers.setStaticField(PeopleUpdateManager.class, "instance", null); // a new process
	}

	@After
	public void stop() {
		Jobs.stop();
	}

	/** What the XG service hands to the app, as its broadcast to the manifest's receiver; returns the notifications then shown. */
	private List<Notification> push(Intent intent) throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first means the returned list holds only what this one broadcast produced.
		notifications.cancelAll();
		// setPackage keeps the broadcast to this app's receivers; idling the main looper runs the
		// receiver before the notifications are read.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications).getAllNotifications();
	}

	private static Intent message(String nid, String type) {
		// This JSON is what the receiver parses: title and description become the notification
		// texts, while custom_content's nid and type pick the screen.
		return new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_CONTENT,
				"{\"title\":\"扶贫快讯\",\"description\":\"产业扶贫现场会召开\",\"custom_content\":{\"nid\":\"" + nid
						+ "\",\"type\":\"" + type + "\"}}");
	}

	private String clicked(Notification n) throws Exception {
		// Sending the PendingIntent starts its activity, which is recorded on the application's
		// shadow, so this returns the class a tap would open.
		n.contentIntent.send();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensItsScreen() throws Exception {
		List<Notification> shown = push(message("21_1007", "1")); // <tagid>_<id>
		assertEquals(1, shown.size());
		assertEquals("扶贫快讯", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("产业扶贫现场会召开", shadowOf(shown.get(0)).getContentText().toString());
		// The saved intent shows how nid is used: tagid is the part before the underscore, while
		// news_id keeps the whole nid.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals("21_1007", open.getStringExtra("news_id"));
		assertEquals("21", open.getStringExtra("tagid"));
		assertEquals("1", open.getStringExtra("news_type"));
		assertEquals("push", open.getStringExtra("intent_name"));
		shown.get(0).contentIntent.send(); // the user taps it
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
		WebView page = (WebView) ((ViewGroup) detail.findViewById(R.id.new_detail_center_view_web_layout)).getChildAt(0);
		// The detail screen shows the bundled asset page, and the failure tip stays hidden.
		assertTrue(await(0, () -> "file:///android_asset/new_detail/index.html".equals(shadowOf(page).getLastLoadedUrl())));
		assertEquals(View.GONE, detail.findViewById(R.id.new_detail_center_view_fail_tip).getVisibility());
	}

	@Test
	public void pushTypesChooseTheScreen() throws Exception {
		// Type 6 opens the picture screen, 13 the question screen, 9 the live room and 8 the news
		// detail; a nid without an underscore, such as 64, is still accepted.
		assertEquals(PictureDetailActivity.class.getName(), clicked(push(message("5_61", "6")).get(0)));
		assertEquals(AskDetailsActivity.class.getName(), clicked(push(message("5_62", "13")).get(0)));
		assertEquals(LiveRoomActivity.class.getName(), clicked(push(message("5_63", "9")).get(0)));
		assertEquals(NewsDetailActivity.class.getName(), clicked(push(message("64", "8")).get(0)));
		assertTrue(push(message("5_65", "3")).isEmpty()); // type 3 shows nothing
		// a click that the push service reports itself opens the screen with the id only
		Intent click = message("5_66", "8").setAction(XGPushBaseReceiver.ACTION_FEEDBACK)
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED);
		// The message intent is reused with the feedback action and TYPE_CLICKED, so its content
		// stays; this path starts the screen directly and carries only news_id.
		push(click);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("5_66", started.getStringExtra("news_id"));
		// putExtra overwrites the content on the same intent, so only nid and type change between
		// these reports.
		push(click.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "{\"custom_content\":{\"nid\":\"5_67\",\"type\":\"13\"}}"));
		assertEquals(AskDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		push(click.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "{\"custom_content\":{\"nid\":\"5_68\",\"type\":\"3\"}}"));
		assertNull(shadowOf(app).getNextStartedActivity()); // type 3 opens nothing
	}

	private String token() {
		// The push library keeps its token in its own preferences; null means the app is not
		// registered.
		return app.getSharedPreferences(XGPushManager.PREFERENCES, Context.MODE_PRIVATE).getString(XGPushManager.KEY_TOKEN, null);
	}

	@Test
	public void pushRegistrationFollowsTheSwitch() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get(); // first start, push on
		String token = token();
		assertNotNull(token);
		// The last broadcast sent must carry the same token that was stored, which is how
		// registration reaches the app.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent registered = sent.get(sent.size() - 1);
		assertEquals(token, registered.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN));
		// Switching push off in MyActivity removes the stored token.
		my.findViewById(R.id.pushImg).performClick();
		assertNull(token());

		app.setFirstToast(true); // the next start of the app, push off: not registered
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertNull(token());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.pushImg).performClick();
		// The settings switch both stores push as enabled and registers again, so a token
		// reappears.
		assertTrue(SettingManager.getPushEnabled(app));
		assertNotNull(token());
	}

	/** The first start of the app and the update dialog it brings up (ShellJobsTest checks it shows). */
	private Dialog updateDialog() throws Exception {
		Robolectric.buildActivity(ConditionActivity.class).setup();
		// The update check runs only after DELAY_LOAD_TIME, so idling that long lets it run before
		// shown returns the dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeopleUpdateManager.DELAY_LOAD_TIME));
		return shown();
	}

	@Test
	public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
		updateDialog().findViewById(R.id.update).performClick();
		assertTrue(await(0, () -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at the downloaded file, and its bytes must equal what the
		// server served.
		assertEquals("stand-in package of version 1.1",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void closeDismissesTheDialogAndALostDownloadIsReported() throws Exception {
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());

		app.setFirstToast(true); // the next start, now the server goes away before the download
		dialog = updateDialog();
		// Stopping the server after the dialog appears but before the tap is what makes the
		// download fail.
		StandInServer.stop();
		dialog.findViewById(R.id.update).performClick();
		assertTrue(await(0, () -> "对不起，下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The check is for the screen that asked: none for one closed within the five seconds, the next start's on its own. */
	@Test
	public void updateCheckBelongsToTheScreenThatAskedForIt() throws Exception {
		ConditionActivity closed = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		closed.finish();
		// The screen finished before its delay ran out, so when the check runs it has no screen to
		// show on; pump gives the reply time to arrive, and no dialog may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeopleUpdateManager.DELAY_LOAD_TIME));
		pump(50); // time enough for the reply
		assertNull(ShadowDialog.getLatestDialog());

		app.setFirstToast(true); // the next start
		ConditionActivity next = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeopleUpdateManager.DELAY_LOAD_TIME));
		// The dialog wraps the activity in a themed context, so its base context shows which
		// screen owns it.
		assertSame(next, ((ContextWrapper) shown().getContext()).getBaseContext()); // the dialog's themed context
	}

	@Test
	public void anUpToDateAppShowsNoUpdateDialog() throws Exception {
		// With versionCode raised to 2 the installed app counts as up to date, so the check shows
		// no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		Robolectric.buildActivity(ConditionActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeopleUpdateManager.DELAY_LOAD_TIME));
		pump(50); // time enough for the reply
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** YXEntryActivity as the Yixin app starts it; the probe only records what reaches it. */
	public static class Probe extends YXEntryActivity {
		/**
		 * Static so the test can read it after the activity is built; it holds the last message
		 * that reached onReceiveMessageFromYX.
		 */
		static YXMessage received;

		@Override
		public void onReceiveMessageFromYX(YXMessage message) {
			// super runs first so the real handling still happens, including finishing the screen,
			// which the test checks.
			super.onReceiveMessageFromYX(message);
			received = message;
		}
	}

	@Test
	public void yixinCallbackScreenTakesTheMessage() throws Exception {
		// The intent names the entry class under the app's package, as the other app would start
		// it; resolving it shows that entry is exported and leads to YXEntryActivity.
		Intent host = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".yxapi.YXEntryActivity")
				.putExtra("_yxmessage_title", "分享");
		ActivityInfo entry = app.getPackageManager().resolveActivity(host, 0).activityInfo;
		assertTrue(entry.exported);
		assertEquals(YXEntryActivity.class.getName(), entry.targetActivity);
		Activity screen = Robolectric.buildActivity(Probe.class, host).setup().get();
		assertNotNull(Probe.received);
		assertTrue(screen.isFinishing());
	}
}
