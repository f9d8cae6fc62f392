/*
 * Opens each channel screen as a user would, from a tile in the channel grid in the feed's last
 * row, and checks what the screen lists and how its controls behave. The tests cover plain and
 * tabbed lists, tab customisation, the city switch, the government hall, the newspaper in page and
 * list modes with back issues, and the weibo screen. Because some loading falls due later on the
 * main looper, tests move its clock forward with idle() before waiting on adapters with await().
 * Each test starts its own server in @Before and stops it in @After, and the newspaper tests also
 * stop it partway through to read what was kept.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.DiShiZhongLanActivity;
import com.selratra.fupin.activity.ui.DiShiZhongLanChildren;
import com.selratra.fupin.activity.ui.HomeActivity;
import com.selratra.fupin.activity.ui.ListActivity;
import com.selratra.fupin.activity.ui.NewsChannelActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.activity.ui.RenMinRiBaoActivity;
import com.selratra.fupin.activity.ui.WeiBoHuDongActivity;
import com.selratra.fupin.activity.ui.ZhengWuDaTingActivity;
import com.selratra.fupin.activity.widget.HotAreaImageView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.WeiboContent;
import com.selratra.fupin.manager.DbWeiboListManager;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** 栏目页与报纸：每个栏目都从首页(ConditionActivity)频道格子里的那一格进入 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	@Before
	public void startServer() throws Exception {
		// Set on the App before serve() and before any activity is built.
		App.getInstance().setLoginStatusRead(true);
		serve();
	}

	@After
	public void stopServer() {
		stop();
	}

	private static void idle(int ms) {
		// Robolectric's paused main looper runs a task only once it falls due, so this moves the
		// looper clock forward by ms and runs everything posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The feed a user lands on; taps tile `position` of its channel grid and opens the screen that starts. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tile(int position) throws Exception {
		ConditionActivity feed = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		BaseListFragment list = (BaseListFragment) feed.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		// Path of the serialized channel menu. The wait below needs that file to unserialize,
		// besides the feed having more than one row.
		String menu = FileUtils.getFileUrl("news_menu", "news_menu");
		idle(600);
		assertTrue(await(0, () -> FileUtils.unserializeObject(menu) != null && list.getAdapter().getCount() > 1));
		MergeAdapter adapter = list.getAdapter();
		// The channel grid sits in the adapter's last row. getView builds that row fresh, since no
		// layout pass has created it.
		View row = adapter.getView(adapter.getCount() - 1, null, list.getListView().getRefreshableView());
		((GridView) row.findViewById(R.id.work_newsspace)).performItemClick(null, position, position);
		Intent next = shadowOf(feed).getNextStartedActivity();
		// The class comes from the started intent's component name. T is checked only where the
		// caller assigns the result, so a wrong tile number shows up there as a
		// ClassCastException.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	private static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		// Strips header and footer views so the count is of data rows only.
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static MergeAdapter newsOf(android.support.v4.app.FragmentActivity a, int container) {
		return ((BaseListFragment) a.getSupportFragmentManager().findFragmentById(container)).getAdapter();
	}

	private static String tabs(ViewGroup navigation) {
		// The tab texts sit in the navigation view's first child. Joining them with commas, as in
		// "a,b,c", lets one assertion check both names and order.
		ViewGroup row = (ViewGroup) navigation.getChildAt(0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) row.getChildAt(i)).getText());
		}
		return names.toString();
	}

	/** A plain channel tile opens its article list, titled with its name; back simply closes it. */
	@Test
	public void plainChannelListsItsArticles() throws Exception {
		ListActivity list = tile(0);
		assertEquals("扶贫动态", text(list, R.id.title));
		// Lets the delayed load fall due before waiting on it.
		idle(600);
		// The loaded list is identified by the id getMaxId reports, which differs for each
		// channel.
		assertTrue(await(0, () -> "1001".equals(newsOf(list, R.id.news_fragment).getMaxId())));
		// Back goes in as a down and up pair, as a real key press would.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
	}

	/** A multi-tab channel: the first five children are the tabs, a tap turns the pager, each page lists its channel. */
	@Test
	public void multiTabChannelPagesItsChildren() throws Exception {
		HomeActivity home = tile(2);
		assertEquals("典型案例", text(home, R.id.title));
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The pager adapter is awaited because the channel's children arrive after setup.
		assertTrue(await(0, () -> pager.getAdapter().getCount() == 5));
		ViewGroup navigation = (ViewGroup) home.findViewById(R.id.news_list_navigation);
		assertEquals("产业扶贫,教育扶贫,健康扶贫,易地搬迁,金融扶贫", tabs(navigation));
		idle(1100);
		// The first page's list is read through the pager adapter's getItem(0).
		assertTrue(await(0, () -> "1103".equals(((BaseListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(0)).getAdapter().getMaxId())));
		((ViewGroup) navigation.getChildAt(0)).getChildAt(1).performClick();
		// The tap on the second tab has already turned the pager to page 1 when the click returns;
		// that page's list is then awaited on its own.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(await(0, () -> "1102".equals(((BaseListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(1)).getAdapter().getMaxId())));
	}

	/** Customised tabs with the rule they rest on: add, remove, drag; the order is kept as custom_channel_id and the tabs follow it. */
	@Test
	public void customisedTabsArePersistedAndRebuilt() throws Exception {
		HomeActivity home = tile(2);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertTrue(await(0, () -> pager.getAdapter().getCount() == 5));
		home.findViewById(R.id.add).performClick();
		Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
		// The editor learns the tabs' parent channel through parent_id.
		assertEquals("13", edit.getStringExtra("parent_id"));
		NewsChannelActivity channels = Robolectric.buildActivity(NewsChannelActivity.class, edit).setup().get();
		GridView selected = (GridView) channels.findViewById(R.id.info_channel_draggridview);
		GridView others = (GridView) channels.findViewById(R.id.info_channel_clickgridview);
		// Five tabs in use and one more on offer before any change.
		assertTrue(await(0, () -> selected.getAdapter().getCount() == 5 && others.getAdapter().getCount() == 1));

		others.performItemClick(null, 0, 0); // 生态扶贫 joins
		selected.performItemClick(null, 1, 1); // 教育扶贫 leaves
		selected.performItemClick(null, 0, 0); // the first stays
		// Net effect of the three taps: one joined, one left and the first was refused, so the
		// counts are back at 5 and 1.
		assertEquals(5, selected.getAdapter().getCount());
		assertEquals(1, others.getAdapter().getCount());
		// long press 生态扶贫 (last) and drag it onto the second cell
		selected.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// Measured and laid out at 480 by 400, so the grid has child views with real positions for
		// the touch events to aim at.
		selected.layout(0, 0, 480, 400);
		// Position 4 is the last cell, where the joined channel went. The long press starts the
		// drag and hides the bottom bar.
		selected.getOnItemLongClickListener().onItemLongClick(selected, null, 4, 4);
		assertEquals(View.GONE, channels.findViewById(R.id.select_bottom).getVisibility());
		View second = selected.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// A move and then an up, both just inside the second cell's top-left corner, drop the
			// dragged cell there.
			selected.dispatchTouchEvent(MotionEvent.obtain(now, now, action, second.getLeft() + 5, second.getTop() + 5, 0));
		}
		channels.findViewById(R.id.btn_next).performClick(); // 完成
		// Finishing the edit brings the bottom bar back.
		assertEquals(View.VISIBLE, channels.findViewById(R.id.select_bottom).getVisibility());
		// Leaving the editor with back reports RESULT_OK and stores the new order.
		channels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
		// Worked trace: 131 to 135 without the removed 132 gives 131,133,134,135. 136 joins at the
		// end, and the drag moves it to index 1, giving 131,136,133,134,135.
		assertEquals("131,136,133,134,135", PreferenceUtils.getStringPreference("custom_channel_id", "", home));

		// Delivering the result rebuilds the tabs from the stored order; the pager still holds
		// five pages.
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, null);
		ViewGroup navigation = (ViewGroup) home.findViewById(R.id.news_list_navigation);
		assertTrue(await(0, () -> "产业扶贫,生态扶贫,健康扶贫,易地搬迁,金融扶贫".equals(tabs(navigation))));
		assertEquals(5, pager.getAdapter().getCount());
	}

	/** Regional news: the first city's list, the city switch opens the picker, a pick loads that city. */
	@Test
	public void regionalNewsSwitchesCity() throws Exception {
		DiShiZhongLanActivity dishi = tile(1);
		assertEquals("基层风采", text(dishi, R.id.title));
		// The first city is shown before any pick.
		assertEquals("雷山县新闻", text(dishi, R.id.dishi_city_name));
		idle(600);
		assertTrue(await(0, () -> "1106".equals(newsOf(dishi, R.id.dishizhonglan_fragment).getMaxId())));

		dishi.findViewById(R.id.dishi_qiehuan).performClick();
		// The city switch starts DiShiZhongLanChildren for a result; that intent is used to build
		// the picker by hand.
		Intent pick = shadowOf(dishi).getNextStartedActivityForResult().intent;
		DiShiZhongLanChildren cities = Robolectric.buildActivity(DiShiZhongLanChildren.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.dszl_select_city_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is the second of the three cities.
		list.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		// The pick comes back as the result, which changes the city name and loads that city's
		// list.
		result(dishi, pick, cities);
		assertEquals("台江县新闻", text(dishi, R.id.dishi_city_name));
		idle(600);
		assertTrue(await(0, () -> "1105".equals(newsOf(dishi, R.id.dishizhonglan_fragment).getMaxId())));
		ViewGroup lists = (ViewGroup) dishi.findViewById(R.id.dishizhonglan_fragment); // the picked city's list, drawn last, hides the first
		assertEquals(PixelFormat.OPAQUE, ((ViewGroup) lists.getChildAt(lists.getChildCount() - 1)).getChildAt(0).getBackground().getOpacity());
		assertEquals(1, lists.getChildCount()); // the first city's list is gone
	}

	/** The government hall lists the channel's tiles; a tile opens its topic list. */
	@Test
	public void governmentHallTileOpensItsList() throws Exception {
		ZhengWuDaTingActivity hall = tile(3);
		assertEquals("通知公告", text(hall, R.id.title_text));
		ListView tiles = rows(hall, R.id.lv_allmessage);
		// Three tiles, counted on the unwrapped adapter.
		assertTrue(await(0, () -> items(tiles).getCount() == 3));
		View first = items(tiles).getView(0, null, tiles);
		assertEquals("县扶贫办", ((TextView) first.findViewById(R.id.zwdt_name_tv)).getText().toString());
		// The tile's zwdt_hongtiao_image view opens the topic list, carrying the tile's tagId and
		// name.
		first.findViewById(R.id.zwdt_hongtiao_image).performClick();
		Intent topic = shadowOf(hall).getNextStartedActivity();
		assertEquals(NewsSecondaryActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("141", topic.getStringExtra("tagId"));
		assertEquals("县扶贫办", topic.getStringExtra("name"));
	}

	private static View pdf(RenMinRiBaoActivity paper) {
		return paper.findViewById(R.id.paper_tab_pdf);
	}

	/** The paper opens as page images: hot areas open their article, the page picker, the last-page toast; then as a list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newspaperPagesHotAreasAndList() throws Exception {
		// Native graphics mode makes the page images carry real pixel colours, which the shows()
		// checks below compare against.
		RenMinRiBaoActivity paper = tile(4);
		assertEquals("人民日报", text(paper, R.id.title_text));
		ViewPager pager = (ViewPager) paper.findViewById(R.id.paper_pager);
		// The pager gets its adapter only once the page list arrives, hence the null check.
		assertTrue(await(0, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		assertEquals("01版", text(paper, R.id.pdf_select));
		assertTrue(await(0, () -> shows(pager, 0xFFFAFAFA) && shows(pager, 0xFFF5F5F5))); // pages 01 and 02 of the stand-in
		// Tapping the guide overlay hides it and records the leading preference.
		paper.findViewById(R.id.paper_leading_view).performClick();
		assertEquals(View.GONE, paper.findViewById(R.id.paper_leading_view).getVisibility());
		assertTrue(PreferenceUtils.getBoolPreference("leading", paper));
		// only page 1 has a lower area (article 3002); a tap below every area opens nothing
		int[] page = DeviceParameter.getPaperMetrics(paper, 1.42f);
		// Collects the news id of every article a tap opens, across all page views the pager has
		// created.
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			HotAreaImageView image = (HotAreaImageView) pager.getChildAt(i).findViewById(R.id.paper_img);
			// page[0] and page[1] serve as the page width and height. s scales them to the image's
			// drawn width and is 1 when the image has not been laid out.
			float s = image.getWidth() > 0 ? (float) image.getWidth() / page[0] : 1f;
			// The tap at 99% of the height must start nothing.
			tap(image, page[0] / 2 * s, page[1] * 0.99f * s);
			assertNull(shadowOf(paper).getNextStartedActivity());
			// At 75% of the height a tap hits the lower area, which exists on only one page.
			tap(image, page[0] / 2 * s, page[1] * 0.75f * s);
			Intent next = shadowOf(paper).getNextStartedActivity();
			if (next != null) {
				assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
				// Each opened article carries the papername extra along with its news id.
				assertEquals("rmrb", next.getStringExtra("papername"));
				opened.add(next.getStringExtra("news_id"));
			}
		}
		assertEquals(Arrays.asList("3002"), opened);

		pdf(paper).performClick(); // the page picker
		// The page picker is a dialog; the latest dialog shown holds its grid.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.select_pdf_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Picking the last cell moves the pager and the label, and the toast then says this is the
		// last page.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("03版", text(paper, R.id.pdf_select));
		assertEquals("当前已是最后一版", ShadowToast.getTextOfLatestToast());

		paper.findViewById(R.id.paper_tab_list).performClick();
		ListView list = rows(paper, R.id.listView);
		assertTrue(await(0, () -> items(list).getCount() == 3)); // 第01版 with two articles, 第02版 with one
		// 3003 is the highest id before any pull.
		assertEquals("3003", ((MergeAdapter) items(list)).getMaxId());
		View root = paper.getWindow().getDecorView(); // pull up for the next pages, asked after the last page's group name
		// The whole window is laid out so the list has a size and the pull can reach its end.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		pull(paper.findViewById(R.id.listView), -600);
		// A further page raises the highest id to 3004.
		assertTrue(await(0, () -> "3004".equals(((MergeAdapter) items(list)).getMaxId())));
	}

	/** Back to the pages while the list is on its way: the list is kept as the list, the pages stay pages offline. */
	@Test
	public void newspaperModeSwitchedWhileTheListLoads() throws Exception {
		RenMinRiBaoActivity paper = tile(4);
		ViewPager pager = (ViewPager) paper.findViewById(R.id.paper_pager);
		assertTrue(await(0, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		paper.findViewById(R.id.paper_tab_list).performClick(); // the list is asked for
		pdf(paper).performClick(); // and the pages chosen again before it comes
		// The list result is expected under "rmrb0" plus the date App holds, even though the pages
		// were chosen again before it came.
		String date = App.getInstance().getRmDate();
		assertTrue(await(0, () -> App.getInstance().getNewsInterval().containsKey("rmrb0" + date)));

		// With the server stopped, a fresh screen from the same intent must still build its three
		// pages from what was kept.
		stop();
		RenMinRiBaoActivity offline = Robolectric.buildActivity(RenMinRiBaoActivity.class, paper.getIntent()).setup().get();
		ViewPager pages = (ViewPager) offline.findViewById(R.id.paper_pager);
		assertTrue(await(0, () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3));
	}

	/** The grid's date rule: back issues by date, an issue downloaded with its progress in the grid and read offline. */
	@Test
	public void newspaperBackIssueDownloadsAndOpens() throws Exception {
		RenMinRiBaoActivity paper = tile(4);
		ViewPager pager = (ViewPager) paper.findViewById(R.id.paper_pager);
		assertTrue(await(0, () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		paper.findViewById(R.id.paper_tab_history).performClick(); // first time: fetched and kept
		// Two back issues in the kept list.
		assertTrue(await(0, () -> App.getInstance().getRmHistoryList() != null && App.getInstance().getRmHistoryList().size() == 2));
		// The second tap shows the back-issue grid as a dialog.
		paper.findViewById(R.id.paper_tab_history).performClick();
		Dialog dialog = shown();
		GridView grid = (GridView) dialog.findViewById(R.id.select_pdf_gridview);
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(1, null, grid);
		// Each cell shows the issue date as yyyyMMdd above its download label.
		assertEquals("20160404", ((TextView) cell.getChildAt(0)).getText().toString());
		assertEquals("下载", ((TextView) cell.getChildAt(1)).getText().toString());
		// Tapping the label, not the cell, starts the download. The cell's map records its
		// progress in "download", and the test waits until that reads "100".
		cell.getChildAt(1).performClick();
		assertTrue(await(0, () -> "100".equals(((HashMap<?, ?>) grid.getAdapter().getItem(1)).get("download"))));
		assertEquals("已下载", ((TextView) ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(1)).getText().toString());
		// the grid's yyyyMMdd became the yyyy-MM-dd the download keys its pages and list by
		assertTrue(App.getInstance().getNewsInterval().containsKey("rmrb12016-04-04"));
		assertTrue(App.getInstance().getNewsInterval().containsKey("rmrb02016-04-04"));
		// The download flag in App is clear once the download completes.
		assertFalse(App.getInstance().isPaperDownloading());

		StandInServer.stop(); // read offline from what was downloaded
		// Tapping the cell itself opens that issue, and App's current date switches to the dashed
		// form.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("2016-04-04", App.getInstance().getRmDate());
		// This back issue has a single page.
		assertTrue(await(0, () -> pager.getAdapter().getCount() == 1));
		assertEquals("01版", text(paper, R.id.pdf_select));
	}

	/** The weibo screen, titled with its name: the empty view, then the posts kept in the database. */
	@Test
	public void weiboScreenListsStoredPosts() throws Exception {
		WeiBoHuDongActivity weibo = tile(5);
		assertEquals("微博互动", text(weibo, R.id.title_text));
		// The list is the first child of the first child of center_layout.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) weibo.findViewById(R.id.center_layout)).getChildAt(0)).getChildAt(0);
		assertEquals(0, list.getAdapter().getCount());
		// No posts are stored yet, so the empty view shows.
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		WeiboContent post = new WeiboContent();
		post.setText("羊排村的猕猴桃熟了");
		post.setCreated_at("2016-04-05 10:00");
		post.setReposts_count(3);
		// Saved straight into the database. A fresh screen built from the same intent then shows
		// it after setup.
		new DbWeiboListManager().saveWeiboListByDB(Arrays.asList(post), weibo, false);
		WeiBoHuDongActivity again = Robolectric.buildActivity(WeiBoHuDongActivity.class, weibo.getIntent()).setup().get();
		ListView posts = (ListView) ((ViewGroup) ((ViewGroup) again.findViewById(R.id.center_layout)).getChildAt(0)).getChildAt(0);
		assertEquals(1, posts.getAdapter().getCount());
		View row = posts.getAdapter().getView(0, null, posts);
		// The post's text sits in the row's android.R.id.text1 view.
		assertEquals("羊排村的猕猴桃熟了", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(View.GONE, posts.getEmptyView().getVisibility());
	}
}
