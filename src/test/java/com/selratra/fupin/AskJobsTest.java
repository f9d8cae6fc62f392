/*
 * Drives the ask and news-tip screens end to end on Robolectric. Each test logs in against the
 * server serve() starts, opens a screen from a workspace tile, fills and submits forms, and checks
 * toasts, list rows and started activities. Activities are built by hand from the intents the
 * previous screen started, and results are handed back through result(), so the order of clicks
 * and builds follows the app's own flow. The helpers unwrap header adapters and search the view
 * tree for lists, because the screens hold them at different depths.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.activity.ui.CommentEditActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.activity.ui.SelectForumActivity;
import com.selratra.fupin.activity.ui.SelectForumCityActivity;
import com.selratra.fupin.activity.ui.SortActivity;
import com.selratra.fupin.activity.ui.TiWenActivity;
import com.selratra.fupin.activity.ui.WangLuoWenZhengActivity;
import com.selratra.fupin.activity.ui.WoDeActivity;
import com.selratra.fupin.activity.ui.XinWenBaoLiaoActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.http.HttpBot;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The ask (问政) and news-tip jobs, reached from the 新闻资讯 workspace tiles, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp") // a page of rows fits, so both ends of a list can be pulled
public class AskJobsTest {

	/**
	 * Base URL returned by serve(), used to query the server directly once a question has been
	 * sent.
	 */
	private String base;

	@Before
	public void startServer() throws Exception {
		((App) RuntimeEnvironment.getApplication()).setLoginStatusRead(true);
		// The server comes up after the login status is set on the App and before login(), so
		// every test runs signed in with the test account.
		base = serve();
		login("user1", "user123");
	}

	@After
	public void stopServer() {
		// Runs after every test, also after a failed one, and @Before starts a fresh server for
		// the next test.
		Jobs.stop();
	}

	/** Taps the tile of the 新闻资讯 workspace grid (NewsActivity's feed) at position. */
	private static Activity tile(int position, Class<? extends Activity> type) throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// The grid fills after setup, so the tap waits for all six tiles. performItemClick with a
		// null view still hands position and id to the grid's listener.
		assertTrue(await(() -> news.findViewById(R.id.work_newsspace) != null
				&& ((GridView) news.findViewById(R.id.work_newsspace)).getAdapter().getCount() == 6));
		((GridView) news.findViewById(R.id.work_newsspace)).performItemClick(null, position, position);
		return next(news, type);
	}

	/** A picker started for a result: once count rows are loaded, the row at pick is chosen and the result handed back. */
	private static void pick(Activity from, Class<? extends Activity> type, int count, int pick) throws Exception {
		// Takes the next start-for-result recorded on the shadow, so nothing else may be started
		// for a result between the opening click and this call.
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, request.intent).setup().get();
		ListView rows = list(picker.getWindow().getDecorView());
		// count means data rows only, because adapter() leaves out header and footer views.
		assertTrue(await(() -> adapter(rows).getCount() == count));
		rows.performItemClick(null, pick, pick);
		// The city picker starts a picker of its own for a result and finishes only after that one
		// returns, so the nested pick must run before the isFinishing check.
		if (picker instanceof SelectForumCityActivity) {
			pick(picker, SelectForumActivity.class, 2, 1); // the region's leaders of its kind (isLocalGov)
		}
		assertTrue(picker.isFinishing());
		// Hands the picker's result back to from under the same request intent; this is how the
		// form learns the choice.
		result(from, request.intent, picker);
	}

	private static ListView list(View view) {
		// Depth-first search. The loop condition stops at the first ListView instead of going into
		// its rows, and a leaf or an empty group gives null.
		for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	private static ListAdapter adapter(ListView rows) {
		ListAdapter a = rows.getAdapter();
		// Pull-to-refresh lists wrap their adapter to add header and footer views; the wrapped
		// adapter counts only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String rowText(Activity mine, int position, int id) {
		ListView rows = rows(mine, R.id.lv_allmessage);
		// The row view is built fresh with getView, so rows outside the visible area can be read
		// too.
		return ((TextView) adapter(rows).getView(position, null, rows).findViewById(id)).getText().toString();
	}

	/** The askgov tile lists the reviewed questions; one opens with its reply and comments, and is commented on. */
	@Test
	public void askgovChannelListsQuestionsAndOneIsReadAndCommented() throws Exception {
		WangLuoWenZhengActivity channel = (WangLuoWenZhengActivity) tile(4, WangLuoWenZhengActivity.class);
		// The askgov tile passes its channel id as the tagId extra.
		assertEquals("25", channel.getIntent().getStringExtra("tagId"));
		BaseListFragment list = (BaseListFragment) channel.getSupportFragmentManager().findFragmentById(R.id.wlwz_fragment);
		assertTrue(await(() -> list.getAdapter().getCount() == 5)); // 2004 is not reviewed yet
		ListView rows = list.getListView().getRefreshableView();
		list.getAdapter().getView(4, null, rows).performClick(); // the oldest: 2001
		AskDetailsActivity detail = next(channel, AskDetailsActivity.class);
		assertEquals("2001", detail.getIntent().getStringExtra("news_id"));
		// The detail texts arrive from the server after setup. The test waits for the title and
		// reads the other fields once it is there.
		assertTrue(await(() -> text(detail, R.id.ask_title).equals("村里的危房改造补助何时到位")));
		assertEquals("网友小赵 向 雷山县住建局局长 提问", text(detail, R.id.ask_name));
		assertEquals("咨询", text(detail, R.id.ask_detail_type));
		assertEquals("雷山县住建局", text(detail, R.id.gov_name));
		assertTrue(text(detail, R.id.gov_content).startsWith("补助资金已于四月初拨付"));
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.ask_details_layout_feedback);
		assertTrue(await(() -> comments.getChildCount() == 1));

		// Commenting goes through CommentEditActivity, started for a result. Its intent is
		// replayed into an editor built by hand.
		detail.findViewById(R.id.comment_edit_layout).performClick();
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(CommentEditActivity.class, edit).setup().get();
		write(editor, "我们村也在等这笔补助。");
		editor.findViewById(R.id.btn_next).performClick();
		// The editor's result goes back to the detail screen, which then shows the comment notice.
		result(detail, edit, editor);
		assertTrue(toasted(detail.getString(R.string.edit_comment_text)));

		// A new screen built from the same intent loads the comments again; the new comment is
		// expected first, ahead of the one already there.
		AskDetailsActivity again = Robolectric.buildActivity(AskDetailsActivity.class, detail.getIntent()).setup().get();
		LinearLayout now = (LinearLayout) again.findViewById(R.id.ask_details_layout_feedback);
		assertTrue(await(() -> now.getChildCount() == 2));
		// In a comment row the text is the second child.
		assertTrue(((TextView) ((ViewGroup) now.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("我们村也在等"));
	}

	/** Ask a question: each missing field's toast in the code's order, the pickers, a picture, then My questions shows it. */
	@Test
	public void askQuestionValidatesPicksAndSends() throws Exception {
		WangLuoWenZhengActivity channel = (WangLuoWenZhengActivity) tile(4, WangLuoWenZhengActivity.class);
		channel.findViewById(R.id.wlwz_tiwen).performClick();
		TiWenActivity form = next(channel, TiWenActivity.class);
		// Each step types both fields again, so no earlier value carries into a later step; the
		// expected toast also serves as the assertion message.
		String[][] steps = { { "", "", "请填写提问标题!" }, { "危房改造补助", "", "请填写提问内容!" },
				{ "危房改造补助", "补助何时发放？", "请选择领导!" } };
		for (String[] step : steps) {
			type(form, R.id.tiwen_title, step[0]);
			type(form, R.id.tiwen_content, step[1]);
			form.findViewById(R.id.tiwen_submit).performClick();
			assertTrue(step[2], toasted(step[2]));
		}
		form.findViewById(R.id.tiwen_forum).performClick();
		pick(form, SelectForumCityActivity.class, 3, 1); // 凯里市, 雷山县, 黔东南州扶贫办 by first letter; then 雷山县住建局局长
		assertEquals("领导：雷山县住建局局长", text(form, R.id.tiwen_forum));
		form.findViewById(R.id.tiwen_submit).performClick();
		assertTrue(toasted("请选择主题领域!"));
		// The domain and type pickers are both SortActivity and differ only in which field opened
		// them, so they are picked in the same order as the clicks.
		form.findViewById(R.id.tiwen_domain).performClick();
		pick(form, SortActivity.class, 3, 1); // 城乡建设
		form.findViewById(R.id.tiwen_submit).performClick();
		assertTrue(toasted("请选择主题类别!"));
		form.findViewById(R.id.tiwen_type).performClick();
		pick(form, SortActivity.class, 3, 2); // 投诉
		form.findViewById(R.id.tiwen_submit).performClick();
		// Every field is now set, but the content "补助何时发放？" has 7 characters, under the
		// 20-character minimum, so the form stays open.
		assertTrue(toasted("提问内容不得少于20字!"));
		assertFalse(form.isFinishing());

		form.findViewById(R.id.tiwen_pic).performClick();
		// Follows the tiwen_pic click; that field's label is expected to change once a picture is
		// attached.
		Jobs.pick(form, false);
		assertEquals("已添加图片", text(form, R.id.tiwen_pic));
		// Only the content changes here; the title, leader, domain, type and picture chosen above
		// are kept.
		type(form, R.id.tiwen_content, "我家去年申请的危房改造补助到现在还没有发放，请问什么时候能到位？");
		form.findViewById(R.id.tiwen_submit).performClick();
		assertTrue(toasted("添加留言成功"));
		assertTrue(form.isFinishing());

		channel.findViewById(R.id.wlwz_wode).performClick();
		WoDeActivity mine = next(channel, WoDeActivity.class);
		ListView rows = rows(mine, R.id.lv_allmessage);
		// The newest question is expected first, so the check repeats until row 0 carries the new
		// title.
		assertTrue(await(() -> adapter(rows).getCount() > 0 && "危房改造补助".equals(rowText(mine, 0, R.id.wode_title_tv))));
		assertEquals("未审核", rowText(mine, 0, R.id.wode_ishuifu_tv));
		// The server is asked directly with the stored base URL, to check what the form sent
		// beyond what the list shows.
		try (InputStream in = new URL(base + "/appcms/api/ask/questions/byUser?userId=4&pageNo=1").openStream()) {
			String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The picks at row 1 and row 2 of the two SortActivity lists are expected to go out as
			// domainId 2 and typeId 3, and the picture as a path under /files/.
			assertTrue(json.contains("\"domainId\":\"2\",\"typeId\":\"3\"") && json.contains("/files/"));
		}
	}

	/** My questions: the user's questions with their status, a second page pulled up, a row opens the question. */
	@Test
	public void myQuestionsPageAndOpen() throws Exception {
		WangLuoWenZhengActivity channel = (WangLuoWenZhengActivity) tile(4, WangLuoWenZhengActivity.class);
		channel.findViewById(R.id.wlwz_wode).performClick();
		WoDeActivity mine = next(channel, WoDeActivity.class);
		ListView rows = rows(mine, R.id.lv_allmessage);
		// The first page holds five questions.
		assertTrue(await(() -> adapter(rows).getCount() == 5));
		assertEquals("村口道路需要硬化", rowText(mine, 0, R.id.wode_title_tv));
		String[] status = { "已审核", "已回复", "未审核", "已审核", "办理中" };
		for (int i = 0; i < status.length; i++) {
			assertEquals(status[i], rowText(mine, i, R.id.wode_ishuifu_tv));
		}
		// Pulled up to ask for page two; exactly one more row is expected.
		pull(mine.findViewById(R.id.lv_allmessage), -600);
		assertTrue(await(() -> adapter(rows).getCount() == 6));
		assertEquals("已回复", rowText(mine, 5, R.id.wode_ishuifu_tv));
		// The click target is the row's wode_item_rl layout, not the list item itself.
		adapter(rows).getView(5, null, rows).findViewById(R.id.wode_item_rl).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(AskDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2001", open.getStringExtra("news_id"));
		// Here the key is tagid in lower case, unlike the channel's tagId; the test checks each
		// one exactly as written.
		assertEquals("25", open.getStringExtra("tagid"));
	}

	/** The news tip: the validation toasts in order, then a tip with a photo is sent and the form cleared. */
	@Test
	public void newsTipValidatesSendsAndClears() throws Exception {
		XinWenBaoLiaoActivity form = (XinWenBaoLiaoActivity) tile(5, XinWenBaoLiaoActivity.class);
		// The tile passes the screen's title as the name extra.
		assertEquals("新闻爆料", form.getIntent().getStringExtra("name"));
		String ok = "村口的石桥裂了一道大缝，雨天过桥很危险，请有关部门尽快来看看。";
		// The 23-character title, 10 + 10 + 3, is one over the 22 limit, and the 1001 copies of
		// one character are one over 1000. The expected texts keep the leading space those toasts
		// carry.
		String[][] steps = { { "", "", "请填写爆料主题!" }, { "石桥裂缝", "", "请填写爆料内容!" },
				{ "一二三四五六七八九十一二三四五六七八九十一二三", ok, " 爆料主题不得超过22字!" },
				{ "石桥裂缝", "石桥裂了。", " 爆料内容不得少于20字!" },
				{ "石桥裂缝", new String(new char[1001]).replace('\0', '桥'), " 爆料内容不得多于1000字!" } };
		for (String[] step : steps) {
			type(form, R.id.xwbl_title, step[0]);
			type(form, R.id.xwbl_content, step[1]);
			form.findViewById(R.id.xwbl_submit).performClick();
			assertTrue(step[2], toasted(step[2]));
		}
		// Name and phone are set only now, after every title and content check has been seen.
		type(form, R.id.xwbl_name, "张三");
		type(form, R.id.xwbl_phone, "13900000002");
		type(form, R.id.xwbl_title, "石桥裂缝");
		type(form, R.id.xwbl_content, ok);
		form.findViewById(R.id.xwbl_upload_image_photo).performClick();
		Jobs.pick(form, false);
		GridView photos = (GridView) form.findViewById(R.id.xwbl_gridview);
		// One picked photo gives one cell in the photo grid.
		assertEquals(1, photos.getAdapter().getCount());
		form.findViewById(R.id.xwbl_submit).performClick();
		assertTrue(toasted("添加 爆料成功"));
		// A sent tip clears the title, the content and the photos, leaving the form ready for
		// another tip.
		assertEquals("", text(form, R.id.xwbl_title));
		assertEquals("", text(form, R.id.xwbl_content));
		assertEquals(0, photos.getAdapter().getCount());
	}

	/** A picture server that answers with an error: the tip is not reported as sent, and the form keeps its photo. */
	@Test
	public void newsTipWhosePhotoFailsIsNotReportedSent() throws Exception {
		XinWenBaoLiaoActivity form = (XinWenBaoLiaoActivity) tile(5, XinWenBaoLiaoActivity.class);
		type(form, R.id.xwbl_title, "石桥裂缝");
		type(form, R.id.xwbl_content, "村口的石桥裂了一道大缝，雨天过桥很危险，请有关部门尽快来看看。");
		form.findViewById(R.id.xwbl_upload_image_photo).performClick();
		Jobs.pick(form, false);
		// A second server on the loopback address; port 0 lets the system choose a free port.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", x -> { // 503 for the upload; a tip would be taken
			byte[] tip = "{\"result\":{\"code\":\"0\",\"message\":\"爆料成功\",\"timestamp\":\"0\"}}".getBytes(StandardCharsets.UTF_8);
			boolean upload = x.getRequestURI().getPath().equals("/uploadimg.php");
			// The upload gets 503 with no body, shown by length -1, while any other path gets a
			// success reply, so only the picture can fail.
			x.sendResponseHeaders(upload ? 503 : 200, upload ? -1 : tip.length);
			x.getResponseBody().write(upload ? new byte[0] : tip);
			x.close();
		});
		failing.start();
		// Set through HttpBot.SERVER_PROPERTY, so the submit goes to this server instead of the
		// one from serve().
		System.setProperty(HttpBot.SERVER_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
		try {
			form.findViewById(R.id.xwbl_submit).performClick();
			// The network error notice is expected instead of the success toast, and the title and
			// the photo are still in the form.
			assertTrue(toasted(form.getString(R.string.error_web_notify_text)));
			assertEquals("石桥裂缝", text(form, R.id.xwbl_title));
			assertEquals(1, ((GridView) form.findViewById(R.id.xwbl_gridview)).getAdapter().getCount());
		} finally {
			// Stopped with no delay, whether or not the assertions passed.
			failing.stop(0);
		}
	}
}
