/*
 * Runs the settings screen. It has an account tab, which shows either a login entry or the
 * signed-in name with log out and change-password actions. It also has a contact tab, whose
 * buttons open mail drafts, an app store page and an about dialog with web pages. Both tabs share
 * one SharedPreferences file; its user_id, user_name, login_type, password and is_publisher keys
 * are copied into the static Constants fields and rewritten on log out and on a password change.
 * Log out records the current user id and then runs two SOAP tasks in sequence: addBookmark and
 * then deleteBookmark for pending local bookmark rows, after which the local tables are cleared. A
 * password change is checked on the main thread and sent in the background, and the parsed reply
 * writes the user id and publisher flag back into preferences before the result is applied.
 */
package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.evrorex.db.GetStore;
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
import java.io.StringReader;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Listeners are attached in onCreate through LoginFunction and mainFunctions. Tapping the account
 * tab calls LoginFunction again, which replaces the same listeners rather than stacking new ones,
 * because setOnClickListener keeps only one listener per view.
 */
public class SettingsScreen extends Activity {
	/**
	 * Static reference that the message handler below checks first; while it is null, the handler
	 * ignores every message.
	 */
	private static SettingsScreen ACTIVITY = null;
	private LinearLayout mLayout_About_Webview;
	private String _User_Selected_Category = "";
	private int mScreenWidth;
	private ProgressBar mProgress_title;
	private LinearLayout mLinearSettings;
	private LinearLayout mLinearFavourites;
	private LinearLayout mLinearPurchase;
	private LinearLayout mLinearBookmark;
	private LinearLayout mLinearFriends;
	private LinearLayout mLinear_About_Txt;
	private ImageView mSettings;
	private ImageView mFavourites;
	private ImageView mPurchase;
	private ImageView mBookmark;
	private ImageView mFriends;
	private LinearLayout mMenuPanel;
	private ImageButton mMenuButton;
	private ImageButton mSearchButton;
	private View mViewBooks;
	private View mViewMagazines;
	private Button mMenuItemBooks;
	private Button mMenuItemMagazines;
	private Button mCategory;
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent with a default of 6 and passed on unchanged when the login
	 * screen is opened.
	 */
	private int screenRedirection;
	private Button mRegisterButton;
	private Button mBtnLogin;
	private Button mfeedbackButton;
	private Button mratingButton;
	private Button mhelpButton;
	private Button mBtnSaveChanges;
	private Button mBtnSetPassword;
	private ImageView mfeedbackImage;
	private ImageView mratingsImage;
	private ImageView mhelpImage;
	private ImageView fbImage;
	private ImageView imgContactUs;
	private ImageView imgAcount;
	private ImageView imgControl;
	private ImageView imgStore;
	private ImageView btnClose;
	private EvrorexTextView mAbout;
	private LinearLayout linearLogin;
	private LinearLayout linearContactUs;
	private LinearLayout linearParentalControl;
	private LinearLayout linearStoreLocation;
	private LinearLayout layout_LoginDetailboard;
	private LinearLayout layout_ContactUsboard;
	private LinearLayout layout_Downloadboard;
	private LinearLayout layout_LocationDetailboard;
	private LinearLayout layout_Controlboard;
	private LinearLayout layout_Restoreboard;
	private FrameLayout frameLocation;
	private FrameLayout frameLogin;
	private FrameLayout frameContactUs;
	private FrameLayout frameControl;
	private LinearLayout layoutRating;
	private LinearLayout layoutSupport;
	private LinearLayout layoutLoginPage;
	private LinearLayout layoutLogoutPage;
	private EvrorexTextView txtLoggedName;
	private Button btnLogout;
	private TextView mOpenSource;
	private TextView mTerms;
	private TextView mPrivacy;
	private TextView mTitle;
	private TextView mVersion;
	private ImageView mBack;
	private WebView about;
	private TextView mTxt_About;
	private LinearLayout mLayout_About;
	private LinearLayout mSettings_Aboutpop;
	private Button btnChangePassword;
	private Button btnSetChangePassword;
	private EditText editSetCurrentPassword;
	private EditText editSetNewPassword;
	private EditText editcurrentPassword;
	private EditText editPassword;
	private EditText editReEnterPassword;
	private Button btnSetPassword;
	private ProgressDialog mProgressDialog;
	private Button btnLocSubmit;
	private Button btnSave;
	private RelativeLayout relativeSaveChanges;
	private RelativeLayout relativeSetpass;
	private ListView listSelectLocation;
	private ListView listSelectParentalControl;
	ArrayAdapter<String> adapter;
	List<String> getList;
	private String itemValue;
	private LinearLayout linear_list;
	Dialog dialog;
	EditText editsetpassword;
	private GetStore getStore;
	private ProgressBar progress_logout;
	private ProgressBar progress_login;
	private int mColumns;
	private AddBookmarkAsyncTask addBookmarkAsyncTask;
	private DeleteBookmarkAsyncTask deleteBookmarkAsyncTask;
	private boolean bookmarksAdded; // the log out's addBookmark calls went through
	private ArrayList<GetStore> getStoreList = new ArrayList<GetStore>();
	private EvrorexDbHelper db;
	private String str_countryName = "";
	private String str_countryCode = "";
	private String str_countryId = "";
	boolean isCountriesExists;
	private String str_currentPassword = "";
	private String str_newPassword = "";
	private String str_RetypeNewPassword = "";
	private UserChangePasswordAsyncTask userChangePasswordAsyncTask;
	/**
	 * Captured from preferences when log out is tapped, before FaceBookLogOut resets user_id to
	 * "0". Both bookmark tasks send this value, so their requests still carry the account that is
	 * logging out. Because it is static and public, it outlives this activity instance.
	 */
	public static String logoutUserId="";
	private String str_UserName = "";
	private String str_UserPassword = "";
	/**
	 * Filled by MyChangePasswordHandler while a change-password reply is parsed; both strings are
	 * cleared each time a userId element starts.
	 */
	public String userId="";
	public String publisher="";
	private boolean fromlogin=false;
	private boolean pls_login_alone=false;
	private String details = "";
	private int screen_orientation;
	private EditText re_editPassword;
	private String str_yourPassword = "";
	private String str_reTypeYourPassword = "";
	private String str_CurrentPass = "";
	private String str_editNew = "";
	private String str_editReTypeNew = "";
	String[] valuesCantrol;
	private ArrayList<GetBookmarks> addBookmarkList = new ArrayList<GetBookmarks>();
	private ArrayList<GetBookmarks> deleteBookmarkList = new ArrayList<GetBookmarks>();
	private int selectedPositionParentalControl = -1;
	/**
	 * One editor is reused for every write in this class. Each group of puts ends with commit,
	 * which writes synchronously, so the next step that reads the same keys sees the new values.
	 */
	private SharedPreferences pref;
	private Editor edit;
	private Dialog progress_dialog = null;
	/**
	 * Message codes for handler; PROGRESS_BAR_DIALOG is the managed dialog id passed to showDialog
	 * and dismissDialog.
	 */
	private static final int SHOW_PROGRESS_BAR_DIALOG = 1;
	private static final int HIDE_PROGRESS_BAR_DIALOG = 2;
	private static final int SHOW_IMAGE = 3;
	protected static final int PROGRESS_BAR_DIALOG = 1;
	private FbImageTask fbImagetask;
	/**
	 * Created when the activity object is constructed on the main thread, so Runnables posted to
	 * it from the logout callback run on that thread and may update views.
	 */
	private Handler mHandler = new Handler();

