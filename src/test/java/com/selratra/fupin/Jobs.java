/*
 * Holds the helpers shared by the job tests. serve and stop bracket a test by pointing HttpBot's
 * SERVER_PROPERTY at the local StandInServer and later at a closed port. await and pump drive
 * Robolectric's main looper while background threads wait for replies. The remaining helpers work
 * screens as a user would: login, typing, taps and pulls, finding dialog buttons and checking
 * shown pictures. They also answer camera and album requests, for which mediaScan must register
 * MediaScan before a camera flow starts. The static picked counter and the JVM-wide server
 * property are the state shared across tests.
 */
package com.selratra.fupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.fupin.activity.ui.LoginActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** What the job tests share: the stand-in server, logging in, waiting, screens and their results, photos. */
final class Jobs {

	/**
	 * Grows by one per album answer, so every pick gets its own content uri with its own
	 * registered stream.
	 */
	private static int picked;

	/**
	 * Starts the stand-in server (or finds it running), points the app at it and returns its base URL.
	 * First a picture file is decoded here, on the main thread: the native decoder sets itself up on its
	 * first use, and two first uses at once (a screen's loader threads) abort the JVM.
	 */
	static String serve() throws Exception {
		File picture = File.createTempFile("first", ".jpg");
		Files.write(picture.toPath(), jpeg(Color.WHITE));
		BitmapFactory.decodeFile(picture.getPath());
		picture.delete();
		// Setting the property to this base makes HttpBot.rewriteUrl send every request's path to
		// the local server.
		String base = StandInServer.start(0);
		System.setProperty(HttpBot.SERVER_PROPERTY, base);
		return base;
	}

	/** A closed loopback port: requests still under way after a test go there, never to the hosts the code names. */
	static final String NOWHERE = "http://127.0.0.1:9";

	static void stop() {
		// The property is moved before the server stops, so no request made in between falls back
		// to its unrewritten host.
		System.setProperty(HttpBot.SERVER_PROPERTY, NOWHERE);
		StandInServer.stop();
	}

	/** Idles the main looper, its clock moving on by tick ms a round, until the condition holds or 5 s pass. */
	static boolean await(int tick, Callable<Boolean> condition) throws Exception {
		// Runs at most 250 rounds. With tick 20 that moves the looper clock 5000 ms, and the 20 ms
		// sleeps give background threads the same real time. With tick 0 only real time passes and
		// delayed tasks never fall due.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a timeout returns false for the caller's assertTrue
		// to report.
		return condition.call();
	}

	static boolean await(Callable<Boolean> condition) throws Exception {
		return await(20, condition);
	}

	/** Gives replies that must not come time enough to arrive: rounds of 20 ms, idling the main looper. */
	static void pump(int rounds) throws Exception {
		// Each round sleeps before idling, so a reply that arrives during the sleep has its
		// main-thread callback run in the same round. idle() runs only tasks already due and
		// leaves the clock alone; pump(10) therefore waits about 200 ms of real time.
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in through the app's own login screen, as a user would. */
	static void login(String name, String password) throws Exception {
		// setup() takes the screen through create, start and resume before typing begins.
		LoginActivity login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, password);
		assertTrue(await(() -> login.isFinishing())); // RESULT_OK once the user is saved
		// Checks that the login actually stored the user, not just that the screen closed.
		assertEquals(name, UserManager.getLoginName(App.getInstance()));
	}

