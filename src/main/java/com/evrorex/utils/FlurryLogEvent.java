/*
 * Sends analytics events through FlurryAgent.logEvent, each with a map of string parameters about
 * the user, device, app version and the current date. The constructor captures Build values and
 * the package info once, and only flurryInstallation uses them. The other methods use the copies
 * kept in preferences under matching names. Each call builds its own formatters and map and logs
 * exactly one event, so no formatter is shared between calls or threads.
 */
package com.evrorex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds parameter maps for Flurry events. Every method except flurryInstallation reads device and
 * user fields from the "pref_evrorex" preferences, so keys that were never stored are sent as
 * empty strings.
 */
@SuppressLint("SimpleDateFormat")
public class FlurryLogEvent {

	Context mContext;
	String manufacturer;
	String device_model, osVersion, deviceid;
	SharedPreferences pref;

	/**
	 * Stays null when the package lookup in the constructor throws, and flurryInstallation reads
	 * versionName from it.
	 */
	PackageInfo pInfo = null;

	public FlurryLogEvent(Context context) {
		mContext = context;
		pref = mContext.getSharedPreferences("pref_evrorex",
				Context.MODE_PRIVATE);
		// Device facts are read straight from Build at construction time.
		device_model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		osVersion = Build.VERSION.RELEASE;
		deviceid = Build.ID;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs "Price Button". The arguments are joined to "" first, so a null price or name is sent
	 * as the text "null" and the call does not fail.
	 */
	public void flurryPriceButton(String edition_price, String edition_name) {
		// Formats in the device's default time zone as year/month/day separated by slashes.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		Map<String, String> articleParams = new HashMap<String, String>();

		articleParams.put("user_Id", "" + pref.getString("user_id", ""));
		articleParams.put("os_Version", "" + pref.getString("osVersion", ""));
		articleParams.put("amount", "" + edition_price);
		articleParams.put("mag_Name", "" + Constants.mag_Name);
		articleParams.put("device_Id", "" + pref.getString("deviceid", ""));
		// One key carries both values joined by a comma: a manufacturer MAKER and model M1 give
		// "MAKER,M1", and if neither was stored the value is just ",".
		articleParams.put("manufacture,device_model",
				pref.getString("manufacturer", "") + ","
						+ pref.getString("device_model", ""));
		articleParams.put("issue_Name", "" + edition_name);
		articleParams.put("date", "" + dateFormat.format(date));
		articleParams.put("app_Version", "" + pref.getString("appVersionName", ""));
		articleParams.put("store", "Play Store");
		
		FlurryAgent.logEvent("Price Button", articleParams);

	}

	/**
	 * Logs "Payment Successfull" with the same fields as flurryPriceButton plus payment_mode from
	 * preferences, except that app version and date share one key.
	 */
	public void flurryPaymentSuccessfull(String edition_price,
			String edition_name) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("user_Id", "" + pref.getString("user_id", ""));
		articleParams.put("os_Version", "" + pref.getString("osVersion", ""));
		articleParams.put("amount", "" + edition_price);
		articleParams.put("mag_Name", "" + Constants.mag_Name);
		articleParams.put("device_Id", "" + pref.getString("deviceid", ""));
		articleParams.put("manufacture,device_model",
				pref.getString("manufacturer", "") + ","
						+ pref.getString("device_model", ""));
		articleParams.put("issue_Name", "" + edition_name);
		// Comma-joined like the device key: version 2.1 gives "2.1," followed by the
		// slash-separated date.
		articleParams.put("app_Version,date", pref.getString("appVersionName", "") + ","
				+ dateFormat.format(date));
		articleParams.put("store", "Play Store");
		articleParams.put("payment_Mode", "" + pref.getString("payment_mode", ""));
		FlurryAgent.logEvent("Payment Successfull", articleParams);
		
	}

