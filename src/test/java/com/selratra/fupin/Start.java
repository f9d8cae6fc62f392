/*
 * Walks the app from its launch intent through every screen it starts on its own, saving each one
 * as a 480×800 PNG. run starts the server through Jobs.serve and builds each activity from the
 * intent the screen before it started. It then advances real time and the main looper so that
 * delayed posts and server replies arrive, draws the screen with save, and only then reads the
 * next intent.
 */
package com.selratra.fupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selratra.fupin.activity.ui.CoverPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start: runs the app as its host does. The stand-in server comes up, the launcher activity of the
 * manifest starts, and each screen the app lands on is saved as target/screens/N-Name.png.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Jobs.serve();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		// n numbers the files in start order, so 1-X.png is the first screen. The loop ends once a
		// screen has started nothing.
		for (int n = 1; next != null; n++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, next).setup().get();
			for (int i = 0; i < 50; i++) { // the splash time, and replies of the stand-in
				Thread.sleep(40);
				// Each of the 50 steps sleeps 40 ms for the server thread and moves the looper by
				// DELAY_LOAD_TIME / 40. In all that is 2 s of real time and 1.25 times
				// DELAY_LOAD_TIME of looper time, so a post delayed by exactly DELAY_LOAD_TIME has
				// run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CoverPageActivity.DELAY_LOAD_TIME / 40));
			}
			save(screen, new File("target/screens/" + n + "-" + type.getSimpleName() + ".png"));
			// Read only after the pumping, because the start may come from a delayed post.
			next = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("Reached " + screen.getClass().getName());
		StandInServer.stop();
	}

	private static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView();
		// EXACTLY specs force a 480×800 layout, whatever size the emulated display has.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// ARGB_8888 takes 4 bytes a pixel: 480 × 800 × 4 = 1,536,000 bytes before PNG compression.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen " + file);
	}
}