	// Blocks external entity resolution when parsing service responses
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Any external entity the parser meets resolves to an empty document, so a DOCTYPE
			// pointing at a file or URL adds no content and triggers no fetch.
			return new InputSource(new StringReader(""));
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_screen);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The default 6 applies when the caller passes no screenRedirection extra.
		screenRedirection=getIntent().getIntExtra("screenRedirection", 6);
		// Every preference key this screen reads or writes lives in this one private file.
		pref=getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);
		edit=pref.edit();
		db = new EvrorexDbHelper(SettingsScreen.this);
		if (progress_dialog != null) {
			handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
		}
		isCountriesExists = true;
		// init must run before the calls below: frontPageFocus, LoginFunction and mainFunctions
		// all use the views it looks up and would throw NullPointerException on unset fields.
		init();

		frontPageFocus();

		// Binds the account tab's log out, login and change-password buttons for the first
		// display; mainFunctions then adds the tab switches and the register and close buttons.
		LoginFunction();
		mainFunctions();
		mProgressDialog = new ProgressDialog(this);
		// For Facebook and Twitter logins the change-password button is hidden and FbImageTask
		// loads the profile picture. Any other login_type value, including a missing one, leaves
		// the button visible. The enum names are compared ignoring case.
		if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())){
			btnChangePassword.setVisibility(View.GONE);
			 fbImagetask = new FbImageTask();
			fbImagetask.execute();
		}
		else if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())){
			btnChangePassword.setVisibility(View.GONE);
			 fbImagetask = new FbImageTask();
			 fbImagetask.execute();
		}
		else{
			btnChangePassword.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnClose=(ImageView)findViewById(R.id.btnClose);
		mRegisterButton = (Button) findViewById(R.id.btnNewRegister);
		mMenuButton = (ImageButton) findViewById(R.id.menuButton);
		
		linearLogin=(LinearLayout)findViewById(R.id.linearLogin);
		linearContactUs=(LinearLayout)findViewById(R.id.linearContactUs);
		layout_LoginDetailboard = (LinearLayout) findViewById(R.id.layout_login);
		layout_ContactUsboard = (LinearLayout) findViewById(R.id.layout_contactUs);
		
		frameLogin = (FrameLayout) findViewById(R.id.frameLogin);
		frameContactUs = (FrameLayout) findViewById(R.id.frameContactUs);
		
		mProgress_title = (ProgressBar) findViewById(R.id.mProgress_title);
		
		layoutRating = (LinearLayout) findViewById(R.id.layout_rating);
		layoutSupport = (LinearLayout) findViewById(R.id.layout_support);
		mfeedbackButton = (Button) findViewById(R.id.feedbackButton);

		mratingButton = (Button) findViewById(R.id.rateButton);
		mhelpButton = (Button) findViewById(R.id.helpButton);
		mfeedbackImage = (ImageView) findViewById(R.id.feedbackImage);
		mratingsImage = (ImageView) findViewById(R.id.ratingImage);
		mhelpImage = (ImageView) findViewById(R.id.helpImage);
		
		mAbout = (EvrorexTextView) findViewById(R.id.about);

		mBtnLogin = (Button) findViewById(R.id.btnlogin);
		layoutLoginPage = (LinearLayout) findViewById(R.id.layoutLoginPage);

		imgAcount = (ImageView) findViewById(R.id.acount_details);
		imgContactUs = (ImageView) findViewById(R.id.contactus_details);
		
		layoutLogoutPage = (LinearLayout) findViewById(R.id.layoutLogoutPage);
		txtLoggedName = (EvrorexTextView) findViewById(R.id.txtLoggedName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		fbImage = (ImageView) findViewById(R.id.FbPic);
		btnChangePassword=(Button)findViewById(R.id.changePasswordButton);
		progress_logout = (ProgressBar) findViewById(R.id.progress_logout);
		progress_login = (ProgressBar) findViewById(R.id.progress_login);
		// mColumns is 4 in portrait and 5 in landscape when widthPixels is at least 6, and one
		// more otherwise; for example, a portrait screen 1080 pixels wide gets 4.
		DisplayMetrics metrics = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        mScreenWidth = metrics.widthPixels;
		screen_orientation = getResources().getConfiguration().orientation;
		if(screen_orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){
			if(mScreenWidth >= 6){
				mColumns = 4;
			}else{
				mColumns = 5;
			}
			}else{
				if(mScreenWidth >= 6){
					mColumns = 5;
				}else{
					mColumns = 6;
				}
			}
	}

	/**
	 * When the "login" extra is true, the contact tab is hidden so only the account tab remains.
	 * In both cases the screen starts with the account tab selected and its icon green.
	 */
	private void frontPageFocus() {
		 pls_login_alone = getIntent().getBooleanExtra("login", false);
		 frameLogin.setBackgroundColor(0xd8d8d8);
		 imgAcount.setImageResource(R.drawable.usergreen);
		focusLoginBtn();
		if (!pls_login_alone ) {
			linearLogin.setVisibility(View.VISIBLE);
			 linearContactUs.setVisibility(View.VISIBLE);
			
		} else {
			linearLogin.setVisibility(View.VISIBLE);
			linearContactUs.setVisibility(View.GONE);
		}
	}

	/**
	 * Tapping the account tab reloads login state through focusLoginBtn before rebinding its
	 * buttons. Tapping the contact tab is the only place FeedbackFunction runs, so the feedback,
	 * rating, help and about views get their listeners only after that tab has been tapped once.
	 */
	private void mainFunctions() {
		
		linearLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				focusLoginBtn();
				LoginFunction();
				imgAcount.setImageResource(R.drawable.usergreen);
			}
		});
		
		linearContactUs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				focusContactUsBtn();
				FeedbackFunction();
				imgContactUs.setImageResource(R.drawable.mailgreen);

			}
		});
		mRegisterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent i = new Intent(SettingsScreen.this,
				 RegisterScreen.class);
				 startActivity(i);
			}
		});
		
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only finishes; unlike the back key in onKeyDown, this writes no resume flags to
				// preferences.
				finish();
				
			}
		});
		
	}

	private void LoginFunction() {

		btnLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection nothing changes: the user stays logged in and the pending
				// bookmark rows stay in the database.
				if(Constants.check_NetworkConnection_Availabilty(SettingsScreen.this)){
					progress_logout.setVisibility(View.VISIBLE);
					// Saved before FaceBookLogOut resets user_id to "0". The bookmark tasks are
					// started here, but their requests run later on a background thread and must
					// still name this account.
					logoutUserId = pref.getString("user_id", "0");
				// Starts the add-then-delete bookmark sync. It runs alongside the logout below and
				// does not hold it back.
				addBookmarkTask();
				FaceBookLogOut();
				// Committed after FaceBookLogOut returns, whichever logout branch ran.
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
			}
			else{
				Toast.makeText(SettingsScreen.this, getString(R.string.check_your_internet_connection), Toast.LENGTH_SHORT).show();
			}
			}
		});

		mBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The screenRedirection this screen received is forwarded unchanged.
				 Intent i = new Intent(SettingsScreen.this,LoginScreen.class);
				 i.putExtra("screenRedirection", screenRedirection);
				 startActivity(i);
							}
		});
		btnChangePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each tap builds a fresh dialog and stores it in the dialog field, replacing the
				// previous reference.
				addPasswordChangeSetting();
			
			}
		});
	}
	
	/**
	 * Logs out according to the stored login_type. For Facebook, the SDK's asynchronous runner
	 * ends the session, and the preferences are cleared later in LogoutRequestListener. For
	 * Twitter and every other type, the account keys and Constants are reset at once and the login
	 * panel is shown.
	 */
	protected void FaceBookLogOut() {
		AsyncFacebookRunner mAsyncRunner = null;
		try{
			CharSequence text_lgs = getString(R.string.logged_out_successfully);
		// With a valid Facebook session the logout starts here and the method returns. If the
		// session is not valid, control leaves this try block and reaches the second try below,
		// which starts the same logout.
		if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())){
		EvrorexApp ac = (EvrorexApp) getApplicationContext();
		ac.initFacebook();
		Facebook mFacebook = ac.getFacebook();
		mAsyncRunner = ac.getAsyncFacebookRunner();
		// SampleLogoutListener's callbacks are empty, so this registration adds no behaviour of
		// its own.
		SessionEvents.addLogoutListener(new SampleLogoutListener());
		if (mFacebook.isSessionValid()) {
			SessionEvents.onLogoutBegin();
			mAsyncRunner.logout(getApplicationContext(), new LogoutRequestListener());
			return;
		}
		}
		else if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())){
		
		// A new Twitter client is built with the app's consumer key and secret; its token is then
		// cleared and it is shut down. Session cookies are also removed from the WebView cookie
		// store.
		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		 Configuration conf = confbuilder
		            .setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY)
		            .setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET)
		            .build();
		 Twitter twitter = new TwitterFactory(conf).getInstance();
		 // CookieSyncManager.createInstance has to be called before CookieManager is used on older
		 // platform levels.
		 CookieSyncManager.createInstance(this);
	        CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.removeSessionCookie();
		    twitter.setOAuthAccessToken(null);
		    twitter.shutdown();
		    progress_logout.setVisibility(View.VISIBLE);
			// The same keys as the default branch are reset, but Twitter logout shows no toast.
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
			return;
			
		}else{
			// Any other login_type, including a missing one, ends here. user_id becomes "0", which
			// focusLoginBtn later reads as logged out, and sync_time is emptied.
			progress_logout.setVisibility(View.VISIBLE);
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
			Toast.makeText(SettingsScreen.this, text_lgs, Toast.LENGTH_LONG).show();
			goToLogin();
			return;
 		}
		}
		catch (Exception e) {
			// An exception in any branch above keeps whatever preference writes were already
			// committed, hides the spinner and does not switch to the login panel.
			progress_logout.setVisibility(View.INVISIBLE);
			e.printStackTrace();
			return;
		}
		// Reached only from the Facebook branch with an invalid session, because every other path
		// returns earlier; exceptions here are ignored.
		try{
		SessionEvents.onLogoutBegin();
		mAsyncRunner.logout(getApplicationContext(), new LogoutRequestListener());
		}catch(Exception e){
			
		}
	}

	/**
	 * Called by the Facebook runner when the logout request completes. That callback may arrive
	 * off the main thread, so all preference and view work is posted to mHandler.
	 */
	private class LogoutRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {

			SettingsScreen.this.mHandler.post(new Runnable() {

				public void run() {
					CharSequence text_lgs = getString(R.string.logged_out_successfully);

					try {
						// The saved session is cleared first; the account keys are then reset in
						// two commits, followed by the switch to the login panel.
						SessionStore.clear(getApplicationContext());
						SessionEvents.onLogoutFinish();
						Toast.makeText(SettingsScreen.this,
								text_lgs,
								Toast.LENGTH_LONG).show();
						edit.putString("user_id", "0");
						edit.putString("user_name", "");
						edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.NOT_LOGGED.name());
						edit.putBoolean("onresume_call", true);
						edit.commit();
						Constants.user_id = "0";
						Constants.user_name = "";
						// The back key sets onresume_notify_adapter to true, but this path leaves
						// both flags false.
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
	 * Both callbacks are empty; FaceBookLogOut registers a new instance with SessionEvents on each
	 * Facebook logout.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {

		}
	}

/**
 * Builds the change-password dialog and keeps its three fields and save button in activity fields,
 * which ChangePasswordFunction and UserChangePasswordAsyncTask read later. ChangePasswordFunction
 * is called last because it binds btnSetPassword, which must be looked up first.
 */
@SuppressWarnings("deprecation")
private void addPasswordChangeSetting() {
	dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.settingsscreen_change_password);
		
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations=R.style.PauseDialogAnimation;
		// A touch outside the dialog dismisses it, just as the close text does.
		dialog.setCanceledOnTouchOutside(true);
		TextView dialogButton=(TextView)dialog.findViewById(R.id.closebtn);
		
		editcurrentPassword=(EditText)dialog.findViewById(R.id.Current_password);
		editPassword=(EditText)dialog.findViewById(R.id.new_password);
		re_editPassword=(EditText)dialog.findViewById(R.id.reType_password);
		btnSetPassword=(Button)dialog.findViewById(R.id.save_password);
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
	 * Validates the dialog input on the main thread before any network call. The checks run in
	 * order: all three fields filled, new password different from the stored one, current password
	 * equal to the stored one, and new equal to the retyped value. Example: with stored "abc",
	 * current "abc", new "xyz" and retyped "xyz", every check passes and the task starts. With
	 * current "abd", the mismatch toast is shown instead.
	 */
	private void ChangePasswordFunction() {
		btnSetPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CharSequence text_fill = getString(R.string.please_fill_in_the_blank_fields);
				CharSequence text_pswmatch = getString(R.string.passwords_do_not_match);
				CharSequence text_pswSame = getString(R.string.Your_password_same);
					
					// Copied into fields so the background task sends the values as they were when
					// save was tapped.
					str_currentPassword = editcurrentPassword.getText().toString();
					str_newPassword = editPassword.getText().toString();
					str_RetypeNewPassword = re_editPassword.getText().toString();
					
					if (!str_currentPassword.equals("")
					&& !str_newPassword.equals("") && !str_RetypeNewPassword.equals("")) {
					
					// The stored "password" key defaults to "0" when absent, so in that case a new
					// password of exactly "0" is rejected as unchanged.
					if (pref.getString("password", "0").equals(str_newPassword)) {
						Toast.makeText(SettingsScreen.this, text_pswSame, Toast.LENGTH_SHORT).show();
						Constants.user_id = "0";
					} else {
						// A wrong current password shows the same mismatch message as a failed
						// retype.
						if (str_currentPassword.contentEquals(pref.getString("password","0"))) {
							if (str_newPassword.contentEquals(str_RetypeNewPassword)) {
									// Every branch sets Constants.user_id to "0"; on this path the
									// task's onPostExecute reloads it from preferences.
									Constants.user_id = "0";
									userChangePasswordAsyncTask = new UserChangePasswordAsyncTask();
									userChangePasswordAsyncTask.execute();
							} else {
								Constants.user_id = "0";
								Toast.makeText(SettingsScreen.this, text_pswmatch, Toast.LENGTH_SHORT)
										.show();

							}
						} else {
							Constants.user_id = "0";
							Toast.makeText(SettingsScreen.this, text_pswmatch, Toast.LENGTH_SHORT)
									.show();
						}
					}
					}else{
						Toast.makeText(SettingsScreen.this, text_fill, Toast.LENGTH_SHORT)
						.show();
						Constants.user_id = "0";
					}
				
			}
		});
	}

	/**
	 * Reloads user_id and user_name into Constants. The user counts as signed in only when the id
	 * is not "0" and the name is not empty. Example: id "42" with an empty name counts as signed
	 * out, so goToLogout is skipped and the panel keeps its current page.
	 */
	private void focusLoginBtn() {
		Constants.user_id = pref.getString("user_id", "0");
		Constants.user_name = pref.getString("user_name", "");
		imgContactUs.setImageResource(R.drawable.mailgray);
		if (!Constants.user_id.equalsIgnoreCase("0") && !Constants.user_name.equalsIgnoreCase("")) {
			loginBg();
			layout_LoginDetailboard.setFocusable(true);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);

			goToLogout();
		}
		else{
			loginBg();
			 layout_LoginDetailboard.setFocusable(true);
			 layout_LoginDetailboard.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Highlights the account tab and dims the contact tab; contactUsBg sets the reverse.
	 */
	private void loginBg() {
		frameLogin.setBackgroundColor(0xd8d8d8);
		linearLogin.setBackgroundColor(0xd8d8d8);
		frameContactUs.setBackgroundColor(0xf2f2f2);
		linearContactUs.setBackgroundColor(getResources().getColor(R.color.dark_white));
	}
	
	/**
	 * Each action has a button and an image bound to identical code, so either view triggers it.
	 */
	private void FeedbackFunction() {
		
		mfeedbackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// getMobileData must run first, because initShareItent puts the details field into
				// the mail body.
				getMobileData();
				initShareItent("mail", "feedback@publisher.example");
			}
		});

		mfeedbackImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "feedback@publisher.example");
			}
		});
		
		mratingButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A market: URI opens the app's store page in whichever installed app handles that
				// scheme; if none does, startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evrorex.calibre")));
			}
		});

		mratingsImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evrorex.calibre")));
			}
		});
		
		mhelpButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "help@publisher.example");
			}
		});
		mhelpImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getMobileData();
				initShareItent("mail", "help@publisher.example");
			}
		});

		mAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SettingAbout();
			}
		});

	}
	
	/**
	 * Shows the about dialog, where a list of links and a WebView share the same space. Tapping a
	 * link hides the list, shows the back image and loads that link's page; the back image
	 * reverses this.
	 */
	private void SettingAbout() {
		Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().windowAnimations=R.style.PauseDialogAnimation;
		dialog.setContentView(R.layout.settingsquickaction_popup_vertical);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		mTitle = (TextView) dialog.findViewById(R.id.txt_Title);
		mTerms = (TextView) dialog.findViewById(R.id.txt_terms);
		mPrivacy = (TextView) dialog.findViewById(R.id.txt_privacy);
		mOpenSource = (TextView) dialog.findViewById(R.id.txt_openSource);
		about = (WebView) dialog.findViewById(R.id.webview);
		mBack = (ImageView) dialog.findViewById(R.id.back);
		// Both fields are looked up with the same id, so they refer to one view.
		mLayout_About = (LinearLayout) dialog.findViewById(R.id.layout_about);
		mSettings_Aboutpop = (LinearLayout) dialog.findViewById(R.id.layout_about);
		mTxt_About = (TextView) dialog.findViewById(R.id.txt_about);

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				about.setVisibility(View.GONE);
				mBack.setVisibility(View.GONE);
				mLayout_About.setVisibility(View.VISIBLE);
			}
		});

		mTxt_About.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.publisher.example/about-us";
				about.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mLayout_About.setVisibility(View.GONE);
				about.loadUrl(url);

			}
		});

		mTerms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.publisher.example/terms-and-conditions";
				about.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mLayout_About.setVisibility(View.GONE);
				about.loadUrl(url);
			}
		});

		mPrivacy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.publisher.example/privacy-policy";
				about.setVisibility(View.VISIBLE);
				mBack.setVisibility(View.VISIBLE);
				mLayout_About.setVisibility(View.GONE);
				about.loadUrl(url);
			}
		});

		// The default implementation returns false, so links followed inside a page load in this
		// WebView and not in another app.
		about.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				return super.shouldOverrideUrlLoading(view,url);

			}

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode,
						description, failingUrl);
			}
		});
	}
	
	/**
	 * Builds the account and device summary for feedback mails from values stored in preferences.
	 * Missing strings become empty, and a missing version code becomes 1. Example: user "reader1"
	 * with code 7 yields the lines " User Name: reader1" and " App Version Code: 7" under the
	 * notice.
	 */
	protected void getMobileData() {
		
		String user_name="\n User Name: "+pref.getString("user_name", "");
		String device_name="\n Device Name: "+pref.getString("device_name", "");
		String device_model="\n Device Model: "+pref.getString("device_model", "");
		String os_version="\n Os Version: "+pref.getString("osVersion", "");
		String app_version_name="\n App Version Name: "+pref.getString("appVersionName", "");
		int app_version_code = pref.getInt("app_version_code", 1);
		String language="\n Language: "+pref.getString("language", "");
		
		details = "\n\nPlease do not delete the account details below \n"+user_name+device_name+device_model
				+os_version+app_version_name+"\n App Version Code: "+app_version_code+language;
	}

	/**
	 * Switches to the contact board: highlights that tab, hides the account board and greys the
	 * account icon.
	 */
	private void focusContactUsBtn() {
		contactUsBg();
		layout_ContactUsboard.setFocusable(true);
		layout_ContactUsboard.setVisibility(View.VISIBLE);
		layout_LoginDetailboard.setVisibility(View.GONE);
		imgAcount.setImageResource(R.drawable.usergray);
		
	}

	/**
	 * Dims both tabs, hides both boards and greys both icons, leaving neither tab selected.
	 */
	private void focusParentalControlBtn() {
		controlBg();
		layout_LoginDetailboard.setVisibility(View.GONE);
		layout_ContactUsboard.setVisibility(View.GONE);
		imgAcount.setImageResource(R.drawable.usergray);
		imgContactUs.setImageResource(R.drawable.mailgray);
	}

	private void contactUsBg() {
		frameLogin.setBackgroundColor(0xf2f2f2);
		linearLogin.setBackgroundColor(getResources().getColor(R.color.dark_white));
		frameContactUs.setBackgroundColor(0xd8d8d8);
		linearContactUs.setBackgroundColor(0xd8d8d8);
	}

	private void controlBg() {
		frameLogin.setBackgroundColor(0xf2f2f2);
		linearLogin.setBackgroundColor(getResources().getColor(R.color.dark_white));
		frameContactUs.setBackgroundColor(0xf2f2f2);
		linearContactUs.setBackgroundColor(getResources().getColor(R.color.dark_white));
	}

	/**
	 * Shows or hides the managed dialog PROGRESS_BAR_DIALOG on ACTIVITY. Messages that arrive
	 * while ACTIVITY is null are dropped, and other codes such as SHOW_IMAGE match no case and do
	 * nothing.
	 */
	@SuppressLint("HandlerLeak")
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
				}
			}
		}
	};

	/**
	 * Same effect as focusParentalControlBtn: both tabs dimmed, both boards hidden, both icons
	 * grey.
	 */
	protected void focusLocationBtn() {
		locationBg();
		layout_LoginDetailboard.setVisibility(View.GONE);
		layout_ContactUsboard.setVisibility(View.GONE);
		imgAcount.setImageResource(R.drawable.usergray);
		imgContactUs.setImageResource(R.drawable.mailgray);
	}

	/**
	 * Sets exactly the same colours as controlBg.
	 */
	private void locationBg() {
		frameLogin.setBackgroundColor(0xf2f2f2);
		linearLogin.setBackgroundColor(getResources().getColor(R.color.dark_white));
		frameContactUs.setBackgroundColor(0xf2f2f2);
		linearContactUs.setBackgroundColor(getResources().getColor(R.color.dark_white));
	}
	
	/**
	 * Returns true for every key, so no key event reaches the default handling. Only the back key
	 * acts: it writes two resume flags, clears Constants.isComingFromSection and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		     
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	edit.putBoolean("onresume_call_task", false);
				edit.putBoolean("onresume_notify_adapter", true);
				edit.commit();
				Constants.isComingFromSection=false;
				finish();
		    }
		    
		    return true;
	    }

	/**
	 * Opens a mail draft through ACTION_VIEW on a mailto: URI. The subject is Constants.mag_Name
	 * plus a fixed suffix, the body is details, and the recipient comes from mailTo.
	 */
	private void initShareItent(String mail, String mailTo) {
		Intent mailIntent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse("mailto:?subject=" + Constants.mag_Name
				+ " Android Application" + "&body=" + details
				+ "&to=" + mailTo);
		mailIntent.setData(data);
		startActivity(mailIntent);
	}
	/**
	 * Shows the signed-in page with the stored user_name; if that key is missing, the text reads
	 * "0".
	 */
	public void goToLogout() {
		txtLoggedName.setText(pref.getString("user_name", "0"));
		layoutLogoutPage.setVisibility(View.VISIBLE);
		layoutLoginPage.setVisibility(View.GONE);
	}

	/**
	 * Shows the login page in place of the signed-in page.
	 */
	public void goToLogin() {
		layoutLogoutPage.setVisibility(View.GONE);
		layoutLoginPage.setVisibility(View.VISIBLE);
	}

