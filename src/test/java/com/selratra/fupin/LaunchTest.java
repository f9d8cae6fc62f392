package com.selratra.fupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.selratra.fupin.activity.ui.CoverPageActivity;
import com.selratra.fupin.activity.ui.GuidePageActivity;
import com.selratra.fupin.base.App;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensGuideOnFirstInstall() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals(CoverPageActivity.class.getName(), found.get(0).activityInfo.name);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(found.get(0).activityInfo.name);
		Activity cover = Robolectric.buildActivity(launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CoverPageActivity.DELAY_LOAD_TIME));

		Intent next = shadowOf(cover).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(cover.isFinishing());
	}
}
