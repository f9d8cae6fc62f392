/*
 * Robolectric tests of start-up: the launcher splash CoverPageActivity, the guide pager and the
 * cover advert. Before each test the local StandInServer is served, and afterwards requests are
 * sent to a closed port. Shared app state carries between steps: UserManager's first-install flag,
 * the login, and the cover cached through SaveCoverByFile under cover_dir/cover_key. splash,
 * nextAfterDelay and started drive a splash screen and read the app-wide queue of started
 * activities, which every context shares.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selratra.fupin.action.file.SaveCoverByFile;
import com.selratra.fupin.activity.ui.AdWebActivity2;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.CoverPageActivity;
import com.selratra.fupin.activity.ui.GuidePageActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.activity.ui.WorkActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** 启动(封面页、引导页)与封面广告 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

	private App app;

	@Before
	public void startServer() throws Exception {
		Jobs.serve();
		app = App.getInstance();
	}

	@After
	public void leaveServer() {
		// Any request still running after the test goes to the closed port rather than to the
		// hosts the code names.
		System.setProperty(HttpBot.SERVER_PROPERTY, Jobs.NOWHERE);
	}

	/** The launcher's splash refreshes the channel cache and opens the guide on a first install. */
	@Test
	public void launcherRefreshesChannelsThenOpensGuideOnFirstInstall() throws Exception {
		// The launcher is resolved from the manifest, so the test follows whichever activity
		// carries the launcher category.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		Activity cover = Robolectric.buildActivity(launcher).setup().get();
		final String channels = FileUtils.getFileUrl("news_menu", "news_menu");
		// A tick of 0 waits in real time for the background download to write the channel cache
		// file.
		assertTrue(await(0, () -> FileUtils.unserializeObject(channels) != null));
		@SuppressWarnings("unchecked")
		List<TopChannel> saved = (List<TopChannel>) FileUtils.unserializeObject(channels);
		assertEquals(3, saved.size());
		assertEquals("新闻资讯", saved.get(1).getName());
		assertEquals("1457600000", PreferenceUtils.getStringPreference("news_menu", "", app));

		// The first-install flag is unset in a new app, so the splash sends the user to the guide
		// once its delay has passed.
		assertEquals(GuidePageActivity.class.getName(), nextAfterDelay(cover));
		assertTrue(cover.isFinishing());
	}

	/** After the first run: workers (isFellow 1..9) go to the work tab, everyone else to ConditionActivity. */
	@Test
	public void splashOpensHomeByTheLoggedInRole() throws Exception {
		// Marks the install as done, so the splash skips the guide; with no one logged in it goes
		// to ConditionActivity.
		UserManager.setFirstInstall(app);
		assertEquals(ConditionActivity.class.getName(), nextAfterDelay(splash().get()));
		String[][] roles = { { "worker1", "worker123", WorkActivity.class.getName() },
				{ "leader1", "leader123", WorkActivity.class.getName() },
				{ "user1", "user123", ConditionActivity.class.getName() } };
		for (String[] role : roles) {
			// Each login replaces the previous user before the next splash reads the role.
			Jobs.login(role[0], role[1]);
			assertEquals(role[2], nextAfterDelay(splash().get()));
		}
	}

	/** Flings page through the guide, a fling past the last page or its button opens ConditionActivity. */
	@Test
	public void guidePagesThroughToCondition() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide);
		// Two flings reach pages 1 and 2, and the third, from the last page, leaves the guide.
		for (int page = 1; page < 3; page++) {
			fling(pager);
			assertEquals(page, pager.getCurrentItem());
			assertFalse(guide.isFinishing());
		}
		fling(pager);
		assertEquals(ConditionActivity.class.getName(), started());
		assertTrue(guide.isFinishing());

		guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		pager = (ViewPager) guide.findViewById(R.id.guide);
		pager.setCurrentItem(2);
		// Lets the pager lay out its pages for the new current item before the buttons are looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_btn);
			// The pager holds more than one page view, and only the page whose guide_btn is
			// visible gets the click.
			if (button.getVisibility() == View.VISIBLE) button.performClick();
		}
		assertEquals(ConditionActivity.class.getName(), started());
		assertTrue(guide.isFinishing());
	}

	/** The first tab-shell start fetches the cover; the next splash shows it, waits, and a tap opens its article. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void firstHomeStartFetchesCoverAndNextSplashShowsIt() throws Exception {
		// True in a new app. The first ConditionActivity start clears it and also starts the cover
		// download that the next line waits for.
		assertTrue(app.isFirstToast());
		Robolectric.buildActivity(ConditionActivity.class).setup();
		assertFalse(app.isFirstToast());
		final File cached = new File(FileUtils.getFileUrl("cover_dir", "cover_key"));
		assertTrue(await(0, () -> cached.exists()));

		long start = SystemClock.uptimeMillis();
		CoverPageActivity cover = splash().get();
		final ImageView image = (ImageView) cover.findViewById(R.id.cover);
		assertTrue(await(0, () -> Jobs.shows(image, 0xFFC62828))); // cover1.png of the stand-in
		// the fade-in already moved the clock on; the ad holds the splash past the plain delay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, start + CoverPageActivity.DELAY_LOAD_TIME + 100 - SystemClock.uptimeMillis())));
		assertTrue(SystemClock.uptimeMillis() - start < 3000);
		// Nothing has started yet, because a shown advert keeps the splash open beyond the plain
		// delay.
		assertNull(shadowOf(cover).getNextStartedActivity());
		image.performClick();
		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// The tap carries the cover's redirect into the article's news_id and news_type extras.
		assertEquals("1001", next.getStringExtra("news_id"));
		assertEquals("1", next.getStringExtra("news_type"));
		assertTrue(cover.isFinishing());
	}

	/** The tap on a cached cover by redirect_type; after 2..4 coming back goes home; an offline cover is no ad. */
	@Test
	public void coverTapFollowsItsRedirectType() {
		UserManager.setFirstInstall(app);
		String[] types = { "0", "2", "3", "4" };
		// Paired with types: 0 goes straight home, 2 opens the URL with ACTION_VIEW (target null),
		// 3 opens the web page and 4 opens the subject list.
		String[] targets = { ConditionActivity.class.getName(), null, AdWebActivity2.class.getName(),
				NewsSecondaryActivity.class.getName() };
		for (int i = 0; i < types.length; i++) {
			cacheCover("{\"id\":\"7\",\"title\":\"广告\",\"redirect_type\":\"" + types[i]
					+ "\",\"redirect_url\":\"http://ad.example/p\",\"showtimes\":\"3\",\"img\":{\"url\":\"\"}}");
			ActivityController<CoverPageActivity> controller = splash();
			controller.get().findViewById(R.id.cover).performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (targets[i] == null) {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals("http://ad.example/p", next.getDataString());
			} else {
				assertEquals(targets[i], next.getComponent().getClassName());
			}
			if (i > 0) {
				assertFalse(controller.get().isFinishing());
				// Type 2 sends no news_id. Types 3 and 4 pass redirect_url as news_id.
				assertEquals(i == 1 ? null : "http://ad.example/p", next.getStringExtra("news_id"));
				if (i == 3) {
					assertEquals("7", next.getStringExtra("tagId"));
					assertEquals("subject", next.getStringExtra("menu_type"));
				}
				// Pausing, stopping and restarting the splash acts as the user coming back from
				// the advert, and the restart opens ConditionActivity.
				controller.pause().stop().restart();
				assertEquals(ConditionActivity.class.getName(), started());
			}
			assertTrue(controller.get().isFinishing());
		}

		// A cached cover with only a title has nothing to show or follow, so the splash goes home
		// after its plain delay.
		cacheCover("{\"title\":\"offline\"}");
		assertEquals(ConditionActivity.class.getName(), nextAfterDelay(splash().get()));
	}

	private void cacheCover(String json) {
		Map<String, Object> save = new HashMap<String, Object>();
		save.put("key", "cover_key");
		save.put("path_dir", "cover_dir");
		save.put("detail_by_web", new Gson().fromJson(json, Cover.class));
		// Uses the same dir and key as the app's own cover cache, so the next splash reads this
		// cover.
		ActionController.postFile(app, SaveCoverByFile.class, save, null);
	}

	private static ActivityController<CoverPageActivity> splash() {
		return Robolectric.buildActivity(CoverPageActivity.class).setup();
	}

	private String nextAfterDelay(Activity cover) {
		// Moves the clock exactly by the splash's delay, which is enough for a splash that shows
		// no advert to move on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CoverPageActivity.DELAY_LOAD_TIME));
		return started();
	}

	/** The activity that the app started last (one queue for every context). */
	private String started() {
		// Throws a NullPointerException if nothing was started, and consumes the intent, so a
		// second call reads the following start.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** A quick leftward swipe across the pager. */
	private static void fling(View pager) {
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		// Moves from x 300 to 50 in steps of 50 px every 10 ms, then lifts at t+60. 250 px in 60
		// ms is fast enough for the pager to turn one page.
		for (int x = 250, step = 1; x >= 50; x -= 50, step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the pager's page change before the caller reads currentItem.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