/**
 * Asks ActivityManager for the running services and returns true on the first one whose class name
 * matches the fixed name. On newer platform levels, getRunningServices reports only the caller's
 * own services.
 */
private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.dci.evrorex.CallService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
/**
 * Loads the rows selected with "2" and starts the delete task. It is called from
 * AddBookmarkAsyncTask.onPostExecute, so deletes are sent only after the add pass has finished or
 * failed.
 */
public void deleteBookmarkTask() {
	
	deleteBookmarkList.clear();
	db.open();
	deleteBookmarkList=	db.getBookmark_sub("2");
	deleteBookmarkAsyncTask = new DeleteBookmarkAsyncTask();
	deleteBookmarkAsyncTask.execute();
	
	
}
/**
 * First step of the logout sync. The database opened here stays open until
 * DeleteBookmarkAsyncTask.onPostExecute closes it.
 */
public void addBookmarkTask() {
	addBookmarkList.clear();
	db.open();
	addBookmarkList=	db.getBookmark_sub("1");
	addBookmarkAsyncTask = new AddBookmarkAsyncTask();
	addBookmarkAsyncTask.execute();
}

/**
 * Sends each row selected with "1" as an addBookmark SOAP call under the logging-out user's id,
 * then hands over to the delete task whether or not it succeeded. doInBackground makes at most two
 * passes over the list. If any request or parse throws, the loop restarts from the first row, so
 * rows sent before the failure are sent again; a second failure returns false.
 */
