/*
 * Drives the app under Robolectric as a user would: it starts the tab screen, waits through loaded
 * until the Store's issue tiles appear, clicks views, and then checks colours, started intents,
 * toasts, dialogs, database rows and files. Tiles are found by their title text through tile,
 * which walks the whole window's view tree, and each started screen is taken from the activity's
 * shadow with next. Several tests rename or delete stored rows, then call newProcess and start
 * again, so a renamed issue shows whether a screen came from the database or from the service.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdf.MuPDFActivity;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.db.Formats;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: the tab screen and the Store tab (browse, pages, read, preview, archive), as a user runs them. */
public class StoreTest extends AppTestBase {

	/**
	 * On an extra-large landscape screen, switches to each tab in turn and checks which screen it
	 * hosts, how the tabs are coloured, and where the powered-by text leads.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabsColourTheSelectedOneAndPoweredByOpensTheNewsstandOnTablets() {
		EvrorexTabActivity tabs = startApp();
		TabWidget widget = tabs.getTabWidget();
		int selected = app().getResources().getColor(R.color.selected_color);
		Class<?>[] screens = { Store.class, MyCollections.class, OtherMagazines.class, Bookmarks.class };
		// Counting down from 3 makes every call a real switch: tab 0, the Store, is current after
		// start, so counting up would begin by selecting the tab already selected.
		for (int t = 3; t >= 0; t--) {
			tabs.getTabHost().setCurrentTab(t);
			assertEquals(screens[t], tabs.getLocalActivityManager().getCurrentActivity().getClass());
			for (int i = 0; i < 4; i++) {
				// Only the current tab gets the selected colour and a white title; for t = 2,
				// children 0, 1 and 3 keep the #F0F0F0 background and black titles.
				assertEquals(i == t ? selected : Color.parseColor("#F0F0F0"),
						((ColorDrawable) widget.getChildAt(i).getBackground()).getColor());
				assertEquals(i == t ? Color.WHITE : Color.BLACK,
						((TextView) widget.getChildAt(i).findViewById(R.id.title)).getCurrentTextColor());
			}
		}

		View power = tabs.findViewById(R.id.txtPower);
		assertEquals(View.VISIBLE, power.getVisibility());
		power.performClick();
		// The newsstand app is not installed: its store page opens.
		assertEquals("market://details?id=com.evrorex.newsstand",
				shadowOf((Activity) tabs).getNextStartedActivity().getDataString());
	}

	/**
	 * Runs on the default screen, where the powered-by text is hidden, unlike the xlarge-land case
	 * above.
	 */
	@Test
	public void storeShowsTheServiceIssuesAndBannersThenTheStoredOnes() {
		EvrorexTabActivity tabs = startApp();
		assertEquals(View.GONE, tabs.findViewById(R.id.txtPower).getVisibility());
		Store store = loaded(tabs);
		assertEquals("June 2024", ((TextView) store.findViewById(R.id.mIssueName)).getText().toString());
		assertEquals("INR 75", ((Button) store.findViewById(R.id.mBtnPrice)).getText().toString());
		assertEquals("Green rooftops and city gardens.", ((TextView) store.findViewById(R.id.mIssueDesc)).getText().toString());
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// The first load stores 25 rows with "0" as the last argument and 2 with "1", the two
		// special issues 2001 and 2002 seen later.
		assertEquals(25, db.getMagIssueRow("455", "0", "", "0").size());
		assertEquals(2, db.getMagIssueRow("455", "0", "", "1").size());
		// A cover counts as downloaded once its file under EvrorexImages, named 455_ plus the
		// edition id, is no longer empty.
		idleUntil("the covers", () -> cover("1030").length() > 0 && cover("1006").length() > 0);

		// Banners: all five flip, and a tap acts by the tile's type (sorted by type while logged out).
		ViewFlipper flipper = store.findViewById(R.id.flipper);
		idleUntil("the banners", () -> flipper.getChildCount() == 5);
		assertTrue(flipper.isFlipping());
		tapBanner(flipper, 0);
		assertEquals(LoginScreen.class.getName(), next(store).getComponent().getClassName());
		assertEquals("Please login to buy.", ShadowToast.getTextOfLatestToast());
		tapBanner(flipper, 1);
		assertEquals(Coupon.class.getName(), next(store).getComponent().getClassName());
		tapBanner(flipper, 2);
		Intent reader = next(store);
		assertEquals("1030", reader.getStringExtra("editionId"));
		// While logged out, this banner opens issue 1030 only as a preview.
		assertTrue(reader.getBooleanExtra("preview", false));
		tapBanner(flipper, 3);
		assertEquals("market://details?id=com.evrorex.newsstand", next(store).getDataString());
		tapBanner(flipper, 4);
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview_html);
		assertEquals("http://www.publisher.example/offers/monsoon-sale", shadowOf(web).getLastLoadedUrl());

