package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.evrorex.newstand.jncrypt.Security;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;

import org.junit.Test;

public class StartupTest extends AppTestBase {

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
		assertTrue(pref.getLong("ex", 0) > System.currentTimeMillis());
		assertTrue(pref.getFloat("device_inch", 0) > 0);
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
	}
}
