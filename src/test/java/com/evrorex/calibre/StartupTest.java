/*
 * Two tests drive the app's launch and check what it keeps in the "pref_evrorex" preferences and
 * static fields. The first covers a first start: the country code, the latest issue date, the
 * version, the encrypted credentials with a future expiry, the device size, and a tab screen with
 * four tabs. The second registers a user who has paid for an issue and a subscription at the
 * service, then restarts the app in new processes. It checks that a sync 30 minutes old is kept,
 * and that one 61 minutes old is redone, filling the local database.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.newstand.jncrypt.Security;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartupTest extends AppTestBase {

	/**
	 * The credential checks hold only because the key stored under "key" turns the stored "ak"
	 * text back into the value held in EvrorexApp.ak.
	 */
	@Test
	public void firstStartSavesStoreDetailsAndCredentialsThenOpensTheTabs() {
		EvrorexTabActivity tabs = startApp();

		SharedPreferences pref = app().getSharedPreferences("pref_evrorex", 0);
		assertEquals("IN", pref.getString("sim_country_code", ""));
		assertEquals("2024-06-01 00:00:00", Constants.last_Issue_Date);
		assertEquals("1", Constants.version_No);
		// The credentials are kept encrypted and decrypt with the stored key to what the app holds.
		assertNotNull(EvrorexApp.sk);
		assertNotEquals(EvrorexApp.ak, pref.getString("ak", ""));
		assertEquals(EvrorexApp.ak, Security.decryptData(pref.getString("ak", ""),
				Security.getDecryptPassword(pref.getString("key", ""))));
		// The stored "ex" expiry is in milliseconds, like System.currentTimeMillis(), and must lie
		// ahead of now on a fresh start.
		assertTrue(pref.getLong("ex", 0) > System.currentTimeMillis());
		assertTrue(pref.getFloat("device_inch", 0) > 0);
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void laterStartsReuseTheCredentialsAndResyncALoggedInUserOnlyAnHourAfterTheLastSync() throws Exception {
		// The default zone is saved so that the finally block can restore it for the tests that
		// run after this one.
		TimeZone zone = TimeZone.getDefault();
		// The magazine's readers are in India: the credentials' UTC expiry must not be read as local time.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			StoreTest.loaded(startApp());
			SharedPreferences pref = app().getSharedPreferences("pref_evrorex", 0);
			assertEquals(Build.MODEL, pref.getString("device_model", null));
			// The expected version code 302 matches the user_app_versioncode sent in the store's
			// checkout URL.
			assertEquals(302, pref.getInt("app_version_code", 0));
			String key = pref.getString("key", ""), ak = EvrorexApp.ak;

			String user = newUser("store" + System.nanoTime() + "@example.com", "pw-455");
			assertTrue(paid(user, "issue_id=1029"));
			assertTrue(paid(user, "duration=2"));
			// The sync is stamped 30 minutes back, which is under the hour, so the next start must
			// not resync.
			long synced = System.currentTimeMillis() - 30 * 60000;
			StoreTest.logIn(user, synced);
			newProcess();
			StoreTest.loaded(startApp());
			EvrorexDbHelper db = new EvrorexDbHelper(app());
			// Issue 1029 was paid at the service but not yet synced, so the local database still
			// lacks it.
			assertFalse(db.isIssues_Purchased(user, "1029"));
			assertEquals(synced, pref.getLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0));
			// The stored credentials are still valid: decrypted again, not fetched again.
			assertEquals(key, pref.getString("key", ""));
			assertEquals(ak, EvrorexApp.ak);

			long before = System.currentTimeMillis();
			// Stamped 61 minutes back, the last sync is now over an hour old, so the next start
			// must resync.
			StoreTest.logIn(user, before - 61 * 60000);
			newProcess();
			Robolectric.buildActivity(SplashScreen.class).setup();
			// A resync rewrites the update time with a value at or after "before", which is how
			// the wait knows it has run.
			idleUntil("the resync", () -> pref.getLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0) >= before);
			assertTrue(db.isIssues_Purchased(user, "1029"));
			assertTrue(db.isIssueSubscribed("455", "1030", user, "2024-06-01 00:00:00"));
		} finally {
			// Restoring in finally keeps the Kolkata zone from leaking into later tests when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
