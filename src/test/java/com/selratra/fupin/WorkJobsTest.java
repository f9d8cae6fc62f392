/*
 * Runs the work jobs of a logged-in worker against the server that Jobs.serve brings up, each test
 * starting from WorkActivity or one of its list screens. Lists are checked through their adapter
 * counts and row views, and pulled up or down to page. Forms go through submit, which sends once
 * while the server is down and once after it is back. Detail pages are driven by calling
 * onPageFinished by hand and calling the jsObj bridge the way its page script does. differ fetches
 * uploaded pictures and checks that each arrived as a separate image.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selratra.fupin.activity.adapter.WorkLogAdapter;
import com.selratra.fupin.activity.adapter.WorkSearchAdapter;
import com.selratra.fupin.activity.adapter.WorkTaskAdapter;
import com.selratra.fupin.activity.ui.AddNoticeActivity;
import com.selratra.fupin.activity.ui.AddTaskActivity;
import com.selratra.fupin.activity.ui.AddWorkLogActivity;
import com.selratra.fupin.activity.ui.AllMessageActivity;
import com.selratra.fupin.activity.ui.AllNoticeActivity;
import com.selratra.fupin.activity.ui.AllTaskActivity;
import com.selratra.fupin.activity.ui.BigImageActivity;
import com.selratra.fupin.activity.ui.CommentEditActivity;
import com.selratra.fupin.activity.ui.FupinDetailActivity;
import com.selratra.fupin.activity.ui.TaskFeedBackActivity;
import com.selratra.fupin.activity.ui.VideoViewActivity;
import com.selratra.fupin.activity.ui.WorkActivity;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.activity.ui.WorkLogActivity;
import com.selratra.fupin.activity.ui.WorkSearchActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Log;
import com.selratra.fupin.entry.SearchResult;
import com.selratra.fupin.entry.Task;
import com.selratra.fupin.http.HttpBot;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The work jobs from WorkActivity (feed, messages, search, logs, tasks, notices, detail page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a page of 15 rows fits, so both ends of a list can be pulled
public class WorkJobsTest {

	@Before
	public void startServer() throws Exception {
		// Run before the server and the login, so photos taken later can be picked.
		mediaScan();
		((App) RuntimeEnvironment.getApplication()).setLoginStatusRead(true);
		serve();
		// Every test starts as worker1; tests that need another role log in again.
		login("worker1", "worker123");
	}

	@After
	public void stopServer() {
		Jobs.stop();
	}

	private static WorkActivity work() {
		// A new activity each call; two calls give two screens with their own lists and requests.
		return Robolectric.buildActivity(WorkActivity.class).setup().get();
	}

	private static String title(ListView list, int row) {
		// Reads a row's title from its news_title view, so the row must already be laid out.
		return ((TextView) list.getChildAt(row).findViewById(R.id.news_title)).getText().toString();
	}

	/** The extras a row hands to the work detail page. */
	private static void opensDetail(Activity from, String tagid, String id) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(tagid, intent.getStringExtra("tagid"));
		assertEquals(id, intent.getStringExtra("news_id"));
		// Logs, tasks and notices all open the detail page with news_type "15"; only tagid and
		// news_id tell them apart.
		assertEquals("15", intent.getStringExtra("news_type"));
	}

	private static int icon(TextView view) {
		// Index 0 is the left drawable; its resource id tells the red-dot icon from the plain one.
		return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** The first photo comes through the dialog of xwbl_upload_image_photo (camera or album). */
	private void firstPhoto(Activity form, boolean camera) throws Exception {
		form.findViewById(R.id.xwbl_upload_image_photo).performClick();
		pick(form, camera);
	}

	/** The first tap finds the server down and fails; the tap after it, the server back, sends the form. */
	private static Activity submit(Activity form, String title, String content) throws Exception {
		type(form, R.id.addworklog_task, title);
		type(form, R.id.addworklog_content, content);
		// The server is stopped before the first tap so the send fails; the form must stay open
		// and keep what was typed for the retry.
		Jobs.stop();
		form.findViewById(R.id.addworklog_submit).performClick();
		assertTrue(toasted("提交失败"));
		serve();
		form.findViewById(R.id.addworklog_submit).performClick();
		assertTrue(await(() -> form.isFinishing()));
		// The form finishes only on success, so the success toast is read after the wait.
		assertEquals("提交成功", toast());
		return form;
	}

	/** Each picture of the comma-separated URLs is served, and no two are the same picture. */
	private static void differ(String urls, int count) throws Exception {
		Set<String> pictures = new HashSet<String>();
		for (String picture : urls.split(",")) {
			try (InputStream in = new URL(picture).openStream()) {
				// ISO_8859_1 maps each byte to one char and back, so equal strings mean equal
				// bytes.
				pictures.add(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
			}
		}
		// Both the number of URLs and the number of different images must equal count. Two URLs
		// serving the same bytes give a set of 1, and the check fails.
		assertTrue(urls, urls.split(",").length == count && pictures.size() == count);
	}

	/** The pictures of a row of the task or notice list. */
	private static String pictures(ListView list, int row) {
		// The task adapter type also serves the notice list, so this cast works for both.
		return ((WorkTaskAdapter) list.getAdapter()).getList().get(row).getPicture();
	}

	private static WebView web(Activity detail) {
		return (WebView) ((ViewGroup) detail.findViewById(R.id.new_detail_center_view_web_layout)).getChildAt(0);
	}

	/** What process.html does: calls a method of the page's jsObj. */
	private static void js(Activity detail, String method, String... args) throws Exception {
		// The object the page registered as "jsObj" is looked up by name.
		Object bridge = shadowOf(web(detail)).getJavascriptInterface("jsObj");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				// Every public method with that name is called with all of args, so its parameters
				// must be Strings, as many as args.
				m.invoke(bridge, (Object[]) args);
			}
		}
	}

	@Test
	public void feedShowsTheCacheThenTheServerAndRowsOpenTheirDetail() throws Exception {
		WorkActivity work = work();
		ListView feed = (ListView) work.findViewById(R.id.work_newslist);
		// 21 rows: the user's own logs and the tasks and notices received, mixed with news.
		assertTrue(await(() -> feed.getAdapter().getCount() == 21)); // own logs, received tasks and notices, news
		// Rows are made through getView, so a click works without a layout pass.
		feed.getAdapter().getView(0, null, feed).performClick(); // newest: a notice from 李主任
		opensDetail(work, "notice", "302");
		View row = feed.getAdapter().getView(0, null, feed);
		assertEquals("通知", ((TextView) row.findViewById(R.id.news_type)).getText().toString());
		assertEquals("李主任", ((TextView) row.findViewById(R.id.news_publisher)).getText().toString());

		StandInServer.stop(); // offline: the cached list still shows
		// A second screen with the server stopped still fills from the first screen's cache. The
		// no-data toast shows that its own request failed.
		WorkActivity offline = work();
		ListView cached = (ListView) offline.findViewById(R.id.work_newslist);
		assertTrue(await(() -> cached.getAdapter().getCount() == 21));
		assertEquals(work.getString(R.string.no_data_notify_text), toast());
		ShadowToast.reset();
		// A positive distance pulls down, which refreshes from the first page.
		pull(offline.findViewById(R.id.pull_refresh_scrollview), 600); // pulling down asks the server again
		assertTrue(await(() -> work.getString(R.string.no_data_notify_text).equals(toast())));
	}

	@Test
	public void redDotLeadsToMessagesWhichOpenTheirItems() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<WorkActivity> shell = Robolectric.buildActivity(WorkActivity.class).setup();
		WorkActivity work = shell.get();
		TextView msg = (TextView) work.findViewById(R.id.top_msg);
		assertTrue(await(() -> icon(msg) == R.drawable.title_redmsg)); // 2 tasks and 2 notices unread
		msg.performClick();
		AllMessageActivity messages = next(work, AllMessageActivity.class);
		ListView list = rows(messages, R.id.lv_allmessage);
		// The 4 unread items, newest first.
		assertTrue(await(() -> list.getChildCount() == 4));
		assertEquals("本周五召开驻村工作队例会", title(list, 0));
		list.getChildAt(0).performClick(); // executeWorkRedirect with the message's type
		opensDetail(messages, "notice", "302");

		// A negative distance pulls up for the next page.
		pull(messages.findViewById(R.id.lv_allmessage), -600); // no page 2: the counter steps back, the list stays
		assertTrue(await(() -> messages.getString(R.string.no_data_notify_text).equals(toast())));
		assertEquals(4, list.getAdapter().getCount());

		// Resuming after the message list was shown finds nothing unread, and the icon turns plain
		// again.
		shell.pause().resume(); // back on the Work tab: the listed messages are read
		assertTrue(await(() -> icon(msg) == R.drawable.title_msg));
	}

	@Test
	public void searchByTypeAndKeywordOpensEachKind() throws Exception {
		WorkActivity work = work();
		work.findViewById(R.id.work_search_type).performClick();
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) types.getContentView()).performItemClick(null, 1, 1); // 帮扶工作 = searchid 2
		assertEquals("帮扶工作", ((TextView) work.findViewById(R.id.work_search_type_text)).getText().toString());
		// Spaces around the keyword must not stop the match.
		type(work, R.id.work_search_input, " 春耕 ");
		work.findViewById(R.id.work_searchbtn).performClick();
		WorkSearchActivity search = next(work, WorkSearchActivity.class);
		ListView found = rows(search, R.id.work_searchlist);
		// One task matches the keyword in this search type.
		assertTrue(await(() -> found.getChildCount() == 1));
		assertEquals("做好春耕期间贫困户帮扶", title(found, 0));
		found.getChildAt(0).performClick();
		opensDetail(search, "task", "201");

		// An empty keyword is not refused; it returns both items of the type.
		type(search, R.id.work_search_input, ""); // an empty keyword: every item of the type, a page at a time
		search.findViewById(R.id.work_searchbtn).performClick();
		assertTrue(await(() -> found.getChildCount() == 2));

		work.findViewById(R.id.work_search_type).performClick(); // 贫困档案: a household opens its file
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
		type(work, R.id.work_search_input, "杨老三");
		work.findViewById(R.id.work_searchbtn).performClick();
		WorkSearchActivity poor = next(work, WorkSearchActivity.class);
		ListView households = rows(poor, R.id.work_searchlist);
		assertTrue(await(() -> households.getChildCount() == 1));
		households.getChildAt(0).performClick();
		// A household does not open the work detail page; its file opens with its id, 17.
		Intent file = shadowOf(poor).getNextStartedActivity();
		assertEquals(FupinDetailActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("17", file.getStringExtra("id"));
	}

	/** A recycled row of the search, task and log lists shows its own item; a row without an item opens nothing. */
	@Test
	public void recycledRowsShowTheirOwnItemAndAnEmptyRowOpensNothing() throws Exception {
		// A bare activity is enough for the adapters to inflate rows and start intents.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(a);
		Gson gson = new Gson();
		// A red JPEG on disk; a row's picture may be a local path.
		File head = File.createTempFile("head", ".jpg");
		Files.write(head.toPath(), jpeg(Color.RED));
		WorkSearchAdapter search = new WorkSearchAdapter(a);
		search.setList(Arrays.asList(gson.fromJson("{type:'poor',picture:'" + head.getPath() + "'}", SearchResult.class),
				gson.fromJson("{type:'poor'}", SearchResult.class), gson.fromJson("{type:'task',publisher:'李主任'}", SearchResult.class),
				gson.fromJson("{type:'task',publisher:''}", SearchResult.class)));
		View person = search.getView(0, null, parent);
		ImageView pic = (ImageView) person.findViewById(R.id.person_pic);
		// The photo loads asynchronously, so the wait is needed before the row is reused.
		assertTrue(await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.icon_user)); // the photo came
		// Passing the old row view as convertView checks that the row's own data replaces what the
		// earlier item set.
		search.getView(1, person, parent); // no photo: the default head, not the one before
		assertEquals(R.drawable.icon_user, shadowOf(pic.getDrawable()).getCreatedFromResId());
		View news = search.getView(2, null, parent);
		search.getView(3, news, parent);
		// An empty publisher must clear the text the earlier item left.
		assertEquals("", ((TextView) news.findViewById(R.id.news_publisher)).getText().toString());

		WorkTaskAdapter tasks = new WorkTaskAdapter(a, "task");
		tasks.setList(Arrays.asList(gson.fromJson("{type:'task',publisher:'李主任'}", Task.class),
				gson.fromJson("{type:'task',publisher:''}", Task.class), null));
		View row = tasks.getView(0, null, parent);
		tasks.getView(1, row, parent);
		// The task adapter hides an empty publisher instead of showing empty text.
		assertEquals(View.GONE, row.findViewById(R.id.news_publisher).getVisibility());
		// A null item must neither throw nor start an activity; the log adapter is checked the
		// same way below.
		tasks.getView(2, row, parent).performClick();
		WorkLogAdapter logs = new WorkLogAdapter(a);
		logs.setList(new ArrayList<Log>(Arrays.asList((Log) null)));
		View log = logs.getView(0, null, parent);
		log.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void workLogsPageWriteWithPhotosAndDelete() throws Exception {
		WorkActivity work = work();
		((GridView) work.findViewById(R.id.work_workspace)).performItemClick(null, 0, 0);
		Intent open = shadowOf(work).getNextStartedActivity();
		ActivityController<WorkLogActivity> controller = Robolectric.buildActivity(WorkLogActivity.class, open).setup();
		WorkLogActivity logs = controller.get();
		ListView list = rows(logs, R.id.lv_allmessage);
		// The first page holds 15 rows, all visible at this screen height.
		assertTrue(await(() -> list.getChildCount() == 15));
		pull(logs.findViewById(R.id.lv_allmessage), -600);
		assertTrue(await(() -> list.getAdapter().getCount() == 16)); // page 2
		pull(logs.findViewById(R.id.lv_allmessage), -600);
		// A third page is asked for and comes back empty; the list keeps its 16 rows.
		assertTrue(await(() -> logs.getString(R.string.no_data_notify_text).equals(toast()))); // no page 3
		assertEquals(16, list.getAdapter().getCount());

		logs.findViewById(R.id.top_right).performClick();
		AddWorkLogActivity form = next(logs, AddWorkLogActivity.class);
		// The title is checked before the content, so each empty field gets its own toast in that
		// order.
		form.findViewById(R.id.addworklog_submit).performClick(); // title and content are required
		assertEquals("标题不能为空!", toast());
		type(form, R.id.addworklog_task, "走访新寨村");
		form.findViewById(R.id.addworklog_submit).performClick();
		assertEquals("内容不能为空!", toast());
		type(form, R.id.addworklog_content, "入户走访五户");
		// The counter shows 6 characters out of 1000.
		assertEquals("6/1000", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());
		firstPhoto(form, false); // the first photo through the dialog, then the row's camera and album
		// After the first photo the camera and album row appears for further photos.
		assertEquals(View.VISIBLE, form.findViewById(R.id.xwbl_paizhap_bendi_ll).getVisibility());
		form.findViewById(R.id.xwbl_paizhao_rl).performClick();
		photo(form, true);
		form.findViewById(R.id.xwbl_paizhao_rl).performClick(); // a second shot: both are sent
		photo(form, true, Color.GREEN);
		form.findViewById(R.id.xwbl_bendi_rl).performClick();
		// Three photos are already attached: the album pick and two shots, the last one green. A
		// fourth is refused.
		assertEquals("最多只能上传3张相片", toast());
		submit(form, "走访新寨村", "入户走访五户");

		controller.pause().resume(); // back on the list: reloaded, the new log on top with its pictures
		// The first 15 rows again, with the new log first; news_type_img shows that it has
		// pictures.
		assertTrue(await(() -> list.getChildCount() == 15 && "走访新寨村".equals(title(list, 0))));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.news_type_img).getVisibility());
		list.getChildAt(0).performClick(); // its page gets the log with the three uploaded pictures
		WorkDetailActivity detail = next(logs, WorkDetailActivity.class);
		assertEquals("log", detail.getIntent().getStringExtra("tagid"));
		// When the progress bar is gone the data has come; onPageFinished is then called by hand,
		// because the page itself never loads here.
		assertTrue(await(() -> detail.findViewById(R.id.default_progressbar).getVisibility() == View.GONE));
		shadowOf(web(detail)).getWebViewClient().onPageFinished(web(detail), "");
		String page = shadowOf(web(detail)).getLastLoadedUrl();
		assertTrue(page, page.contains("入户走访五户"));
		// The page data is handed to the page in a javascript: URL; its "picture" field holds the
		// comma-separated URLs of the uploads.
		differ(page.replaceAll("(?s).*\"picture\":\"([^\"]*)\".*", "$1"), 3); // each served back at its own URL

		// A long click asks for confirmation, and yes removes the row at once.
		list.getChildAt(0).performLongClick(); // delete: gone at once and on the server
		ShadowDialog.getLatestDialog().findViewById(R.id.collection_del_yes).performClick();
		assertTrue(await(() -> !"走访新寨村".equals(title(list, 0))));
		controller.pause().resume();
		// After a reload the top row is the older log, so the server deleted the new one too.
		assertTrue(await(() -> "检查易地搬迁进度".equals(title(list, 0))));
	}

	@Test
	public void taskTabsFollowTheRoleAndALeaderSendsATask() throws Exception {
		// Columns: user, password, visibility of the tab row, whether rb_send starts checked,
		// visibility of top_right.
		Object[][] roles = { // user, tab row, starts on send, "+发任务"
				{ "worker1", "worker123", View.GONE, false, View.INVISIBLE },
				{ "leader1", "leader123", View.GONE, true, View.VISIBLE },
				{ "leader3", "leader123", View.VISIBLE, true, View.VISIBLE } };
		AllTaskActivity tasks = null;
		for (Object[] role : roles) {
			login((String) role[0], (String) role[1]);
			tasks = Robolectric.buildActivity(AllTaskActivity.class).setup().get();
			assertEquals(role[2], tasks.findViewById(R.id.layout1).getVisibility());
			assertEquals(role[3], ((RadioButton) tasks.findViewById(R.id.rb_send)).isChecked());
			assertEquals(role[4], tasks.findViewById(R.id.top_right).getVisibility());
		}
		// After the loop tasks is leader3's screen, the only role that shows the tab row.
		AllTaskActivity leader = tasks;
		// leader3 has sent one task.
		assertTrue(await(() -> rows(leader, R.id.worktask_listview).getChildCount() == 1)); // sent: 202
		leader.findViewById(R.id.top_right).performClick();
		AddTaskActivity form = next(leader, AddTaskActivity.class);
		firstPhoto(form, true);
		form.findViewById(R.id.xwbl_paizhao_rl).performClick(); // a second shot: both are sent
		photo(form, true, Color.GREEN);
		// The two shots must reach the server as two different pictures; differ checks that below.
		submit(form, "统计春耕资金需求", "各村本周上报");

		login("worker1", "worker123"); // the worker receives it
		AllTaskActivity received = Robolectric.buildActivity(AllTaskActivity.class).setup().get();
		ListView list = rows(received, R.id.worktask_listview);
		// worker1 now has 3 received tasks, the new one first.
		assertTrue(await(() -> list.getChildCount() == 3 && "统计春耕资金需求".equals(title(list, 0))));
		differ(pictures(list, 0), 2);
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(received).getNextStartedActivity();
		// A received task opens the detail page with tagid "task".
		assertEquals("task", intent.getStringExtra("tagid"));
	}

	@Test
	public void noticesSentAndReceived() throws Exception {
		login("leader3", "leader123");
		AllNoticeActivity notices = Robolectric.buildActivity(AllNoticeActivity.class).setup().get();
		// leader3 has sent one notice.
		assertTrue(await(() -> rows(notices, R.id.worktask_listview).getChildCount() == 1)); // sent: 302
		notices.findViewById(R.id.top_right).performClick();
		AddNoticeActivity form = next(notices, AddNoticeActivity.class);
		firstPhoto(form, true); // two shots: both are sent
		form.findViewById(R.id.xwbl_paizhao_rl).performClick();
		photo(form, true, Color.GREEN);
		submit(form, "周末值班安排", "周六李主任，周日王扶贫");

		login("worker1", "worker123");
		AllNoticeActivity received = Robolectric.buildActivity(AllNoticeActivity.class).setup().get();
		// A worker's notice screen opens on the received tab.
		assertTrue(((RadioButton) received.findViewById(R.id.rb_receive)).isChecked());
		ListView list = rows(received, R.id.worktask_listview);
		assertTrue(await(() -> list.getChildCount() == 3 && "周末值班安排".equals(title(list, 0))));
		differ(pictures(list, 0), 2);
	}

	@Test
	public void noticesPageAgainAfterARefresh() throws Exception {
		for (int i = 1; i <= 14; i++) { // 李主任 sends 14 more: worker1 receives 16, a page of 15 and one
			// Each call saves a notice through the server's save URL, sent as user id 2.
			new URL(System.getProperty(HttpBot.SERVER_PROPERTY) + "/allucenter/api/notice/save?userid=2&title=n" + i + "&content=c")
					.openStream().close();
		}
		AllNoticeActivity notices = Robolectric.buildActivity(AllNoticeActivity.class).setup().get();
		ListView list = rows(notices, R.id.worktask_listview);
		// 16 received, so the first page shows 15.
		assertTrue(await(() -> list.getAdapter().getCount() == 15));
		pull(notices.findViewById(R.id.worktask_listview), -600);
		assertTrue(await(() -> list.getAdapter().getCount() == 16));
		pull(notices.findViewById(R.id.worktask_listview), 600); // the first page again
		// The refresh starts again from page 1, replacing the 16 rows with 15.
		assertTrue(await(() -> list.getAdapter().getCount() == 15));
		pull(notices.findViewById(R.id.worktask_listview), -600); // page 2 again, not page 3
		// Page 2 comes back after the refresh, so the page counter was reset with it.
		assertTrue(await(() -> list.getAdapter().getCount() == 16));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailPageCommentsFeedsBackAndOpensPicturesAndVideo() throws Exception {
		// NATIVE graphics mode is needed for the pixel check on the big picture.
		AllTaskActivity tasks = Robolectric.buildActivity(AllTaskActivity.class).setup().get();
		ListView list = rows(tasks, R.id.worktask_listview);
		// worker1 has 2 received tasks; row 1 is the older one.
		assertTrue(await(() -> list.getChildCount() == 2));
		list.getChildAt(1).performClick(); // task 201 of 张书记
		WorkDetailActivity detail = next(tasks, WorkDetailActivity.class);
		WebView web = web(detail);
		assertTrue(await(() -> detail.findViewById(R.id.default_progressbar).getVisibility() == View.GONE));
		assertEquals("file:///android_asset/new_detail/process.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		String page = shadowOf(web).getLastLoadedUrl();
		// The data goes to renderProcessHtml in a javascript: URL; "can_feedback" "1" makes the
		// page offer the feedback button.
		assertTrue(page, page.startsWith("javascript:renderProcessHtml({") && page.contains("做好春耕期间贫困户帮扶")
				&& page.contains("已部署到各村") && page.contains("\"can_feedback\":\"1\""));

		js(detail, "comment", "401"); // reply to 李主任's comment
		IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		// The comment editor is opened for result with request code 10001.
		assertEquals(10001, edit.requestCode);
		CommentEditActivity editor = Robolectric.buildActivity(CommentEditActivity.class, edit.intent).setup().get();
		editor.findViewById(R.id.btn_next).performClick();
		assertFalse(editor.isFinishing()); // empty: stays
		write(editor, "收到，马上落实");
		editor.findViewById(R.id.btn_next).performClick();
		// A sent comment finishes with result code 1001, and result() hands it to the detail page,
		// which posts it.
		assertEquals(1001, shadowOf(editor).getResultCode());
		result(detail, edit.intent, editor);
		assertTrue(await(() -> "评论成功".equals(toast())));

		js(detail, "feedback");
		IntentForResult fb = shadowOf(detail).getNextStartedActivityForResult();
		// The feedback screen gets the task id 201 that the page showed.
		assertEquals("201", fb.intent.getStringExtra("taskid"));
		TaskFeedBackActivity feedback = Robolectric.buildActivity(TaskFeedBackActivity.class, fb.intent).setup().get();
		write(feedback, "种子已发放到户");
		feedback.findViewById(R.id.btn_next).performClick();
		assertTrue(await(() -> feedback.isFinishing()));
		// Sent feedback finishes with 2001; on that result the detail page hides its button
		// through hideFbBtn.
		assertEquals(2001, shadowOf(feedback).getResultCode());
		shadowOf(detail).receiveResult(fb.intent, 2001, null);
		assertEquals("javascript:hideFbBtn()", shadowOf(web).getLastLoadedUrl());

		// A second detail page with the same intent loads the task again to check what the server
		// stored.
		WorkDetailActivity again = Robolectric.buildActivity(WorkDetailActivity.class, detail.getIntent()).setup().get();
		WebView web2 = web(again);
		assertTrue(await(() -> again.findViewById(R.id.default_progressbar).getVisibility() == View.GONE));
		assertTrue(await(() -> { // the cached page may come before the server's reply
			shadowOf(web2).getWebViewClient().onPageFinished(web2, "");
			return shadowOf(web2).getLastLoadedUrl().contains("种子已发放到户");
		}));
		String reloaded = shadowOf(web2).getLastLoadedUrl();
		// The reply is stored under parent comment 401, and after feedback "can_feedback" turns
		// "0".
		assertTrue(reloaded, reloaded.contains("收到，马上落实") && reloaded.contains("\"parentid\":\"401\"")
				&& reloaded.contains("种子已发放到户") && reloaded.contains("\"can_feedback\":\"0\""));

		// Takes the "picture" field up to its first comma or quote, which is the first picture
		// when there are several.
		String picture = reloaded.replaceAll("(?s).*\"picture\":\"([^\",]*)[\",].*", "$1");
		js(again, "checkBigPic", picture);
		Intent big = shadowOf(again).getNextStartedActivity();
		assertEquals(picture, big.getStringExtra("url"));
		shadowOf(again).clearNextStartedActivities();
		// While the big picture is still open, a second call starts nothing.
		js(again, "checkBigPic", picture); // once at a time
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		ActivityController<BigImageActivity> bigImage = Robolectric.buildActivity(BigImageActivity.class, big).setup();
		assertTrue(await(() -> shows(bigImage.get().getWindow().getDecorView(), 0xFFC62828))); // cover1.png of the stand-in
		// Destroying the screen clears isActive, which lets the next call open a picture again.
		bigImage.destroy();
		assertFalse(BigImageActivity.isActive);

		String movie = reloaded.replaceAll("(?s).*\"video\":\"([^\"]*)\".*", "$1"); // the page's 播放视频, served by the stand-in
		// The video URL must be served and non-empty before the player screen is checked.
		try (InputStream in = new URL(movie).openStream()) {
			assertTrue(in.read() >= 0);
		}
		js(again, "playVideo", movie);
		Intent video = shadowOf(again).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("做好春耕期间贫困户帮扶", video.getStringExtra("video_title"));
		ViewGroup screen = (ViewGroup) start(VideoViewActivity.class, video).findViewById(android.R.id.content);
		android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);
		// The player gets the page's URL unchanged and starts at once.
		assertEquals(movie, shadowOf(player).getVideoURIString());
		assertTrue(player.isPlaying());
	}
}
