package com.evrorex.calibre;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.org.apache.http.HttpEntity;
import com.amazonaws.org.apache.http.HttpResponse;
import com.amazonaws.org.apache.http.client.HttpClient;
import com.amazonaws.org.apache.http.client.methods.HttpGet;
import com.amazonaws.org.apache.http.impl.client.DefaultHttpClient;
import com.amazonaws.org.apache.http.params.BasicHttpParams;
import com.amazonaws.org.apache.http.params.HttpConnectionParams;
import com.amazonaws.org.apache.http.params.HttpParams;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.evrorex.db.GetBookmarks;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.fb.BaseRequestListener;
import com.evrorex.fb.SessionEvents;
import com.evrorex.fb.SessionStore;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SettingsScreen_Mobile extends Activity {

	/**
	 * Base endpoint for every SOAP call in this class; each call uses it as the transport URL and,
	 * with "/" plus the method name appended, as the SOAP action.
	 */
	private static final String ANDROID_BASE_URL_V3 = "https://www.newsstand-service.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

	/**
	 * Checked by the progress handler below: while it is null, show and hide messages are ignored.
	 */
	private static SettingsScreen_Mobile ACTIVITY = null;

	/**
	 * Static so that both bookmark tasks send their requests under the account being logged out,
	 * even after the logout code has already reset "user_id" in preferences to "0".
	 */
	public static String logoutUserId = "";

	private String _User_Selected_Category = "";

	private boolean pls_login_alone = false;

	private String str_countryName = "";
	private String str_countryCode = "";
	private String str_countryId = "";

	private String str_currentPassword = "";
	private String str_newPassword = "";
	private String str_RetypeNewPassword = "";

	private String str_UserName = "";
	private String str_UserPassword = "";
	/**
	 * Filled by MyChangePasswordHandler from the response's userId and is_Publisher text; both
	 * restart empty at each userId start tag.
	 */
	public String userId = "";
	public String publisher = "";

	ArrayAdapter<String> adapter;
	Button mBackBtn;
	private ProgressBar progress_logout, progress_login;
	private LayoutInflater mInflater;
	private LinearLayout mSettingsPage_mobile;
	private RelativeLayout relativeSetpass, relativeSaveChanges;
	private EditText editcurrentPassword, editPassword, re_editPassword, editSetNewPassword, editReEnterPassword,
			editSetCurrentPassword;
	EditText editsetpassword;
	private Button btnLogout, btnLocSubmit, btnSetPassword, btnSave, btnChangePassword, btnSetChangePassword;
	private Button mRegisterButton, mfeedbackButton, mratingButton, mhelpButton;
	private ImageButton mMenuButton;
	private LinearLayout linearLogin, linear_list, linearHome, linearContactUs, linearStoreLocation,
			linearParentalControl;
	private LinearLayout mSettings_Aboutpop;
	List<String> getList;

	private LinearLayout mLayout_About;
	private RelativeLayout mSetting_About_Main;
	private TextView mTxt_About, mAbout_Close;
	private TextView mTerms, mPrivacy, mTitle;

	private LinearLayout layout_Downloadboard;
	private LinearLayout layout_LocationDetailboard;
	private LinearLayout layout_parentalTop;
	private LinearLayout layout_ContactUsboard;
	private LinearLayout layout_Controlboard;
	private LinearLayout layout_Restoreboard;
	private LinearLayout layout_LoginDetailboard;
	private ListView listSelectLocation;
	private ListView listSelectParentalControl;
	private FrameLayout frameLogin, frameContactUs, frameControl, frameLocation;
	private LinearLayout topheader;
	private ImageView btnClose, imgAcount, imgContactUs, imgControl, imgStore;

	private String itemValue;
	String[] valuesCantrol;

	private RelativeLayout mMenuTitle;
	private LinearLayout mMenuPanel;
	private View mViewBooks, mViewMagazines;
	private ImageView mFriends, mBookmark, mFavourites, mPurchase, mSettings,mBack;
	private LinearLayout mLinearPurchase, mLinearFavourites, mLinearBookmark, mLinearFriends, mLinearSettings;
	private Button mMenuItemMagazines, mMenuItemBooks;

	private int mScreenWidth, screen_orientation, mColumns;

	// Login Process
	private ImageView fbImage;
	private FbImageTask fbImagetask;
	private EvrorexTextView mScreenName;
	private LinearLayout layoutLoginPage, layoutLogoutPage, layoutSupport, layoutRating, midlayout, mLinear_About_Txt;
	private EvrorexTextView txtLoggedName, mAbout;
	private Button mBtnLogin, mBtnSaveChanges, mBtnSetPassword;
	Dialog dialog;

	boolean isCountriesExists;

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	/**
	 * Taken from the launching intent (default 6) and passed unchanged to LoginScreen when the
	 * login button is used.
	 */
	private int screenRedirection;
	private boolean fromlogin = false;
	
	private EvrorexDbHelper db;
	private DeleteBookmarkAsyncTask deleteBookmarkAsyncTask;
	private AddBookmarkAsyncTask addBookmarkAsyncTask;
	private boolean bookmarksAdded; // the log out's addBookmark calls went through
	private UserChangePasswordAsyncTask userChangePasswordAsyncTask;
	
	/**
	 * Replaced, not filled, by the database query in addBookmarkTask and deleteBookmarkTask;
	 * clear() only empties the list that is about to be discarded.
	 */
	private ArrayList<GetBookmarks> addBookmarkList = new ArrayList<GetBookmarks>();
	private ArrayList<GetBookmarks> deleteBookmarkList = new ArrayList<GetBookmarks>();

	/**
	 * Account and device summary built by getMobileData and appended to the mail body by
	 * initShareItent; it must be rebuilt before each mail so it reflects current preferences.
	 */
	private String details = "";

	// View Menu
	private TextView mVersion, mOpenSource;

	// view Menu Layout
	private LinearLayout mLayout_About_Webview;
	private WebView mWebview_About_Evrorex;
	private WebView mWebview_Terms_Condition;
	private WebView mWebview_Privacy_Policy;
	private ImageButton mBackButton_About_Evrorex;
	private ImageButton mBackButton_Terms_Condition;
	private ImageButton mBackButton_Privacy_Policy;
	private RelativeLayout mSettings_About_Evrorex;
	private RelativeLayout mSettings_About_Term_Condition;
	private RelativeLayout mSettings_About_Privacy_Policy;

	private String str_yourPassword = "", str_reTypeYourPassword = "", str_CurrentPass = "", str_editNew = "",
			str_editReTypeNew = "";

	private ImageView mfeedbackImage, mratingsImage, mhelpImage;

	/**
	 * Only ever compared with its initial -1 by nothing shown here; kept as an index value where
	 * -1 means no selection.
	 */
	private int selectedPositionParentalControl = -1;
	private Dialog progress_dialog = null;
	/**
	 * Dialog id passed to showDialog/dismissDialog; it shares the value 1 with
	 * SHOW_PROGRESS_BAR_DIALOG, but the two live in different namespaces (dialog ids versus
	 * message codes).
	 */
	protected static final int PROGRESS_BAR_DIALOG = 1;
	
	private static final int SHOW_PROGRESS_BAR_DIALOG = 1;
	private static final int HIDE_PROGRESS_BAR_DIALOG = 2;
	private static final int SHOW_IMAGE = 3;

	private ProgressDialog mProgressDialog;

	/**
	 * Created during field initialisation on the main thread, so its messages run there; it maps
	 * message codes onto showDialog and dismissDialog for PROGRESS_BAR_DIALOG.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (ACTIVITY != null) {
				switch (msg.what) {
				case SHOW_PROGRESS_BAR_DIALOG:
					ACTIVITY.showDialog(PROGRESS_BAR_DIALOG);
					break;
				case HIDE_PROGRESS_BAR_DIALOG:
					ACTIVITY.dismissDialog(PROGRESS_BAR_DIALOG);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Used by LogoutRequestListener to move its completion work onto the main thread, because the
	 * Facebook async runner reports from a background thread and views and toasts need the main
	 * thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Builds the portrait, untitled screen, loads preferences and the bookmark database helper,
	 * looks up views, attaches listeners and, for Facebook or Twitter logins, starts the profile
	 * picture download.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_screen_mobile);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Defaults to 6 when the caller sends no "screenRedirection" extra.
		screenRedirection = getIntent().getIntExtra("screenRedirection", 6);

		// pref and edit are shared by every method and task in this class; all writes go through
		// this one editor and are committed immediately.
		pref = getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);
		edit = pref.edit();
		
		db = new EvrorexDbHelper(this);
		
		if(progress_dialog != null) {
			handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
		}

		isCountriesExists = true;

		// init must run before LoginFunction and mainFunctions, because they attach listeners to
		// the views it looks up; with any other order those fields are still null.
		init();
		LoginFunction();
		mainFunctions();

		// Created here and reused by every UserChangePasswordAsyncTask for its "Saving" spinner.
		mProgressDialog = new ProgressDialog(SettingsScreen_Mobile.this);

		// Both branches start the same task; FbImageTask re-reads login_type itself to pick where
		// the picture comes from.
		if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
			new FbImageTask().execute();
		} else if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())) {
			new FbImageTask().execute();
		}

		layoutLoginPage.setBackgroundColor(Color.WHITE);
		layoutLogoutPage.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Looks up the views of settings_screen_mobile and computes a column count from the screen
	 * width and orientation; called once from onCreate before any listener is attached.
	 */
	private void init() {
		
		mInflater = (LayoutInflater) SettingsScreen_Mobile.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBackBtn = (Button) findViewById(R.id.BackBtn);

		mRegisterButton = (Button) findViewById(R.id.btnNewRegister);
		mMenuButton = (ImageButton) findViewById(R.id.menuButton);
		linearLogin = (LinearLayout) findViewById(R.id.linearLogin);
		linearHome = (LinearLayout) findViewById(R.id.linear1);
		mSettingsPage_mobile = (LinearLayout) findViewById(R.id.SettingsPage_mobile);
		linearContactUs = (LinearLayout) findViewById(R.id.linearContactUs);
		layout_LoginDetailboard = (LinearLayout) findViewById(R.id.layout_login);
		layout_Restoreboard = (LinearLayout) findViewById(R.id.layout_restore);
		layout_ContactUsboard = (LinearLayout) findViewById(R.id.layout_contactUs);
		mLayout_About = (LinearLayout) findViewById(R.id.layout_about);

		topheader = (LinearLayout) findViewById(R.id.header);

		frameLogin = (FrameLayout) findViewById(R.id.frameLogin);
		frameContactUs = (FrameLayout) findViewById(R.id.frameContactUs);

		layoutRating = (LinearLayout) findViewById(R.id.layout_rating);
		layoutSupport = (LinearLayout) findViewById(R.id.layout_support);

		mfeedbackButton = (Button) findViewById(R.id.feedbackButton);
		mratingButton = (Button) findViewById(R.id.rateButton);
		mhelpButton = (Button) findViewById(R.id.helpButton);

		mfeedbackImage = (ImageView) findViewById(R.id.feedbackImage);
		mratingsImage = (ImageView) findViewById(R.id.ratingImage);
		mhelpImage = (ImageView) findViewById(R.id.helpImage);

		mAbout = (EvrorexTextView) findViewById(R.id.about);

		mScreenName = (EvrorexTextView) findViewById(R.id.ScreenName);

		// Login page
		mBtnLogin = (Button) findViewById(R.id.btnlogin);

		midlayout = (LinearLayout) findViewById(R.id.midlayout);
		layoutLoginPage = (LinearLayout) findViewById(R.id.layoutLoginPage);
		imgAcount = (ImageView) findViewById(R.id.acount_details);
		imgContactUs = (ImageView) findViewById(R.id.contactus_details);
		layoutLogoutPage = (LinearLayout) findViewById(R.id.layoutLogoutPage);
		txtLoggedName = (EvrorexTextView) findViewById(R.id.txtLoggedName);
		btnLogout = (Button) findViewById(R.id.btnLogout);

		fbImage = (ImageView) findViewById(R.id.FbPic);
		btnChangePassword = (Button) findViewById(R.id.changePasswordButton);

		progress_logout = (ProgressBar) findViewById(R.id.progress_logout);
		progress_login = (ProgressBar) findViewById(R.id.progress_login);

		btnClose = (ImageView) findViewById(R.id.btnClose);
		mSetting_About_Main = (RelativeLayout) findViewById(R.id.setting_about_main);
		
		// Fills the metrics from the default display so widthPixels holds the current width in
		// physical pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;

		screen_orientation = this.getResources().getConfiguration().orientation;
		// The threshold is compared with the width in pixels; for example a 720-pixel-wide
		// portrait screen passes the >= 6 test and gets 4 columns, while landscape gives 5 under
		// the same test and 6 otherwise.
		if (screen_orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			if (mScreenWidth >= 6) {
				mColumns = 4;
			} else {
				mColumns = 5;
			}
		} else {
			if (mScreenWidth >= 6) {
				mColumns = 5;
			} else {
				mColumns = 6;
			}
		}
	}

	/**
	 * Reads the "login" intent extra: when true only the account tab is shown and the contact tab
	 * is hidden; otherwise both tabs are visible.
	 */
	private void frontPageFocus() {
		pls_login_alone = getIntent().getBooleanExtra("login", false);
		// As an ARGB int this value has a zero alpha byte, so the background draws fully
		// transparent.
		frameLogin.setBackgroundColor(0xd8d8d8);
		imgAcount.setImageResource(R.drawable.usergreen);
		if (!pls_login_alone) {
			linearLogin.setVisibility(LinearLayout.VISIBLE);
			linearContactUs.setVisibility(LinearLayout.VISIBLE);
		} else {
			linearLogin.setVisibility(LinearLayout.VISIBLE);
			linearContactUs.setVisibility(LinearLayout.GONE);
		}
	}

	/**
	 * Wires the top-level tabs: account and contact each hide the home grid and close button and
	 * show their panel, while back and close return to home or finish the activity.
	 */
	private void mainFunctions() {
		// The account tab re-runs LoginFunction, which replaces the logout, login and
		// change-password listeners with fresh ones; setOnClickListener keeps only the latest.
		linearLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClose.setVisibility(View.GONE);
				midlayout.setVisibility(View.GONE);
				focusLoginBtn();
				mScreenName.setText("Account");
				LoginFunction();
				imgAcount.setImageResource(R.drawable.usergreen);
			}
		});

		// The contact tab attaches the feedback, rating, help and About listeners only when first
		// opened, so those controls do nothing until this tab has been tapped.
		linearContactUs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnClose.setVisibility(View.GONE);
				midlayout.setVisibility(View.GONE);
				mScreenName.setText("Contact Us");
				focusContactUsBtn();
				FeedbackFunction();
				imgContactUs.setImageResource(R.drawable.mailgreen);
			}
		});

		mRegisterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(SettingsScreen_Mobile.this, RegisterScreen.class);
				startActivity(i);

			}
		});

		// Returns from the account panel to the home grid; only the login panel is hidden here,
		// unlike onBackPressed, which hides both panels.
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnClose.setVisibility(View.VISIBLE);
				midlayout.setVisibility(View.VISIBLE);
				layout_LoginDetailboard.setVisibility(View.GONE);
				linearHome.setVisibility(View.VISIBLE);
			}
		});

		btnClose.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View arg0) {

                SettingsScreen_Mobile.this.finish();
            }

        });
    }


	/**
	 * Dismisses the given dialog after the given delay in milliseconds, on the looper of the
	 * calling thread; the dialog must not be null.
	 */
	public void timerDelayRemoveDialog(long time, final Dialog d) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				d.dismiss();
			}
		}, time);
	}

	// Login coding
	private void LoginFunction() {

		// With no network the logout does nothing but show a toast, so preferences and local
		// bookmarks stay as they were.
		btnLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Constants.check_NetworkConnection_Availabilty(SettingsScreen_Mobile.this)) {
					
					progress_logout.setVisibility(View.VISIBLE);
					
					// Captured before FaceBookLogOut resets "user_id", so the bookmark tasks still
					// know whose bookmarks they are sending; "0" is used when no id was stored.
					logoutUserId = pref.getString("user_id", "0");
					// Starts the add-then-delete bookmark chain in the background; it keeps
					// running while the logout below clears the session on the main thread.
					addBookmarkTask();

					FaceBookLogOut();
					
					edit.putBoolean("onresume_call_mycollections", true);
					edit.commit();
					
				} else {
					Toast.makeText(SettingsScreen_Mobile.this,
							getString(R.string.check_your_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Opens LoginScreen and forwards screenRedirection so the login flow knows where to
		// return.
		mBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(SettingsScreen_Mobile.this, LoginScreen.class);
				i.putExtra("screenRedirection", screenRedirection);
				startActivity(i);

			}
		});

		btnChangePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addPasswordChangeSetting();
			}
		});
	}

	/**
	 * Chooses the logout path from the stored login_type. For Facebook it starts an asynchronous
	 * logout whose listener clears preferences later. For Twitter and for every other type it
	 * clears the session right away and shows the login panel. Any exception is only logged, which
	 * can leave the logout spinner visible.
	 */
	protected void FaceBookLogOut() {

		try {

			if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
				EvrorexApp ac = (EvrorexApp) getApplicationContext();
				ac.initFacebook();

				Facebook mFacebook = ac.getFacebook();
				AsyncFacebookRunner mAsyncRunner = ac.getAsyncFacebookRunner();

				// A new listener is registered on each Facebook logout; its callbacks are empty,
				// so it has no effect on the flow.
				SessionEvents.addLogoutListener(new SampleLogoutListener());

				// Both branches make the same logout call; when the session is already invalid,
				// failures are swallowed so the logout attempt cannot throw out of here.
				if (mFacebook.isSessionValid()) {
					SessionEvents.onLogoutBegin();
					mAsyncRunner.logout(getApplicationContext(), new LogoutRequestListener());
				} else {
					try {
						SessionEvents.onLogoutBegin();
						mAsyncRunner.logout(getApplicationContext(), new LogoutRequestListener());
					} catch (Exception e) {
					}
				}
			} else if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())) {
				// Builds a client from the consumer key and secret only in order to clear its
				// access token and shut it down, and removes WebView session cookies held by the
				// cookie manager.
				ConfigurationBuilder confbuilder = new ConfigurationBuilder();
				Configuration conf = confbuilder.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY)
						.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET).build();
				Twitter twitter = new TwitterFactory(conf).getInstance();

				CookieSyncManager.createInstance(SettingsScreen_Mobile.this);
				CookieManager cookieManager = CookieManager.getInstance(); // the
																			// singleton
																			// CookieManager
																			// instance
				cookieManager.removeSessionCookie(); // remove session cookies

				twitter.setOAuthAccessToken(null);

				twitter.shutdown();

				// Resets the account to "not logged" in both preferences and Constants; "0" is the
				// id that focusLoginBtn reads as logged out, and "onresume_call" is set so later
				// resumes see the change.
				progress_logout.setVisibility(View.VISIBLE);
				// Clear saved user details
				edit.putString("is_publisher", "0");
				edit.putString("user_id", "0");
				edit.putString("user_name", "");
				edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.NOT_LOGGED.name());
				edit.putString("sync_time", "");
				edit.putBoolean("onresume_call", true);
				edit.commit();

				Constants.is_publisher = "0";
				Constants.user_id = "0";
				Constants.user_name = "";

				fromlogin = false;

				// Swaps the visible panel from the logged-in view to the login view; the Facebook
				// path does the same later in LogoutRequestListener.
				goToLogin();
			} else {
				progress_logout.setVisibility(View.VISIBLE);
				// Clear saved user details
				edit.putString("is_publisher", "0");
				edit.putString("user_id", "0");
				edit.putString("user_name", "");
				edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.NOT_LOGGED.name());
				edit.putString("sync_time", "");
				edit.putBoolean("onresume_call", true);
				edit.commit();

				Constants.is_publisher = "0";
				Constants.user_id = "0";
				Constants.user_name = "";

				fromlogin = false;

				goToLogin();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Registered during Facebook logout; both callbacks are intentionally empty, so it only
	 * satisfies the listener interface.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin() {
		}

		@Override
		public void onLogoutFinish() {
		}
	}

	// ======>CHANGE PASSWORD FUNCTION

	private void addPasswordChangeSetting() {

		// Builds the change-password dialog and looks up its fields; ChangePasswordFunction must
		// be called after this, because it attaches its listener to the btnSetPassword found here.
		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.settingsscreen_change_password);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

		// Tapping outside dismisses the dialog like the close text does, discarding whatever was
		// typed.
		dialog.setCanceledOnTouchOutside(true);

		TextView dialogButton = (TextView) dialog.findViewById(R.id.closebtn);
		editcurrentPassword = (EditText) dialog.findViewById(R.id.Current_password);
		editPassword = (EditText) dialog.findViewById(R.id.new_password);
		re_editPassword = (EditText) dialog.findViewById(R.id.reType_password);
		btnSetPassword = (Button) dialog.findViewById(R.id.save_password);

		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		ChangePasswordFunction();
	}

	/**
	 * Validates in this order: any blank field, the new password equal to the stored one, then a
	 * wrong current password or a mismatched retype. For example, with stored "abc", current
	 * "abc", new "xyz" and retype "xyz", all checks pass and the task starts. With new "abc" the
	 * same-password toast appears instead. Each branch zeroes Constants.user_id; onPostExecute of
	 * the task reloads it from preferences.
	 */
	private void ChangePasswordFunction() {
		btnSetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				CharSequence text_fill = getString(R.string.please_fill_in_the_blank_fields);
				CharSequence text_pswmatch = getString(R.string.passwords_do_not_match);
				CharSequence text_pswSame = getString(R.string.Your_password_same);

				str_currentPassword = editcurrentPassword.getText().toString();
				str_newPassword = editPassword.getText().toString();
				str_RetypeNewPassword = re_editPassword.getText().toString();

				if (str_currentPassword.equals("") || str_newPassword.equals("") || str_RetypeNewPassword.equals("")) {
					Toast.makeText(SettingsScreen_Mobile.this, text_fill, Toast.LENGTH_SHORT).show();
					Constants.user_id = "0";

				} else if (pref.getString("password", "0").equals(str_newPassword)) {

					Toast.makeText(SettingsScreen_Mobile.this, text_pswSame, Toast.LENGTH_SHORT).show();
					Constants.user_id = "0";

				} else if (!(str_currentPassword.contentEquals(pref.getString("password", "0"))
						&& str_newPassword.contentEquals(str_RetypeNewPassword))) {

					Constants.user_id = "0";
					Toast.makeText(SettingsScreen_Mobile.this, text_pswmatch, Toast.LENGTH_SHORT).show();

				} else {
					Constants.user_id = "0";

					userChangePasswordAsyncTask = new UserChangePasswordAsyncTask();
					userChangePasswordAsyncTask.execute();
				}
			}
		});
	}

	/**
	 * Copies the stored id and name into Constants and treats the user as logged in only when the
	 * id is not "0" and the name is not empty. For example, id "57" with an empty name still shows
	 * the logged-out layout.
	 */
	private void focusLoginBtn() {
		Constants.user_id = pref.getString("user_id", "0");
		Constants.user_name = pref.getString("user_name", "");
		imgContactUs.setImageResource(R.drawable.mailgray);
		if (!Constants.user_id.equalsIgnoreCase("0") && !Constants.user_name.equalsIgnoreCase("")) {
			linearHome.setVisibility(LinearLayout.GONE);
			layout_LoginDetailboard.setFocusable(true);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);
			layout_Restoreboard.setVisibility(View.GONE);
			goToLogout();
		} else {
			layout_LoginDetailboard.setFocusable(true);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);
			linearHome.setVisibility(LinearLayout.GONE);
			mAbout.setVisibility(View.INVISIBLE);
			layout_Restoreboard.setVisibility(View.GONE);
		}
	}

	// Feedback Coding

	private void FeedbackFunction() {

		// Each contact action has a button and an image that do the same thing; getMobileData must
		// run before initShareItent so the mail body carries current details.
		mfeedbackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "feedback@newsstand-service.example");

			}

		});

		mfeedbackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "feedback@newsstand-service.example");

			}

		});

		// Opens the app's store listing through a market: URI handled by whatever store app is
		// installed.
		mratingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evrorex.calibre")));
			}
		});

		mratingsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evrorex.calibre")));

			}

		});

		mhelpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "help@newsstand-service.example");

			}

		});

		mhelpImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "help@newsstand-service.example");

			}

		});

		mAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutMobile();

			}

		});
	}

	// About screen coding

	private void AboutMobile() {

		// Replaces the whole content view with the About layout, so views looked up in init no
		// longer belong to the visible screen. Close finishes the activity. Each of the three
		// links hides the main About list, shows its page and loads its web page with JavaScript
		// on every tap. The back buttons make the page invisible and show the list again.
		setContentView(R.layout.settings_about_mobile);

		mTerms = (TextView) findViewById(R.id.txt_terms_condition);
		mPrivacy = (TextView) findViewById(R.id.txt_privacy);
		mTitle = (TextView) findViewById(R.id.txt_Title_about);
		mAbout_Close = (TextView) findViewById(R.id.about_close);
		mSetting_About_Main = (RelativeLayout) findViewById(R.id.setting_about_main);
		mSettings_About_Evrorex = (RelativeLayout) findViewById(R.id.settings_about_evrorex);
		mSettings_About_Term_Condition = (RelativeLayout) findViewById(R.id.settings_about_term_condition);
		mSettings_About_Privacy_Policy = (RelativeLayout) findViewById(R.id.settings_about_privacy_policy);
		mBackButton_About_Evrorex = (ImageButton) findViewById(R.id.backButton_about_evrorex);
		mBackButton_Terms_Condition = (ImageButton) findViewById(R.id.backButton_terms_condition);
		mBackButton_Privacy_Policy = (ImageButton) findViewById(R.id.backButton_privacy_policy);

		mAbout_Close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsScreen_Mobile.this.finish();
			}
		});

		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mSettings_About_Evrorex.setVisibility(View.VISIBLE);
				mSetting_About_Main.setVisibility(View.GONE);

				mWebview_About_Evrorex = (WebView) findViewById(R.id.webview_about_evrorex);
				mWebview_About_Evrorex.getSettings().setJavaScriptEnabled(true);
				mWebview_About_Evrorex.loadUrl("http://www.newsstand-service.example/about-us");

			}
		});

		mTerms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mSettings_About_Term_Condition.setVisibility(View.VISIBLE);
				mSetting_About_Main.setVisibility(View.GONE);

				mWebview_Terms_Condition = (WebView) findViewById(R.id.webview_terms_condition);
				mWebview_Terms_Condition.getSettings().setJavaScriptEnabled(true);
				mWebview_Terms_Condition.loadUrl("http://www.newsstand-service.example/terms-and-conditions");

			}
		});

		mPrivacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mSettings_About_Privacy_Policy.setVisibility(View.VISIBLE);
				mSetting_About_Main.setVisibility(View.GONE);

				mWebview_Privacy_Policy = (WebView) findViewById(R.id.webview_privacy_policy);
				mWebview_Privacy_Policy.getSettings().setJavaScriptEnabled(true);
				mWebview_Privacy_Policy.loadUrl("http://www.newsstand-service.example/privacy-policy");

			}
		});

		mBackButton_About_Evrorex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSettings_About_Evrorex.setVisibility(View.INVISIBLE);
				mSetting_About_Main.setVisibility(View.VISIBLE);

			}
		});

		mBackButton_Terms_Condition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSettings_About_Term_Condition.setVisibility(View.INVISIBLE);
				mSetting_About_Main.setVisibility(View.VISIBLE);
			}
		});

		mBackButton_Privacy_Policy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSettings_About_Privacy_Policy.setVisibility(View.INVISIBLE);
				mSetting_About_Main.setVisibility(View.VISIBLE);
			}
		});

	}
	
	/**
	 * Builds the details text from values stored in preferences; missing strings become empty and
	 * a missing version code becomes 1.
	 */
	protected void getMobileData() {

		String user_name = "\n User Name: " + pref.getString("user_name", "");
		String device_name = "\n Device Name: " + pref.getString("device_name", "");
		String device_model = "\n Device Model: " + pref.getString("device_model", "");
		String os_version = "\n Os Version: " + pref.getString("osVersion", "");
		String app_version_name = "\n App Version Name: " + pref.getString("appVersionName", "");
		int app_version_code = pref.getInt("app_version_code", 1);
		String language = "\n Language: " + pref.getString("language", "");

		details = "\n\n" + "Please do not delete the account details below " + "\n"
				+ user_name + device_name + device_model + os_version + app_version_name + "\n App Version Code: "
				+ app_version_code + language;
	}

	/**
	 * Shows the contact panel in place of the home grid and the account panel, and greys the
	 * account icon; focusLoginBtn does the matching greying of the mail icon.
	 */
	private void focusContactUsBtn() {

		layout_ContactUsboard.setFocusable(true);
		layout_ContactUsboard.setVisibility(View.VISIBLE);
		linearHome.setVisibility(LinearLayout.GONE);
		mAbout.setVisibility(View.VISIBLE);
		layout_LoginDetailboard.setVisibility(View.GONE);
		layout_Restoreboard.setVisibility(View.GONE);
		imgAcount.setImageResource(R.drawable.usergray);
	}

	/**
	 * Opens a mail composer through a mailto: URI whose subject uses Constants.mag_Name and whose
	 * body is the current details text; the recipient is passed in the "to" query parameter.
	 */
	private void initShareItent(String mail, String mailTo) {

		Intent mailIntent = new Intent(Intent.ACTION_VIEW);

		Uri data = Uri.parse("mailto:" + "?subject=" + Constants.mag_Name
				+ " Android Application&body=" + details + "&to=" + mailTo);
		mailIntent.setData(data);
		startActivity(mailIntent);
	}

	/**
	 * Shows the logged-in panel with the stored user name; change password is offered only for
	 * accounts that are neither Facebook nor Twitter, since only those have a password kept in
	 * preferences.
	 */
	public void goToLogout() {

		txtLoggedName.setText(pref.getString("user_name", "0"));
		layoutLogoutPage.setVisibility(View.VISIBLE);
		layoutLoginPage.setVisibility(View.GONE);
		mAbout.setVisibility(View.GONE);

		if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
			btnChangePassword.setVisibility(View.GONE);
		} else if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())) {
			btnChangePassword.setVisibility(View.GONE);
		} else {
			btnChangePassword.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves the account panel itself visible and only swaps its logged-in content for the login
	 * content.
	 */
	public void goToLogin() {
		layoutLogoutPage.setVisibility(View.GONE);
		layoutLoginPage.setVisibility(View.VISIBLE);
	}

	/**
	 * With neither panel open, back finishes the activity; otherwise it closes both panels and
	 * restores the home grid, close button and middle layout.
	 */
	@Override
	public void onBackPressed() {
		if (layout_LoginDetailboard.getVisibility() != View.VISIBLE && layout_ContactUsboard.getVisibility() != View.VISIBLE) {

			finish();
		} else {
			layout_LoginDetailboard.setVisibility(View.GONE);
			layout_ContactUsboard.setVisibility(View.GONE);
			linearHome.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
			midlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scans the running services, up to Integer.MAX_VALUE of them, for an exact class-name match
	 * and returns true at the first hit.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dci.evrorex.CallService".equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads the signed-in user's profile picture in the background and crops it to a circle.
	 * The picture URL comes from login_type. Any failure is logged and leaves circleBitmap null,
	 * so onPostExecute then clears the image view.
	 */
	private class FbImageTask extends AsyncTask<String, String, String> {

		URL image_value ;
		Bitmap profPic = null;
		Bitmap circleBitmap;
		
		@Override
		protected String doInBackground(String... params) {
			try {
				// The task is started only for Facebook or Twitter logins; for any other type
				// image_value stays null and the request below throws, which the inner catch logs.
				if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
					// Facebook pictures come from the Graph picture endpoint for the stored "id",
					// requested at 100 by 100.
					image_value = new URL("http://graph.facebook.com/"+pref.getString("id", "0")+"/picture?width=100&height=100");
				}else if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())) {
					// Twitter pictures use the URL saved in preferences under Constants.PREF_URL;
					// an empty value makes the URL constructor throw, which the outer catch logs.
					image_value = new URL(pref.getString(Constants.PREF_URL, ""));
				}
				try {
					
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is established.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 7000);
					// Waits at most 7 seconds to connect and 10 seconds between reads, so a
					// stalled download fails instead of hanging the task.
					HttpConnectionParams.setSoTimeout(httpParameters, 10000);
					HttpClient client = new DefaultHttpClient(httpParameters);
				    HttpResponse response = client.execute(new HttpGet(image_value.toString()));
				    HttpEntity entity = response.getEntity();
				    InputStream imageContentInputStream = entity.getContent();
				    // The decoded bitmap lives only in this local; only circleBitmap is kept on
				    // the task. A response that does not decode gives null, and the next line then
				    // throws into the catch.
				    Bitmap profPic = BitmapFactory.decodeStream(new BufferedInputStream(imageContentInputStream));
				    // Crop the profile picture into a circle
				    circleBitmap = Bitmap.createBitmap(profPic.getWidth(), profPic.getHeight(), Bitmap.Config.ARGB_8888);
				    // CLAMP on both axes repeats the edge pixels outside the source, so any part
				    // of the circle beyond the picture still gets colour.
				    BitmapShader shader = new BitmapShader (profPic,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				    Paint paint = new Paint();
				    paint.setAntiAlias(true);
				    paint.setShader(shader);

				    Canvas c = new Canvas(circleBitmap);
				    // The centre and radius use integer division of the picture's width and
				    // height; for a 100 by 100 picture the circle is centred at 50,50 with radius
				    // 50. For a 100 by 60 picture the radius is still 50, so the canvas cuts off
				    // the top and bottom.
				    c.drawCircle(profPic.getWidth()/2, profPic.getHeight()/2, profPic.getWidth()/2, paint);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread, so it is the safe place to touch fbImage; a null bitmap
			// clears the view.
			fbImage.setImageBitmap(circleBitmap);
			super.onPostExecute(result);
		}
	}

	/*
	 * Logout from facebook account
	 */
	private class LogoutRequestListener extends BaseRequestListener {
		/**
		 * Facebook logout callback. It posts to mHandler so that clearing the session store,
		 * resetting preferences and Constants to "not logged", hiding the spinner and showing the
		 * login panel all happen on the main thread. If any step throws, only the spinner is
		 * hidden.
		 */
		@Override
		public void onComplete(final String response, final Object state) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {

					CharSequence text_lgs = getString(R.string.logged_out_successfully);

					try {
						// Clear saved File of Session
						SessionStore.clear(getApplicationContext());
						SessionEvents.onLogoutFinish();
						Toast.makeText(SettingsScreen_Mobile.this, text_lgs, Toast.LENGTH_LONG).show();

						// Clear saved user details
						edit.putString("user_id", "0");
						edit.putString("user_name", "");
						edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.NOT_LOGGED.name());
						edit.putBoolean("onresume_call", true);
						edit.commit();

						Constants.user_id = "0";
						Constants.user_name = "";

						// These flags are written after the first commit and committed separately;
						// both end up false once logout finishes.
						edit.putBoolean("onresume_call_task", false);
						edit.putBoolean("onresume_notify_adapter", false);
						edit.commit();

						progress_logout.setVisibility(View.INVISIBLE);

						goToLogin();
						
					} catch (Exception e) {
						e.printStackTrace();
						progress_logout.setVisibility(View.INVISIBLE);

					}
				}
			});
		}
	}

	/**
	 * Sends the change request in the background. accountId and accountPublisher are read when the
	 * task is constructed in ChangePasswordFunction, before the response handler can overwrite
	 * "user_id" and "is_publisher" in preferences.
	 */
	private class UserChangePasswordAsyncTask extends AsyncTask<String, String, Boolean> {
		// The account as it was: a refused change (negative user id) leaves it logged in.
		private final String accountId = pref.getString("user_id", "0"), accountPublisher = pref.getString("is_publisher", "0");

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// The indeterminate spinner is shown until onPostExecute dismisses it, whatever the
			// outcome.
			mProgressDialog.setMessage("Saving");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			try {

				// Request with an empty namespace and the method name; the server reads the
				// current and new passwords together with the store and device fields added below.
				SoapObject request = new SoapObject("",
						"changeUserPassword");

				request.addProperty("curpass", str_currentPassword);
				request.addProperty("newpass", str_newPassword);

				request.addProperty("is_publisher", "");
				request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
				request.addProperty("device_name", "android");
				request.addProperty("language", "");
				request.addProperty("store_id", "" + pref.getString("store_id", "1"));
				// The account is identified by the user id stored in preferences at call time; "0"
				// when none is stored.
				request.addProperty("user_id", pref.getString("user_id", "0"));
				request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						ANDROID_BASE_URL_V3);

				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;

				androidHttpTransport.call(
						ANDROID_BASE_URL_V3
								+ "/changeUserPassword",
						envelope);

				// responseDump holds the raw response XML only because debug was set to true on
				// the transport.
				String result = androidHttpTransport.responseDump;
				// Parsing writes the returned userId and is_Publisher straight into preferences
				// through MyChangePasswordHandler; the return value of this method is not used.
				getParsedMyXML(result);

			} catch (Exception e) {

				// If the first attempt throws, the same request is sent once more with an empty
				// user_id. The task reports true only if this second call and its parsing succeed,
				// and false after a second failure.
				try {
					SoapObject request = new SoapObject(
							"", "changeUserPassword");

					request.addProperty("curpass", str_currentPassword);
					request.addProperty("newpass", str_newPassword);

					request.addProperty("is_publisher", "");
					request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
					request.addProperty("device_name", "android");
					request.addProperty("language", "");
					request.addProperty("store_id", "" + pref.getString("store_id", "1"));
					request.addProperty("user_id", "");
					request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

					envelope.bodyOut = request;
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							ANDROID_BASE_URL_V3);

					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(
							ANDROID_BASE_URL_V3
									+ "/changeUserPassword",
							envelope);

					String result = androidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;

				} catch (Exception e2) {
					e2.printStackTrace();
					return false;
				}

			}
			// Reached only when the first call and its parsing succeed.
			return true;
		}

		/**
		 * Parses the response with SAX, with external general and parameter entities switched off
		 * when the reader supports it; unsupported features are logged and parsing continues. The
		 * text is fed as UTF-8 bytes into MyChangePasswordHandler.
		 */
		private void getParsedMyXML(String xml) throws Exception {

			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();

			// get a new instance of parser
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			MyChangePasswordHandler myExampleHandler = new MyChangePasswordHandler();
			xr.setContentHandler(myExampleHandler);

			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

				xr.parse(new InputSource(is)); // parse xml

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}

		/**
		 * Runs on the main thread after the request. It reloads Constants from preferences, which
		 * the handler may have rewritten, then decides the outcome. A false result means both
		 * attempts failed and only a connection toast is shown. Otherwise a user id starting with
		 * "-" is treated as a refusal: the account captured at construction is restored in
		 * preferences and Constants, and the dialog stays open.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			
			CharSequence text_checkcon = getString(R.string.check_your_internet_connection);

			// Zeroed first and then overwritten at once by whatever the response handler left in
			// preferences.
			Constants.user_id = "0";
			Constants.is_publisher = "0";
			
			Constants.user_id = pref.getString("user_id", "0");
			Constants.is_publisher = pref.getString("is_publisher", "0");
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			if(result)
			{
				// For example, if the server returned userId "-1", the handler saved "-1", and
				// this branch puts back the previous id, such as "57".
				if (Constants.user_id.startsWith("-")) {
					// A negative user id means the request failed

					edit.putString("user_id", accountId);
					edit.putString("is_publisher", accountPublisher);
					edit.commit();

					Constants.user_id = accountId;
					Constants.is_publisher = accountPublisher;
					Toast.makeText(SettingsScreen_Mobile.this, getString(R.string.check_your_user_ID_Password), Toast.LENGTH_SHORT).show();


					if (Constants.user_id.startsWith("-1")) {

					} else if (Constants.user_id.startsWith("-2")) {
					} else if (Constants.user_id.equals("0")) {

					} else {

					}
				} else {

					// On success the new password is saved locally, so the next validation in
					// ChangePasswordFunction compares against it, and login_type becomes the app's
					// own account type.
					Toast.makeText(SettingsScreen_Mobile.this, "" + getString(R.string.pass_changed), Toast.LENGTH_SHORT).show();

					// Store in Shared Prefernce
					edit.putString("user_id", Constants.user_id);
					edit.putString("password", str_newPassword);
					edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.EVROREX.name());
					edit.commit();
					Constants.is_publisher = pref.getString("is_publisher", "0");
					Constants.user_id = pref.getString("user_id", "0");

					Constants.password = pref.getString("password", "0");
					Constants.login_type = pref.getString("login_type", "");

					// The dialog is dismissed only on success; after a refusal or failure it stays
					// open so the user can try again.
					dialog.dismiss();

				}

			}
			else {
				Toast.makeText(SettingsScreen_Mobile.this, text_checkcon, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * SAX handler for the password-change response. It matches element names case-insensitively
	 * and turns flags on at the start tag and off at the end tag. Text may arrive in several
	 * characters() calls, so each chunk is appended and committed to preferences at once. For
	 * example, chunks "12" and "3" leave "123" stored.
	 */
	public class MyChangePasswordHandler extends DefaultHandler {
		private boolean isUserId = false, isPublisher = false;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {

			if (localName.equalsIgnoreCase("userId")) {
				isUserId = true;
				// Both accumulators restart here, so a userId element clears any is_Publisher text
				// collected before it, but not the value already committed to preferences.
				userId = "";
				publisher = "";
			} else if (localName.equalsIgnoreCase("is_Publisher")) {
				isPublisher = true;
			}

		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			if (localName.equalsIgnoreCase("userId")) {
				isUserId = false;
			} else if (localName.equalsIgnoreCase("is_Publisher")) {
				isPublisher = false;
			}

		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			String value = new String(ch, start, length);

			if (!value.equals(null)) {

				if (value.length() > 0) {
					if (isUserId) {
						// Preferences are committed on every chunk, so the stored value is always
						// the text received so far, not only the complete one.
						userId += value;
						edit.putString("user_id", userId);
						edit.commit();

					} else if (isPublisher) {

						publisher += value;
						edit.putString("is_publisher", publisher);
						edit.commit();

					}
				}
			}

		}

	}

	/**
	 * Loads the bookmark rows marked "2" from the local database and sends them in the background;
	 * the database opened here is closed in DeleteBookmarkAsyncTask.onPostExecute.
	 */
	public void deleteBookmarkTask() {
		
		deleteBookmarkList.clear();
		
		db.open();
				
		deleteBookmarkList = db.getBookmark_sub("2");
		
		deleteBookmarkAsyncTask = new DeleteBookmarkAsyncTask();
		deleteBookmarkAsyncTask.execute();
	}
	
	/**
	 * Loads the bookmark rows marked "1" and sends them in the background; the delete step starts
	 * only after this task finishes.
	 */
	public void addBookmarkTask() {
		
		addBookmarkList.clear();
		
		db.open();
				
		addBookmarkList = db.getBookmark_sub("1");
		
		addBookmarkAsyncTask = new AddBookmarkAsyncTask();
		addBookmarkAsyncTask.execute();
		
	}
	
	/**
	 * Sends one addBookmark SOAP call per queued bookmark under logoutUserId. If any call or parse
	 * throws, the whole list is sent again from its first item, so items before the failure go out
	 * twice. The result is false only when that second pass also fails. Responses are parsed
	 * without a content handler, so parsing only checks that the reply is well-formed XML.
	 */
	private class AddBookmarkAsyncTask extends AsyncTask<String, GetBookmarks, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();		
		}

		@Override
		protected Boolean doInBackground(String... params) {			
			
			try {

				// An empty list sends nothing and the task returns true.
				if(addBookmarkList.size() > 0)
				{
					for (int i = 0; i < addBookmarkList.size(); i++) {
											
						SoapObject request = new SoapObject("", "addBookmark");
						
						request.addProperty("itemType", addBookmarkList.get(i).getItemType());
						request.addProperty("bookType", addBookmarkList.get(i).getBookType());
						request.addProperty("formatType", addBookmarkList.get(i).getFormatType());
						request.addProperty("magazineID", addBookmarkList.get(i).getMagazineID());
						request.addProperty("bks_issue_id", addBookmarkList.get(i).getBks_issue_id());
						request.addProperty("pageIndex", addBookmarkList.get(i).getPageIndex());
						request.addProperty("percentage", addBookmarkList.get(i).getPercentage());
						request.addProperty("title", addBookmarkList.get(i).getTitle());
						
						request.addProperty("bookmarkedDate", addBookmarkList.get(i).getBookmarkedDate());
						request.addProperty("name", addBookmarkList.get(i).getBookMarkName());
						request.addProperty("is_publisher", "");
						request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
						request.addProperty("device_name", "android");
						request.addProperty("language", "");
						request.addProperty("store_id", "" + pref.getString("store_id", "1"));
						// Uses the id captured when logout was tapped, not the current preference
						// value, which logout resets to "0".
						request.addProperty("user_id", ""+logoutUserId);
						request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(ANDROID_BASE_URL_V3);

						androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						androidHttpTransport.debug = true;

						androidHttpTransport.call(ANDROID_BASE_URL_V3 + "/addBookmark", envelope);

						String result = androidHttpTransport.responseDump;
						getParsedMyXML(result);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				
				// Second pass over the same list, sent field for field like the first.
				try {

					if(addBookmarkList.size() > 0)
					{
						for (int i = 0; i < addBookmarkList.size(); i++) {
												
							SoapObject request = new SoapObject("", "addBookmark");
							
							request.addProperty("itemType", addBookmarkList.get(i).getItemType());
							request.addProperty("bookType", addBookmarkList.get(i).getBookType());
							request.addProperty("formatType", addBookmarkList.get(i).getFormatType());
							request.addProperty("magazineID", addBookmarkList.get(i).getMagazineID());
							request.addProperty("bks_issue_id", addBookmarkList.get(i).getBks_issue_id());
							request.addProperty("pageIndex", addBookmarkList.get(i).getPageIndex());
							request.addProperty("percentage", addBookmarkList.get(i).getPercentage());
							request.addProperty("title", addBookmarkList.get(i).getTitle());
							
							request.addProperty("bookmarkedDate", addBookmarkList.get(i).getBookmarkedDate());
							request.addProperty("name", addBookmarkList.get(i).getBookMarkName());
							request.addProperty("is_publisher", "");
							request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
							request.addProperty("device_name", "android");
							request.addProperty("language", "");
							request.addProperty("store_id", "" + pref.getString("store_id", "1"));
							request.addProperty("user_id", ""+logoutUserId);
							request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

							envelope.setOutputSoapObject(request);

							HttpTransportSE androidHttpTransport = new HttpTransportSE(ANDROID_BASE_URL_V3);

							androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
							androidHttpTransport.debug = true;

							androidHttpTransport.call(ANDROID_BASE_URL_V3 + "/addBookmark", envelope);

							String result = androidHttpTransport.responseDump;
							getParsedMyXML(result);
							
						}
					}
					
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(GetBookmarks... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Records whether the add step succeeded and then starts the delete step; this chaining
		 * keeps additions ahead of deletions, and the delete step runs even after a failed add.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			bookmarksAdded = result;
			deleteBookmarkTask();			
		}
		
		/**
		 * Parses only for well-formedness, with external entities off; malformed XML throws back
		 * into doInBackground and triggers the second pass or a false result.
		 */
		private void getParsedMyXML(String xml) throws Exception {

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}

			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

				xr.parse(new InputSource(is)); // parse xml

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Sends one deleteBookmark call per bookmark marked "2", with the same identifying fields as
	 * the add step minus magazine id, title, date and name. It uses the same two-pass behaviour on
	 * exceptions, and its onPostExecute clears the local tables.
	 */
	private class DeleteBookmarkAsyncTask extends AsyncTask<String, GetBookmarks, Boolean> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();		
		}

		@Override
		protected Boolean doInBackground(String... params) {			
			
			try {

				// An empty list sends nothing and the task returns true, which still lets the sub
				// table be cleared when the add step also succeeded.
				if(deleteBookmarkList.size() > 0)
				{
					for (int i = 0; i < deleteBookmarkList.size(); i++) {
											
						SoapObject request = new SoapObject("", "deleteBookmark");
						
						request.addProperty("itemType", deleteBookmarkList.get(i).getItemType());
						request.addProperty("bookType", deleteBookmarkList.get(i).getBookType());
						request.addProperty("formatType", deleteBookmarkList.get(i).getFormatType());
						request.addProperty("bks_issue_id", deleteBookmarkList.get(i).getBks_issue_id());
						request.addProperty("pageIndex", deleteBookmarkList.get(i).getPageIndex());
						request.addProperty("percentage", deleteBookmarkList.get(i).getPercentage());
						request.addProperty("is_publisher", "");
						request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
						request.addProperty("device_name", "android");
						request.addProperty("language", "");
						request.addProperty("store_id", "" + pref.getString("store_id", "1"));
						request.addProperty("user_id", ""+logoutUserId);
						request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(ANDROID_BASE_URL_V3);

						androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						androidHttpTransport.debug = true;

						androidHttpTransport.call(ANDROID_BASE_URL_V3 + "/deleteBookmark", envelope);

						String result = androidHttpTransport.responseDump;
						getParsedMyXML(result);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				
				// Second pass over the whole delete list after any failure in the first.
				try {

					if(deleteBookmarkList.size() > 0)
					{
						for (int i = 0; i < deleteBookmarkList.size(); i++) {
												
							SoapObject request = new SoapObject("", "deleteBookmark");
							
							request.addProperty("itemType", deleteBookmarkList.get(i).getItemType());
							request.addProperty("bookType", deleteBookmarkList.get(i).getBookType());
							request.addProperty("formatType", deleteBookmarkList.get(i).getFormatType());
							request.addProperty("bks_issue_id", deleteBookmarkList.get(i).getBks_issue_id());
							request.addProperty("pageIndex", deleteBookmarkList.get(i).getPageIndex());
							request.addProperty("percentage", deleteBookmarkList.get(i).getPercentage());
							request.addProperty("is_publisher", "");
							request.addProperty("country_code", "" + pref.getString("sim_country_code", "IN"));
							request.addProperty("device_name", "android");
							request.addProperty("language", "");
							request.addProperty("store_id", "" + pref.getString("store_id", "1"));
							request.addProperty("user_id", ""+logoutUserId);
							request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

							envelope.setOutputSoapObject(request);

							HttpTransportSE androidHttpTransport = new HttpTransportSE(ANDROID_BASE_URL_V3);

							androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
							androidHttpTransport.debug = true;

							androidHttpTransport.call(ANDROID_BASE_URL_V3 + "/deleteBookmark", envelope);

							String result = androidHttpTransport.responseDump;
							getParsedMyXML(result);
							
						}
					}
					
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(GetBookmarks... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Opens the database again because deleteBookmarkTask opened it before this task ran
			// and no step closed it since.
			db.open();
			// The main Bookmarks table is always cleared on logout, whatever the result.
			db.delete_table_Bookmarks();
			if (result && bookmarksAdded) // unsent changes stay for the next log out
				db.delete_table_Bookmarks_sub();
			db.close();			
		}
		
		/**
		 * Same well-formedness-only parse as in the add task; a malformed reply makes
		 * doInBackground run its second pass or return false.
		 */
		private void getParsedMyXML(String xml) throws Exception {

			SAXParserFactory spf = SAXParserFactory.newInstance();

			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}

			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));

				xr.parse(new InputSource(is)); // parse xml

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}
		
}
