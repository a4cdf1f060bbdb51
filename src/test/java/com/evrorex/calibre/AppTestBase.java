package com.evrorex.calibre;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app's screens under Robolectric against the service replacement (stubs/service), which
 * the build starts on 127.0.0.1 before the tests; the JVM's proxy settings send every URL there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Port from the system property stub.port, 18080 when the property is not set.
	 */
	static final int PORT = Integer.getInteger("stub.port", 18080);
	static final String SERVICE = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

	@BeforeClass
	public static void waitForService() throws Exception {
		// Polls every 200 ms with a 500 ms connect timeout, for up to 60 s, then fails with the
		// last connect error as the cause.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("service replacement not listening on " + PORT, e);
				Thread.sleep(200);
			}
		}
	}

	/** The app's static state as a new process has it (Robolectric keeps statics between tests). */
	@Before
	public void newProcess() {
		Constants.mag_Name = "";
		Constants.item_Id = "1";
		Constants.user_id = "0";
		Constants.user_id_old = "0";
		Constants.user_name = "";
		Constants.is_publisher = "0";
		Constants.last_Issue_Date = "";
		Constants.version_No = "0";
		Constants.device_inch = 0;
		// Cleared so that each test's wait on the credentials waits for a fresh fetch, not for
		// those of an earlier test.
		EvrorexApp.ak = EvrorexApp.sk = EvrorexApp.st = null;
	}

	/** Runs the main looper (and lets the app's threads work) until the condition holds. */
	static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// The condition is checked after each idle, so one that already holds returns after a
			// single pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// Sleeps between passes so the app's background threads get time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets delayed posts of the main looper run. */
	static void idleFor(long ms) {
		// Advances the looper's clock by ms and runs the posts that fall due within it, for
		// example the splash screen's delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the launcher screen and follows it to the tab screen, as a user's tap on the icon does. */
	static EvrorexTabActivity startApp() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The credentials are stored a little after the app holds them, when the whole answer is read.
		idleUntil("the S3 credentials", () -> EvrorexApp.ak != null && pref().contains("key"));
		// Runs the splash screen's delayed start of the tab screen.
		idleFor(1000);
		return (EvrorexTabActivity) follow(splash);
	}

	/** Starts, as Robolectric does, the activity that the given one started last. */
	static Activity follow(Activity from) {
		// Takes the intent off the shadow's list, so a second follow on the same activity gets the
		// one started before it, or fails if there is none.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			fail(from.getClass().getSimpleName() + " started nothing");
		return start(next);
	}

	static Activity start(Intent intent) {
		try {
			// The intent must name an explicit component, and that class must be an Activity.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text a screen shows, one view a line, in layout order. */
	static String shownText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not visible is skipped with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Text is trimmed, and blank text adds no line.
			if (t != null && t.toString().trim().length() > 0)
				sb.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), sb);
		}
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences pref() {
		// Mode 0 is MODE_PRIVATE; this is the preferences file the app keeps its login and
		// credentials in.
		return app().getSharedPreferences("pref_evrorex", 0);
	}

	/** Sends a SOAP request to the service as the app's calls do, and gives the answer. */
	static String soap(String operation, String... properties) throws Exception {
		// Properties are name/value pairs: soap("getBookmarks", "user_id", "7", "magazine_id",
		// "455") sends two. An odd count throws on the last name.
		SoapObject request = new SoapObject("", operation);
		for (int i = 0; i < properties.length; i += 2)
			request.addProperty(properties[i], properties[i + 1]);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE transport = new HttpTransportSE(SERVICE);
		// responseDump holds the raw answer only when debug is set.
		transport.debug = true;
		// The SOAP action is the service URL with "/" and the operation appended.
		transport.call(SERVICE + "/" + operation, envelope);
		return transport.responseDump;
	}

	/** Registers a new user with the service, so that its purchases are the test's own, and gives its id. */
	static String newUser(String email, String password) throws Exception {
		String answer = soap("userRegistration", "fname", "Asha", "lname", "Rao", "email", email, "password", password);
		// Takes the first userId element; on a miss, the assertion message is the whole answer.
		Matcher m = Pattern.compile("<userId>(\\d+)</userId>").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	/** Points the JVM's proxy settings at a closed port (the service out of reach while the device is online), or back. */
	static void serviceReachable(boolean reachable) throws Exception {
		String port = String.valueOf(PORT);
		// Port 0 gets a free port, which is closed again, so nothing listens on it and every
		// connection is refused. Callers restore the proxy with true in a finally block.
		if (!reachable)
			try (ServerSocket closed = new ServerSocket(0)) {
				port = String.valueOf(closed.getLocalPort());
			}
		// Both schemes are redirected, since the app calls the service over either.
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyPort", port);
	}

	/** Records a paid checkout for the user (the service replacement's test-only page). */
	static boolean paid(String user, String what) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://www.shop.example/android/test_paid.php?user_id=" + user + "&" + what).openConnection();
		// Redirects are not followed, so the 302 answer itself is seen; only a 302 counts as paid.
		c.setInstanceFollowRedirects(false);
		return c.getResponseCode() == 302;
	}
}