private class AddBookmarkAsyncTask extends AsyncTask<String, GetBookmarks, Boolean> {

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Boolean doInBackground(final String... str) {
    	
		
    	try{
    		if(addBookmarkList.size() > 0){
    		for (int i = 0; i < addBookmarkList.size(); i++) {
    			// The request uses an empty namespace. The shared context fields come from
    			// preferences with defaults "IN" for country, "1" for store and "4" for age
    			// rating.
    			SoapObject Request = new SoapObject("", "addBookmark");
    			Request.addProperty("itemType", addBookmarkList.get(i).getItemType());
    			Request.addProperty("bookType", addBookmarkList.get(i).getBookType());
    			Request.addProperty("formatType", addBookmarkList.get(i).getFormatType());
    			Request.addProperty("magazineID", addBookmarkList.get(i).getMagazineID());
    			Request.addProperty("bks_issue_id", addBookmarkList.get(i).getBks_issue_id());
    			Request.addProperty("pageIndex", addBookmarkList.get(i).getPageIndex());
    			Request.addProperty("percentage", addBookmarkList.get(i).getPercentage());
    			Request.addProperty("title", addBookmarkList.get(i).getTitle());
    			Request.addProperty("bookmarkedDate", addBookmarkList.get(i).getBookmarkedDate());
    			Request.addProperty("name", addBookmarkList.get(i).getBookMarkName());
    			Request.addProperty("is_publisher", "");
    			Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
				Request.addProperty("device_name", "android");
				Request.addProperty("language", "");
				Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
				Request.addProperty("user_id", ""+logoutUserId);
				Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				// Prepare the HTTP Tranport object
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// ksoap2 fills responseDump only when debug is true, and the next lines read the
				// reply from it.
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?/addBookmark", envelope);
				String result = androidHttpTransport.responseDump;
				// A reply that is not well-formed XML throws here and sends the task into its
				// second pass.
				getParsedMyXML(result);
    		}
    		}
    		} 
    	catch(Exception e){
    		e.printStackTrace();
    		try{
    			if(addBookmarkList.size() > 0){
        		for (int i = 0; i < addBookmarkList.size(); i++) {
        			SoapObject Request = new SoapObject("", "addBookmark");
        			Request.addProperty("itemType", addBookmarkList.get(i).getItemType());
        			Request.addProperty("bookType", addBookmarkList.get(i).getBookType());
        			Request.addProperty("formatType", addBookmarkList.get(i).getFormatType());
        			Request.addProperty("magazineID", addBookmarkList.get(i).getMagazineID());
        			Request.addProperty("bks_issue_id", addBookmarkList.get(i).getBks_issue_id());
        			Request.addProperty("pageIndex", addBookmarkList.get(i).getPageIndex());
        			Request.addProperty("percentage", addBookmarkList.get(i).getPercentage());
        			Request.addProperty("title", addBookmarkList.get(i).getTitle());
        			Request.addProperty("bookmarkedDate", addBookmarkList.get(i).getBookmarkedDate());
        			Request.addProperty("name", addBookmarkList.get(i).getBookMarkName());
        			Request.addProperty("is_publisher", "");
        			Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
    				Request.addProperty("device_name", "android");
    				Request.addProperty("language", "");
    				Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
    				Request.addProperty("user_id", ""+logoutUserId);
    				Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
    				
    				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    				envelope.setOutputSoapObject(Request);
    				// Prepare the HTTP Tranport object
    				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
    				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    				androidHttpTransport.debug = true;
    				androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?/addBookmark", envelope);
    				String result = androidHttpTransport.responseDump;
    				getParsedMyXML(result);
        		}
        		}
        		} 
        	catch(Exception e1){
        		e1.printStackTrace();
        		return	false;
        	}
    	}
    	
        return true;
    }
    
    
    protected void onProgressUpdate(GetBookmarks... progress) {
    	super.onProgressUpdate(progress);
    	}
    
    