		// Second start: the stored issues are current, so they are shown without asking the service
		// again (which would overwrite this stored name).
		mark("1030", "June 2024 (stored)");
		newProcess();
		store = loaded(startApp());
		assertEquals("June 2024 (stored)", ((TextView) store.findViewById(R.id.mIssueName)).getText().toString());
		// The database row keeps the marked name as well, so nothing rewrote it from the service.
		assertEquals("June 2024 (stored)", db.getMagIssueRow("455", "0", "1030", "0").get(0).getEditionName());
		ViewFlipper stored = store.findViewById(R.id.flipper);
		idleUntil("the stored banners", () -> stored.getChildCount() == 5);
		idleUntil("the special covers", () -> cover("2001").length() > 0 && cover("2002").length() > 0);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void scrollingToTheBottomLoadsOlderIssuesFromTheServiceThenFromTheDatabase() {
		Store store = loaded(startApp());
		assertNull(tile(store, "May 2022"));
		scrollToBottom(store);
		idleUntil("the next page", () -> tile(store, "January 2022") != null);
		// The first page holds the 25 monthly issues from June 2022 to June 2024; the next page
		// adds January to May 2022, five more, for 30 rows.
		assertEquals(30, new EvrorexDbHelper(app()).getMagIssueRow("455", "0", "", "0").size());

		// A new start shows the 25 newest stored issues; the rest come from the database on scrolling.
		mark("1001", "January 2022 (stored)");
		newProcess();
		Store again = loaded(startApp());
		assertNotNull(tile(again, "June 2022"));
		assertNull(tile(again, "May 2022"));
		scrollToBottom(again);
		idleUntil("the stored page", () -> tile(again, "January 2022 (stored)") != null);
		// The page read from the database brings May 2022 along with the marked January 2022.
		assertNotNull(tile(again, "May 2022"));
	}

	@Test
	public void aStoreMissingTheNewestIssueIsShownOfflineAndRefreshedOnline() {
		loaded(startApp());
		// The newest issue appeared after the issues were stored.
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// Removing 1030, June 2024, leaves 24 stored issues with May 2024 as the newest.
		db.open().getDB().delete("MagazineIssues", "edition_id=?", new String[] { "1030" });
		db.close();

		// A null active network info means no connection, so the Store shows only the 24 stored
		// rows, with May 2024 in the header and April 2024 as a tile.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Store offline = loaded(startApp());
		assertEquals("May 2024", ((TextView) offline.findViewById(R.id.mIssueName)).getText().toString());
		assertNotNull(tile(offline, "April 2024"));
		assertEquals(24, db.getMagIssueRow("455", "0", "", "0").size());

		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Unlike loaded, this waits for June 2024 to return to the header and for May 2024 to move
		// down to a tile; afterwards the row count is back to 25.
		Store online = (Store) startApp().getLocalActivityManager().getCurrentActivity();
		idleUntil("the refreshed issues", () -> "June 2024".equals(
				((TextView) online.findViewById(R.id.mIssueName)).getText().toString()) && tile(online, "May 2024") != null);
		assertEquals(25, db.getMagIssueRow("455", "0", "", "0").size());
	}

