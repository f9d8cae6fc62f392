/*
 * Drives a worker's household screens end to end through Robolectric. Each test is logged in as a
 * worker against the local server started in setup and opens the list from WorkActivity's grid. It
 * then moves from screen to screen by building each next activity from the intent the previous one
 * recorded. The private helpers cover the steps the tests share: opening the list and waiting for
 * its first 15 rows, reading a row's entry, tapping the grid's add cell and opening a row's detail
 * screen. Server replies arrive asynchronously, so checks on loaded data go through await, and
 * results of screens started for a result are handed back with receiveResult.
 */
package com.selratra.fupin;

import static com.selratra.fupin.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selratra.fupin.activity.ui.FupinAddActivity;
import com.selratra.fupin.activity.ui.FupinDetailActivity;
import com.selratra.fupin.activity.ui.FupinListActivity;
import com.selratra.fupin.activity.ui.FupinUpdateActivity;
import com.selratra.fupin.activity.ui.WorkActivity;
import com.selratra.fupin.entry.FupinListEntry;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A worker's poor households (list, search, view, add, edit) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp") // a whole page of 15 rows fits, so both ends can be pulled
public class PoorJobsTest {

	/**
	 * Order matters here: serve comes first because login needs that server to answer, so every
	 * test begins already logged in as a worker.
	 */
	@Before
	public void startServerAndLogIn() throws Exception {
		serve();
		mediaScan();
		login("worker1", "worker123");
	}

	/**
	 * Pairs with the setup so that no server outlives its test.
	 */
	@After
	public void stopServer() {
		Jobs.stop();
	}

	/** WorkActivity's grid cell 2 ("编辑贫困档案") opens the list; its first page arrives. */
	private FupinListActivity openList() throws Exception {
		Activity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
		GridView grid = (GridView) work.findViewById(R.id.work_workspace);
		// Position 2 with id 2 picks the third cell; a null view is enough to fire the grid's item
		// listener, which only records the next intent on the shadow.
		grid.performItemClick(null, 2, 2);
		// The click starts nothing by itself; start is handed the recorded intent to bring up
		// FupinListActivity.
		FupinListActivity list = start(FupinListActivity.class, shadowOf(work).getNextStartedActivity());
		// Fifteen child views means a whole first page is laid out, which the tall screen
		// qualifier allows.
		assertTrue(await(() -> rows(list).getChildCount() == 15));
		return list;
	}

	/**
	 * Every row lookup goes through this, so all tests read the same list view.
	 */
	private static ListView rows(Activity list) {
		return Jobs.rows(list, R.id.work_searchlist);
	}

	/**
	 * Reads the adapter item, not the row view, so it also works for rows that are not laid out,
	 * such as index 16 after paging.
	 */
	private static String name(Activity list, int row) {
		return ((FupinListEntry) rows(list).getAdapter().getItem(row)).getName();
	}

	/** The grid's "add" cell (after the last photo) opens the photo dialog. */
	private static void tapAddCell(Activity a) throws Exception {
		// last is the add cell's index, after the photos: two photos give a count of 3 and last 2.
		// Waiting until that many children exist makes sure getChildAt(last) is laid out before it
		// is clicked.
		GridView grid = (GridView) a.findViewById(R.id.xwbl_gridview);
		int last = grid.getAdapter().getCount() - 1;
		assertTrue(await(() -> grid.getChildCount() == last + 1));
		grid.getChildAt(last).findViewById(R.id.xwbl_item_upload_image_photo).performClick();
	}

	/** The picture of that colour is shown (not a placeholder). */
	private static boolean photo(Activity a, int id, int color) {
		// Both parts are needed: a view can hold a drawable of the right colour and still be
		// hidden.
		return a.findViewById(id).getVisibility() == View.VISIBLE && shows(a.findViewById(id), color);
	}

