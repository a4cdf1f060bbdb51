/*
 * Shows a splash logo, waits one second, then opens the tab activity and finishes. Meanwhile it
 * starts background work that fills shared state. This includes SOAP calls for magazine details,
 * the default store country code, purchased issues and subscriptions, plus screen size and device
 * snapshots in SharedPreferences. Purchased issues run first and then start the subscription
 * fetch. Only a successful subscription fetch stamps the update time that gates the next refresh.
 * A Google account login flow picks an account, fetches the user's name, calls UsersLogin, stores
 * the returned user id and starts the purchase refresh. Nested tasks and the login thread share
 * the one preference editor, the database helper and the static fields of Constants.
 */
package com.evrorex.calibre;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.artifex.mupdf.AsyncTask;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.sample.AbstractGetNameTask;
import com.google.android.gms.auth.sample.GetNameInForeground;
import com.google.android.gms.common.AccountPicker;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagazinesDetails;
import com.evrorex.db.GetPurchasedIssues;
import com.evrorex.db.GetSubscribedMagazines;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.newstand.jncrypt.Security;
import com.evrorex.utils.Constants;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.SThreeCredentialsTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Launch activity whose nested tasks and handlers write through the outer class's pref, editor and
 * db fields rather than owning their own.
 */
public class SplashScreen extends Activity {
	/**
	 * Opened in onCreate; every request builder reads country code, store id, user id and parental
	 * age from here, with fallbacks when the key is absent.
	 */
	private SharedPreferences pref;
	/**
	 * One editor shared by the UI thread, the parse handlers running inside background tasks and
	 * the login thread; each group of writes ends with commit so later reads through pref see the
	 * values at once.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * OAuth2 scope handed to every name-fetch task built by getTask.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * Helper opened and closed around each batch of inserts or deletes rather than held open for
	 * the activity's life.
	 */
	EvrorexDbHelper db;
	String firstIssueDate, latestIssueId;
	private GetDefaultStoreAsyncTask getDefaultStoreTask;
	private GetMagazineDetailsTask getMagazineDetailsTask;
	/**
	 * Filled by MagazineDetailsHandler during parsing, cleared before each run, and read in
	 * onPostExecute, where only its first entry is used.
	 */
	private ArrayList<GetMagazinesDetails> getMagazineDetailList = new ArrayList<GetMagazinesDetails>();
	/**
	 * Dismissed by loginsuccess when it is non-null and showing.
	 */
	public ProgressDialog mProgressDialog;
	private Type requestType;
	/**
	 * Account name from the launching intent or the account picker; null means the picker must be
	 * shown before a name task can run.
	 */
	private String mEmail;
	private Context myActivity;
	/**
	 * Request codes that onActivityResult switches on; the two recovery codes share one branch.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	public static final int REQUEST_CODE_PLUS_CLIENT_FRAGMENT = 0;
	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";
	public static String TYPE_KEY = "type_key";
	/**
	 * Login dialog built by googlePlusDialog; callers dismiss it inside try blocks so a missing
	 * dialog does not stop navigation.
	 */
	private Dialog dialog;
	ProgressBar progress_google;


