/*
 * Drives the My Collections, Other Magazines and Bookmarks tabs end to end against the service
 * replacement. Each test first calls open, which starts the app through the splash screen, waits
 * until the Store tab lists issues and has saved the 455_1010 cover, and then switches tabs.
 * register and logIn create a fresh user through the tab's Login button. Between the two calls,
 * paid and bookmark record purchases and bookmarks on the service, so the login's sync copies them
 * into the local database the tabs read. State flows through the tabs, email and userId fields, so
 * register must run before bookmark and logIn, and open before reopen.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.db.GetBookmarks;
import com.evrorex.db.GetMagIssues;
import com.evrorex.utils.EvrorexApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The My Collections, Other Magazines and Bookmarks tabs, opened from the tab screen. */
public class CollectionTabsTest extends AppTestBase {

	/**
	 * Indexes in the tab host; index 0 is the Store tab, which the app opens on and which reopen
	 * passes through.
	 */
	private static final int MY_COLLECTIONS = 1, OTHER_MAGAZINES = 2, BOOKMARKS = 3;

	/**
	 * Set by open; every test builds a new tab screen, so reopen only works after open.
	 */
	private EvrorexTabActivity tabs;
	/**
	 * Set by register: the email embeds System.nanoTime so the service never sees it twice, and
	 * userId is whatever the registration stored in the preferences ("0" if nothing).
	 */
	private String email, userId;

	@Test
	public void myCollectionsListsTheBoughtAndSubscribedIssuesReadsAndArchivesThem() throws Exception {
		// The tab opens logged out, so the Login button shows and the grid stays hidden.
		Activity tab = open(MY_COLLECTIONS);
		AbsListView grid = tab.findViewById(R.id.mGrid_myCollections);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.bBtnLogin).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		LoginScreen login = register(tab);
		// Both payments go to the service before logIn, because only the login's sync copies
		// purchases and subscriptions into the database the grid reads.
		assertTrue(paid(userId, "issue_id=1010"));
		assertTrue(paid(userId, "duration=4"));
		logIn(login);
		// The grid is rebuilt only when the tab is shown again, so switching away and back makes
		// it pick up the synced rows.
		reopen(MY_COLLECTIONS);
		assertEquals(View.GONE, tab.findViewById(R.id.bBtnLogin).getVisibility());
		// One row per owned issue, the later issue first; each row's text is title, description
		// and the Read Now button.
		assertEquals("June 2024\nGreen rooftops and city gardens.\nRead Now\n"
				+ "October 2022\nWinter treks in the hills.\nRead Now\n", shownText(grid));
		// The cover is the one the Store saved (120 px wide), not the 48 px placeholder.
		ImageView image = grid.getChildAt(1).findViewById(R.id.mImg_IssueCover);
		idleUntil("the cover shown", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);

		// Row 1 is the bought October 2022 issue; its Read Now starts the reader on page 1 with
		// the full issue.
		grid.getChildAt(1).findViewById(R.id.mBtn_BuyRead).performClick();
		assertEquals("Title: October 2022\nIssue: 1010\nPage: 1\nFull issue\n", readerText(tab));

