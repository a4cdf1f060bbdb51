/*
 * Tests the Store tab's buying paths: the price button, the subscription offers, coupons, PayPal,
 * Google billing and the web checkout, including results that arrive while offline. openStore sets
 * tabs, store, price and subscribe, and every helper that touches the Store must run after it.
 * logIn writes the login state that Store reads and may run before or after openStore. Screens
 * started for a result are run with start, and their result is handed back through receiveResult,
 * standing in for the platform. The redirect, page and submit helpers post forms to the service's
 * pages over HTTP and report the address each answer redirects to, which is then fed to the
 * screen's WebView client.
 */
package com.evrorex.calibre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.googleinappbilling.util.IabHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Store's price button, subscriptions and coupons (jobs 5 and 6), run from the tab screen against the
 * service replacement. Each test registers its own user, so its purchase list starts empty.
 */
public class StoreBuyTest extends AppTestBase {

	/**
	 * The shop's base address, used to build the expected checkout URLs and the failure and test
	 * payment addresses.
	 */
	static final String SHOP = "http://www.shop.example/android/";
	/**
	 * The id and publish date of the newest issue, which the price button sells.
	 */
	static final String LATEST = "1030", LATEST_DATE = "2024-06-01 00:00:00";

	/**
	 * Set by logIn, or directly by tests that register through LoginScreen; it keys the database
	 * lookups in purchased and subscribed.
	 */
	String userId;
	EvrorexTabActivity tabs;
	Store store;
	/**
	 * Found by openStore; the price text moving from "INR 75" to "Read Now", and Subscribe
	 * becoming GONE, are how the tests see a purchase take effect.
	 */
	Button price, subscribe;

	/**
	 * Runs even after a failed assertion, so a test that went offline cannot leave the service
	 * unreachable for the next one.
	 */
	@After
	public void backOnline() throws Exception {
		serviceReachable(true);
	}

	/** Registers a new user with the service and keeps its login as LoginScreen does (the prefs and constants Store reads). */
	void logIn() throws Exception {
		// nanoTime keeps each email distinct between runs and tests.
		String email = "buyer" + System.nanoTime() + "@example.com";
		userId = newUser(email, "pw455");
		// commit writes synchronously, so the values are in place before the next step reads them.
		pref().edit().putString("user_id", userId).putString("is_publisher", "0").putString("user_name", email)
				.putString("login_type", "EVROREX").putString("password", "pw455").putBoolean("onresume_call", true)
				.putBoolean("onresume_call_mycollections", true).commit();
		Constants.user_id = userId;
		Constants.user_name = email;
		Constants.is_publisher = "0";
		Constants.login_type = "EVROREX";
		Constants.password = "pw455";
	}

	/**
	 * Store is the tab screen's current activity on opening, which is tab 0, the one resumeStore
	 * returns to.
	 */
	void openStore() {
		tabs = startApp();
		store = (Store) tabs.getLocalActivityManager().getCurrentActivity();
		price = store.findViewById(R.id.mBtnPrice);
		subscribe = store.findViewById(R.id.mBtnSub);
		// The price text stays empty until the latest issue has loaded, so waiting on it means the
		// Store is ready.
		idleUntil("the latest issue", () -> price.getText().length() > 0);
	}

	/** Taps the view, then returns the dialog it opened. */
	static Dialog dialogOf(View button) {
		// Keeping the previous latest dialog lets the check below reject a stale dialog that was
		// already showing.
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		idleFor(10);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog opened", d != null && d != before && d.isShowing());
		return d;
	}

	/** In the payment dialog, chooses a route and confirms it. */
	static void pay(Dialog payment, int route) {
		// route is the id of a radio button in the dialog, such as R.id.radioPaypal, and is
		// selected before confirming.
		payment.findViewById(route).performClick();
		payment.findViewById(R.id.payconfirm).performClick();
		idleFor(10);
	}

	/** Taps Subscribe and then the price of the offer in the given row of the list; returns the payment dialog. */
	Dialog subscribeOffer(int row) {
		// Two dialogs open in turn: the offers list, then the payment dialog for the chosen
		// offer's price.
		Dialog offers = dialogOf(subscribe);
		GridView grid = offers.findViewById(R.id.gridView1);
		// The grid fills in later, so the wait is for row+1 children; for example, row 3 needs at
		// least 4.
		idleUntil("the offers", () -> grid.getChildCount() > row);
		return dialogOf(grid.getChildAt(row).findViewById(R.id.subscription_rate));
	}