	/**
	 * Starts network tasks only when the check finds a connection, then schedules the move to the
	 * tab activity; the one-second delay gives the splash time to show, and the tasks keep running
	 * after finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		pref = getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);
		db = new EvrorexDbHelper(SplashScreen.this);
		editor = pref.edit();
		// Reset to "0" on every launch, so a purchase flag never carries over from an earlier
		// session.
		editor.putString("issue_purchased", "0");
		editor.commit();

		myActivity = this;

		// Offline launches skip this, so Constants.last_Issue_Date and Constants.version_No keep
		// whatever values they already hold.
		if(Constants.check_NetworkConnection_Availabilty(SplashScreen.this)) {
			getMagazineDetailsTask = new GetMagazineDetailsTask();
			getMagazineDetailsTask.execute();
		}

		// "0" is the no-login marker; purchase and subscription refresh is only attempted for a
		// stored, non-zero user id.
		Constants.user_id = pref.getString("user_id", "0");
		if (!Constants.user_id.equalsIgnoreCase("0") && Constants.check_NetworkConnection_Availabilty(SplashScreen.this)) {
			Constants.purchasedMagazine_updated_time = pref.getLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0);
			// Refresh only when at least an hour has passed. A stored time of 0 (never synced)
			// always passes; a sync 30 minutes ago gives 1,800,000 ms, below 3,600,000, so it is
			// skipped.
			if (check_last_updated_time(getCurrentMilliSeconds(),Constants.purchasedMagazine_updated_time)) {
				// Purchased issues run first; that task's completion starts the subscription
				// fetch.
				purchasedIssueTask();
			}
		}

		// Key defaults to true, so a fresh install enters this branch once.
		if (pref.getBoolean("first_time", true)) {
			// Writes app_version_code for the installed build, so the upgrade check further down
			// finds the versions equal on a first run and deletes nothing.
			saveMobileData();
			editor.putBoolean("first_time", false);
			editor.commit();

			// Fetches the country code stored under sim_country_code, which later purchase,
			// subscription and login requests send.
			getDefaultStoreTask = new GetDefaultStoreAsyncTask();
			getDefaultStoreTask.execute();

		}

		SThreeCredentialsTask sthreeTask = new SThreeCredentialsTask(Security.getKey(), SplashScreen.this);

		// Runs the credentials call off the UI thread through its own executor instead of the
		// task's default executor.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				sthreeTask.callTask();
				return null;
			}
		}.executeOnExecutor(new ThreadPerTaskExecutor());

		// Stores screen size before the tab activity starts, so later screens can read it from
		// preferences.
		getDeviceInch();

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs once per install of a new build, because saveMobileData below rewrites
		// app_version_code. Stored 300 deletes the legacy database; stored 301 clears the issue
		// table. A missing key reads as 1 here and 0 inside, so it would take the 301 branch.
		if (pInfo.versionCode != pref.getInt("app_version_code",1)) {

			// The database must be open for delete_MagIssueTable; it is closed again right after.
			if (! db.getDB().isOpen())
				db.open();
			// Clear local data left by older app versions
			if (pref.getInt("app_version_code", 0) <= 300 && pref.getInt("app_version_code", 0) != 0) {
				deleteDatabase("LegacyMagazine.db");
			}
			else if (pref.getInt("app_version_code", 0) <= 301) {
				db.delete_MagIssueTable();
			}
			if (db.getDB().isOpen())
				db.close();

			// Records the new version code so this branch does not repeat on the next launch.
			saveMobileData();
		}

		ImageView im = (ImageView) findViewById(R.id.image);
		im.setImageResource(R.drawable.splash_logo);

		// Read again after all the branches above; the purchase path only reads pref and does not
		// change user_id.
		Constants.user_id = pref.getString("user_id", "0");

		Handler handler = new Handler();
		// Navigation happens after 1000 ms regardless of whether any task above has finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mInHome = new Intent(SplashScreen.this, EvrorexTabActivity.class);
				startActivity(mInHome);
				finish();
			}
		}, 1000);


		Bundle extras = getIntent().getExtras();
		// An account name passed in the intent skips the picker and starts the name fetch at once.
		if (extras != null && extras.containsKey(EXTRA_ACCOUNTNAME)) {
			mEmail = extras.getString(EXTRA_ACCOUNTNAME);
			getTask(SplashScreen.this, mEmail, SCOPE).execute();
		}
	}

	/**
	 * Diagonal in inches from pixel counts over physical dpi. Example: 1080x1920 at 480 dpi on
	 * both axes gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) ≈ 4.59, which rounds to 5.
	 */
	private void getDeviceInch() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// widthPixels is an int and xdpi a float, so the division is floating point, not integer.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		double screenInches = Math.sqrt(x + y);
		// Math.round returns a whole number, so device_inch holds values like 5.0, never 4.59.
		screenInches = Math.round(screenInches);