	/** Types name and password into the login screen and presses its button. */
	static LoginActivity login(LoginActivity login, String name, String password) {
		type(login, R.id.login_name, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_submit).performClick();
		return login;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the one text box of an editor screen (comment, feedback). */
	static void write(Activity editor, String text) {
		((EditText) ((ViewGroup) editor.findViewById(R.id.center_layout)).getChildAt(0)).setText(text);
	}

	static String toast() {
		// A toast posted to the main thread is shown only once the looper runs it.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean toasted(String text) throws Exception {
		return toasted(20, text);
	}

	static boolean toasted(int tick, String text) throws Exception {
		// text.equals keeps this false while no toast has been shown yet.
		return await(tick, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The dialog that comes up (e.g. the update offer after its reply). */
	static Dialog shown() throws Exception {
		// A tick of 0 lets a reply arrive in real time without firing the screen's delayed tasks.
		assertTrue(await(0, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Checks the target class before building, so a wrong next screen fails here with both
		// names. An intent without a component would throw a NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the caller asked for last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call moves on to
		// the next started screen.
		return start(type, shadowOf(from).getNextStartedActivity());
	}

	/** Hands a finished screen's result back to the one that started it with request, as the system would. */
	static void result(Activity to, Intent request, Activity done) {
		shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static ListView rows(Activity a, int id) {
		// The pull-to-refresh view wraps the list, and rows are read from the inner ListView.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** A finger drags the list by dy (down pulls the header, up the footer) and lets go. */
	static void pull(View view, int dy) {
		// Events are one millisecond apart. y moves by dy*min(i,2)/2: for dy 300 that is 1000,
		// 1150, 1300 and 1300 at the lift. A negative dy drags upward.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(now, now + i, actions[i], 100, 1000 + dy * Math.min(i, 2) / 2, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A finger taps the view at (x, y). */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Whether the view, or a view in it, shows a decoded picture of this colour (the stand-in's pictures
	 * are one colour each, the app's placeholders others). Needs native graphics.
	 */
	static boolean shows(View view, int color) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			// Only the centre pixel is sampled. The tolerance of 3 per channel allows for the
			// lossy JPEG at quality 90 that jpeg() produces.
			int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			if (Math.abs(Color.red(pixel) - Color.red(color)) <= 3 && Math.abs(Color.green(pixel) - Color.green(color)) <= 3
					&& Math.abs(Color.blue(pixel) - Color.blue(color)) <= 3) {
				return true;
			}
		}
		// Searches depth first through visible children only, so a hidden view's picture never
		// counts.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE && shows(((ViewGroup) view).getChildAt(i), color)) {
				return true;
			}
		}
		return false;
	}

	/** The button with this text (dialog buttons have no ids). */
	static View button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		// Returns the first match in depth-first order, or null when no button has the text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The system's media provider: for an app of targetSdk 22, starting the camera with a file as
	 * EXTRA_OUTPUT first has that file scanned, and the camera gets the uri of the scan (the file's own).
	 */
	public static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String file, Bundle extras) {
			Bundle out = new Bundle();
			// The path argument of call is wrapped as a file uri and returned under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static void mediaScan() {
		// Registered under MediaStore.AUTHORITY, so the resolver's call to the media provider
		// reaches MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	static byte[] jpeg(int color) {
		// A 400 by 300 bitmap of a single colour, so any pixel of the decoded result carries that
		// colour.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Taps the camera or album button of the open photo dialog, then answers as the system does. */
	static void pick(Activity a, boolean camera) throws Exception {
		// Throws a NullPointerException if no dialog has been shown or it has no button with that
		// label.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				a.getString(camera ? R.string.common_camera : R.string.common_album)).performClick();
		photo(a, camera);
	}

	/** Answers a camera or album request: the camera writes a JPEG to its EXTRA_OUTPUT file, the album hands back a content uri. */
	static void photo(Activity a, boolean camera) throws Exception {
		// Camera pictures are blue and album pictures red, so shows() can tell which source a
		// screen used.
		photo(a, camera, camera ? Color.BLUE : Color.RED);
	}

	/** The same with a picture of this colour. */
	static void photo(Activity a, boolean camera, int color) throws Exception {
		// Takes the screen's pending request off the queue, so each call answers the next one.
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
			File out = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// The directory may not exist yet, and the write would fail without it.
			out.getParentFile().mkdirs();
			try (FileOutputStream stream = new FileOutputStream(out)) {
				stream.write(jpeg(color));
			}
		} else {
			assertEquals(Intent.ACTION_PICK, request.intent.getAction());
			Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
			shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg(color)));
			// The album answers with the uri in the data. The camera answer carries no data, and
			// the screen finds its picture through EXTRA_OUTPUT.
			data = new Intent().setData(uri);
		}
		// The original request intent is passed back, so the screen's onActivityResult receives
		// the matching request code.
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
	}
}