		// Making the folder with a pages folder and a 1.pdf file is what the tab takes as issue
		// 1010 being on the device. The path is the app root, then Evrorex, the magazine id twice
		// and the edition id.
		File issue = new File(EvrorexApp.ROOT_DIRECTORY + "/Evrorex/455/455/1010");
		// mkdirs and createNewFile both return false if the files already exist, so this assertion
		// needs a root without an earlier run's copy.
		assertTrue(new File(issue, "pages").mkdirs() && new File(issue, "1.pdf").createNewFile());
		reopen(MY_COLLECTIONS);
		TextView archive = grid.getChildAt(1).findViewById(R.id.mBtn_PreviewArchive);
		assertEquals(View.VISIBLE, archive.getVisibility());
		// The June 2024 row has no files, so its Archive button is INVISIBLE rather than GONE and
		// still keeps its place in the row.
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.mBtn_PreviewArchive).getVisibility());
		archive.performClick();
		// Lets the posted delete and the confirmation dialog run before the folder and dialog are
		// checked.
		idleFor(100);
		assertFalse(issue.exists());
		assertEquals("Archive\nThis Issue has been removed from your device.\nOK\n",
				shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		// Once the folder is gone, the row hides its Archive button again.
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.mBtn_PreviewArchive).getVisibility());
	}

	@Test
	public void bookmarksOpenAtTheirPageAndADeleteReachesTheServiceAtLogout() throws Exception {
		Activity tab = open(BOOKMARKS);
		AbsListView list = tab.findViewById(R.id.bookmarkList);
		// Logged out, the Bookmarks tab also shows a Login button.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.bBtnLogin).getVisibility());

		LoginScreen login = register(tab);
		assertTrue(paid(userId, "issue_id=1010"));
		// The bookmarks go to the service before logIn, so the login's getBookmarks sync brings
		// them in. 1010 is bought and 1011 is not.
		bookmark("1010", "October 2022", "6", "2024-07-01 10:00:00");
		bookmark("1011", "November 2022", "9", "2024-07-02 10:00:00");
		logIn(login);
		reopen(BOOKMARKS);
		// Newest bookmarkedDate first, and each page is shown as a spread that starts on an even
		// page: page 6 shows as 6-7 and page 9 as 8-9.
		assertEquals("November 2022\n8-9\nOctober 2022\n6-7\n", shownText(list));

		list.getChildAt(1).findViewById(R.id.bookmark_image1).performClick();
		// The tapped bookmark opens the reader at its own page, with the full issue because 1010
		// is bought.
		assertEquals("Title: October 2022\nIssue: 1010\nPage: 6\nFull issue\n", readerText(tab));

		// Row 0 is November 2022 (1011); its delete asks for confirmation, and the yes button
		// removes it from the list.
		list.getChildAt(0).findViewById(R.id.bookmark_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
		idleFor(100);
		assertEquals("October 2022\n6-7\n", shownText(list));
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		List<GetBookmarks> deleted = db.getBookmark_sub("2");
		assertEquals(1, deleted.size());
		// The delete is queued with process "2". Its id is the magazine, issue and page joined:
		// "455" + "1011" + "9" gives "45510119".
		assertEquals("1011 9 45510119", deleted.get(0).getBks_issue_id() + " " + deleted.get(0).getPageIndex()
				+ " " + deleted.get(0).getId());

		// Log out from the settings screen the tab's header opens: the delete reaches the service.
		tab.findViewById(R.id.img_Settings).performClick();
		// The header's settings icon started the settings screen; follow starts it so its Logout
		// button can be tapped.
		Activity settings = follow(tab);
		settings.findViewById(R.id.btnLogout).performClick();
		// Logging out sends the queued changes and empties the pending table; the wait ends only
		// then.
		idleUntil("the bookmarks sent", () -> db.getBookmark_sub("").isEmpty());
		// Asks the service directly: it still keeps the bought issue's bookmark but no longer has
		// 1011.
		String left = soap("getBookmarks", "user_id", userId, "magazine_id", "455");
		assertTrue(left, left.contains("<bks_issue_id>1010</bks_issue_id>"));
		assertFalse(left, left.contains("1011"));

		// Logged out, the tab lists item type 3 bookmarks (the reader's, written as its helper writes them), also after a delete.
		db.insertBookmarkDetails("3", "1", "1", "455", "1012", "4", "10", "December 2022", "2024-07-03 10:00:00", "Page 4", "45510124");
		db.insertBookmarkDetails("3", "1", "1", "455", "1013", "6", "10", "January 2023", "2024-07-04 10:00:00", "Page 6", "45510136");
		// This row has item type 1, so the logged-out list must leave it out. The ids follow the
		// same joining, for example 455 + 1014 + 8 gives 45510148.
		db.insertBookmarkDetails("1", "1", "1", "455", "1014", "8", "10", "February 2023", "2024-07-05 10:00:00", "Page 8", "45510148");
		reopen(BOOKMARKS);
		// Only the two item type 3 rows, newest first, with pages 6 and 4 shown as the spreads 6-7
		// and 4-5.
		assertEquals("January 2023\n6-7\nDecember 2022\n4-5\n", shownText(list));
		list.getChildAt(0).findViewById(R.id.bookmark_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
		idleFor(100);
		// The delete also works on a logged-out list, leaving only December 2022.
		assertEquals("December 2022\n4-5\n", shownText(list));
	}

	@Test
	public void otherMagazinesListsThePublishersMagazinesAndOpensOnesDownloadUrl() {
		Activity tab = open(OTHER_MAGAZINES);
		AbsListView list = tab.findViewById(R.id.listOtherMagazines);
		// Waits until the list has inflated a row for each of the service's three magazines.
		idleUntil("the magazines", () -> list.getChildCount() == 3);
		String magazines = "Lantern Kids\nStories, puzzles and science for young readers.\n"
				+ "Lantern Travel\nJourneys near and far, every month.\n"
				+ "Lantern Kitchen\nHome cooking from every region.\n";
		assertEquals(magazines, shownText(list));
		ImageView image = list.getChildAt(1).findViewById(R.id.imgOtherMagazine);
		// The image loads in the background, so the test waits for a bitmap before tapping.
		idleUntil("the magazine's image", () -> image.getDrawable() instanceof BitmapDrawable);

		// Tapping Lantern Travel (position 1) starts an ACTION_VIEW intent with that magazine's
		// download URL.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.publisher.example/apps/mag-travel", intent.getDataString());

		// Offline, the screen lists the magazines it kept in the database.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Started directly rather than through the tab, so its list can only come from the rows
		// the online load saved in the database.
		Activity offline = start(new Intent(app(), OtherMagazines.class));
		idleFor(100);
		assertEquals(magazines, shownText(offline.findViewById(R.id.listOtherMagazines)));
	}

	/** Bought issues and issues published within a subscription period (ends included), per user. */
	@Test
	public void myCollectionsHoldsBoughtIssuesAndThoseASubscriptionCovers() {
		// Only the magazine rows are needed here, and open waits until the Store has written the
		// issues.
		open(MY_COLLECTIONS); // the Store has kept the issues
		EvrorexDbHelper db = new EvrorexDbHelper(app());
		// The rows the login's sync writes.
		db.insertPurchasedIssueDetails("7001", "", "1010", "455");
		db.insertPurchasedIssueDetails("7001", "", "1014", "455");
		db.insertSubscriptionDetails("7001", "455", "2023-01-01 00:00:00", "2023-03-01 00:00:00");
		db.insertSubscriptionDetails("7001", "456", "2024-01-01 00:00:00", "2024-12-31 23:59:59");
		db.insertPurchasedIssueDetails("7002", "", "1020", "455");

		// Sorted by edition, newest first. 1013 and 1015 were never bought, so they come from the
		// 455 subscription window; 1014 is bought and appears once, not twice.
		assertEquals("[1015, 1014, 1013, 1010]", editions(db.getPurchasedIssueRow("455", "7001")));
		assertEquals("[1020]", editions(db.getPurchasedIssueRow("455", "7002")));
		// User "0", the logged-out id, owns nothing.
		assertEquals("[]", editions(db.getPurchasedIssueRow("455", "0")));
		// Rows from this query are marked as purchased with "1", which is what unlocks Read Now.
		assertEquals("1", db.getPurchasedIssueRow("455", "7001").get(0).getIsIssuePurchased());
	}

	/** A bookmark opens the full issue when bought, subscribed or free, else a preview. */
	@Test
	public void aBookmarkOpensThePreviewUnlessTheIssueIsBoughtSubscribedOrFree() throws Exception {
		Activity tab = open(BOOKMARKS);
		LoginScreen login = register(tab);
		assertTrue(paid(userId, "issue_id=1010"));
		assertTrue(paid(userId, "duration=4"));
		// 1010 is bought, 1011 is neither bought, covered nor free, and 1030 and 1020 must open in
		// full through the subscription or as free issues.
		bookmark("1010", "October 2022", "4", "2024-07-04 10:00:00");
		bookmark("1030", "June 2024", "3", "2024-07-03 10:00:00");
		bookmark("1020", "August 2023", "2", "2024-07-02 10:00:00");
		bookmark("1011", "November 2022", "1", "2024-07-01 10:00:00");
		logIn(login);
		reopen(BOOKMARKS);
		AbsListView list = tab.findViewById(R.id.bookmarkList);
		String[] opened = new String[4];
		for (int i = 0; i < 4; i++) {
			// getView with a null convertView builds each row fresh, so rows outside the visible
			// part of the list can be tapped as well.
			list.getAdapter().getView(i, null, list).findViewById(R.id.bookmark_image1).performClick();
			String[] lines = readerText(tab).split("\n");
			// readerText's second line is "Issue: …" and its fourth is "Full issue" or "Preview".
			opened[i] = lines[1] + " " + lines[3];
		}
		assertEquals("[Issue: 1010 Full issue, Issue: 1030 Full issue, Issue: 1020 Full issue, Issue: 1011 Preview]",
				Arrays.toString(opened));
	}

	private Activity open(int tab) {
		tabs = startApp();
		Activity store = tabs.getLocalActivityManager().getCurrentActivity();
		// Waits for the Store's rows, which exist only after the issues have been fetched.
		idleUntil("the Store's issues", () -> ((ViewGroup) store.findViewById(R.id.mIssueRow_VerticalLay)).getChildCount() > 0);
		// The Store saves the covers while it is shown.
		File cover = new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/455_1010");
		// A non-zero length means the cover is written, so My Collections can show it instead of
		// the placeholder.
		idleUntil("the Store's covers", () -> cover.length() > 0);
		tabs.getTabHost().setCurrentTab(tab);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Leaves the tab and comes back to it, as after the login or settings screens. */
	private void reopen(int tab) {
		// Switching to tab 0 first forces the target tab to be shown again and refresh itself;
		// idleFor lets its posted work run.
		tabs.getTabHost().setCurrentTab(0);
		tabs.getTabHost().setCurrentTab(tab);
		idleFor(100);
	}

	/** Taps the tab's Login button, then Register, and registers a new user; returns the login screen that follows. */
	private LoginScreen register(Activity tab) {
		tab.findViewById(R.id.bBtnLogin).performClick();
		Activity login = follow(tab);
		login.findViewById(R.id.btnRegister).performClick();
		Activity register = follow(login);
		// The nanoTime suffix makes every run register a new user, so purchases and bookmarks from
		// earlier runs never mix in.
		email = "reader" + System.nanoTime() + "@example.com";
		String[] fields = { "Asha", "Rao", email, "pw-455", "pw-455" };
		int[] ids = { R.id.editFirstName, R.id.editLastName, R.id.editEmailId, R.id.edit_Password, R.id.editre_enter_pass };
		for (int i = 0; i < ids.length; i++)
			((EditText) register.findViewById(ids[i])).setText(fields[i]);
		((CheckBox) register.findViewById(R.id.checkBox_accept)).setChecked(true);
		register.findViewById(R.id.btn_save_register).performClick();
		// The registration runs in the background; the wait ends when it starts its next screen.
		idleUntil("the registration", () -> shadowOf(register).peekNextStartedActivity() != null);
		// Read before following, from the preferences the registration wrote; "0" means no id was
		// stored.
		userId = app().getSharedPreferences("pref_evrorex", 0).getString("user_id", "0");
		return (LoginScreen) follow(register);
	}

	/** Logs in on the login screen; the login syncs purchases, subscriptions and bookmarks, then opens the settings. */
	private void logIn(LoginScreen login) {
		((EditText) login.findViewById(R.id.editemail)).setText(email);
		((EditText) login.findViewById(R.id.editpassword)).setText("pw-455");
		login.findViewById(R.id.btnLogin).performClick();
		idleUntil("the login and its sync", () -> shadowOf(login).peekNextStartedActivity() != null);
		// Default qualifiers are a phone, so after the sync the login opens SettingsScreen_Mobile.
		assertEquals(SettingsScreen_Mobile.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the reader the tab started last and returns what it shows. */
	private static String readerText(Activity tab) {
		// The reader's decor view holds the title, issue, page and mode lines that the tests
		// compare.
		Activity reader = follow(tab);
		return shownText(reader.getWindow().getDecorView());
	}

	/** Sends the user's bookmark of an issue page to the service, as the app's addBookmark does. */
	private void bookmark(String issue, String title, String page, String date) throws Exception {
		String answer = soap("addBookmark", "itemType", "1", "bookType", "1", "formatType", "1", "magazineID", "455",
				"bks_issue_id", issue, "pageIndex", page, "percentage", "10", "title", title, "bookmarkedDate", date,
				"name", "Page " + page, "user_id", userId);
		// The service answers 1 when it has stored the bookmark.
		assertTrue(answer, answer.contains("<return>1</return>"));
	}

	/**
	 * Reduces the rows to their edition ids in the query's order, for comparison as one string.
	 */
	private static String editions(ArrayList<GetMagIssues> issues) {
		List<String> ids = new ArrayList<>();
		for (GetMagIssues issue : issues)
			ids.add(issue.getEditionId());
		return ids.toString();
	}
}