		editor.putFloat("device_inch", (float) screenInches);
		editor.putInt("device_width", screenWidth);
		editor.putInt("device_height", screenHeight);
		editor.commit();
	}

	/**
	 * Snapshot of build, telephony, locale and package data into preferences; called on first run
	 * and after each version change, and its app_version_code write drives the upgrade check in
	 * onCreate.
	 */
	private void saveMobileData() {
		String device_name = Build.DEVICE;
		String device_model = android.os.Build.MODEL;
		String manufacturer = android.os.Build.MANUFACTURER;
		String device_hardware = Build.HARDWARE;
		String fingerprint = Build.FINGERPRINT;
		String osVersion = android.os.Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String device_imei = tm.getDeviceId();
		String deviceid = Build.ID;
		String devicetype = Build.TYPE;

		PackageInfo pInfo = null;
		try{
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appVersionName = pInfo.versionName;
		Locale locale = getResources().getConfiguration().locale;
		// Language name rendered in the current locale, not a language code.
		String language = locale.getDisplayLanguage();

		editor.putString("device_name", device_name);
		editor.putString("device_model", device_model);
		editor.putString("manufacturer", manufacturer);
		editor.putString("device_hardware", device_hardware);
		editor.putString("fingerprint", fingerprint);
		editor.putString("device_imei", device_imei);
		editor.putString("osVersion", osVersion);
		editor.putString("language", language);
		editor.putString("deviceid", deviceid);
		editor.putString("devicetype", devicetype);
		editor.putString("appVersionName", appVersionName);
		editor.putInt("app_version_code", pInfo.versionCode);
		// Clears the first-run marker here as well, so every caller of this method leaves it
		// false.
		editor.putBoolean("first_time", false);
		editor.commit();
	}

	/**
	 * Asks getDefaultStore for the store's country code, trying the same call a second time if the
	 * first throws. doInBackground returns true in every path, so onPostExecute cannot tell
	 * success from failure.
	 */
	private class GetDefaultStoreAsyncTask extends
	AsyncTask<String, String, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			try {
				String METHOD_NAME = "getDefaultStore";
				// Empty namespace; the service is addressed only by method name and URL.
				SoapObject request = new SoapObject("", METHOD_NAME);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
				String SOAP_ACTION = URL + "/" + METHOD_NAME;
				envelope.setOutputSoapObject(request);
				// Sixty-second timeout in milliseconds for the request.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60*1000);
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// With debug on, ksoap2 keeps the raw reply in responseDump, which is parsed here
				// by SAX instead of reading the deserialized envelope.
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				getParsedbyXML(result);
			} catch (Exception e) {
				e.printStackTrace();
				// Second attempt is identical to the first; a second failure is only logged.
				try {
					String METHOD_NAME = "getDefaultStore";
					SoapObject request = new SoapObject("", METHOD_NAME);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
					String SOAP_ACTION = URL + "/" + METHOD_NAME;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60*1000);
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsedbyXML(result);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * Logs the installation event inside its own short analytics session, whatever happened to
		 * the store request.
		 */
		protected void onPostExecute(Boolean result) {
			FlurryAgent.onStartSession(myActivity,"YOUR_FLURRY_API_KEY");
			new FlurryLogEvent(myActivity).flurryInstallation();
			FlurryAgent.onEndSession(myActivity);
		}

		/**
		 * Parse failures are swallowed, leaving sim_country_code as it was before this task.
		 */
		private void getParsedbyXML(String responseBody) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				myXMLHandler = new XMLHandler();
				xr.setContentHandler(myXMLHandler);

				try {
					InputStream is = new ByteArrayInputStream(
							responseBody.getBytes("UTF-8"));

					xr.parse(new InputSource(is));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
		}

		XMLHandler myXMLHandler;
		/**
		 * Collects the text of each "return" element and commits it as sim_country_code when that
		 * element closes.
		 */
		private class XMLHandler extends DefaultHandler {
			private boolean iscountryCode;
			private String countryCode = "";

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
			}

			@Override
			public void startElement(String namespaceURI, String localName,
					String name, Attributes atts) throws SAXException {
				// Marks that text should be collected until the matching end tag.
				if (localName.equals("return")) {
					iscountryCode = true;
				}
			}

			@Override
			public void endElement(String namespaceURI, String localName,
					String name) throws SAXException {
				super.endElement(namespaceURI, localName, name);
				if (localName.equals("return")) {
					iscountryCode = false;
					editor.putString("sim_country_code", countryCode);
					editor.commit();
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				// SAX may split one text node over several calls, so text is appended rather than
				// assigned.
				String value = new String(ch, start, length);
				if (iscountryCode) {
					countryCode += value;
				}
			}
		}
	}

	/**
	 * Fetches details for the magazine in Constants.mag_Id and copies the first record's last date
	 * and version number into Constants.
	 */
	private class GetMagazineDetailsTask extends
	AsyncTask<String, GetHomeTiles, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before each run so records from an earlier run are not mixed with new ones.
			getMagazineDetailList.clear();
		}

		protected Boolean doInBackground(String... params) {
			try {
				String METHOD_NAME = "getMagazinesDetails";
				SoapObject request = new SoapObject("", METHOD_NAME);

				request.addProperty("magazine_id", Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", "");
				request.addProperty("device_name", "android");
				request.addProperty("language", "");
				request.addProperty("user_id", "");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
				String SOAP_ACTION = URL + "/" + METHOD_NAME;
				envelope.setOutputSoapObject(request);
				// No timeout argument, so the transport's own default applies, unlike the
				// sixty-second calls elsewhere.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				getParsedbyXML(result);
				// Reached even when parsing failed silently, so onPostExecute also checks that the
				// list is non-empty.
				return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			// Only the first magazine_detail record feeds Constants; for example, with a list of
			// three records, records two and three are ignored.
			if (result && !getMagazineDetailList.isEmpty()) {
				Constants.last_Issue_Date = getMagazineDetailList.get(0).getLastDate();
				Constants.version_No = getMagazineDetailList.get(0).getVersionNumber();
			}
		}

		private void getParsedbyXML(String responseBody) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				mHandler = new MagazineDetailsHandler();
				xr.setContentHandler(mHandler);

				try {
					InputStream is = new ByteArrayInputStream(
							responseBody.getBytes("UTF-8"));

					xr.parse(new InputSource(is));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}

		MagazineDetailsHandler mHandler;
		/**
		 * Builds one GetMagazinesDetails per magazine_detail element. A flag per child element
		 * routes text to the matching accumulator, and the setter is called again after each chunk
		 * so the record holds the full text by the time the element ends.
		 */
		private class MagazineDetailsHandler extends DefaultHandler {
			private boolean isMagazineImage;
			private boolean isFirstDate;
			private boolean isLastDate;
			private boolean isVersionNumber;
			private boolean isLatestIssueId;
			private String magazineImage;
			private String firstDate;
			private String lastDate;
			private String versionNumber;
			private String latestIssueId;
			private GetMagazinesDetails mGetMagazineDetail;

			@Override
			public void startElement(String namespaceURI, String localName,
					String name, Attributes atts) throws SAXException {
				// Resets every accumulator so one record's text cannot leak into the next.
				if (localName.equals("magazine_detail")) {
					mGetMagazineDetail = new GetMagazinesDetails();
					magazineImage = "";
					firstDate = "";
					lastDate = "";
					versionNumber = "";
					latestIssueId = "";
				}
				if (localName.equals("magazineImage")) {
					isMagazineImage = true;
				} else if (localName.equals("firstDate")) {
					isFirstDate = true;
				} else if (localName.equals("lastDate")) {
					isLastDate = true;
				} else if (localName.equals("versionNumber")) {
					isVersionNumber = true;
				} else if (localName.equals("latest_issue_id")) {
					isLatestIssueId = true;
				}

			}

			@Override
			public void endElement(String namespaceURI, String localName,
					String name) throws SAXException {
				super.endElement(namespaceURI, localName, name);
				if (localName.equals("magazine_detail")) {
					// The record joins the shared list only when its closing tag arrives.
					getMagazineDetailList.add(mGetMagazineDetail);
				}
				if (localName.equals("magazineImage")) {
					isMagazineImage = false;
				} else if (localName.equals("firstDate")) {
					isFirstDate = false;
				} else if (localName.equals("lastDate")) {
					isLastDate = false;
				} else if (localName.equals("versionNumber")) {
					isVersionNumber = false;
				} else if (localName.equals("latest_issue_id")) {
					isLatestIssueId = false;
				}

			}

			@Override
			public void characters(char ch[], int start, int length)
					throws SAXException {
				String value = new String(ch, start, length);
				// The else-if chain assumes at most one flag is set at a time, which holds while
				// these fields are not nested inside each other.
				if (isMagazineImage) {
					magazineImage += value;
					mGetMagazineDetail.setMagazineImage(magazineImage);
				} else if (isFirstDate) {
					firstDate += value;
					mGetMagazineDetail.setFirstDate(firstDate);
				} else if (isLastDate) {
					lastDate += value;
					mGetMagazineDetail.setLastDate(lastDate);
				} else if (isVersionNumber) {
					versionNumber += value;
					mGetMagazineDetail.setVersionNumber(versionNumber);
				} else if (isLatestIssueId) {
					latestIssueId += value;
					mGetMagazineDetail.setLatest_issue_id(latestIssueId);
				}
			}

		}

	}

	/**
	 * Parameter order must match the params[0..5] indexes read in doInBackground: country code,
	 * device name, empty language, store id (default "4"), user id (default "0"), parental age
	 * (default "4").
	 */
	public void purchasedIssueTask() {
		GetPurchasedIssuesAsyncTask getPurchasedIssueAsyncTask = new GetPurchasedIssuesAsyncTask();
		String section[] = { pref.getString("sim_country_code", ""), "android", "",pref.getString("store_id", "4"), pref.getString("user_id","0"), pref.getString("parental_age", "4") };
		getPurchasedIssueAsyncTask.execute(section);
	}

	/**
	 * Same parameter layout as purchasedIssueTask, read by the subscription task's doInBackground.
	 */
	public void subscribedIssuesTask() {
		GetSubscribedMagazinesAsyncTask getSubscribedMagazineAsyncTask = new GetSubscribedMagazinesAsyncTask();
		String section1[] = { pref.getString("sim_country_code", ""), "android", "",pref.getString("store_id", "4"), pref.getString("user_id","0"), pref.getString("parental_age", "4") };
		getSubscribedMagazineAsyncTask.execute(section1);
	}

	/**
	 * Calls getPurchasedIssues, tries a second time if the first attempt throws, stores each issue
	 * id in the database, then starts the subscription fetch.
	 */
	public class GetPurchasedIssuesAsyncTask extends
	AsyncTask<String, GetPurchasedIssues, Boolean> {
		ArrayList<GetPurchasedIssues> getpurchasedIssuesList = new ArrayList<GetPurchasedIssues>();
		protected void onPreExecute() {
			getpurchasedIssuesList.clear();
			super.onPreExecute();
		}

		/**
		 * Synchronized on this task instance, so a second entry into the same instance would wait
		 * for the first.
		 */
		protected synchronized Boolean doInBackground(String... params) {
			try {
				String METHOD_NAME = "getPurchasedIssues";
				SoapObject request = new SoapObject("", METHOD_NAME);
				request.addProperty("start_date", "");
				request.addProperty("magazine_id", "" + Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", params[0]);
				request.addProperty("device_name", params[1]);
				request.addProperty("language", params[2]);
				request.addProperty("store_id", params[3]);
				request.addProperty("user_id", params[4]);
				request.addProperty("age_rating", ""+params[5]);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
				String SOAP_ACTION = URL + "/" + METHOD_NAME;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60*1000);
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				// Parsing and the database inserts both happen here, on the background path,
				// before the method returns true.
				getParsedMyXML(result);
				return true;
			} catch (Exception e) {
				// The retry rebuilds the whole request from the same params; only an exception
				// from the first attempt reaches it.
				e.printStackTrace();
				try {
					String METHOD_NAME = "getPurchasedIssues";
					SoapObject request = new SoapObject("", METHOD_NAME);
					request.addProperty("start_date", "");
					request.addProperty("magazine_id", "" + Constants.mag_Id);
					request.addProperty("is_publisher", "");
					request.addProperty("country_code", params[0]);
					request.addProperty("device_name", params[1]);
					request.addProperty("language", params[2]);
					request.addProperty("store_id", params[3]);
					request.addProperty("user_id", params[4]);
					request.addProperty("age_rating", "" + params[5]);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
					String SOAP_ACTION = URL + "/" + METHOD_NAME;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60 * 1000);
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Reached only when both attempts throw.
			return false;
		}

		protected void onProgressUpdate(GetPurchasedIssues... values) {
			super.onProgressUpdate(values);
			getpurchasedIssuesList.add(values[0]);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The subscription fetch starts whether or not this task succeeded.
			subscribedIssuesTask();
		}

		/**
		 * Declares Exception so parser and IO failures propagate to doInBackground, whose catch
		 * then runs the retry; only the encoding exception is handled locally.
		 */
		private void getParsedMyXML(String responseBody) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			MyPurchasedIssueHandler mypurchasedIssueHandler = new MyPurchasedIssueHandler();
			xr.setContentHandler(mypurchasedIssueHandler);

			try {
				InputStream is = new ByteArrayInputStream(
						responseBody.getBytes("UTF-8"));

				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Opens the database only when there is something to insert; each row gets the current
			// user id, an empty second field, the issue id and the magazine id.
			if (getpurchasedIssuesList.size() > 0) {
				db.open();
				for (int i = 0; i < getpurchasedIssuesList.size(); i++) {
					db.insertPurchasedIssueDetails(pref.getString("user_id",
							"0"), "", getpurchasedIssuesList.get(i)
							.getIssueId(), Constants.mag_Id+"");
				}
				db.close();
			}

		}

		/**
		 * Each "item" element becomes one GetPurchasedIssues whose id is all text inside that
		 * item; the item is added to the list at its closing tag.
		 */
		public class MyPurchasedIssueHandler extends DefaultHandler {
			private boolean isPur_issue;
			private String purchasedIssueId = "";
			private GetPurchasedIssues getPurchasedIssues;

			public void startDocument() throws SAXException {
			}

			@Override
			public void startElement(String uri, String localName, String
					qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("return")) {
				} else if (localName.equalsIgnoreCase("pur_magazine")) {
				} else if (localName.equalsIgnoreCase("item")) {
					// The accumulator restarts at each item, so ids do not run together.
					purchasedIssueId = "";
					// The flag stays set for the whole item, so text in any nested element is
					// appended to the id as well.
					isPur_issue = true;
					getPurchasedIssues = new GetPurchasedIssues();
				}
			}

			public void endDocument() throws SAXException {
			}

			public void endElement(String namespaceURI, String localName,
					String qName)
							throws SAXException {
				if (localName.equalsIgnoreCase("return")) {
				} else if (localName.equalsIgnoreCase("pur_issue")) {
				} else if (localName.equalsIgnoreCase("item")) {
					isPur_issue = false;
					getPurchasedIssues.setIssueId(purchasedIssueId);
					getpurchasedIssuesList.add(getPurchasedIssues);
				}
			}

			public void characters(char[] ch, int start, int length) throws
			SAXException {
				String value = new String(ch, start, length);
				if (isPur_issue) {
					purchasedIssueId += value;
				}
			}
		}

	}

	/**
	 * Calls getSubscriptionDetails with the same parameters and retry scheme as the purchase task,
	 * stores each subscription, and on success records the sync time that gates the next hourly
	 * refresh.
	 */
	public class GetSubscribedMagazinesAsyncTask extends
	AsyncTask<String, GetSubscribedMagazines, Boolean> {
		ArrayList<GetSubscribedMagazines> getSubscribedMagazinesList = new ArrayList<GetSubscribedMagazines>();
		protected void onPreExecute() {
			super.onPreExecute();
			getSubscribedMagazinesList.clear();
		}

		protected Boolean doInBackground(String... params) {
			try {
				String METHOD_NAME = "getSubscriptionDetails";
				SoapObject request = new SoapObject("", METHOD_NAME);
				request.addProperty("start_date", "");
				request.addProperty("magazine_id", "" + Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", params[0]);
				request.addProperty("device_name", params[1]);
				request.addProperty("language", params[2]);
				request.addProperty("store_id", params[3]);
				request.addProperty("user_id", params[4]);
				request.addProperty("age_rating", ""+params[5]);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
				String SOAP_ACTION = URL + "/" + METHOD_NAME;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60*1000);
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;

				androidHttpTransport.call(SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				// Parses and inserts on this background path; a failure here goes to the catch and
				// triggers the second attempt.
				getParsedMyXML(result);
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				try {
					String METHOD_NAME = "getSubscriptionDetails";
					SoapObject request = new SoapObject("", METHOD_NAME);
					request.addProperty("start_date", "");
					request.addProperty("magazine_id", "" + Constants.mag_Id);
					request.addProperty("is_publisher", "");
					request.addProperty("country_code", params[0]);
					request.addProperty("device_name", params[1]);
					request.addProperty("language", params[2]);
					request.addProperty("store_id", params[3]);
					request.addProperty("user_id", params[4]);
					request.addProperty("age_rating", ""+params[5]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
					String SOAP_ACTION = URL + "/" + METHOD_NAME;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60 * 1000);
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}

		protected void onProgressUpdate(GetSubscribedMagazines ... values) {
			super.onProgressUpdate(values);
			getSubscribedMagazinesList.add( values[0]);
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Date-only stamp in year-month-day form with zero-padded month and day, stored as
				// sync_time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDateandTime = sdf.format(new Date());
				editor.putString("sync_time", currentDateandTime);
				// Flag that tells the collections screen to reload after this sync.
				editor.putBoolean("onresume_call_mycollections", true);
				// Writing the current time restarts the one-hour wait checked in onCreate.
				editor.putLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME,
						getCurrentMilliSeconds());
				editor.commit();
			}

			// Runs even when the fetch failed, so Constants reflect whatever times were stored
			// before.
			Constants.purchasedMagazine_updated_time = pref.getLong(
					Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0);
			Constants.sync_updated_time = pref.getString("sync_time", "");

		}

		private void getParsedMyXML(String responseBody) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			SubscribedMagazinesHandler subscribedMagazinesHandler = new SubscribedMagazinesHandler();
			xr.setContentHandler(subscribedMagazinesHandler);

			try {
				InputStream is = new ByteArrayInputStream(
						responseBody.getBytes("UTF-8"));

				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// One row per subscription with the current user id, magazine id, start date and end
			// date.
			if (getSubscribedMagazinesList.size() > 0) {
				db.open();
				for (int i = 0; i < getSubscribedMagazinesList.size(); i++) {
					db.insertSubscriptionDetails(pref.getString("user_id","0"), getSubscribedMagazinesList.get(i).getMagazineId(), getSubscribedMagazinesList.get(i).getMagazineStartDate(), getSubscribedMagazinesList.get(i).getMagazineEndDate());
				}
				db.close();

			}
		}

		/**
		 * Each "item" becomes one GetSubscribedMagazines; the magazineId, magazineStartDate and
		 * magazineEndDate children fill its fields when they close, and the item joins the list at
		 * its own end tag.
		 */
		public class SubscribedMagazinesHandler extends DefaultHandler {
			private boolean isMagazineId, isMagazineStartDate, isMagazineEndDate;
			private String magazineId = "";
			private String magazineStartDate = "";
			private String magazineEndDate = "";
			private GetSubscribedMagazines getSubscribedMagazines;

			public void startDocument() throws SAXException {
			}

			@Override
			public void startElement(String uri, String localName, String
					qName, org.xml.sax.Attributes attributes) throws SAXException {

				if (localName.equalsIgnoreCase("return")) {
				} else if (localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					// Accumulators reset per item so the previous item's values are not appended
					// to.
					magazineId = "";
					magazineStartDate = "";
					magazineEndDate = "";
					getSubscribedMagazines = new GetSubscribedMagazines();
				} else if (localName.equalsIgnoreCase("magazineId")) {
					isMagazineId = true;
				}else if (localName.equalsIgnoreCase("magazineStartDate")) {
					isMagazineStartDate = true;
				}else if (localName.equalsIgnoreCase("magazineEndDate")) {
					isMagazineEndDate = true;
				}
			}

			public void endDocument() throws SAXException {
			}

			public void endElement(String namespaceURI, String localName,
					String qName)
							throws SAXException {
				if (localName.equalsIgnoreCase("return")) {
				} else if (localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					getSubscribedMagazinesList.add(getSubscribedMagazines);
				} else if (localName.equalsIgnoreCase("magazineId")) {
					// The field is set at the child's end tag, after all of its text chunks have
					// arrived.
					getSubscribedMagazines.setMagazineId(magazineId);
					isMagazineId = false;
				}else if (localName.equalsIgnoreCase("magazineStartDate")) {
					getSubscribedMagazines.setMagazineStartDate(magazineStartDate);
					isMagazineStartDate = false;
				}else if (localName.equalsIgnoreCase("magazineEndDate")) {
					getSubscribedMagazines.setMagazineEndDate(magazineEndDate);
					isMagazineEndDate = false;
				}
			}

			public void characters(char[] ch, int start, int length) throws
			SAXException {
				String value = new String(ch, start, length);
				if (isMagazineId) {
					magazineId += value;
				}else if (isMagazineStartDate) {
					magazineStartDate += value;
				}else if (isMagazineEndDate) {
					magazineEndDate += value;
				}
			}
		}

	}

	/**
	 * True once at least one hour (3,600,000 ms) has passed. Example: a last update 2 hours ago
	 * gives 7,200,000, which returns true; a last time in the future gives a negative difference
	 * and returns false.
	 */
	protected boolean check_last_updated_time(long currentMilliSeconds,long last_updated_time) {
		if ((currentMilliSeconds - last_updated_time) >= (1000 * 60 * 60))
			return true;
		else
			return false;
	}

	/**
	 * Wall-clock time in milliseconds; the same clock is used when storing and when checking
	 * update times.
	 */
	protected long getCurrentMilliSeconds() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * Login dialog. The sign-in button shows a spinner and either opens the account picker when no
	 * account is known or starts the name fetch when online; cancel dismisses the dialog and goes
	 * straight to the tab activity.
	 */
	public void googlePlusDialog(){
		try {
			dialog = new Dialog( SplashScreen.this);
			dialog.setContentView(R.layout.googleplus_logindialog);
			dialog.setTitle("Login with Google");
		} catch (Exception e) {
		}

		Button googleplus = (Button) dialog.findViewById(R.id.googlesignin);
		progress_google= (ProgressBar) dialog.findViewById(R.id.progress_google);

		googleplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress_google.setVisibility(View.VISIBLE);
				// Without an account name, the picker runs first and its result comes back through
				// onActivityResult.
				if (mEmail == null) {
					pickUserAccount();
				} else {
					if (isDeviceOnline()) {
						getTask(SplashScreen.this, mEmail, SCOPE).execute();
					} else {
						Toast.makeText( SplashScreen.this, "No network connection available", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {}

				Intent mInHome = new Intent( SplashScreen.this, EvrorexTabActivity.class);
				startActivity(mInHome);
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * A picked account sets mEmail and continues through getUsername. The recovery codes with
	 * RESULT_OK go to handleAuthorizeResult and return early, skipping the super call that every
	 * other path reaches.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_PICK_ACCOUNT:
			if (resultCode == RESULT_OK) {
				// The picker returns the chosen account name under the standard AccountManager
				// key.
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getUsername();
			} else if (resultCode == RESULT_CANCELED) {
				progress_google.setVisibility(View.GONE);
				Toast.makeText(this, "You must pick an account",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case REQUEST_CODE_RECOVER_FROM_AUTH_ERROR:
		case REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR:
			if (resultCode == RESULT_OK) {
				handleAuthorizeResult(resultCode, data);
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call builds a new task for the given account and scope; callers execute it immediately.
	 */
	private AbstractGetNameTask getTask(SplashScreen activity, String email,
			String scope) {
		return new GetNameInForeground(activity, email, scope);
	}


	/**
	 * Null data or any result other than OK ends in onFailureLogin, which also moves on to the tab
	 * activity; only OK retries the name fetch.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			onFailureLogin("Failure. Try the login from settings page. ");
			return;
		}
		if (resultCode == RESULT_OK) {
			getTask(SplashScreen.this, mEmail, SCOPE).execute();
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			onFailureLogin("User rejected authorization.");

			return;
		}
		onFailureLogin("Failure. Try the login from settings page. ");
	}

	/**
	 * Moves to the UI thread, stores the profile image URL (a null URL is stored as the text
	 * "null" because of the string concatenation), then starts the server login with login type
	 * "3".
	 */
	public void onSuccessLogin(String firstName, String lastName,
			final String imageURL) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SplashScreen.this, "Successfully logged in!!", Toast.LENGTH_LONG).show();
				editor.putString(Constants.PREF_URL, "" + imageURL);
				editor.commit();
				loginsuccess(mEmail, firstName, lastName, "3");
				try {
					progress_google.setVisibility(View.GONE);
					// Dismissal is wrapped because the dialog may not exist when login began from
					// an intent extra.
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Shows the message and still continues to the tab activity, so a failed login does not strand
	 * the user on the splash screen.
	 */
	public void onFailureLogin(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SplashScreen.this, message, Toast.LENGTH_LONG).show();
				try {
					progress_google.setVisibility(View.GONE);
					dialog.dismiss();
				} catch (Exception e) {
				}
				Intent mInHome = new Intent(SplashScreen.this,EvrorexTabActivity.class);
				startActivity(mInHome);
				finish();
			}
		});
	}

	/**
	 * Same branching as the dialog's sign-in button, used after the picker returns an account.
	 */
	private void getUsername() {
		if (mEmail == null) {
			pickUserAccount();
		} else {
			if (isDeviceOnline()) {
				getTask(SplashScreen.this, mEmail, SCOPE).execute();
			} else {
				Toast.makeText(this, "No network connection available",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void pickUserAccount() {
		// Limits the picker to Google accounts; the false argument lets it skip the prompt when
		// only one account fits.
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	/**
	 * Online means an active network that reports itself connected; no active network counts as
	 * offline.
	 */
	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Sends UsersLogin on a plain thread with a ten-second timeout. If the reply carries a user
	 * id, it stores the id and login type, refreshes purchases and moves to the tab activity.
	 * DeviceDetails is started at once from the calling thread, without waiting for the login
	 * reply.
	 */
	public void loginsuccess(final String email, final String first_name,
			final String last_name, final String is_facebook) {

		Runnable runnable = new Runnable() {
			public void run() {

				// Stays null when any exception is caught, which skips the whole success block
				// below.
				String result = null;
				try {

					String METHOD_NAME = "UsersLogin";
					SoapObject request = new SoapObject("", METHOD_NAME);
					request.addProperty("email", email);
					request.addProperty("password", "");
					request.addProperty("is_facebook", is_facebook);
					request.addProperty("first_name", first_name);
					request.addProperty("last_name", last_name);
					request.addProperty("udid", "");
					request.addProperty("magazine_id", Constants.mag_Id+"");
					request.addProperty("is_publisher", "");
					// Falls back to "US" when the default store task has not yet stored a country
					// code.
					request.addProperty("country_code", "" + pref.getString("sim_country_code", "US"));
					request.addProperty("device_name", "android");
					request.addProperty("language", "");
					request.addProperty("store_id", "" + pref.getString("store_id", "4"));
					request.addProperty("user_id", "");
					request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					String URL = "https://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
					HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 10000);
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					String SOAP_ACTION = URL + "/" + METHOD_NAME;
					androidHttpTransport.call(SOAP_ACTION, envelope);
					result = envelope.getResponse().toString();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A reply without "key=value" first has no user id: handled as no reply.
				if (result != null && result.split(";")[0].split("=").length > 1) {
					// Example: a reply of "a=42;b=x" gives first segment "a=42", which splits to
					// ["a", "42"], so "42" is stored as user_id.
					String[] keyValue = result.split(";")[0].split("=");
					editor.putString("user_id", keyValue[1]);
					editor.putString(Constants.is_publisher, "0");
					// "1" and "3" are the two codes handled; any other code stores the user id but
					// no user_name or login_type.
					if (is_facebook.equals("1")) {
						editor.putString("user_name", email);

						editor.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name());
						
					} else if (is_facebook.equals("3")) {
						editor.putString("user_name", email);
						editor.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.GOOGLEPLUS.name());
					}
					editor.commit();

					// Constants are refreshed from pref after commit, so they match what was just
					// stored.
					Constants.user_id = pref.getString("user_id", "0");

					Constants.user_name = pref.getString("user_name", "");
					Constants.login_type = pref.getString("login_type", "");

					// Uses the new user id, which purchasedIssueTask reads from pref.
					purchasedIssueTask();

					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
					}

					// Navigation is posted to the UI thread because this code runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Intent mInHome = new Intent(SplashScreen.this,EvrorexTabActivity.class);
							startActivity(mInHome);
							finish();
						}
					});
				}
			}
		};
		Thread mythread = new Thread(runnable);
		mythread.start();

		// Runs in parallel with the login thread, not after it.
		new DeviceDetails(SplashScreen.this).execute();
	}

	public enum Type {
		FOREGROUND, BACKGROUND, BACKGROUND_WITH_SYNC
	}

}