    @SuppressWarnings("deprecation")
	protected void onPostExecute(Boolean result) {
    	super.onPostExecute(result);
    		// Kept for DeleteBookmarkAsyncTask, which empties the pending table only when both
    		// tasks report success.
    		bookmarksAdded = result;
    		deleteBookmarkTask();
    }
    
    
/**
 * No content handler is set, so parsing only checks that the reply is well-formed XML and ignores
 * its content. Converting to UTF-8 bytes cannot raise UnsupportedEncodingException, since every
 * Java platform supports that charset.
 */
private void getParsedMyXML(String xml) throws Exception {
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

 	   try {
		    InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		    xr.parse(new InputSource(is));
		   
		  } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		  }

	}

}


/**
 * Follows the same two-pass pattern as the add task, sending deleteBookmark for each row selected
 * with "2". These requests carry no magazineID, title, date or name.
 */
private class DeleteBookmarkAsyncTask extends AsyncTask<String, GetBookmarks, Boolean> {

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Boolean doInBackground(final String... str) {
    	
		
    	try{
    		if(deleteBookmarkList.size() > 0){
    		for (int i = 0; i < deleteBookmarkList.size(); i++) {
    			SoapObject Request = new SoapObject("", "deleteBookmark");
    			Request.addProperty("itemType", deleteBookmarkList.get(i).getItemType());
    			Request.addProperty("bookType", deleteBookmarkList.get(i).getBookType());
    			Request.addProperty("formatType", deleteBookmarkList.get(i).getFormatType());
    			Request.addProperty("bks_issue_id", deleteBookmarkList.get(i).getBks_issue_id());
    			Request.addProperty("pageIndex", deleteBookmarkList.get(i).getPageIndex());
    			Request.addProperty("percentage", deleteBookmarkList.get(i).getPercentage());
    			Request.addProperty("is_publisher", "");
    			Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
				Request.addProperty("device_name", "android");
				Request.addProperty("language", "");
				Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
				Request.addProperty("user_id", ""+logoutUserId);
				Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Request);
				// Prepare the HTTP Tranport object
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?/deleteBookmark", envelope);
				String result = androidHttpTransport.responseDump;
				getParsedMyXML(result);
    		}
    		}
    		} 
    	catch(Exception e){
    		e.printStackTrace();
    		try{
    			if(deleteBookmarkList.size() > 0){
        		for (int i = 0; i < deleteBookmarkList.size(); i++) {
        			SoapObject Request = new SoapObject("", "deleteBookmark");
        			Request.addProperty("itemType", deleteBookmarkList.get(i).getItemType());
        			Request.addProperty("bookType", deleteBookmarkList.get(i).getBookType());
        			Request.addProperty("formatType", deleteBookmarkList.get(i).getFormatType());
        			Request.addProperty("bks_issue_id", deleteBookmarkList.get(i).getBks_issue_id());
        			Request.addProperty("pageIndex", deleteBookmarkList.get(i).getPageIndex());
        			Request.addProperty("percentage", deleteBookmarkList.get(i).getPercentage());
        			Request.addProperty("is_publisher", "");
        			Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
    				Request.addProperty("device_name", "android");
    				Request.addProperty("language", "");
    				Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
    				Request.addProperty("user_id", ""+logoutUserId);
    				Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
    				
    				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    				envelope.setOutputSoapObject(Request);
    				// Prepare the HTTP Tranport object
    				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
    				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    				androidHttpTransport.debug = true;
    				androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?/deleteBookmark", envelope);
    				String result = androidHttpTransport.responseDump;
    				getParsedMyXML(result);
        		}
        		}
        		} 
        	catch(Exception e1){
        		e1.printStackTrace();
        		return	false;
        	}
    	}
    	
