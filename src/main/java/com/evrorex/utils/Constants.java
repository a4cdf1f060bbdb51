/*
 * Holds the app's mutable session state as public static fields that any screen reads and writes.
 * Alongside it are fixed preference keys, intent extra names and Twitter settings. Two helpers
 * need a Context: one reports whether an active network is connected, the other launches the
 * publisher's newsstand app or its store listing.
 */
package com.evrorex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * App-wide state of the session and magazine, and the keys and settings shared by the screens.
 */
public class Constants {

	// The one magazine this app sells.
	public static String mag_Id = "455";
	public static String mag_Name = "";
	// "1" magazine, "2" book.
	public static String item_Id = "1";
	// "0" means logged out.
	public static String user_id = "0";
	/**
	 * Starts, like user_id, at "0", the logged-out value.
	 */
	public static String user_id_old = "0";
	public static String user_name = "";
	public static String password = "";
	public static String login_type = "";
	public static String fb_user_id = "";
	public static String is_publisher = "0";
	public static boolean isComingFromSection = false;
	public static String last_Issue_Date = "";
	public static String version_No = "0";
	/**
	 * The device size fields start at zero, and nothing in this class sets them.
	 */
	public static float device_inch = 0;
	public static int device_width = 0;
	public static int device_height = 0;
	public static long purchasedMagazine_updated_time = 0;
	public static String sync_updated_time = "";

	public static final String PREF_PURCHASED_MAGAZINES_UPDATED_TIME = "purchased_magazines_updated_time";
	public static String PREF_MAGAZINES_OF_CATEGORY_UPDATED_TIME = "magazines_of_category_updated_time";
	public static final String PREF_URL = "profile_image_url";
	public static final String REFRENCE = "android_newsstand";
	// Placeholder: the billing helper here does not check it.
	public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * TwitterLogin compares each navigation's URL against this prefix to catch the redirect that
	 * carries oauth_verifier.
	 */
	public static final String TWITTER_CALLBACK_URL = "oauth://evrorex";
	/**
	 * Extra names shared by the screen that starts TwitterLogin and by TwitterLogin itself, for
	 * the URL going in and the verifier coming back.
	 */
	public static final String IEXTRA_AUTH_URL = "auth_url";
	public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	public static final String PREFERENCE_NAME = "twitter_oauth";
	public static final String PREF_KEY_TOKEN = "oauth_token";
	public static final String PREF_KEY_SECRET = "oauth_token_secret";
	public static final String PREF_KEY_CONNECTED = "isTwitterLogedIn";
	public static final String PREF_TWIT_ID = "twitter_id";

	// The publisher's newsstand app.
	private static final String NEWSSTAND_PACKAGE = "com.evrorex.newsstand";

	public static boolean check_NetworkConnection_Availabilty(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline. A network that exists but is not connected also counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the publisher's newsstand app when it is installed, otherwise its store page.
	 */
	public static void isPackageInstalled(Context context) {
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity; a market: details URI is then opened instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(NEWSSTAND_PACKAGE);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + NEWSSTAND_PACKAGE));
		}
		context.startActivity(intent);
	}
}