	/** The row opens FupinDetailActivity, which loads the household. */
	private static ActivityController<FupinDetailActivity> openRow(Activity list, int row, String name) throws Exception {
		// Clicking the row's own view runs the list's click handling, which records the intent
		// read next.
		rows(list).getChildAt(row).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(FupinDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<FupinDetailActivity> shown = Robolectric.buildActivity(FupinDetailActivity.class, intent).setup();
		// The name field filling in shows the household data arrived; the controller is returned
		// so a caller can pause and resume the screen later.
		assertTrue(await(() -> name.equals(text(shown.get(), R.id.person_name))));
		return shown;
	}

	@Test
	public void listPagesAndRefreshes() throws Exception {
		FupinListActivity list = openList();
		assertEquals("杨老三", name(list, 0)); // the worker's newest household first
		// A negative pull of 600 drags the list up at its bottom end, asking for the next page, so
		// 15 rows plus 2 make 17.
		pull(list.findViewById(R.id.work_searchlist), -600);
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 17)); // page 2: the worker's other two
		assertEquals("韦大娘", name(list, 16));
		// A positive pull refreshes from the top and replaces the rows rather than appending, so
		// the count falls back to 15.
		pull(list.findViewById(R.id.work_searchlist), 600);
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 15)); // page 1 again
	}

	@Test
	public void searchReplacesTheListAndPullsPageTheSearch() throws Exception {
		FupinListActivity list = openList();
		list.findViewById(R.id.work_searchbtn).performClick(); // empty keyword: every household
		assertTrue(await(() -> "欧阳贵".equals(name(list, 0)))); // also the leader's
		// Pulling up pages the search results, not the plain list, taking the count to 18.
		pull(list.findViewById(R.id.work_searchlist), -600);
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 18));
		type(list, R.id.work_search_input, "杨");
		list.findViewById(R.id.work_searchbtn).performClick();
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 3));
		pull(list.findViewById(R.id.work_searchlist), 600); // pulling down repeats the search, not the list
		// The pause gives a refresh that wrongly reloaded the plain list time to land, so the
		// await below cannot pass on the state from before the pull.
		Thread.sleep(300);
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 3 && "杨老三".equals(name(list, 0))));

		list.findViewById(R.id.top_right).performClick(); // back from "增加": the full list again, and pulling up pages it
		// Cancelling the add screen is what the list reacts to by reloading without the keyword;
		// from then on pulling up pages the full list again.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(await(() -> rows(list).getChildCount() == 15));
		pull(list.findViewById(R.id.work_searchlist), -600);
		assertTrue(await(() -> rows(list).getAdapter().getCount() == 17 && "韦大娘".equals(name(list, 16))));
	}

	@Test
	public void detailShowsEveryFieldBadgePhotosAndHistogram() throws Exception {
		FupinDetailActivity detail = openRow(openList(), 0, "杨老三").get();
		// fields and shown are parallel arrays: the view at index i must show the text at index i.
		int[] fields = { R.id.person_address, R.id.detail_id, R.id.detail_count, R.id.detail_income,
				R.id.detail_phone, R.id.detail_domain, R.id.detail_home_member, R.id.detail_cause_key,
				R.id.detail_action_key, R.id.detail_bank, R.id.detail_cardno, R.id.detail_address,
				R.id.detail_check_person, R.id.detail_add_date, R.id.detail_cellno };
		String[] shown = { "西江镇羊排村村委会", "522634195001011004", "3", "2300", "13908551000", "一产",
				"成员名字:  杨老三、杨妹、杨小军", "致贫原因:  因病、缺土地、房屋年久失修", "扶贫措施:  产业扶持、教育扶持、小额信贷5万元", "雷山县农村信用合作联社",
				"6230520120160000", "雷山县西江镇羊排村1组", "王扶贫", "2016-03-17", "13800000009" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(detail, fields[i]));
		}
		// The status badge is checked by the drawable resource it was created from, not by its
		// pixels.
		assertEquals(R.drawable.status_helping,
				shadowOf(((ImageView) detail.findViewById(R.id.person_status)).getDrawable()).getCreatedFromResId());
		// await keeps polling because the photos load after the text; photo also checks
		// visibility, so a hidden placeholder of another colour cannot pass.
		assertTrue(await(() -> photo(detail, R.id.person_pic, 0xFF8D6E63) && photo(detail, R.id.detail_image1, 0xFF558B2F)
				&& photo(detail, R.id.detail_image2, 0xFFF9A825))); // the stand-in's poor-head1, poor-photo1 and 2
		// Only two photos are stored, so the third slot is GONE rather than showing a blank
		// picture.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_image3).getVisibility());

		// four bars, s1..s4 = 1200, 1500, 1900, 2300: each one taller than the one before
		View histogram = detail.findViewById(R.id.green);
		// Idling two seconds of main-looper time lets any delayed drawing of the histogram finish
		// before it is rendered into a bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Bitmap drawn = Bitmap.createBitmap(histogram.getWidth(), histogram.getHeight(), Bitmap.Config.ARGB_8888);
		histogram.draw(new Canvas(drawn));
		int last = drawn.getHeight();
		for (int bar = 0; bar < 4; bar++) {
			// x is the middle of each quarter of the width, at 1/8, 3/8, 5/8 and 7/8; a 400 px
			// wide view gives 50, 150, 250 and 350.
			int x = histogram.getWidth() * (2 * bar + 1) / 8, top = 0;
			// Scans down from row 0 for the first pixel of the bar colour; a taller bar starts
			// higher and so gives a smaller top, and a column without the colour leaves top at the
			// height.
			while (top < drawn.getHeight() && drawn.getPixel(x, top) != Color.rgb(0x4c, 0xaf, 0x50)) {
				top++;
			}
			// last starts at the bitmap height, so bar 0 passes as soon as its colour appears, and
			// each later bar must start strictly above the one before.
			assertTrue("bar " + bar, top < last);
			last = top;
		}
	}

	@Test
	public void addHouseholdWithHeadPhotoCausesMeasuresAndPhotos() throws Exception {
		FupinListActivity list = openList();
		list.findViewById(R.id.top_right).performClick(); // "增加"
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		// The add screen is started for a result; opened is kept so the cancel at the end can be
		// handed back to the list.
		FupinAddActivity add = start(FupinAddActivity.class, opened.intent);
		type(add, R.id.add_fupinobj_hostname, "韦小宝");
		type(add, R.id.add_fupinobj_id, "522634198805060013"); // wrong check digit
		type(add, R.id.add_fupinobj_phone, "13908552222");
		type(add, R.id.add_fupinobj_address, "雷山县西江镇羊排村5组");
		type(add, R.id.add_fupinobj_count, "2");
		type(add, R.id.add_fupinobj_homemember, "韦小宝、韦双儿");
		type(add, R.id.add_fupinobj_income, "2100");
		// source3 is the income radio that reappears as the detail's domain text.
		add.findViewById(R.id.source3).performClick();
		((CheckBox) add.findViewById(R.id.cause1)).setChecked(true);
		((CheckBox) add.findViewById(R.id.cause9)).setChecked(true);
		((CheckBox) add.findViewById(R.id.action2)).setChecked(true);
		type(add, R.id.add_fupinobj_action_other, "技能培训");
		type(add, R.id.add_fupinobj_response, "王扶贫");
		type(add, R.id.add_fupinobj_tel, "0855-3331234");
		type(add, R.id.modify_fupinobj_income1, "1500");
		type(add, R.id.modify_fupinobj_income4, "2100");

		add.findViewById(R.id.add_fupinobj_upload_image_photo).performClick(); // head photo: camera, then crop
		// pick with true chooses the camera in the photo dialog; a crop request must follow, and
		// its result carries the 150 by 150 green bitmap in the data extra.
		pick(add, true);
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		add.findViewById(R.id.xwbl_upload_image_photo).performClick(); // three photos
		// The first grid photo comes from the camera, the next two from the other choice, each
		// reached by tapping the add cell again.
		pick(add, true);
		tapAddCell(add);
		pick(add, false);
		tapAddCell(add);
		pick(add, false);
		assertEquals("已添加3张,还可以添加0张", text(add, R.id.xwbl_hint_tv));
		GridView grid = (GridView) add.findViewById(R.id.xwbl_gridview); // the add cell is now the third photo
		// Once three photos are held, the last cell shows its delete button, meaning it holds a
		// photo and not the add button.
		assertTrue(await(() -> grid.getChildAt(2).findViewById(R.id.xwbl_item_upload_image_delete).getVisibility() == View.VISIBLE));
		grid.getChildAt(2).findViewById(R.id.xwbl_item_upload_image_photo).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // a tap on a photo asks for no other

		add.findViewById(R.id.add_fupinobj_submit).performClick();
		assertEquals("身份证号码格式不正确", toast()); // nothing is sent
		assertFalse(add.isFinishing());
		// Only the id is retyped; every other field and all photos from the failed attempt are
		// still in the form.
		type(add, R.id.add_fupinobj_id, "522634198805060016");
		add.findViewById(R.id.add_fupinobj_submit).performClick();
		// The screen finishing is the sign that the server accepted the record.
		assertTrue(await(() -> add.isFinishing()));
		assertEquals("提交成功", toast());

		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null); // back on the list: reload
		assertTrue(await(() -> "韦小宝".equals(name(list, 0)) && rows(list).getChildCount() == 15));
		assertEquals("杨老三", name(list, 1)); // exactly one household more
		FupinDetailActivity detail = openRow(list, 0, "韦小宝").get();
		assertEquals("三产", text(detail, R.id.detail_domain));
		assertEquals("致贫原因:  因病、缺劳力", text(detail, R.id.detail_cause_key));
		assertEquals("扶贫措施:  就业扶持、技能培训", text(detail, R.id.detail_action_key));
		assertEquals("0855-3331234", text(detail, R.id.detail_cellno));
		// The colours show each upload survived the round trip: the head photo from the crop and
		// the grid photos in the order picked.
		assertTrue(await(() -> photo(detail, R.id.person_pic, Color.GREEN) && photo(detail, R.id.detail_image1, Color.BLUE)
				&& photo(detail, R.id.detail_image2, Color.RED) && photo(detail, R.id.detail_image3, Color.RED)));
	}

	@Test
	public void editSavesChangedFieldsAndPhotoSet() throws Exception {
		ActivityController<FupinDetailActivity> shown = openRow(openList(), 0, "杨老三");
		FupinDetailActivity detail = shown.get();
		detail.findViewById(R.id.top_right).performClick(); // "变更"
		FupinUpdateActivity edit = start(FupinUpdateActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("户主姓名:  杨老三", text(edit, R.id.modify_fupinobj_hostname));
		// The edit screen preloads the stored causes as ticked boxes.
		assertTrue(((CheckBox) edit.findViewById(R.id.cause6)).isChecked()); // 缺土地, as stored
		GridView grid = (GridView) edit.findViewById(R.id.xwbl_gridview);
		assertTrue(await(() -> grid.getAdapter().getCount() == 3)); // the two stored photos + the add cell
		type(edit, R.id.modify_fupinobj_address, "雷山县西江镇羊排村6组");
		((CheckBox) edit.findViewById(R.id.cause6)).setChecked(false);
		((CheckBox) edit.findViewById(R.id.cause3)).setChecked(true);
		edit.findViewById(R.id.source2).performClick();
		// One photo is added to the two stored ones, so the saved set must reach three, shown in
		// the third image slot.
		tapAddCell(edit);
		pick(edit, false);
		edit.findViewById(R.id.modify_fupinobj_submit).performClick();
		assertTrue(await(() -> edit.isFinishing()));
		assertEquals("提交成功", toast());

		// Pausing and resuming the same controller makes the detail reload, so the same activity
		// instance is then read again.
		shown.pause().resume(); // back on the detail: it reloads
		assertTrue(await(() -> "雷山县西江镇羊排村6组".equals(text(detail, R.id.detail_address))));
		assertEquals("二产", text(detail, R.id.detail_domain));
		// cause6 was unticked and cause3 ticked, which changes the middle cause while the other
		// two stay.
		assertEquals("致贫原因:  因病、因学、房屋年久失修", text(detail, R.id.detail_cause_key));
		assertTrue(await(() -> photo(detail, R.id.detail_image3, Color.RED)));
	}

	@Test
	public void addFormChecksIdPhoneFamilySizeAndIncomeSource() throws Exception {
		// Built without an intent; every check below is done by the form itself and waits on no
		// server reply.
		FupinAddActivity add = Robolectric.buildActivity(FupinAddActivity.class).setup().get();
		EditText id = (EditText) add.findViewById(R.id.add_fupinobj_id);
		EditText tel = (EditText) add.findViewById(R.id.add_fupinobj_tel);
		EditText name = (EditText) add.findViewById(R.id.add_fupinobj_hostname);
		String[][] checks = { { "52263419880506001", "身份证号码格式不正确" }, { "52263419880506001X", "身份证号码格式不正确" },
				{ "522634198805060016", null }, { "52263488050600X", "身份证号码格式不正确" }, { "522634880506001", null } };
		for (String[] check : checks) { // 18 digits with check digit, or the old 15 digits, checked on leaving the field
			ShadowToast.reset();
			id.setText(check[0]);
			// Focusing the field and then the name field makes the checked field lose focus, which
			// is when it validates; the reset before each case keeps an earlier toast from being
			// read.
			id.requestFocus();
			name.requestFocus();
			// check[0] serves as the failure message, naming the input; a null second entry
			// expects no toast at all.
			assertEquals(check[0], check[1], toast());
		}
		String[][] phones = { { "1390855", "联系电话格式不正确" }, { "13908552222", null }, { "0855-3331234", null },
				{ "12908552222", "联系电话格式不正确" } };
		for (String[] check : phones) {
			ShadowToast.reset();
			tel.setText(check[0]);
			tel.requestFocus();
			name.requestFocus();
			assertEquals(check[0], check[1], toast());
		}

		View members = add.findViewById(R.id.add_fupinobj_homemember);
		// The members field follows the count: 3 makes it VISIBLE, 0 makes it INVISIBLE, which
		// keeps its space in the layout.
		type(add, R.id.add_fupinobj_count, "3");
		assertEquals(View.VISIBLE, members.getVisibility());
		type(add, R.id.add_fupinobj_count, "0");
		assertEquals(View.INVISIBLE, members.getVisibility());

		add.findViewById(R.id.source2).performClick();
		// getSubmitInfo is the map the form would send; its occupation key holds the chosen or
		// typed income source.
		assertEquals("二产", add.getSubmitInfo().get("occupation"));
		type(add, R.id.add_fupinobj_incomesource, "外出务工"); // free text unchecks the radios
		assertFalse(((RadioButton) add.findViewById(R.id.source2)).isChecked());
		assertEquals("外出务工", text(add, R.id.add_fupinobj_incomesource)); // and stays
		assertEquals("外出务工", add.getSubmitInfo().get("occupation"));
		add.findViewById(R.id.source1).performClick(); // a radio clears the free text
		assertEquals("", text(add, R.id.add_fupinobj_incomesource));
		assertEquals("一产", add.getSubmitInfo().get("occupation"));

		ShadowToast.reset(); // submit checks in order: name first, then the head photo
		add.findViewById(R.id.add_fupinobj_submit).performClick();
		assertEquals("您忘记填户主名字了", toast());
		type(add, R.id.add_fupinobj_hostname, "韦小宝");
		add.findViewById(R.id.add_fupinobj_submit).performClick();
		assertEquals("头像还没填", toast());

		// button finds the camera choice among the latest dialog's views by its text; a cancelled
		// camera result must start no crop, so nothing further is recorded for a result.
		add.findViewById(R.id.add_fupinobj_upload_image_photo).performClick(); // the camera is cancelled: nothing to crop
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.common_camera)).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, shadowOf(add).getNextStartedActivityForResult());
	}
}