        return true;
    }
    
    
    protected void onProgressUpdate(GetBookmarks... progress) {
    	super.onProgressUpdate(progress);
    	}
    
    

    /**
     * Runs once the delete pass ends. The Bookmarks table is emptied in every case. Example: if
     * the adds succeed but a delete fails twice, result is false and the pending rows remain for
     * the next sync.
     */
    @SuppressWarnings("deprecation")
	protected void onPostExecute(Boolean result) {
    	super.onPostExecute(result);
    	db.open();
    	db.delete_table_Bookmarks();
    	if (result && bookmarksAdded) // unsent changes stay for the next log out
    		db.delete_table_Bookmarks_sub();
    	db.close();
    }
    
    
/**
 * Same well-formedness check as in AddBookmarkAsyncTask; the reply's content is not read.
 */
private void getParsedMyXML(String xml) throws Exception {
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		xr.setEntityResolver(NO_EXTERNAL_ENTITIES);

 	   try {
		    InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		    xr.parse(new InputSource(is));
		   
		  } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		  }

	}

}

/**
 * Downloads the profile picture for Facebook or Twitter logins, crops it to a circle on the worker
 * thread, and hands the result to fbImage in onPostExecute through the circleBitmap field.
 */
private class FbImageTask extends AsyncTask<String, String, String> {
	
	
	 Bitmap profPic = null;
	 URL image_value;
	 Bitmap circleBitmap;