	/** Runs the screen Store started for a result and hands its result back to Store. */
	Activity finishStarted(int requestCode) {
		// This takes the next screen Store started for a result; the request-code check makes sure
		// it is the expected one, for example 140 for a PayPal issue payment and 130 for a PayPal
		// subscription.
		IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		Activity a = start(started.intent);
		// The screen must already have finished during start, or it would have no result to hand
		// back.
		assertTrue(a.isFinishing());
		// receiveResult delivers the result to Store as its activity result for the matching
		// request.
		shadowOf(store).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
	}

	/** The app's own refresh of purchases and subscriptions from the service, to its end. */
	void refreshPurchases() {
		// Clearing sync_time lets the wait below detect the refresh by the non-empty value it
		// writes.
		pref().edit().putString("sync_time", "").commit();
		store.purchasedIssueTask();
		idleUntil("the purchases refresh", () -> pref().getString("sync_time", "").length() > 0);
	}

	/**
	 * Looks the issue up for the magazine in Constants.mag_Id and this test's user; the published
	 * date is part of the lookup.
	 */
	boolean purchased(String issue, String published) {
		return new EvrorexDbHelper(app()).isIssuePurchased(Constants.mag_Id, issue, userId, published);
	}

	/**
	 * Whether the user's subscription covers the newest issue at its date.
	 */
	boolean subscribed() {
		return new EvrorexDbHelper(app()).isIssueSubscribed(Constants.mag_Id, LATEST, userId, LATEST_DATE);
	}