	@Test
	public void readNowAndPreviewOpenTheReaderAndArchiveDeletesTheDownloadedIssue() throws Exception {
		Store store = loaded(startApp());
		// Logged out: a paid issue and a special issue open as previews; reading asks for a login.
		((Button) tile(store, "May 2024").findViewById(R.id.mBtn_PreviewArchive)).performClick();
		Intent preview = next(store);
		assertEquals(MuPDFActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("1029", preview.getStringExtra("editionId"));
		assertTrue(preview.getBooleanExtra("preview", false));
		assertEquals(0, preview.getIntExtra("isSpecialIssue", -1));
		((Button) tile(store, "Festive Kitchen Special").findViewById(R.id.mBtn_PreviewArchive)).performClick();
		preview = next(store);
		assertEquals("2002", preview.getStringExtra("editionId"));
		assertEquals(1, preview.getIntExtra("isSpecialIssue", -1));
		// Each special issue's format keeps its own password.
		((Button) tile(store, "Travel Annual 2023").findViewById(R.id.mBtn_PreviewArchive)).performClick();
		ArrayList<Formats> formats = next(store).getParcelableArrayListExtra("formatlist");
		assertEquals("p2001", formats.get(0).getEncPswd());
		((Button) tile(store, "August 2023").findViewById(R.id.mBtn_BuyRead)).performClick();
		// Buy/read on a paid issue while logged out opens the login screen instead of the reader.
		assertEquals(LoginScreen.class.getName(), next(store).getComponent().getClassName());

		// A user who bought April 2024 and subscribed starts the app again: the purchases are synced
		// and can be read.
		String user = newUser("store" + System.nanoTime() + "@example.com", "pw-455");
		// Issue 1028 is April 2024, as the reader intent below confirms.
		assertTrue(paid(user, "issue_id=1028"));
		assertTrue(paid(user, "duration=2"));
		// A sync time of 0 means the wait below ends only after a sync has written a later time.
		logIn(user, 0);
		newProcess();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		idleUntil("the synced purchases", () -> EvrorexApp.ak != null && app().getSharedPreferences("pref_evrorex", 0)
				.getLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0) > 0);
		idleFor(1000);
		Store mine = loaded((EvrorexTabActivity) follow(splash));
		Button latest = mine.findViewById(R.id.mBtnPrice);
		assertEquals("Read Now", latest.getText().toString());
		latest.performClick();
		Intent reader = next(mine);
		assertEquals("1030", reader.getStringExtra("editionId"));
		assertFalse(reader.getBooleanExtra("preview", true));
		// The latest issue opens in full with issubscribe 0, while April 2024 below opens with
		// issubscribe 1.
		assertEquals(0, reader.getIntExtra("issubscribe", -1));
		Button read = tile(mine, "April 2024").findViewById(R.id.mBtn_BuyRead);
		assertEquals("Read Now", read.getText().toString());
		read.performClick();
		reader = next(mine);
		assertEquals("1028", reader.getStringExtra("editionId"));
		assertFalse(reader.getBooleanExtra("preview", true));
		assertEquals("April 2024", reader.getStringExtra("title"));
		// editionpdf joins 455, the id every query here uses, with the edition id 1028.
		assertEquals("455/1028", reader.getStringExtra("editionpdf"));
		assertEquals("samplebucketfiles", reader.getStringExtra("bucketname"));
		assertEquals(1, reader.getIntExtra("issubscribe", -1));

		// The reader downloads the issue's pages and reports it with result 150.
		File issue = new File(EvrorexApp.ROOT_DIRECTORY + "/Evrorex/455/455/1028");
		// mkdirs and createNewFile return false when the folder or file already exists, so this
		// also fails if an earlier run left the issue on disk.
		assertTrue(issue.mkdirs() && new File(issue, "1").createNewFile());
		// Delivers result code 150 for the reader intent to the Store, with no data; after it the
		// tile offers Archive.
		shadowOf(mine).receiveResult(reader, 150, null);
		Button archive = tile(mine, "April 2024").findViewById(R.id.mBtn_PreviewArchive);
		assertEquals(View.VISIBLE, archive.getVisibility());
		assertEquals("Archive", archive.getText().toString());
		archive.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to archive this issue?", shadowOf(confirm).getMessage().toString());
		// Cancelling the confirmation keeps the issue's files.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(issue.exists());
		archive.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertFalse(issue.exists());
		assertEquals("This Issue has been removed from your device.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, archive.getVisibility());
	}

	/** The Store tab once its latest issue, back issues and special issues are shown. */
	static Store loaded(EvrorexTabActivity tabs) {
		// The cast expects the Store to be the current tab, as it is right after the app starts;
		// any other current tab throws ClassCastException here.
		Store store = (Store) tabs.getLocalActivityManager().getCurrentActivity();
		// A back-issue tile and a special-issue tile must both appear, so one list alone does not
		// end the wait.
		idleUntil("the store's issues", () -> tile(store, "June 2023") != null && tile(store, "Travel Annual 2023") != null);
		return store;
	}

	/** The tile of the issue with this name, or null. */
	static View tile(Activity store, String name) {
		return find(store.getWindow().getDecorView(), name);
	}

	private static View find(View v, String name) {
		// Depth-first search in child order that returns the first item layout whose title equals
		// the name exactly, so "January 2022" does not match the marked "January 2022 (stored)".
		if (v.getId() == R.id.mItemLinearLayout
				&& ((TextView) v.findViewById(R.id.mtxt_IssueTitle)).getText().toString().equals(name))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = find(((ViewGroup) v).getChildAt(i), name);
				if (t != null)
					return t;
			}
		return null;
	}