	@Override
	protected String doInBackground(String... params) {
		try {
				// Facebook pictures come from the public Graph picture endpoint at 200 by 200 for
				// the stored "id"; Twitter uses the picture URL saved under Constants.PREF_URL.
				if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
					image_value = new URL("http://graph.facebook.com/" + pref.getString("id","0") + "/picture?width=200&height=200");
				}else if(pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.TWITTER.name())){
					image_value= new URL(pref.getString(Constants.PREF_URL,""));
				}
			try{
	            // The connection attempt fails after 7 seconds and a read fails after 10 seconds
	            // without data; either way the exception is caught and circleBitmap stays null.
	            HttpParams httpParameters = new BasicHttpParams();
	            // Set the timeout in milliseconds until a connection is established.
	            HttpConnectionParams.setConnectionTimeout(httpParameters, 7000);
	            HttpConnectionParams.setSoTimeout(httpParameters, 10000);

	            HttpClient client = new DefaultHttpClient(httpParameters);

	            HttpResponse response = client.execute(new HttpGet(image_value.toString()));
	            HttpEntity entity = response.getEntity();

	            InputStream imageContentInputStream = entity.getContent();
				// decodeStream returns null for data it cannot decode; getWidth below then throws,
				// the exception is caught, and circleBitmap stays null.
				profPic = BitmapFactory.decodeStream(new BufferedInputStream(
						imageContentInputStream));
	            // A new ARGB_8888 bitmap starts fully transparent, so only the disc drawn into it
	            // will be visible.
	            circleBitmap = Bitmap.createBitmap( profPic.getWidth(),  profPic.getHeight(),
	                    Bitmap.Config.ARGB_8888);

	            // With CLAMP tiling and no matrix, the shader paints each source pixel at its own
	            // position, so the circle copies exactly that disc of the photo.
	            BitmapShader shader = new BitmapShader( profPic, TileMode.CLAMP,
	                    TileMode.CLAMP);

	            Paint paint = new Paint();
	            paint.setAntiAlias(true);
	            paint.setShader(shader);

	            Canvas c = new Canvas(circleBitmap);
	            // The centre is half the width and height, and the radius is half the width. A 200
	            // by 200 picture gives centre (100,100) and radius 100, touching all four edges. A
	            // 200 by 300 picture keeps a disc of radius 100 centred at (100,150).
	            c.drawCircle( profPic.getWidth()/2,  profPic.getHeight()/2,
	                     profPic.getWidth()/2, paint);
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// The return value carries nothing; onPostExecute reads circleBitmap instead.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// After a failed download circleBitmap is null, which clears the image view.
		fbImage.setImageBitmap(circleBitmap);
		super.onPostExecute(result);
	}

}

/**
 * Sends the password change and applies the reply. While doInBackground runs, the parse handler
 * writes the returned user id and publisher flag straight into preferences. onPostExecute reads
 * them back to decide whether the change was accepted.
 */