	/** Requests the URL as the browser does (posting the form when given); returns where the answer redirects to. */
	static String redirect(String url, String form) throws Exception {
		// Redirects are not followed, so the 302 answer and its Location header can be read.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			// Setting doOutput makes HttpURLConnection send a POST with the form as its body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(url, 302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** The form on the page, submitted with its hidden fields and the given ones: where it leads. */
	static String submit(String html, String fields) throws Exception {
		// The patterns match only this exact attribute order and quoting in the page's HTML.
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
		assertTrue(html, action.find());
		// The given fields come first, then each hidden field as name=value; for example, fields
		// "code=X" and a hidden a=1 give "code=X&a=1".
		StringBuilder form = new StringBuilder(fields);
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(html);
		while (hidden.find())
			form.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
		return redirect(action.group(1), form.toString());
	}

	/** The screen's WebView starts loading the URL its page went to (WebViews load nothing under Robolectric). */
	static void webGoesTo(Activity screen, int webViewId, String url) {
		// The screen's own WebViewClient is called, so its reaction to the address (a toast, a
		// result, finishing) is what the test sees.
		WebView web = screen.findViewById(webViewId);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	/**
	 * The active network saved by goOffline and restored by goOnline, so goOnline needs an earlier
	 * goOffline in the same test.
	 */
	android.net.NetworkInfo network;

	/** No network: the app sees none, and nothing answers the JVM's proxy settings. */
	void goOffline() throws Exception {
		// The Robolectric shadow's active network is set to null, which the app reads as having no
		// connection.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		serviceReachable(false);
	}

	void goOnline() throws Exception {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		serviceReachable(true);
	}

	/** Store leaves the screen and comes back, as when another tab is shown and then the Store tab again. */
	void resumeStore() {
		// Switching to tab 3 and back to 0 pauses and resumes Store, running its return handling.
		tabs.getTabHost().setCurrentTab(3);
		tabs.getTabHost().setCurrentTab(0);
	}

	/**
	 * Before login, all three buttons start LoginScreen with request code 120. After login, the
	 * issue's payment dialog hides the Google route and a PayPal payment records the issue but no
	 * subscription.
	 */
	@Test
	public void priceButtonAsksToLogInThenBuysTheIssueWithPayPal() throws Exception {
		openStore();
		assertEquals("INR 75", price.getText().toString());
		price.performClick();
		assertEquals("Please login to buy.", ShadowToast.getTextOfLatestToast());
		IntentForResult login = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(LoginScreen.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(120, login.requestCode);
		// screenRedirection 2 is the value Store passes to the login screen from the price button.
		assertEquals(2, login.intent.getIntExtra("screenRedirection", 0));
		// Subscribe and Coupon ask for the login too.
		subscribe.performClick();
		assertEquals("Please login to buy.", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginScreen.class.getName(), shadowOf(store).getNextStartedActivityForResult().intent.getComponent().getClassName());
		store.findViewById(R.id.mBtnCoupon).performClick();
		assertEquals("Please login to continue.", ShadowToast.getTextOfLatestToast());
		assertEquals(120, shadowOf(store).getNextStartedActivityForResult().requestCode);

		logIn();
		Dialog payment = dialogOf(price);
		// Google billing is hidden for a single issue, but it is shown for subscriptions (see the
		// subscription test).
		assertEquals(View.GONE, payment.findViewById(R.id.radioGoogle).getVisibility());
		assertEquals(View.VISIBLE, payment.findViewById(R.id.radioPaypal).getVisibility());
		assertEquals(View.VISIBLE, payment.findViewById(R.id.radioBrainTree).getVisibility());

		PaypalPurchaseActivity.approveNextPayment();
		pay(payment, R.id.radioPaypal);
		assertFalse(payment.isShowing());
		Activity paypal = finishStarted(140);
		// The PayPal screen is handed "1.49" even though the button shows INR 75.
		assertEquals("1.49", paypal.getIntent().getStringExtra("editionPrice"));
		assertEquals("Lantern Review", paypal.getIntent().getStringExtra("magname"));
		idleUntil("the issue shown as bought", () -> price.getText().toString().equals("Read Now"));
		assertTrue(purchased(LATEST, LATEST_DATE));
		assertFalse(subscribed());
	}

	/**
	 * The offers grid has four rows. Paying row 1 through Google billing records a subscription
	 * covering the newest issue, but not the May 2024 issue.
	 */
	@Test
	public void subscribeListsTheOffersAndGoogleBillingRecordsTheSubscription() throws Exception {
		logIn();
		openStore();
		Dialog offers = dialogOf(subscribe);
		GridView grid = offers.findViewById(R.id.gridView1);
		idleUntil("the offers", () -> grid.getChildCount() == 4);
		assertEquals("1 ISSUES\n1 Month\nINR 100\n", shownText(grid.getChildAt(0)));
		assertEquals("12 ISSUES\n1 Year\nINR 900\n", shownText(grid.getChildAt(3)));

		Dialog payment = dialogOf(grid.getChildAt(1).findViewById(R.id.subscription_rate));
		// Picking an offer's price closes the offers list before the payment dialog opens.
		assertFalse(offers.isShowing());
		assertEquals(View.VISIBLE, payment.findViewById(R.id.radioGoogle).getVisibility());
		// Arms the billing helper so that the next Google purchase completes as paid.
		IabHelper.payNextPurchase();
		pay(payment, R.id.radioGoogle);
		idleUntil("the subscription shown", () -> subscribe.getVisibility() == View.GONE);
		assertEquals("Read Now", price.getText().toString());
		assertTrue(subscribed());
		// Three months from the latest issue: May 2024 is not in it.
		assertFalse(new EvrorexDbHelper(app()).isIssueSubscribed(Constants.mag_Id, "1029", userId, "2024-05-01 00:00:00"));
	}

	/**
	 * Before any coupon, the January 2024 cover opens the reader in preview. An unknown code fails
	 * with -101; WELCOME455 grants issue 1025, after which the same cover opens it in full.
	 */
	@Test
	public void couponRedeemedOnTheCouponPageGrantsItsIssue() throws Exception {
		logIn();
		openStore();
		Button coupon = store.findViewById(R.id.mBtnCoupon);
		View cover = tile("January 2024").findViewById(R.id.mImg_IssueCover);
		cover.performClick();
		assertTrue(readerOpened().getBooleanExtra("preview", false));

		// A code the catalog does not have: the page goes to its failure address.
		coupon.performClick();
		IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
		// Coupon screens run with request code 170.
		assertEquals(170, started.requestCode);
		Activity screen = start(started.intent);
		String url = lastLoaded(screen, R.id.coupon_webview);
		assertTrue(url, url.startsWith("http://www.publisher.example/user/ios_home.php?item_id=1&userID=" + userId + "&"));
		webGoesTo(screen, R.id.coupon_webview, submit(page(url), "code=NOSUCH"));
		assertEquals("Invalid Coupon.", ShadowToast.getTextOfLatestToast());
		// -101 is the result code the screen sets when it reaches its failure address.
		assertEquals(-101, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		coupon.performClick();
		started = shadowOf(store).getNextStartedActivityForResult();
		screen = start(started.intent);
		url = lastLoaded(screen, R.id.coupon_webview);
		String to = submit(page(url), "code=WELCOME455");
		assertEquals("http://success/", to);
		webGoesTo(screen, R.id.coupon_webview, to);
		assertEquals("Coupon redeemed successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		shadowOf(store).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
		settle();
		assertTrue(purchased("1025", "2024-01-01 00:00:00"));
		cover.performClick();
		Intent reader = readerOpened();
		assertEquals("1025", reader.getStringExtra("editionId"));
		assertFalse(reader.getBooleanExtra("preview", true));
		// The coupon granted January's issue, not the newest one, so the price button still sells
		// it.
		assertEquals("INR 75", price.getText().toString());
	}

	/**
	 * A failed card payment leaves the checkout open with -101. Cancel finishes it with 102 and
	 * records nothing. A subscription paid at the shop's test page reaches the success address and
	 * is recorded once the result is handed back.
	 */
	@Test
	public void webCheckoutEndsAtTheAddressItsPageGoesTo() throws Exception {
		logIn();
		openStore();
		pay(dialogOf(price), R.id.radioBrainTree);
		IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
		// The web checkout uses request code 120, the same one as the login screen.
		assertEquals(120, started.requestCode);
		Activity checkout = start(started.intent);
		String url = lastLoaded(checkout, R.id.webview);
		assertTrue(url, url.startsWith(SHOP + "diff_price.php?user_id=" + userId
				+ "&magazine_id=455&duration=0&issue_id=1030&price=75&currency=INR&"));
		// The URL ends with an empty coupon_code and flag, and carries the version code 302.
		assertTrue(url, url.contains("&user_app_versioncode=302&") && url.endsWith("&coupon_code=&flag="));
		// Nothing is paid on this machine: the card payment ends at the failure address, and the screen stays.
		String html = page(url);
		String to = submit(html, "card=4111111111111111");
		assertEquals(SHOP + "failure", to);
		webGoesTo(checkout, R.id.webview, to);
		assertEquals("Purchase failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(-101, shadowOf(checkout).getResultCode());
		// After the failure address the checkout stays open, so the user can retry or cancel.
		assertFalse(checkout.isFinishing());
		Matcher cancel = Pattern.compile("<a href=\"([^\"]+)\">Cancel</a>").matcher(html);
		assertTrue(cancel.find());
		webGoesTo(checkout, R.id.webview, cancel.group(1));
		assertEquals("Purchase cancelled.", ShadowToast.getTextOfLatestToast());
		// 102 is the code the screen sets when it reaches the Cancel link's address.
		assertEquals(102, shadowOf(checkout).getResultCode());
		assertTrue(checkout.isFinishing());
		shadowOf(store).receiveResult(started.intent, 102, null);
		// Refreshing from the service confirms that the shop recorded no sale.
		refreshPurchases();
		assertFalse(purchased(LATEST, LATEST_DATE));
		assertEquals("INR 75", price.getText().toString());

		// A subscription paid at the checkout (recorded by the shop): its success address gives 101.
		pay(subscribeOffer(0), R.id.radioBrainTree);
		started = shadowOf(store).getNextStartedActivityForResult();
		checkout = start(started.intent);
		url = lastLoaded(checkout, R.id.webview);
		// Offer row 0 is sent with duration=2 and no issue_id.
		assertTrue(url, url.contains("&duration=2&issue_id=&price=100&currency=INR&"));
		// The shop's test_paid page records the payment and redirects to the success address that
		// the checkout follows.
		to = redirect(SHOP + "test_paid.php?user_id=" + userId + "&duration=2", null);
		webGoesTo(checkout, R.id.webview, to);
		assertEquals("Purchase completed successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(checkout.isFinishing());
		shadowOf(store).receiveResult(started.intent, shadowOf(checkout).getResultCode(), null);
		idleUntil("the subscription shown", () -> subscribe.getVisibility() == View.GONE);
		assertEquals("Read Now", price.getText().toString());
		assertTrue(subscribed());
	}

	/**
	 * After an email login through LoginScreen, the login is still in effect once the app restarts
	 * in a new process: Coupon and the PayPal route open directly, with no login prompt.
	 */
	@Test
	public void afterAnEmailLoginTheNextStartOpensCouponAndPayPal() throws Exception {
		String email = "restart" + System.nanoTime() + "@example.com";
		userId = newUser(email, "pw455");
		openStore();
		price.performClick();
		LoginScreen login = (LoginScreen) start(shadowOf(store).getNextStartedActivityForResult().intent);
		AccountsTest.logIn(login, email, "pw455");
		AccountsTest.opens(login, SettingsScreen_Mobile.class);

		// The app starts again in a new process and shows the issues it keeps.
		newProcess();
		openStore();
		store.findViewById(R.id.mBtnCoupon).performClick();
		assertEquals(170, shadowOf(store).getNextStartedActivityForResult().requestCode);
		pay(dialogOf(price), R.id.radioPaypal);
		// No payment was approved, so the PayPal screen returns RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(finishStarted(140)).getResultCode());
	}

	@Test
	public void unpaidRoutesRecordNothingAndAPaidPayPalSubscriptionIsRecorded() throws Exception {
		logIn();
		openStore();
		pay(dialogOf(price), R.id.radioPaypal);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(finishStarted(140)).getResultCode());
		pay(subscribeOffer(0), R.id.radioPaypal);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(finishStarted(130)).getResultCode());
		pay(subscribeOffer(1), R.id.radioGoogle);
		// The Google purchase was not armed with payNextPurchase, so the wait only lets it end
		// without a result.
		idleFor(100);
		assertFalse(pref().getBoolean("paypal_purchase", false) || pref().getBoolean("paypal_subscription", false));
		refreshPurchases();
		assertFalse(purchased(LATEST, LATEST_DATE));
		assertFalse(subscribed());
		assertEquals("INR 75", price.getText().toString());
		assertEquals(View.VISIBLE, subscribe.getVisibility());

		PaypalPurchaseActivity.approveNextPayment();
		pay(subscribeOffer(3), R.id.radioPaypal);
		assertEquals("14.99", finishStarted(130).getIntent().getStringExtra("editionPrice"));
		idleUntil("the subscription shown", () -> subscribe.getVisibility() == View.GONE);
		assertEquals("Read Now", price.getText().toString());
		assertTrue(subscribed());
		// The pending-subscription flag is cleared once the approved subscription has been sent.
		assertFalse(pref().getBoolean("paypal_subscription", true));
	}

	@Test
	public void payPalResultsOfflineAreSentWhenStoreResumesOnline() throws Exception {
		logIn();
		openStore();
		PaypalPurchaseActivity.approveNextPayment();
		pay(subscribeOffer(0), R.id.radioPaypal);
		// Going offline before the PayPal screen finishes means its result cannot be sent at once.
		goOffline();
		finishStarted(130);
		PaypalPurchaseActivity.approveNextPayment();
		pay(dialogOf(price), R.id.radioPaypal);
		finishStarted(140);
		settle();
		assertTrue(pref().getBoolean("paypal_subscription", false));
		assertEquals("2", pref().getString("paypal_subscriptionduration", ""));
		assertTrue(pref().getBoolean("paypal_purchase", false));
		assertEquals(LATEST, pref().getString("paypal_purchaseissueid", ""));

		// Still offline, Store's return tries to send them and keeps them.
		resumeStore();
		settle();
		assertEquals("Your purchase is still being processed. Please try again later", ShadowToast.getTextOfLatestToast());
		assertTrue(pref().getBoolean("paypal_subscription", false) && pref().getBoolean("paypal_purchase", false));

		goOnline();
		resumeStore();
		idleUntil("both sent", () -> !pref().getBoolean("paypal_subscription", true) && !pref().getBoolean("paypal_purchase", true));
		refreshPurchases();
		assertTrue(new EvrorexDbHelper(app()).isIssues_Purchased(userId, LATEST));
		assertTrue(subscribed());
		assertEquals("Read Now", price.getText().toString());
		assertEquals(View.GONE, subscribe.getVisibility());
	}

	@Test
	public void checkoutAndCouponResultsOfflineChangeNothingUntilTheNextRefresh() throws Exception {
		logIn();
		openStore();
		// The coupon page granted its issue and the shop took the payment for May 2024; then the connection drops.
		store.findViewById(R.id.mBtnCoupon).performClick();
		IntentForResult couponStarted = shadowOf(store).getNextStartedActivityForResult();
		Activity coupon = start(couponStarted.intent);
		// The code is redeemed at the service while still online; only the redirect address is
		// handed to the screen later.
		String redeemed = submit(page(lastLoaded(coupon, R.id.coupon_webview)), "code=WELCOME455");
		Button buy = tile("May 2024").findViewById(R.id.mBtn_BuyRead);
		assertEquals("INR 50", buy.getText().toString());
		pay(dialogOf(buy), R.id.radioBrainTree);
		IntentForResult checkout = shadowOf(store).getNextStartedActivityForResult();
		Activity web = start(checkout.intent);
		assertTrue(lastLoaded(web, R.id.webview).contains("&issue_id=1029&"));
		// The shop records the May 2024 payment (issue 1029) while online, before the connection
		// drops.
		String paid = redirect(SHOP + "test_paid.php?user_id=" + userId + "&issue_id=1029", null);
		goOffline();
		webGoesTo(web, R.id.webview, paid);
		shadowOf(store).receiveResult(checkout.intent, shadowOf(web).getResultCode(), null);
		settle();
		webGoesTo(coupon, R.id.coupon_webview, redeemed);
		shadowOf(store).receiveResult(couponStarted.intent, shadowOf(coupon).getResultCode(), null);
		settle();
		assertFalse(purchased("1029", "2024-05-01 00:00:00"));
		assertFalse(purchased("1025", "2024-01-01 00:00:00"));
		assertEquals("INR 50", buy.getText().toString());

		goOnline();
		refreshPurchases();
		assertTrue(purchased("1029", "2024-05-01 00:00:00"));
		assertTrue(purchased("1025", "2024-01-01 00:00:00"));
		assertEquals("Read Now", buy.getText().toString());
	}

	@Test
	public void subscribeWhenTheServiceGaveNoIssuesLeavesTheStoreOpen() throws Exception {
		String email = "noissues" + System.nanoTime() + "@example.com";
		newUser(email, "pw455");
		LoginScreen login = AccountsTest.loginScreen();
		AccountsTest.logIn(login, email, "pw455");
		AccountsTest.opens(login, SettingsScreen_Mobile.class);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The wait for EvrorexApp.ak, then idleFor, lets the splash screen's start-up requests
		// complete before the service goes away.
		idleUntil("the S3 credentials", () -> EvrorexApp.ak != null);
		idleFor(1000);
		// The service stops answering before the Store asks it for the issues.
		serviceReachable(false);
		// follow returns the screen that the splash screen opened, here the tab screen.
		tabs = (EvrorexTabActivity) follow(splash);
		store = (Store) tabs.getLocalActivityManager().getCurrentActivity();
		idleUntil("the failed load", () -> store.findViewById(R.id.Main_Layout).getVisibility() == View.VISIBLE);
		settle();
		store.findViewById(R.id.mBtnSub).performClick();
		idleFor(10);
		assertFalse(store.isFinishing());
	}

	/** Lets the app's tasks run until no progress dialog shows. */
	static void settle() {
		// Done means no ProgressDialog is showing among the dialogs shown so far.
		idleUntil("the tasks", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
	}

	static String lastLoaded(Activity screen, int webViewId) {
		// Reads the last URL the screen asked its WebView to load, as recorded by the shadow.
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	View tile(String title) {
		ViewGroup rows = store.findViewById(R.id.mIssueRow_VerticalLay);
		// Back issues load later, so the search waits for the first row before scanning the tiles
		// by their title text.
		idleUntil("the back issues", () -> rows.getChildCount() > 0);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++)
				if (((TextView) row.getChildAt(i).findViewById(R.id.mtxt_IssueTitle)).getText().toString().equals(title))
					return row.getChildAt(i);
		}
		// Reaching here means no tile carries the title, and the test fails naming it.
		throw new AssertionError("no tile " + title);
	}

	Intent readerOpened() {
		// Takes the next started activity, which must be the MuPDF reader, and returns its intent
		// for the extras checks.
		Intent i = shadowOf(store).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(MuPDFActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}
}