	static File cover(String issue) {
		// Path of an edition's cover file, e.g. 1030 gives EvrorexImages/455_1030 under the app's
		// root directory.
		return new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/455_" + issue);
	}

	static void scrollToBottom(Store store) {
		View scroller = store.findViewById(R.id.mMainScroller);
		// Scrolling by the whole height of the scroller's first child reaches its bottom, which is
		// what loads the next page in the tests above.
		scroller.scrollTo(0, ((ViewGroup) scroller).getChildAt(0).getHeight());
	}

	/** A finger's tap on the banner at this position (taps far enough apart not to make a double tap). */
	static void tapBanner(ViewFlipper flipper, int position) {
		idleFor(1000);
		// The flipper keeps flipping, so the chosen banner is shown just before the tap to make it
		// the one touched.
		flipper.setDisplayedChild(position);
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make one short tap, well under the long-press
		// timeout.
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity also removes the intent it returns, so each call sees the next
		// start; with none pending the message names the activity.
		assertNotNull(a.getClass().getSimpleName() + " started nothing", i);
		return i;
	}

	/** Changes the stored name of an issue, to tell stored rows from the service's. */
	static void mark(String issue, String name) {
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// Bound arguments keep the name's text out of the SQL string.
		db.open().getDB().execSQL("UPDATE MagazineIssues SET edition_name=? WHERE edition_id=?", new Object[] { name, issue });
		db.close();
	}

	/** What the e-mail login stores for a user; the purchases were last synced at syncedAt. */
	static void logIn(String user, long syncedAt) {
		// commit writes synchronously, so the login is on disk before newProcess starts the app
		// afresh.
		app().getSharedPreferences("pref_evrorex", 0).edit().putString("user_id", user)
				.putString("user_name", "store" + user + "@example.com").putString("login_type", "EVROREX")
				.putString("is_publisher", "0").putLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, syncedAt).commit();
	}
}