	/**
	 * Logs "Login" with user, device, app version, date and time, but no amount, magazine or
	 * issue.
	 */
	public void flurryLogin() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		// The pattern starts with a space, so login times are sent with a leading blank, unlike
		// the other events' times.
		SimpleDateFormat sdfDateLogin = new SimpleDateFormat(" HH:mm:ss");
		Map<String, String> articleParams = new HashMap<String, String>();

		articleParams.put("user_Id", "" + pref.getString("user_id", ""));
		articleParams.put("os_Version", "" + pref.getString("osVersion", ""));
		articleParams.put("device_Id", "" + pref.getString("deviceid", ""));
		articleParams.put("manufacture,device_model",
				pref.getString("manufacturer", "") + ","
						+ pref.getString("device_model", ""));
		articleParams.put("date", "" + dateFormat.format(date));
		articleParams.put("time", "" + sdfDateLogin.format(new Date()));
		articleParams.put("app_Version", "" + pref.getString("appVersionName", ""));
		articleParams.put("store", "Play Store");
		
		FlurryAgent.logEvent("Login", articleParams);

	}

	/**
	 * Logs "Registration" with the same fields as flurryLogin; here the time has no leading space.
	 */
	public void flurryRegistration() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		SimpleDateFormat sdfDateRegistration = new SimpleDateFormat("HH:mm:ss");
		Map<String, String> articleParams = new HashMap<String, String>();

		articleParams.put("user_Id", "" + pref.getString("user_id", ""));
		articleParams.put("os_Version", "" + pref.getString("osVersion", ""));
		articleParams.put("device_Id", "" + pref.getString("deviceid", ""));
		articleParams.put("manufacture,device_model",
				pref.getString("manufacturer", "") + ","
						+ pref.getString("device_model", ""));
		articleParams.put("date", "" + dateFormat.format(date));
		articleParams.put("time", "" + sdfDateRegistration.format(new Date()));
		articleParams.put("app_Version", "" + pref.getString("appVersionName", ""));
		articleParams.put("store", "Play Store");
		FlurryAgent.logEvent("Registration", articleParams);

	}

	/**
	 * Logs "Subscription Price Button" with the login fields plus amount and mag_Name, and no
	 * issue name.
	 */
	public void flurrySubscription(String editionPrice) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		SimpleDateFormat sdfSubscription = new SimpleDateFormat("HH:mm:ss");
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("user_Id", "" + pref.getString("user_id", ""));
		articleParams.put("os_Version", "" + pref.getString("osVersion", ""));
		articleParams.put("amount", "" + editionPrice);
		articleParams.put("mag_Name", "" + Constants.mag_Name);
		articleParams.put("device_Id", "" + pref.getString("deviceid", ""));
		articleParams.put("manufacture,device_model",
				pref.getString("manufacturer", "") + ","
						+ pref.getString("device_model", ""));
		articleParams.put("date", "" + dateFormat.format(date));
		articleParams.put("time", "" + sdfSubscription.format(new Date()));
		articleParams.put("app_Version", "" + pref.getString("appVersionName", ""));
		articleParams.put("store", "Play Store");
		
		FlurryAgent.logEvent("Subscription Price Button", articleParams);

	}

	/**
	 * Logs "Installs" using only the values captured in the constructor and sends no user_Id, so
	 * it does not depend on anything stored in preferences before.
	 */
	public void flurryInstallation() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		SimpleDateFormat sdfInstallation = new SimpleDateFormat("HH:mm:ss");
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("os_Version", "" + osVersion);
		articleParams.put("device_Id", "" + deviceid);
		articleParams.put("manufacture,device_model", manufacturer + ","
				+ device_model);
		articleParams.put("date", "" + dateFormat.format(date));
		articleParams.put("time", "" + sdfInstallation.format(new Date()));
		articleParams.put("app_Version", "" + pInfo.versionName);
		articleParams.put("store", "Play Store");
		
		FlurryAgent.logEvent("Installs", articleParams);

	}

}