private class UserChangePasswordAsyncTask extends
AsyncTask<String, String, Boolean> {
// The account as it was: a refused change (negative user id) leaves it logged in.
private final String accountId = pref.getString("user_id", "0"), accountPublisher = pref.getString("is_publisher", "0");

@Override
protected void onPreExecute() {
super.onPreExecute();
// Indeterminate because the call reports no progress; the dialog is dismissed at the start of
// onPostExecute.
mProgressDialog.setMessage("Saving");
mProgressDialog.setIndeterminate(true);
mProgressDialog.show();
}

@Override
protected Boolean doInBackground(String... params) {

try {
	
	// Carries the current and new passwords captured when save was tapped, and user_id from
	// preferences.
	SoapObject Request = new SoapObject("", "changeUserPassword");
	Request.addProperty("curpass", str_currentPassword);
	Request.addProperty("newpass", str_newPassword);
	Request.addProperty("is_publisher", "");
	Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
	Request.addProperty("device_name", "android");
	Request.addProperty("language", "");
	Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
	Request.addProperty("user_id", pref.getString("user_id", "0"));
	Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	envelope.bodyOut = Request;
	envelope.dotNet = true;
	envelope.setOutputSoapObject(Request);

	// The connection goes to the HTTPS endpoint. The http string passed to call is only the
	// SOAPAction header and does not choose the host or scheme.
	HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
	androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	androidHttpTransport.debug = true;
	androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?"
			+ "/changeUserPassword", envelope);
	String result = androidHttpTransport.responseDump;
	// Parsing here runs MyChangePasswordHandler, which overwrites the user_id and is_publisher
	// preferences with the reply's values.
	getParsedMyXML(result);
	} catch (Exception e) {
	// A failed first attempt is retried once with the same passwords and an empty user_id. A
	// second failure returns false, which onPostExecute reports as a connection problem.
	try {
	
			SoapObject Request = new SoapObject("", "changeUserPassword");
			Request.addProperty("curpass", str_currentPassword);
			Request.addProperty("newpass", str_newPassword);
			Request.addProperty("is_publisher", "");
			Request.addProperty("country_code", ""+pref.getString("sim_country_code", "IN"));
			Request.addProperty("device_name", "android");
			Request.addProperty("language", "");
			Request.addProperty("store_id", ""+pref.getString("store_id", "1"));
			Request.addProperty("user_id", "");
			Request.addProperty("age_rating", ""+pref.getString("parental_age", "4"));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = Request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			androidHttpTransport.debug = true;
			androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?"
					+ "/changeUserPassword", envelope);
			String result = androidHttpTransport.responseDump;
			getParsedMyXML(result);
	
	} catch (Exception e1) {
		e1.printStackTrace();
		return false;
	}

}
return true;
}

/**
 * Unlike the bookmark tasks, this parse attaches MyChangePasswordHandler, so the reply's content
 * takes effect.
 */
private void getParsedMyXML(String xml) throws Exception {
SAXParserFactory spf = SAXParserFactory.newInstance();
SAXParser sp = spf.newSAXParser();
XMLReader xr = sp.getXMLReader();
xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
MyChangePasswordHandler myExampleHandler = new MyChangePasswordHandler();
xr.setContentHandler(myExampleHandler);

try {
   InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
   xr.parse(new InputSource(is));

 } catch (UnsupportedEncodingException e) {
   e.printStackTrace();
 }

}

protected void onProgressUpdate(String... progress) {
super.onProgressUpdate(progress);
}

@SuppressWarnings("deprecation")
protected void onPostExecute(Boolean result) {
	CharSequence txt_internet_con = getString(R.string.check_your_internet_connection);
Constants.user_id = "0";
Constants.is_publisher = "0";
// These reads replace the two resets above: Constants now hold whatever the reply handler stored,
// or the previous values if the reply had neither element.
Constants.user_id = pref.getString("user_id", "0");
Constants.is_publisher = pref.getString("is_publisher", "0");
if (mProgressDialog != null)
	mProgressDialog.dismiss();
if (result) {
	// A user id starting with "-" is handled as a refused change. The account captured when the
	// task was created is written back, the dialog stays open and a credentials toast is shown.
	// Example: stored "42" with reply "-1" returns preferences and Constants to "42". If the reply
	// had no userId element, the key keeps its old value and the else branch runs.
	if (Constants.user_id.startsWith("-")) {
		edit.putString("user_id", accountId);
		edit.putString("is_publisher", accountPublisher);
		edit.commit();
		Constants.user_id = accountId;
		Constants.is_publisher = accountPublisher;
		Toast.makeText(SettingsScreen.this, getString(R.string.check_your_user_ID_Password), Toast.LENGTH_SHORT).show();
		if (Constants.user_id.startsWith("-1")) {
		} else if (Constants.user_id.startsWith("-2")) {
		} else if (Constants.user_id.equals("0")) {
		}
	} else {
		Toast.makeText(SettingsScreen.this, ""+getString(R.string.pass_changed), Toast.LENGTH_SHORT)
		.show();
		// The user_id key already holds the reply's value. The new password and the EVROREX login
		// type are stored, and Constants are reloaded from the committed keys before the dialog
		// closes.
		edit.putString("user_id", Constants.user_id);
		edit.putString("password", str_newPassword);
		edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.EVROREX.name());
		edit.commit();
		Constants.is_publisher = pref.getString("is_publisher", "0");
		Constants.user_id = pref.getString("user_id", "0");
		Constants.password = pref.getString("password", "0");
		Constants.login_type = pref.getString("login_type", "");
		
		dialog.dismiss();

	}

} else {
	// False comes only from both attempts throwing, so any network or parse failure shows the
	// connection message and leaves the dialog open.
	Toast.makeText(SettingsScreen.this, txt_internet_con, Toast.LENGTH_SHORT)
			.show();
}

}

}

/**
 * SAX handler for the change-password reply. It tracks whether parsing is inside a userId or an
 * is_Publisher element and appends text to the matching activity field, committing the preference
 * after each chunk.
 */
@SuppressWarnings({ "unused"})
public class MyChangePasswordHandler extends DefaultHandler {

private boolean isPublisher, isUserId;

@Override
public void startDocument() throws SAXException {
super.startDocument();

}

@Override
public void endDocument() throws SAXException {
super.endDocument();

}

@Override
public void startElement(String uri, String localName, String qName,
	Attributes attributes) throws SAXException {
 // Element names are matched ignoring case. Starting a userId element clears both accumulated
 // strings.
 if (localName.equalsIgnoreCase("userId")) {
	isUserId = true;
	userId = "";
	publisher="";
    
}
else if(localName.equalsIgnoreCase("is_Publisher")){
	isPublisher = true;
	
}

}

@Override
public void endElement(String uri, String localName, String qName)
	throws SAXException {
if (localName.equalsIgnoreCase("userId")) {
	isUserId = false;
}
else if(localName.equalsIgnoreCase("is_Publisher")){
	isPublisher = false;
}

}

public void characters(char ch[], int start, int length)
	throws SAXException {
// SAX may deliver one element's text in several calls, so values are appended. Text "123"
// delivered as "12" and then "3" commits "12" and then "123", so the last commit holds the whole
// value.
String value = new String(ch, start, length);
if (!value.equals(null) && value.length() > 0) {
   // Whitespace between tags also arrives here, but it is stored only while one of the two flags
   // is set.
   if (isUserId) {
	   userId = userId+value;
	   edit.putString("user_id", userId);
	   edit.commit();
       
	}
   else if (isPublisher) {
	   publisher = publisher+value;
	   edit.putString("is_publisher", publisher);
	   edit.commit();
      
	}
}
}
}
}
