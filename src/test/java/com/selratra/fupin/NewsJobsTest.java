/*
 * Drives the app's news screens end to end under Robolectric, against a local HTTP server that
 * each test starts through serve() and stops through stop(). Each test builds real activities,
 * fragments, adapters or views, then feeds them the events the platform would deliver: pulls,
 * clicks, page-finished callbacks, activity results and scheduled service runs. It checks what the
 * user sees, what the screens start next and what the server then holds. The private helpers below
 * turn intent extras, started activities, web pages and the page's JavaScript bridge into one-line
 * calls so that each test reads as a user's path.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import cn.sharesdk.wechat.friends.Wechat;

import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.AdWebActivity2;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.activity.ui.CommentEditActivity;
import com.selratra.fupin.activity.ui.CommentsAct;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.LiveRoomActivity;
import com.selratra.fupin.activity.ui.MyActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.activity.ui.PictureDetailActivity;
import com.selratra.fupin.activity.ui.SearchActivity;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.activity.widget.WebImageView;
import com.selratra.fupin.activity.widget.WebImageView2;
import com.selratra.fupin.base.App;
import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.manager.SystemManager;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.service.LivePollingService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The news jobs through the app's screens against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a page of rows fits, so both ends of a list can be pulled
public class NewsJobsTest {

	/**
	 * The application object shared by every screen a test opens; it is cast from the Robolectric
	 * application, so the manifest's application class must be App.
	 */
	private App app;
	/**
	 * Root URL of the server started before each test; tests append request paths to it to read
	 * back what the screens sent.
	 */
	private String base;

	/**
	 * Runs before every test, so each test starts with a fresh server and a login status that has
	 * already been read.
	 */
	@Before
	public void startServer() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		app.setLoginStatusRead(true);
		base = serve();
	}

	/**
	 * Stops the server after each test, including tests that have already called stop() themselves
	 * to go offline.
	 */
	@After
	public void stopServer() {
		stop();
	}

	/**
	 * Extras come in key/value pairs, so open(X, "news_id", "1012", "news_type", "1") puts two
	 * string extras; an odd count throws ArrayIndexOutOfBoundsException at extras[i + 1].
	 */
	private static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start, resume and the first layout, so its
		// views exist and its first requests have been sent when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Pops the next intent the activity started, so each call consumes one entry; a test that
	 * expects null must make sure nothing is still queued from an earlier step.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// An explicit intent yields its target class name. An intent with no component, such as an
		// ACTION_VIEW for an external URL, yields its action, and no started intent yields null.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/**
	 * The activity adds its WebView as the first child of the given container, so any other child
	 * at index 0 fails here with ClassCastException.
	 */
	private static WebView web(Activity a, int layoutId) {
		return (WebView) ((ViewGroup) a.findViewById(layoutId)).getChildAt(0);
	}

	/** Lets the page finish loading and returns the script the activity then runs in it. */
	private static String pageFinished(WebView webView) {
		// Robolectric never finishes a page load by itself, so the client's onPageFinished is
		// called by hand with the URL last loaded. The activity answers by loading a javascript:
		// URL, which then becomes the last loaded URL returned below.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Writes a comment in the real editor and hands its result (1001) back to the screen that opened it. */
	private static void writeComment(Activity from, String text) {
		// Pops the intent the screen started for a result, so the next started-for-result entry
		// must be the editor's intent.
		Intent edit = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity editor = start(CommentEditActivity.class, edit);
		write(editor, text);
		editor.findViewById(R.id.btn_next).performClick();
		// A result code other than 1001 means the editor did not accept the text, and the opening
		// screen would not refresh its comments.
		assertEquals(1001, shadowOf(editor).getResultCode());
		result(from, edit, editor);
	}

	/** The page calls the app through window.jsObj. */
	private static void js(WebView page, String name, Object... args) throws Exception {
		// Looks up the object the activity registered under "jsObj", as the page's script would
		// reach it.
		Object js = shadowOf(page).getJavascriptInterface("jsObj");
		// Every public method with the given name is invoked with the same arguments. An overload
		// with a different arity would throw IllegalArgumentException, and boxed arguments such as
		// 1 are unboxed to int parameters by invoke.
		for (java.lang.reflect.Method m : js.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				// setAccessible lets the call go through when the bridge's class is not public,
				// where invoke would otherwise throw IllegalAccessException.
				m.setAccessible(true);
				m.invoke(js, args);
			}
		}
	}

	/** The Condition feed: the server's page with the workspace grid, pull up for more, cached first on the next start. */
	@Test
	public void conditionFeedPagesFromServerAndCache() throws Exception {
		// setup() alone creates the tab and its list fragment, whose adapter is then followed
		// through the first page, paging and reload.
		ConditionActivity tab = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		BaseListFragment list = (BaseListFragment) tab.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		MergeAdapter adapter = list.getAdapter();
		// Advances the main looper's clock so delayed work posted at start, including the web
		// refresh, runs before the counts are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(await(0, () -> "1003".equals(adapter.getMaxId())));
		assertEquals(11, adapter.getCount()); // ten articles of channel 2 and its children, then the grid
		assertEquals(13, adapter.getItemViewType(10));
		assertEquals(10, adapter.getItemViewType(0)); // 1012 is a pic1_type3 carousel
		adapter.getView(1, null, list.getListView().getRefreshableView()).performClick(); // a tap on the gallery row
		assertEquals(PictureDetailActivity.class.getName(), started(tab));
		// A negative distance pulls the list up to load the next page, and a positive one pulls it
		// down to reload; the tall screen qualifier keeps both ends of the list reachable.
		pull(list.getListView(), -600);
		assertTrue(await(0, () -> "1002".equals(adapter.getMaxId())));
		assertEquals(12, adapter.getCount());
		assertEquals(13, adapter.getItemViewType(11)); // the grid stays last
		pull(list.getListView(), 600); // pulling down reloads the first page
		assertTrue(await(0, () -> adapter.getCount() == 11));
		assertEquals("1003", adapter.getMaxId());

		// A second instance reads the same cache the first one wrote, so its rows and max id must
		// match the first page before any network answer arrives.
		ConditionActivity again = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		BaseListFragment reopened = (BaseListFragment) again.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		MergeAdapter cached = reopened.getAdapter();
		assertTrue(await(0, () -> cached.getCount() > 1)); // before the 500 ms web refresh: the cache
		assertEquals("1003", cached.getMaxId());
		// With the server gone the next-page request fails. The count staying at 11 shows that no
		// cached row was appended twice.
		stop(); // offline, pulling up finds no next page: the refresh started the paging again, no row repeats
		pull(reopened.getListView(), -600);
		assertTrue(toasted(again.getString(R.string.error_data_notify_text)));
		assertEquals(11, cached.getCount());
	}

	/** Offline, pulling up adds the cached next page once; the pull after it asks for the page after that. */
	@Test
	public void cachedNextPageIsAddedOnce() throws Exception {
		// The first instance only serves to fill the cache with the first page and with page 1 of
		// the paging.
		ConditionActivity tab = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		BaseListFragment list = (BaseListFragment) tab.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(await(0, () -> "1003".equals(list.getAdapter().getMaxId())));
		pull(list.getListView(), -600); // page 1 from the server, kept in the cache
		assertTrue(await(0, () -> list.getAdapter().getCount() == 12));

		// The server stops before the second instance opens, so everything it shows comes from the
		// cache.
		stop();
		ConditionActivity again = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		BaseListFragment reopened = (BaseListFragment) again.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		MergeAdapter cached = reopened.getAdapter();
		assertTrue(toasted(again.getString(R.string.no_data_notify_text))); // the refresh fails offline
		// Lets the failed refresh settle before the count is checked, so the 11 rows are the
		// cached first page and not a half-finished reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(11, cached.getCount());
		pull(reopened.getListView(), -600); // page 1 from the cache, shown after 100 ms
		assertTrue(await(() -> cached.getCount() == 12));
		pull(reopened.getListView(), -600); // page 2: neither cached nor online
		assertTrue(toasted(again.getString(R.string.error_data_notify_text)));
		assertEquals(12, cached.getCount());
	}

	/** The details dispatcher's routes and MergeAdapter's choice of row. */
	@Test
	public void dispatcherRoutesAndAdapterPicksRows() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Each row holds the value passed as the seventh argument of executeRedirect, the value
		// passed as the third, and the expected class name or action, with null meaning nothing is
		// started. For example, { "2", "1", ACTION_VIEW } routes to an external view intent.
		String[][] routes = { { "1", "1", NewsDetailActivity.class.getName() }, { "1", "99", NewsDetailActivity.class.getName() },
				{ "1", "2", NewsSecondaryActivity.class.getName() }, { "1", "6", PictureDetailActivity.class.getName() },
				{ "1", "9", LiveRoomActivity.class.getName() }, { "1", "13", AskDetailsActivity.class.getName() },
				{ "1", "15", WorkDetailActivity.class.getName() }, { "1", "3", null }, { "3", "1", AdWebActivity2.class.getName() },
				{ "4", "1", NewsSecondaryActivity.class.getName() }, { "2", "1", Intent.ACTION_VIEW }, { "0", "1", null },
				{ "5", "1", null }, { "", "1", null } };
		for (String[] r : routes) {
			// The other arguments stay fixed, so only the two varied values decide the route.
			DetailsDispatcher.executeRedirect(from, "1007", r[1], "21", "", r[0], "http://fupin.example/a", "标题");
			// The message names the failing pair, such as "1/3". Because started() pops one intent
			// per route, a route that started two would also break the row after it.
			assertEquals(r[0] + "/" + r[1], r[2], started(from));
		}

		// The adapter is built on a live ConditionActivity so that it has a real context for its
		// views.
		MergeAdapter adapter = new MergeAdapter(Robolectric.buildActivity(ConditionActivity.class).setup().get());
		// a card without sub-items (the last) is left out
		ArrayList<NewsGroup> groups = new Gson().fromJson("[{items:[{style:'base_type2',items_sub:[{}]},{style:'nostyle',items_sub:[{}]},"
				+ "{style:'base_type6',items_sub:[{}]},{style:'pic1_type9',items_sub:[{}]},{style:'base_type1'}]}]",
				new TypeToken<ArrayList<NewsGroup>>() {
				}.getType());
		adapter.setData(groups);
		// Four cards have sub-items and the grid row is always added, which makes five. The
		// base_type1 card without items_sub is not counted.
		assertEquals(5, adapter.getCount());
		int[] types = { 1, 0, 0, 12, 13 }; // unknown style and base_type6 with one sub-item fall back to base_type1; grid last
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], adapter.getItemViewType(i));
		}
		// Still one group after setData shows that the adapter filtered into its own list and did
		// not remove the card from the caller's list.
		assertEquals(1, groups.size()); // the caller's list is not changed
		// null is accepted and leaves only the grid row, with an empty max id rather than an
		// exception.
		adapter.setData(null);
		assertEquals(1, adapter.getCount());
		assertEquals("", adapter.getMaxId());
	}

	/** An article: rendered, count, praise, survey, share, comment. */
	@Test
	public void articleRendersPraisesSurveysSharesAndComments() throws Exception {
		// The extras are string pairs read by the detail screen; news_type "1" routes to this
		// activity in the dispatcher table above.
		NewsDetailActivity detail = open(NewsDetailActivity.class, "news_id", "1012", "news_type", "1", "tagid", "21");
		WebView page = web(detail, R.id.new_detail_center_view_web_layout);
		assertTrue(await(0, () -> "file:///android_asset/new_detail/index.html".equals(shadowOf(page).getLastLoadedUrl())));
		// The script run after the page finishes carries the article's title, which shows that the
		// detail was fetched before rendering.
		assertTrue(pageFinished(page).contains("脱贫攻坚取得决定性进展"));
		assertTrue(await(0, () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:renderNewcomment(")));
		TextView count = (TextView) detail.findViewById(R.id.good_num);
		assertEquals("0", count.getText().toString()); // no comments yet: the way into them still shows

		// The bridge is called as the page would call it, and the result is checked only on the
		// server, which is read again until praise and the survey answer show up.
		js(page, "praiseArticle", "1012", 1);
		assertTrue(toasted(0, "点赞成功"));
		js(page, "userSurvey", "2");
		// The survey answer "2" must appear counted once under answers, so a second post for the
		// same tap would make this check fail.
		assertTrue(await(0, () -> {
			String json = HttpBot.getInstance().get(base + "/i/content/getdetail.json?itemid=1012");
			return json.contains("\"praise\":1") && json.contains("\"answers\":{\"2\":1}");
		}));

		// The share dialog's first item goes to the WeChat platform; its last share parameters
		// prove the title was passed through.
		detail.findViewById(R.id.text_comment_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("脱贫攻坚取得决定性进展", ShareSDK.getPlatform(detail, Wechat.NAME).getLastShareParams().getTitle());

		detail.findViewById(R.id.comment_edit_layout).performClick();
		writeComment(detail, "成效明显");
		assertTrue(toasted(0, detail.getString(R.string.edit_comment_text)));
		assertTrue(await(0, () -> "1".equals(count.getText().toString())));
		count.performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsAct.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra(CommentsAct.NEWS_COMMENT_COUNT));

		// btn_next opens the font size choice, and item 2 must set the page's text zoom to 115.
		detail.findViewById(R.id.btn_next).performClick(); // the font size setting
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(115, page.getSettings().getTextZoom());
		// intent_name "push" marks an article opened from a notification, whose back button must
		// start the home tab instead of only closing.
		NewsDetailActivity fromPush = open(NewsDetailActivity.class, "news_id", "1007", "news_type", "1", "tagid", "21",
				"intent_name", "push");
		fromPush.findViewById(R.id.back).performClick(); // the app is not running: back opens the home tab
		assertTrue(fromPush.isFinishing());
		assertEquals(ConditionActivity.class.getName(), started(fromPush));
	}

	/** A web page opens the detail's redirect URL. */
	@Test
	public void adWebPageLoadsRedirectUrl() throws Exception {
		// news_id 1008 has a redirect URL, so the ad screen loads that address from the server
		// instead of the local article page.
		AdWebActivity2 ad = open(AdWebActivity2.class, "news_id", "1008", "news_type", "1", "tagid", "24");
		WebView page = (WebView) ad.findViewById(R.id.ad_web_act_webview);
		assertTrue(await(0, () -> (base + "/files/cover2.png").equals(shadowOf(page).getLastLoadedUrl())));
		TextView count = (TextView) ad.findViewById(R.id.good_num);
		// The count view is cleared once the count has been fetched, so an empty text here means
		// zero comments, not a request still pending.
		assertTrue(await(0, () -> count.getText().length() == 0)); // the comment count came: none yet
		ad.findViewById(R.id.btn_ad_back).performClick(); // 返回: no page to go back to, so the screen closes
		assertTrue(ad.isFinishing());
	}

	/** A topic list titled with its name; a channel without articles shows the empty view. */
	@Test
	public void topicListAndEmptyChannel() throws Exception {
		// menu_type "subject" makes the screen a topic list for news 1009, whose title is built
		// from the topic's name and not from the name extra.
		NewsSecondaryActivity topic = open(NewsSecondaryActivity.class, "tagId", "23", "news_id", "1009", "menu_type", "subject",
				"key", "tagId23+1009", "path_dir", "23_test1009", "name", "专题");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		BaseListFragment list = (BaseListFragment) topic.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		assertTrue(await(0, () -> list.getAdapter().getCount() == 2));
		assertEquals("1004", list.getAdapter().getMaxId());
		// The title joins the fixed prefix 专题： with the topic name from the server.
		assertEquals("专题：精准扶贫政策解读", text(topic, R.id.title_text));

		NewsSecondaryActivity empty = open(NewsSecondaryActivity.class, "tagId", "14", "menu_type", "article",
				"key", "tagId14", "path_dir", "tzgg_test14", "name", "通知公告");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView rows = ((BaseListFragment) empty.getSupportFragmentManager().findFragmentById(R.id.news_fragment)).getListView()
				.getRefreshableView();
		// The empty channel shows a toast once its request has been answered, which marks the
		// point where the empty view can be checked.
		assertTrue(await(0, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
		assertEquals("通知公告", text(empty, R.id.title_text));
	}

	/** A gallery: a page per picture, the caption, a tap on the picture toggles the bars. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPagesCaptionsAndTapToggles() throws Exception {
		PictureDetailActivity gallery = open(PictureDetailActivity.class, "news_id", "1011", "news_type", "6", "tagid", "22");
		// The pager gets its adapter only after the gallery detail arrives, so the await guards
		// every later check.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) gallery.findViewById(R.id.picture_pager);
		assertTrue(await(0, () -> pager.getAdapter() != null));
		assertEquals(3, pager.getAdapter().getCount());
		TextView caption = (TextView) gallery.findViewById(R.id.picture_caption);
		assertTrue(caption.getText().toString().startsWith("1/3"));
		assertTrue(await(0, () -> shows(pager, 0xFF558B2F))); // poor-photo1.png of the stand-in
		// A tap at the pager's centre hits the picture, and each tap flips the caption between
		// hidden and shown.
		tap(pager, pager.getWidth() / 2, pager.getHeight() / 2);
		assertEquals(View.GONE, caption.getVisibility());
		tap(pager, pager.getWidth() / 2, pager.getHeight() / 2);
		assertEquals(View.VISIBLE, caption.getVisibility());
		// Moving to page 1 updates the caption to 2/3. The pager also builds the neighbour on each
		// side, so page index 2 loads without being shown.
		pager.setCurrentItem(1);
		assertTrue(caption.getText().toString().startsWith("2/3"));
		assertTrue(await(0, () -> shows(pager, 0xFF2E7D32))); // the third page (cover2.png) comes next to it
	}

	/** A picture server whose first answer for a path breaks off halfway (the network fails); later answers are whole. */
	private static HttpServer flaky(byte[] picture) throws IOException {
		// HashSet.add returns true only the first time a path is seen, which marks the one short
		// answer per path.
		Set<String> asked = new HashSet<String>();
		// Port 0 takes any free port on the loopback interface, and a backlog of 0 leaves the
		// queue length to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// No executor is set, so requests are handled one at a time on the server's own thread and
		// the set needs no locking.
		server.createContext("/", exchange -> {
			// A path's second and later requests get the whole picture, so a retry after the
			// broken download succeeds.
			boolean first = asked.add(exchange.getRequestURI().getPath());
			try {
				exchange.sendResponseHeaders(200, picture.length);
				// The headers promise the full length but only half is written, so close() throws
				// IOException and the client sees a body that ends early.
				exchange.getResponseBody().write(picture, 0, first ? picture.length / 2 : picture.length);
				exchange.close();
			} catch (IOException e) { // the short answer: its connection is closed
			}
		});
		// The caller owns the returned server and must stop it, as the finally block in the test
		// below does.
		server.start();
		return server;
	}

	/**
	 * The ImageView is the second child of the picture view, and the width is read from its
	 * decoded bitmap.
	 */
	private static int width(ViewGroup view) {
		return ((BitmapDrawable) ((ImageView) view.getChildAt(1)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * The gallery's picture view and its twin: a download broken off midway is fetched again whole, a small
	 * picture keeps its size, a released view loads again, https and file URLs load, and giving a view
	 * made with its listener a URL keeps its two children.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureViewsKeepWholeDownloadsAndLoadEachUrl() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		byte[] picture = jpeg(Color.RED);
		// Each path fails its first download midway, so the picture views must fetch again to show
		// the whole picture.
		HttpServer server = flaky(picture);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
		// The file for this key is written into the image cache beforehand, so the unreachable
		// host is never contacted.
		String secure = NOWHERE.replace("http:", "https:") + "/files/secure.jpg"; // cached already: nothing is asked
		Files.write(ImageCache.getInstance().getFileForKey(secure).toPath(), jpeg(Color.BLUE));
		File local = File.createTempFile("local", ".jpg");
		Files.write(local.toPath(), jpeg(Color.GREEN));
		try {
			// View one gets its URL in the constructor, while view two is made with a null
			// listener and given its URL through load().
			WebImageView one = new WebImageView(a, url + "one.jpg", null);
			WebImageView2 two = new WebImageView2(a, (WebImageView2.WebImageViewTouchListener) null);
			two.load(a, url + "two.jpg", null);
			assertEquals(2, two.getChildCount());
			one.loadImage();
			two.loadImage();
			assertTrue(await(0, () -> shows(one, Color.RED) && shows(two, Color.RED)));
			for (String name : new String[] { "one.jpg", "two.jpg" }) {
				// The cached files must be the whole picture; a file of picture.length / 2 would
				// mean the broken download had been kept.
				assertEquals(picture.length, ImageCache.getInstance().getFileForKey(url + name).length());
			}
			// The expected width of 400 is the decoded bitmap's own width, so it shows that the
			// views did not scale the picture.
			assertEquals(400, width(one));
			assertEquals(400, width(two));
			// After release both views must load again from the URL they were given, without being
			// given it again.
			one.releaseResource();
			two.releaseResource();
			one.loadImage();
			two.loadImage();
			assertTrue(await(0, () -> shows(one, Color.RED) && shows(two, Color.RED)));
			two.releaseResource();
			// A file URL is decoded on the calling thread, so the check right below needs no
			// await.
			two.loadImage("file://" + local.getPath()); // read at once
			assertTrue(shows(two, Color.GREEN));

			WebImageView three = new WebImageView(a, secure, null);
			WebImageView2 four = new WebImageView2(a, secure, null);
			WebImageView2 five = new WebImageView2(a, "file://" + local.getPath(), null);
			three.loadImage();
			four.loadImage();
			five.loadImage();
			assertTrue(await(0, () -> shows(three, Color.BLUE) && shows(four, Color.BLUE) && shows(five, Color.GREEN)));
		} finally {
			server.stop(0);
		}
	}

	/** A live room: polled newest first, pull up for older, the chat tab. */
	@Test
	public void liveRoomPollsPullsAndChats() throws Exception {
		LiveRoomActivity room = open(LiveRoomActivity.class, "news_id", "1010", "news_type", "9", "tagid", "21");
		// The room's detail must arrive before the polling alarm and the tabs exist.
		assertTrue(await(0, () -> !room.isDetailNull()));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) room.getSystemService(Context.ALARM_SERVICE));
		// The alarm's PendingIntent holds the intent it would send, which starts the polling
		// service.
		Intent poll = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(LivePollingService.ACTION, poll.getAction());
		// Alarms never fire under Robolectric, so the service is built and its onExecute is called
		// by hand with the same intent.
		LivePollingService service = Robolectric.buildService(LivePollingService.class, poll).create().get();
		service.onExecute(poll); // the alarm's run: posts newer than sinceId go out as a broadcast
		ViewGroup tabs = (ViewGroup) room.findViewById(R.id.live_room_container); // the live page, then the chat page
		PullToRefreshListView live = (PullToRefreshListView) tabs.getChildAt(0).findViewById(R.id.live_room_listView);
		ListView liveRows = live.getRefreshableView();
		// The first ten posts arrive newest first, so item 0 is the latest post.
		assertTrue(await(0, () -> liveRows.getAdapter().getCount() == 10));
		assertEquals("活动圆满结束。", ((com.selratra.fupin.entry.CommentBlock) liveRows.getAdapter().getItem(0)).getContent());
		// Pulling up adds the two older posts at the end, so item 11 is the earliest one.
		pull(live, -600);
		assertTrue(await(0, () -> liveRows.getAdapter().getCount() == 12));
		assertEquals("直播即将开始。", ((com.selratra.fupin.entry.CommentBlock) liveRows.getAdapter().getItem(11)).getContent());

		room.findViewById(R.id.live_room_tab_chat).performClick();
		ListView chatRows = ((PullToRefreshListView) tabs.getChildAt(1).findViewById(R.id.live_room_listView)).getRefreshableView();
		assertTrue(await(0, () -> chatRows.getAdapter().getCount() == 1));
		assertEquals("网友小赵：现场好热闹！", ((com.selratra.fupin.entry.CommentBlock) chatRows.getAdapter().getItem(0)).getContent());
		// The chat message is posted straight to the server so that the room has something newer
		// to find when pulled down.
		java.util.Map<String, String> post = new java.util.HashMap<String, String>();
		post.put("itemid", "1010");
		post.put("username", "网友");
		post.put("content", "我也在现场");
		HttpBot.getInstance().post(base + "/i/comments/comment.json", post); // someone chats meanwhile
		// Pulling the chat list down fetches only posts newer than those shown, which puts the new
		// message at index 0.
		pull(tabs.getChildAt(1).findViewById(R.id.live_room_listView), 600); // pulling down fetches what is newer
		assertTrue(await(0, () -> chatRows.getAdapter().getCount() == 2));
		assertEquals("网友：我也在现场", ((com.selratra.fupin.entry.CommentBlock) chatRows.getAdapter().getItem(0)).getContent());
	}

	/** Comments: newest, hottest, paging, write one. */
	@Test
	public void commentsNewestHottestPagedAndWritten() throws Exception {
		CommentsAct act = open(CommentsAct.class, CommentsAct.NEWS_ID, "1007", CommentsAct.NEWS_TAGID, "21",
				CommentsAct.NEWS_TITLE, "小额信贷助力贫困户发展产业", CommentsAct.NEWS_COMMENT_COUNT, "3");
		// The comment list is rendered in a local HTML page, and each sort order reloads that page
		// before its render script runs.
		WebView page = (WebView) act.findViewById(R.id.comment_list_act_webview);
		assertTrue(await(0, () -> "file:///android_asset/new_detail/comment.html".equals(shadowOf(page).getLastLoadedUrl())));
		String newest = pageFinished(page);
		assertTrue(newest.startsWith("javascript:renderNewCommentsHtml("));
		assertTrue(newest.indexOf("欢迎到乡里咨询") < newest.indexOf("村里已经有十二户")); // comment 3 (a reply to 1) before 2

		act.findViewById(R.id.comment_list_act_hot_sort).performClick();
		assertTrue(await(0, () -> "file:///android_asset/new_detail/comment.html".equals(shadowOf(page).getLastLoadedUrl())));
		String hottest = pageFinished(page);
		assertTrue(hottest.startsWith("javascript:renderHotCommentsHtml("));
		assertTrue(hottest.indexOf("村里已经有十二户") < hottest.indexOf("欢迎到乡里咨询")); // 9 votes before 1

		// "3" is the id of the last comment in hot order, so the next page must be empty.
		js(page, "loadMore", "3"); // the page asks for what follows its last comment (hottest: 2, 1, 3)
		assertTrue(await(0, () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:renderHotCommentsHtml(")
				&& shadowOf(page).getLastLoadedUrl().contains("\"newcomments\":[]")));

		act.findViewById(R.id.comment_list_comment_edit_layout).performClick();
		writeComment(act, "已转发给村民");
		assertTrue(toasted(0, act.getString(R.string.edit_comment_text)));
		assertTrue(HttpBot.getInstance().get(base + "/i/comments/commentlist.json?itemid=1007").contains("已转发给村民"));

		// Pointing HttpBot at an unreachable server makes the pull-down get no answer; the layout
		// must still spring back.
		System.setProperty(HttpBot.SERVER_PROPERTY, NOWHERE); // a pull-down that gets no comments still ends
		View pulled = act.findViewById(R.id.comment_list_act_pull_layout);
		pull(pulled, 600);
		// The layout is still scrolled while the request is out; the await then checks that the
		// failure returns it to 0.
		assertTrue(pulled.getScrollY() < 0);
		assertTrue(await(100, () -> pulled.getScrollY() == 0));
	}

	/** Search from the My tab (hot keywords, an empty keyword sends nothing) and from an article's keyword. */
	@Test
	public void searchFindsAndOpensNews() throws Exception {
		SearchActivity fromKeyword = open(SearchActivity.class, "keyword", "小额信贷");
		ListView results = (ListView) fromKeyword.findViewById(R.id.search_list);
		assertTrue(await(0, () -> results.getAdapter().getCount() == 1));
		shadowOf(results).performItemClick(0);
		Intent detail = shadowOf(fromKeyword).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1007", detail.getStringExtra("news_id"));

		Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.rd_search_rl).performClick();
		SearchActivity fromMy = Robolectric.buildActivity(SearchActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		LinearLayout hot = (LinearLayout) fromMy.findViewById(R.id.search_keywords);
		assertTrue(await(0, () -> hot.getChildCount() == 3));
		assertEquals("小额信贷", ((TextView) hot.getChildAt(0)).getText().toString()); // searched once, first
		fromMy.findViewById(R.id.search_button).performClick();
		assertTrue(toasted(0, "请输入搜索内容"));
		ListView list = (ListView) fromMy.findViewById(R.id.search_list);
		assertEquals(0, list.getAdapter().getCount()); // nothing was sent
		hot.getChildAt(1).performClick(); // 精准扶贫: the topic and 1001
		assertTrue(await(0, () -> list.getAdapter().getCount() == 2));
	}

	/** A keyword lookup sends the caller's query the caller's way: a search posted through it counts among the hot keywords. */
	@Test
	public void keywordLookupSendsTheCallersQuery() throws Exception {
		// The same SystemManager instance sends the search and then reads the keywords, so the
		// POST must be sent before the GET reads them.
		java.util.Map<String, String> query = new java.util.HashMap<String, String>();
		query.put("keyword", "小额信贷");
		// The caller's map is sent as the POST body to the given URL; the keyword then counts
		// among the hot keywords that the GET returns.
		SystemManager.getInstance().getKeyWordByWeb(base + "/i/search/search.json", query, "POST");
		assertEquals("小额信贷", SystemManager.getInstance().getKeyWordByWeb(base + "/i/search/keyword.json", null, "GET")[0]);
	}
}
