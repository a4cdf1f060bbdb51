/*
 * Checks two effects of starting the app: the S3 object screen, which can show the bucket's object
 * only after the splash screen has fetched credentials, and the Flurry "Installs" event, which
 * only the first start logs. To end background work, both tests queue an empty FutureTask on
 * AsyncTask's serial executor and wait for it, and then idle the main looper for the results that
 * get posted back.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.evrorex.amazon.s3.MainActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class S3ObjectAndAnalyticsTest extends AppTestBase {

	/**
	 * The text the object screen shows for the bucket's one object, compared after trimming.
	 */
	static final String OBJECT = "S3Object [key=1378192776.jpg,bucket=samplebucketfiles]";

	@Test
	public void objectScreenIsRefusedWithoutCredentialsAndShowsTheObjectOnceTheAppHasThem() throws Exception {
		// Started before the app has fetched credentials: S3 answers 403 and the object never comes,
		// but the task ends and its "Loading" dialog goes.
		Activity refused = start(new Intent(app(), MainActivity.class));
		Dialog loading = ShadowDialog.getLatestDialog();
		// The serial executor runs tasks one at a time in order, so this empty task finishes only
		// after the screen's task, and waiting for it waits for that task.
		FutureTask<Void> after = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(60, TimeUnit.SECONDS);
		idleFor(100);
		assertEquals("", shownText(refused.getWindow().getDecorView()));
		assertFalse(loading.isShowing());

		// The start fetches them; the screen opened again builds its client with them.
		startApp();
		Activity screen = start(new Intent(app(), MainActivity.class));
		idleUntil("the object", () -> shownText(screen.getWindow().getDecorView()).length() > 0);
		assertEquals(OBJECT, shownText(screen.getWindow().getDecorView()).trim());
	}

	@Test
	public void firstStartLogsTheInstallOnce() throws Exception {
		// The event list lives on between tests, so it is cleared first to count only this start's
		// install.
		FlurryAgent.loggedEvents().clear();
		startApp();
		// Logged when the first start's task ends, which may come after the tab screen.
		idleUntil("the install", () -> installs().size() > 0);
		List<Map<String, String>> installs = installs();
		assertEquals(1, installs.size());
		Map<String, String> p = installs.get(0);
		assertEquals(Build.VERSION.RELEASE, p.get("os_Version"));
		assertEquals(Build.MANUFACTURER + "," + Build.MODEL, p.get("manufacture,device_model"));
		assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName,
				p.get("app_Version"));
		assertEquals("Play Store", p.get("store"));
		assertTrue(p.get("date").matches("\\d{4}/\\d\\d/\\d\\d"));
		// No user is logged in at the first start, so the event has no user id.
		assertFalse(p.containsKey("user_Id"));

		// A later start is not an install.
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Waits out the second start's task the same way, then lets its posts run, before checking
		// that no second install was logged.
		FutureTask<Void> after = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(60, TimeUnit.SECONDS);
		idleFor(1000);
		assertEquals(1, installs().size());
	}

	private static List<Map<String, String>> installs() {
		List<Map<String, String>> found = new ArrayList<>();
		// Walks the list under its own lock, since the install is logged from a task's thread
		// while the test is waiting.
		synchronized (FlurryAgent.loggedEvents()) {
			for (Map.Entry<String, Map<String, String>> e : FlurryAgent.loggedEvents())
				if (e.getKey().equals("Installs"))
					found.add(e.getValue());
		}
		return found;
	}
}
