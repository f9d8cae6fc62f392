/*
 * Checks the bottom-tab shell across ConditionActivity, NewsActivity, MyActivity and WorkActivity.
 * It covers which tabs and top icons each login state shows and what each tab button opens. It
 * also covers the warning on a first back press, the update offer on the first start and the
 * once-per-process refresh of a stored login. Tests mark the login status as already read wherever
 * that refresh is not under test.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.MyActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.activity.ui.WorkActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.manager.PeopleUpdateManager;
import com.selratra.fupin.manager.UserManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tab shell (LeftActivity and its four tabs) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	private App app;

	@Before
	public void startServer() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		serve();
	}

	@After
	public void stopServer() {
		Jobs.stop();
	}

	/**
	 * Clears earlier intents so the one read comes from this click; every tab switch must carry
	 * FLAG_ACTIVITY_NEW_TASK, and the class is returned so tests compare classes, not names.
	 */
	private static Class<?> openedBy(Activity tab, int buttonId) {
		shadowOf(tab).clearNextStartedActivities();
		tab.findViewById(buttonId).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		try {
			return Class.forName(next.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class name that does not load becomes a test failure instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void tabsOpenTheirScreensAndWorkPartsShowOnlyForWorkers() throws Exception {
		app.setLoginStatusRead(true); // the status refresh is tested below
		Activity guest = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		// A guest sees no Work tab, and the top message icon is INVISIBLE, keeping its place in
		// the bar.
		assertEquals(View.GONE, guest.findViewById(R.id.bottom_tab1).getVisibility());
		assertEquals(View.INVISIBLE, guest.findViewById(R.id.top_msg).getVisibility());
		assertTrue(((RadioButton) guest.findViewById(R.id.bottom_tab2)).isChecked());
		assertEquals(NewsActivity.class, openedBy(guest, R.id.bottom_tab3));
		assertEquals(MyActivity.class, openedBy(guest, R.id.bottom_tab4));

		login("user1", "user123"); // a logged-in non-worker still has no Work tab
		guest = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertEquals(View.GONE, guest.findViewById(R.id.bottom_tab1).getVisibility());
		assertEquals(View.INVISIBLE, guest.findViewById(R.id.top_msg).getVisibility());

		login("worker1", "worker123");
		Activity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
		assertEquals(View.VISIBLE, work.findViewById(R.id.bottom_tab1).getVisibility());
		assertEquals(View.VISIBLE, work.findViewById(R.id.top_msg).getVisibility());
		// The tab of the screen being shown is the one checked.
		assertTrue(((RadioButton) work.findViewById(R.id.bottom_tab1)).isChecked());
		assertEquals(ConditionActivity.class, openedBy(work, R.id.bottom_tab2));
		Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(WorkActivity.class, openedBy(my, R.id.bottom_tab1));
	}

	@Test
	public void firstBackOnlyWarnsBeforeLeaving() {
		app.setLoginStatusRead(true);
		Activity tab = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		// one press only: a second one within 2 s would call System.exit
		assertTrue(tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// dispatchKeyEvent returned true, so the back press was consumed, and the toast names the
		// app instead of closing it.
		assertEquals(app.getString(R.string.app_exit_notify_text, "富民宝"), ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
	}

	@Test
	public void firstStartOffersTheNewerVersionOfTheServer() throws Exception {
		app.setLoginStatusRead(true);
		// The first-start flag is set before any screen and cleared by the first one built.
		assertTrue(app.isFirstToast());
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertFalse(app.isFirstToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeopleUpdateManager.DELAY_LOAD_TIME));
		Dialog update = shown();
		assertEquals("1.1版：新增扶贫对象照片上传，修复若干问题。",
				((TextView) update.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void storedLoginIsRefreshedOncePerProcess() throws Exception {
		login("worker1", "worker123");
		// A stale stored name shows whether the refresh saved the server's user again.
		UserManager.saveUserName(app, "旧名字");
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertTrue(await(0, () -> app.isLoginStatusRead()));
		assertEquals("王扶贫", UserManager.getUserName(app)); // "ok" with a user: saved again
		assertTrue(UserManager.isWorker());

		UserManager.saveUserToken(app, "EXPIRED"); // the server no longer knows this session
		Robolectric.buildActivity(NewsActivity.class).setup();
		// pump gives a request time to run; one sent with the bad token would clear the login.
		pump(15); // time enough for a reply that must not be asked for
		assertTrue(UserManager.isLogined(app)); // once per process: not asked again

		// no network: only a warning, the login stays
		app.setLoginStatusRead(false);
		// With no active network the refresh stops before sending, only warning, and the flag
		// stays false so a later screen tries again.
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		ShadowToast.reset();
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertEquals(app.getString(R.string.error_web_notify_text), ShadowToast.getTextOfLatestToast());
		assertTrue(UserManager.isLogined(app));
		assertFalse(app.isLoginStatusRead());

		// any other reply (here "error" for the expired session): logged out
		shadowOf(net).setActiveNetworkInfo(online);
		// With the network back and the flag still false, the next screen sends the expired token,
		// and the reply logs the user out.
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertTrue(await(0, () -> !UserManager.isLogined(app)));
		assertFalse(UserManager.isWorker());
	}
}
