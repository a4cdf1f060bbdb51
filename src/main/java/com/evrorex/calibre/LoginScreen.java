/*
 * Runs the sign-in screen of a magazine app and, once the server accepts a login, copies the
 * user's server-side data into the local database before opening the settings screen. Email and
 * password logins go through UserLoginAsyncTask, while the Facebook, Twitter and Google account
 * paths all end in loginsuccess; each path sends a SOAP UsersLogin call to the same web service.
 * The returned user id is committed to the shared preferences and mirrored in static Constants
 * fields. Then a fixed chain starts: purchased issues, then subscriptions, then bookmarks, each
 * task launching the next from its onPostExecute. State passes between these steps through the
 * preferences, the Constants statics and this activity's list fields.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.sample.AbstractGetNameTaskLogin;
import com.google.android.gms.auth.sample.GetNameInForegroundLogin;
import com.google.android.gms.common.AccountPicker;
import com.evrorex.db.GetBookmarks;
import com.evrorex.db.GetPurchasedIssues;
import com.evrorex.db.GetSubscribedMagazines;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.fb.BaseRequestListener;
import com.evrorex.fb.SessionEvents;
import com.evrorex.fb.SessionStore;
import com.evrorex.utils.Constants;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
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

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class LoginScreen extends Activity
{
	/**
	 * Request code given to the account picker in pickUserAccount.
	 */
	static final int	REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int	REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int	REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	public static final String EXTRA_ACCOUNTNAME = "extra_accountname";

	public static String TYPE_KEY = "type_key";

	private EvrorexDbHelper db;
	private LinearLayout mlogo_layout;
	private ImageView mbtnClose;
	private Button mBtnRegister, mBtnLogin, mTwitterButton, btnLogout, mBackBtn;

	private Typeface typeFace;

	private ProgressBar progress_login, progress_logout;
	private EditText editUserName, editUserPassword;
	/**
	 * The login button copies the typed credentials into these fields. The retry inside
	 * UserLoginAsyncTask and its onPostExecute read them back, so they must keep the same values
	 * until that task finishes.
	 */
	private String str_UserName = "", str_UserPassword = "", _User_Selected_Category = "";

	private UserLoginAsyncTask userLoginAsyncTask;

	private EvrorexTextView txtForgetPwd, txtLoggedName;

	/**
	 * OAuth2 scope that getTask passes, together with the chosen account in mEmail, to the Google
	 * name task.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	private String mEmail;
	private String mUid;
	private LinearLayout layoutLoginPage, layoutLogoutPage, layout_LoginDetailboard;
	private ScrollView scrollLogin;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;

	/**
	 * These two fields are set only when the Facebook button is clicked. UserInfoListener and
	 * FacebookUserRequestListener use them later, so they must be set before authorize reports
	 * back.
	 */
	public Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;

	/**
	 * MyUserLoginHandler fills these fields while it parses the login response.
	 * UserLoginAsyncTask.onPostExecute checks userId for a -3 prefix after the preference copy of
	 * the id has been reset.
	 */
	public String userId = "", publisher = "";
	private boolean fromlogin = false;
	/**
	 * connectTwitter sets twitter and requestToken on the ConnectTask worker thread.
	 * onActivityResult reads them later to exchange the verifier, so that exchange needs
	 * connectTwitter to have run first in this same activity instance.
	 */
	private Twitter twitter = null;
	private RequestToken requestToken = null;
	private Button mFbButton;
	private ImageView mGoogleButton;
	final Context context = this;

	/**
	 * progressDialog is the Twitter loading dialog that ConnectTask creates. mProgressDialog,
	 * built in onCreate, is the wait dialog shared by every login path and by the sync tasks.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Message codes for the handler below. PROGRESS_BAR_DIALOG is the dialog id that the handler
	 * passes to showDialog and dismissDialog.
	 */
	private static final int SHOW_PROGRESS_BAR_DIALOG = 1;
	private static final int HIDE_PROGRESS_BAR_DIALOG = 2;
	private static final int SHOW_IMAGE = 3;
	private Dialog progress_dialog = null;

	ArrayList<String> friendsName = new ArrayList<String>();

	ArrayList<String> friendsId = new ArrayList<String>();
	/**
	 * The SAX handlers of the sync tasks fill these lists. Each task's onPreExecute clears its own
	 * list before the download starts.
	 */
	private ArrayList<GetPurchasedIssues> getpurchasedIssuesList = new ArrayList<GetPurchasedIssues>();

	protected static final int PROGRESS_BAR_DIALOG = 1;

	private GetPurchasedIssuesAsyncTask mGetPurchasedIssueAsyncTask;
	private GetSubscribedMagazinesAsyncTask mgetSubscribedMagazineAsyncTask;
	private GetPurchasedIssues getPurchasedIssues;
	private ArrayList<GetSubscribedMagazines> getSubscribedMagazinesList = new ArrayList<GetSubscribedMagazines>();
	private GetSubscribedMagazines getSubscribedMagazines;
	private ArrayList<GetBookmarks> getBookmarkList = new ArrayList<GetBookmarks>();
	private GetBookmarks getBookmark;
	private GetBookmarkAsyncTask getBookmarkAsyncTask;
	private ProgressDialog mProgressDialog;
	Context mContext = this;
	boolean isCountriesExists;
	private int screenRedirection;
	String strFriend, strfromArrayList, strfromArrayLists;
	public static enum Type
	{
		FOREGROUND, BACKGROUND, BACKGROUND_WITH_SYNC
	}

	private Type requestType;
	/**
	 * onStart and onResume set this field, and the handler reads it. The handler calls showDialog
	 * and dismissDialog on the most recently started LoginScreen, not on the instance that created
	 * the handler.
	 */
	private static LoginScreen ACTIVITY = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must run before checkScreen calls setContentView, because Android refuses window
		// feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// hide_titleBar
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Every preference this screen reads or writes goes through this private file and its
		// single editor. The SOAP builders also take their device details, store id and age rating
		// from it.
		pref = getSharedPreferences("pref_evrorex", MODE_PRIVATE);
		edit = pref.edit();
		// Concatenating with an empty string turns a missing extra into the text null instead of a
		// null reference.
		_User_Selected_Category = ""
				+ getIntent().getStringExtra("User_Selected");
		db = new EvrorexDbHelper(this);

		if (progress_dialog != null)
		{
			handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
		}

		isCountriesExists = true;

		// Falls back to 0 when the launching intent carries no such extra.
		screenRedirection = getIntent().getIntExtra("screenRedirection", 0);

		// The order matters. checkScreen sets the layout, init looks up views inside it, and
		// clickable and LoginFunction attach listeners to those views, so each step needs the one
		// before it.
		checkScreen();
		init();
		clickable();
		LoginFunction();
		// Built once here. loginsuccess, UserLoginAsyncTask and the bookmark task all show and
		// dismiss this same instance.
		mProgressDialog = new ProgressDialog(this);
	}

	private void checkScreen()
	{
		// Screens of at most 6 inches get the phone layout, which is the only one with a back
		// button, so backScreen is called only in that branch. Larger screens get the tablet
		// layout.
		if (Constants.device_inch <= 6f)
		{
			setContentView(R.layout.loginsceen_mobile);
			backScreen();

		}
		else if (Constants.device_inch > 6f)
		{
			setContentView(R.layout.loginsceen);
		}
	}

	private void backScreen()
	{
		mBackBtn = (Button) findViewById(R.id.BackBtn);
		mBackBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void init()
	{
		mBtnRegister = (Button) findViewById(R.id.btnRegister);
		mbtnClose = (ImageView) findViewById(R.id.btnClose);
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		editUserName = (EditText) findViewById(R.id.editemail);
		editUserPassword = (EditText) findViewById(R.id.editpassword);
		txtForgetPwd = (EvrorexTextView) findViewById(R.id.txtLostPassword);
		scrollLogin = (ScrollView) findViewById(R.id.scrollLogin);
		layout_LoginDetailboard = (LinearLayout) findViewById(R.id.layout_LoginDetailboard);
		layoutLoginPage = (LinearLayout) findViewById(R.id.LoginPage);
		mlogo_layout = (LinearLayout) findViewById(R.id.logo_layout);
		mTwitterButton = (Button) findViewById(R.id.btnTwitter);
		progress_login = (ProgressBar) findViewById(R.id.progress_login);
		progress_logout = (ProgressBar) findViewById(R.id.progress_logout);
		layoutLogoutPage = (LinearLayout) findViewById(R.id.layoutLogoutPage);
		txtLoggedName = (EvrorexTextView) findViewById(R.id.txtLoggedName);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		mFbButton = (Button) findViewById(R.id.btnFacebook);
		// Both social login buttons get the same light font loaded from the app assets.
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"flamasemicondensed-light.ttf");
		mFbButton.setTypeface(typeFace);

		typeFace = Typeface.createFromAsset(context.getAssets(),
				"flamasemicondensed-light.ttf");
		mTwitterButton.setTypeface(typeFace);

	}

	private void clickable()
	{

		mBtnRegister.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Opens registration and finishes this screen, so pressing back from registration
				// does not come back here.
				Intent i = new Intent(LoginScreen.this, RegisterScreen.class);
				startActivity(i);
				finish();
			}
		});
		mbtnClose.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
		mFbButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The application object initialises the Facebook client on every click. The
				// fields keep references so the listeners can reach the client and runner once
				// authorize calls back.
				EvrorexApp ac = ((EvrorexApp) getApplication());
				ac.initFacebook();
				mFacebook = ac.getFacebook();
				mAsyncRunner = ac.getAsyncFacebookRunner();

				// Session listeners are added only when a saved session is restored. Both listener
				// classes have empty callbacks.
				if (SessionStore.restore(mFacebook, getApplicationContext()))
				{
					SessionEvents.addAuthListener(new SampleAuthListener());
					SessionEvents.addLogoutListener(new SampleLogoutListener());
				}
				// FORCE_DIALOG_AUTH asks the SDK for its own login dialog. The outcome arrives in
				// UserInfoListener, which continues the login only on onComplete.
				mFacebook.authorize(LoginScreen.this, ac.getPermissions(),
						Facebook.FORCE_DIALOG_AUTH, new UserInfoListener());
			}
		});

		mTwitterButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The request-token call needs the network, so ConnectTask runs connectTwitter off
				// the main thread behind a loading dialog.
				new ConnectTask().execute();
			}
		});

	}

	/**
	 * Runs on ConnectTask's worker thread. It builds a Twitter client from the consumer key and
	 * secret, asks for a request token bound to the callback URL, and opens TwitterLogin with the
	 * authorization URL. The verifier comes back later through onActivityResult. A
	 * TwitterException is only printed; requestToken keeps its earlier value and no activity is
	 * started.
	 */
	private void connectTwitter()
	{

		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
		Configuration conf = confbuilder
				.setOAuthConsumerKey(Constants.TWITTER_CONSUMER_KEY)
				.setOAuthConsumerSecret(Constants.TWITTER_CONSUMER_SECRET)
				.build();

		twitter = new TwitterFactory(conf).getInstance();
		twitter.setOAuthAccessToken(null);

		try
		{
			requestToken = twitter
					.getOAuthRequestToken(Constants.TWITTER_CALLBACK_URL);
			Intent intent = new Intent(this, TwitterLogin.class);
			intent.putExtra(Constants.IEXTRA_AUTH_URL,
					requestToken.getAuthorizationURL());
			// Request code 0. onActivityResult looks only at the result code, never at this value.
			startActivityForResult(intent, 0);
		}
		catch (TwitterException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent)
	{

		// Any RESULT_OK result, whatever its request code, takes the Twitter token-exchange path.
		// Every other result only closes the Twitter loading dialog.
		if (resultCode == Activity.RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, intent);
			try
			{
				// The token exchange and the user lookup are network calls, which Android rejects
				// on the main thread, so they run on a new thread.
				Thread th = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{

							// Trades the request token that connectTwitter saved, plus the
							// verifier extra from TwitterLogin, for an access token.
							AccessToken accessToken = twitter
									.getOAuthAccessToken(
											requestToken,
											intent.getExtras()
													.getString(
															Constants.IEXTRA_OAUTH_VERIFIER));

							// The Twitter token, secret, connected flag and user id go to a
							// separate preference file named by Constants.PREFERENCE_NAME. The
							// profile image URL below goes to this screen's main preference file.
							SharedPreferences pref = getSharedPreferences(
									Constants.PREFERENCE_NAME,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref.edit();

							editor.putString(Constants.PREF_KEY_TOKEN,
									accessToken.getToken());
							editor.putString(Constants.PREF_KEY_SECRET,
									accessToken.getTokenSecret());
							editor.putBoolean(Constants.PREF_KEY_CONNECTED,
									true);

							editor.putString(Constants.PREF_TWIT_ID,
									String.valueOf(accessToken.getUserId()));
							editor.commit();
							long user_ID = accessToken.getUserId();

							// Looks up the account by the id carried in the access token, to get
							// its screen name and HTTPS profile image URL.
							User user = twitter.showUser(user_ID);
							URL url = user.getProfileImageUrlHttps();

							String name = user.getScreenName();
							edit.putString(Constants.PREF_URL, url.toString());
							edit.commit();
							 if(progressDialog != null)
							 progressDialog.dismiss();

							// The screen name is passed as both email and first name with type 2.
							// loginsuccess maps type 2 to the Twitter login type and stores
							// first_name as user_name.
							loginsuccess(name, name, "", "2");

						}
						catch (TwitterException e)
						{

							e.printStackTrace();
							 if(progressDialog != null)
							 progressDialog.dismiss();

						}
					}
				});

				th.start();

			}
			catch (Exception e)
			{

			}
		}
		else
		{
			 if(progressDialog != null)
			 progressDialog.dismiss();
		}

	}

	private void LoginFunction()
	{

		editUserName.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Returning false lets the key reach the EditText as usual. The only side effect
				// is a request to show the keyboard.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

				return false;
			}
		});
		editUserPassword.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

				return false;
			}
		});

		txtForgetPwd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Lost passwords are handled in the browser, not inside the app.
				String url = "http://www.newsstand.example/get_user_password.php";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});

		// login btn - press
		mBtnLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String text_user_id = getString(R.string.please_enter_your_user_id_and_password);

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				mBtnLogin.setFocusable(true);
				// Read into fields so that the retry in UserLoginAsyncTask and its onPostExecute
				// use exactly these strings.
				str_UserName = editUserName.getText().toString();
				str_UserPassword = editUserPassword.getText().toString();

				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				// Both fields must be non-empty; whitespace-only input still passes. The execute
				// arguments are ordered email, password, first name, last name, is_facebook,
				// matching the str indexes in doInBackground.
				if (!(str_UserName.equals("")) && !str_UserPassword.equals(""))
				{

					// Resetting the static id to 0 means it holds no earlier user's id while this
					// attempt runs.
					Constants.user_id = "0";
					userLoginAsyncTask = new UserLoginAsyncTask();
					userLoginAsyncTask.execute(str_UserName, str_UserPassword,
							"", "", "0");

				}
				else
				{
					Toast.makeText(LoginScreen.this, text_user_id,
							Toast.LENGTH_SHORT).show();
					Constants.user_id = "0";
				}
			}
		});

	}

	/**
	 * Forwards email, first name, last name and provider code to loginsuccess after zeroing the
	 * static id. The name argument is not used.
	 */
	public void callLoginTask(String name, String email, String firstName,
			String lastName, String isFacebook)
	{

		Constants.user_id = "0";
		loginsuccess(email, firstName, lastName, isFacebook);
	}

	protected void focusLoginBtn()
	{
		Constants.user_id = pref.getString("user_id", "0");
		Constants.user_name = pref.getString("user_name", "");
		// A user counts as logged in only when the stored id is not 0 and the stored name is
		// non-empty. That case shows the logout panel and clears the inputs through goToLogout;
		// otherwise the login panel is shown.
		if (!Constants.user_id.equalsIgnoreCase("0")
				&& !Constants.user_name.equalsIgnoreCase(""))
		{

			scrollLogin.setVisibility(View.VISIBLE);
			layout_LoginDetailboard.setFocusable(true);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);

			layoutLogoutPage.setVisibility(View.VISIBLE);
			layoutLoginPage.setVisibility(View.GONE);

			goToLogout();
		}
		else
		{
			scrollLogin.setVisibility(View.VISIBLE);
			layout_LoginDetailboard.setFocusable(true);
			layout_LoginDetailboard.setVisibility(View.VISIBLE);
			layoutLogoutPage.setVisibility(View.GONE);
			layoutLoginPage.setVisibility(View.VISIBLE);
		}
	}

	public void goToLogout()
	{

		layoutLoginPage.setVisibility(View.GONE);
		layoutLogoutPage.setVisibility(View.VISIBLE);

		// Clears both inputs so the hidden login panel does not keep the typed password.
		editUserName.getText().clear();
		editUserPassword.getText().clear();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the static reference that the handler uses. onStart sets it as well.
		ACTIVITY = this;
	}

	public void goToLogin()
	{

		layoutLogoutPage.setVisibility(View.GONE);
		layoutLoginPage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed()
	{
		// Back always closes the screen, the same as the close button and the phone layout's back
		// button.
		finish();

	}

	/**
	 * Receives the outcome of the Facebook authorize dialog. Only onComplete continues the login;
	 * errors and cancel just show a toast.
	 */
	public class UserInfoListener implements Facebook.DialogListener
	{

		@Override
		public void onComplete(Bundle values)
		{
			try
			{
				// The session is saved before the profile request. The wait dialog is then shown
				// through the handler, and the runner fetches the me object asynchronously,
				// passing its reply to FacebookUserRequestListener.
				SessionStore.save(mFacebook, LoginScreen.this);
				handler.sendEmptyMessage(SHOW_PROGRESS_BAR_DIALOG);
				mAsyncRunner.request("me", new FacebookUserRequestListener());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onFacebookError(FacebookError e)
		{
			Toast.makeText(LoginScreen.this,
					getString(R.string.unable_to_connect_with_facebook),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		@Override
		public void onError(DialogError e)
		{
			Toast.makeText(LoginScreen.this,
					getString(R.string.unable_to_connect_with_facebook),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(LoginScreen.this, "Login cancelled",
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Parses the me response. getString throws JSONException when a key is missing, so email, id,
	 * first_name and last_name must all be present; if one is absent the login ends without
	 * calling loginsuccess.
	 */
	public class FacebookUserRequestListener extends BaseRequestListener
	{
		public void onComplete(final String response, final Object state)
		{
			JSONObject jsonObject;
			try
			{

				jsonObject = Util.parseJson(response);
				String email = jsonObject.getString("email");
				mUid = jsonObject.getString("id");
				// The Facebook id is committed under the key id and then read back into
				// Constants.fb_user_id, so the static matches the stored preference.
				edit.putString("id", mUid);
				edit.commit();
				Constants.fb_user_id = pref.getString("id", "0");
				// Type 1 tells loginsuccess to store the email as user_name and FACEBOOK as the
				// login type.
				loginsuccess(email, jsonObject.getString("first_name"),
						jsonObject.getString("last_name"), "1");

			}
			catch (JSONException e)
			{
				if (progress_dialog != null)
				{
					handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
					Toast.makeText(LoginScreen.this,
							getString(R.string.unable_to_connect_with_facebook),
							Toast.LENGTH_SHORT).show();

				}
				e.printStackTrace();
			}
			catch (FacebookError e)
			{
				if (progress_dialog != null)
				{
					handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
					Toast.makeText(LoginScreen.this,
							getString(R.string.unable_to_connect_with_facebook),
							Toast.LENGTH_SHORT).show();

				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * A Handler built with no Looper argument delivers on the thread that created it, here the
	 * main thread, so SHOW and HIDE messages sent from listener threads can touch dialogs. It does
	 * nothing until some LoginScreen has started and set ACTIVITY.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (ACTIVITY != null)
			{
				switch (msg.what)
				{
				case SHOW_PROGRESS_BAR_DIALOG:
					ACTIVITY.showDialog(PROGRESS_BAR_DIALOG);
					break;

				case HIDE_PROGRESS_BAR_DIALOG:
					ACTIVITY.dismissDialog(PROGRESS_BAR_DIALOG);
					break;
				}
			}
		};
	};

	/**
	 * Server login shared by the social paths: is_facebook is 1 for Facebook, 2 for Twitter and 3
	 * for the Google path. The whole call runs on a new plain thread, after the wait dialog has
	 * been posted to the UI thread. Any exception closes that dialog and returns with no message.
	 * On success the returned id is committed and the sync chain starts on the UI thread. The
	 * dialog stays open until the bookmark task finishes.
	 */
	public void loginsuccess(final String email, final String first_name,
			final String last_name, final String is_facebook)
	{
		final Runnable runnable = new Runnable()
		{

			public void run()
			{
				// Dialogs may only be touched on the UI thread, so showing the dialog is posted
				// there while this worker thread goes straight on to the network call. The two run
				// concurrently.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							if (progress_dialog != null)
							{
								handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
							}
							mProgressDialog.setMessage("Please wait...");
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.show();
						}
						catch (Exception e)
						{
						}
					}
				});
				String result = "";
				try
				{

					// Connecting to server using Soap Object
					SoapObject mSoapObject = new SoapObject("", "UsersLogin");
					// The password is always sent empty on this path; is_facebook carries the
					// provider code.
					mSoapObject.addProperty("email", email);
					mSoapObject.addProperty("password", "");
					mSoapObject.addProperty("is_facebook", is_facebook);
					mSoapObject.addProperty("first_name", first_name);
					mSoapObject.addProperty("last_name", last_name);
					mSoapObject.addProperty("udid", "");
					mSoapObject.addProperty("is_publisher", "");
					// Device, locale and store details come from preferences written elsewhere.
					// Missing keys fall back to the defaults shown, such as US for the country
					// code and 4 for store id and age rating.
					mSoapObject.addProperty("country_code", ""
							+ pref.getString("sim_country_code", "US"));
					mSoapObject.addProperty("device_name", "android");
					mSoapObject.addProperty("language", "");
					mSoapObject.addProperty("store_id",
							"" + pref.getString("store_id", "4"));
					mSoapObject.addProperty("user_id", "");
					mSoapObject.addProperty("age_rating",
							"" + pref.getString("parental_age", "4"));

					mSoapObject.addProperty("device_model",
							pref.getString("device_model", ""));
					mSoapObject.addProperty("manufacturer",
							pref.getString("manufacturer", ""));
					mSoapObject.addProperty("device_hardware",
							pref.getString("device_hardware", ""));
					mSoapObject.addProperty("fingerprint",
							pref.getString("fingerprint", ""));
					mSoapObject.addProperty("imei",
							pref.getString("device_imei", ""));
					mSoapObject.addProperty("os_version",
							pref.getString("osVersion", ""));
					mSoapObject.addProperty("country",
							pref.getString("sim_country_code", ""));
					mSoapObject.addProperty("device_serial", Constants.mag_Name);
					mSoapObject.addProperty("device_id",
							pref.getString("deviceid", ""));
					mSoapObject.addProperty("device_type",
							pref.getString("devicetype", ""));
					mSoapObject.addProperty("device_user",
							pref.getString("user_id", "0"));
					mSoapObject.addProperty("user_source", "Play Store");

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.setOutputSoapObject(mSoapObject);

					// A 60000 ms timeout applies to this call only. The other SOAP calls in this
					// file use the transport's default.
					HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
							"https://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
							60000);
					mAndroidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					mAndroidHttpTransport.debug = true;
					mAndroidHttpTransport.call(
							"http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/UsersLogin",
							soapEnvelope);

					// Unlike the other calls, this one turns the parsed response object into text
					// instead of reading the raw dump, and it runs no SAX handler.
					result = soapEnvelope.getResponse().toString();

				}
				catch (IOException e)
				{
					try
					{
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
					catch (Exception e2)
					{
					}
					return;

				}
				catch (XmlPullParserException e)
				{
					try
					{
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
					catch (Exception e2)
					{
					}
					return;
				}
				catch (Exception e)
				{
					try
					{
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
					catch (Exception e2)
					{
					}
					return;
				}

				// The result is split on semicolons, and its first part on the equals sign; the
				// text after that first equals sign becomes the user id. For a result such as
				// a=57;b=1, parts[0] is a=57 and keyValue[1] is 57. If the first part has no
				// equals sign, keyValue[1] throws ArrayIndexOutOfBoundsException.
				if (result != null)
				{
					String[] parts = result.split(";");

					String part1 = parts[0];
					String[] keyValue = part1.split("=");

					edit.putString("user_id", keyValue[1]);
					// Social logins are always recorded as non-publisher.
					edit.putString(Constants.is_publisher, "0");
					// Type 3 matches neither branch, so user_name and login_type keep whatever
					// values they already had.
					if (is_facebook.equals("1"))
					{
						edit.putString("user_name", email);
						edit.putString("login_type",
								EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name());
					}
					else if (is_facebook.equals("2"))
					{
						edit.putString("user_name", first_name);
						edit.putString("login_type",
								EvrorexApp.USER_LOGIN_TYPE.TWITTER.name());
					}

					edit.commit();
					// The statics are refreshed from the committed preferences, so code reading
					// Constants sees the new user.
					Constants.user_id = pref.getString("user_id", "0");
					Constants.user_name = pref.getString("user_name", "");
					Constants.login_type = pref.getString("login_type", "");

					// AsyncTask.execute belongs on the UI thread, so clearing the local state and
					// launching the purchased-issues task are posted there from this worker
					// thread.
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{

							delete_MyMagazine_Table();

							// Positional arguments that every sync task reads by index: 0 country
							// code, 1 device name, 2 language, 3 store id, 4 user id, 5 age
							// rating.
							String[] section1 =
							{ pref.getString("sim_country_code", "US"),
									"android",
									"",
									"" + pref.getString("store_id", "4"),
									"" + pref.getString("user_id", "0"),
									"" + pref.getString("parental_age", "4") };
							mGetPurchasedIssueAsyncTask = new GetPurchasedIssuesAsyncTask();
							mGetPurchasedIssueAsyncTask.execute(section1);

						}
					});

				}
				else
				{
					try
					{
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
					}
					catch (Exception e)
					{
					}
				}

			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * Prepares local state for the user who just logged in. It sets resume flags, compares the new
	 * id with the previous one kept in user_id_old, then records the new id as the old one.
	 * Callers run it after user_id has been committed, because it reads the id from the
	 * preferences.
	 */
	public void delete_MyMagazine_Table()
	{

		Constants.user_id = pref.getString("user_id", "0");
		Constants.user_id_old = pref.getString("user_id_old", "0");

		Constants.PREF_MAGAZINES_OF_CATEGORY_UPDATED_TIME = "";

		edit.putLong(Constants.PREF_MAGAZINES_OF_CATEGORY_UPDATED_TIME, 0);

		edit.putBoolean("onresume_call", true);

		edit.putBoolean("onresume_call_mycollections", true);

		edit.commit();
		// The database is opened and closed only when a different user was logged in before. A
		// first login, where the old id is 0, skips this step. For example, old 12 and new 57
		// opens it, while old 0 and new 57 does not.
		if (!((Constants.user_id).equals(Constants.user_id_old))
				&& !(Constants.user_id_old).equals("0"))
		{

			if (db == null)
			{

				db = new EvrorexDbHelper(LoginScreen.this);
			}
			db.open();

			db.close();

		}

		// Written after the comparison so the next login compares against this user.
		edit.putString("user_id_old", "" + Constants.user_id);
		edit.commit();

		Constants.user_id_old = pref.getString("user_id_old", "0");

		Constants.isComingFromSection = true;

		edit.putBoolean("onresume_call_task", true);
		edit.putBoolean("onresume_notify_adapter", false);
		edit.commit();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ACTIVITY = this;
	}

	/**
	 * Last step of the sync chain, called from GetSubscribedMagazinesAsyncTask.onPostExecute. It
	 * opens the database before starting the task, and the task's parser opens and closes it
	 * again.
	 */
	public void getBookmarkTask()
	{
		db.open();
		getBookmarkAsyncTask = new GetBookmarkAsyncTask();
		getBookmarkAsyncTask.execute();
	}

	/**
	 * Downloads the bookmarks for Constants.mag_Id and stores them, then completes the login: it
	 * records sync times, closes the indicators, logs an analytics event and opens the settings
	 * screen.
	 */
	private class GetBookmarkAsyncTask extends
			AsyncTask<String, GetBookmarks, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			// Clearing on the UI thread before the background run keeps bookmarks from an earlier
			// run out of this one.
			getBookmarkList.clear();
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... str)
		{
			// On any exception the same request is built and sent once more. false is returned
			// only when that retry also throws; the final return true covers a first-try success
			// or a successful retry.
			try
			{
				String OPERATION_NAME = "getBookmarks";
				String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

				// Connecting to server using Soap Object
				SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
				mSoapObject.addProperty("magazine_id", Constants.mag_Id);
				mSoapObject.addProperty("is_publisher", "");
				mSoapObject.addProperty("country_code",
						"" + pref.getString("sim_country_code", "IN"));
				mSoapObject.addProperty("device_name", "android");
				mSoapObject.addProperty("language", "");
				mSoapObject
						.addProperty("store_id", "" + pref.getString("store_id", "1"));
				mSoapObject.addProperty("user_id", "" + pref.getString("user_id", "0"));
				mSoapObject.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(mSoapObject);
				HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
						SOAP_ADDRESS);

				mAndroidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// ksoap2 fills responseDump only when debug is true, and the SAX parser below
				// needs that raw XML text.
				mAndroidHttpTransport.debug = true;
				mAndroidHttpTransport.call(
						SOAP_ADDRESS + "/" + OPERATION_NAME,
						soapEnvelope);

				String result = mAndroidHttpTransport.responseDump;
				getParsedMyXML(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					String OPERATION_NAME = "getBookmarks";
					String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

					// Connecting to server using Soap Object
					SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
					mSoapObject.addProperty("magazine_id", Constants.mag_Id);
					mSoapObject.addProperty("is_publisher", "");
					mSoapObject.addProperty("country_code",
							"" + pref.getString("sim_country_code", "IN"));
					mSoapObject.addProperty("device_name", "android");
					mSoapObject.addProperty("language", "");
					mSoapObject.addProperty("store_id",
							"" + pref.getString("store_id", "1"));
					mSoapObject.addProperty("user_id",
							"" + pref.getString("user_id", "0"));
					mSoapObject.addProperty("age_rating",
							"" + pref.getString("parental_age", "4"));

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
							SOAP_ADDRESS);

					mAndroidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					mAndroidHttpTransport.debug = true;
					mAndroidHttpTransport.call(
							SOAP_ADDRESS + "/" + OPERATION_NAME,
							soapEnvelope);

					String result = mAndroidHttpTransport.responseDump;
					getParsedMyXML(result);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					return false;
				}

			}

			return true;

		}

		@Override
		protected void onProgressUpdate(GetBookmarks... values)
		{
			super.onProgressUpdate(values);
			getBookmarkList.add(values[0]);

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// This runs whatever the result was, so a failed bookmark download still completes the
			// login and leaves this screen.
			super.onPostExecute(result);

			// The pattern yyyy-M-dd gives an unpadded month and a two-digit day. That string is
			// stored as sync_time, and the current epoch milliseconds become the
			// purchased-magazines timestamp.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
			String currentDateandTime = sdf.format(new Date());
			edit.putString("sync_time", currentDateandTime);
			edit.putLong(Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME,
					getCurrentMilliSeconds());
			edit.commit();
			Constants.sync_updated_time = pref.getString("sync_time", "");
			Constants.purchasedMagazine_updated_time = pref.getLong(
					Constants.PREF_PURCHASED_MAGAZINES_UPDATED_TIME, 0);
			final String text_logsuccess = getString(R.string.login_successful);
			try
			{
				// The wait dialog is dismissed here and again just below, each call guarded by its
				// own try block.
				if (mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
			}
			catch (Exception e)
			{
			}
			progress_login.setVisibility(View.INVISIBLE);
			try
			{
				if (mProgressDialog != null)
				{
					mProgressDialog.dismiss();
				}
			}
			catch (Exception e)
			{
			}
			Toast.makeText(LoginScreen.this, text_logsuccess, Toast.LENGTH_SHORT)
					.show();

			// An analytics session is opened just around the login event and closed right after
			// it.
			FlurryAgent.onStartSession(mContext, "YOUR_FLURRY_API_KEY");
			FlurryLogEvent mFlurry = new FlurryLogEvent(mContext);
			mFlurry.flurryLogin();
			FlurryAgent.onEndSession(mContext);

			// Uses the same 6-inch split as checkScreen. CLEAR_TOP brings an existing settings
			// activity in the task to the front and drops the activities above it, and this screen
			// finishes.
			if (Constants.device_inch <= 6f)
			{
				startActivity(new Intent(LoginScreen.this,
						SettingsScreen_Mobile.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();

			}
			else if (Constants.device_inch > 6f)
			{

				startActivity(new Intent(LoginScreen.this, SettingsScreen.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}

			// Started after finish has been requested, with this activity passed as its context.
			new DeviceDetails(LoginScreen.this).execute();

		}

		/**
		 * Parses the raw response on the worker thread, then writes every collected bookmark to
		 * the database. Parser errors other than the encoding one propagate to doInBackground and
		 * trigger its retry.
		 */
		private void getParsedMyXML(String xml) throws Exception
		{

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Create handler to handle XML Tags (Refer to the Inner Class
			// defined below)
			BookmarkHandler bookmarkHandler = new BookmarkHandler();

			xr.setContentHandler(bookmarkHandler);

			try
			{
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// store the parsed bookmarks
			db.open();
			// Each bookmark is passed field by field in the order the insert method expects, with
			// the id built by the handler as the last argument.
			for (int i = 0; i < getBookmarkList.size(); i++)
			{

				db.insertBookmarkDetails(getBookmarkList.get(i).getItemType(),
						getBookmarkList.get(i).getBookType(),
						getBookmarkList.get(i).getFormatType(),
						getBookmarkList.get(i).getMagazineID(),
						getBookmarkList.get(i).getBks_issue_id(),
						getBookmarkList.get(i).getPageIndex(),
						getBookmarkList.get(i).getPercentage(),
						getBookmarkList.get(i).getTitle(),
						getBookmarkList.get(i).getBookmarkedDate(),
						getBookmarkList.get(i).getBookMarkName(),
						getBookmarkList.get(i).getId());

			}
			db.close();

		}

		/**
		 * SAX handler that builds one GetBookmarks object per item element. Opening a field
		 * element raises its flag, characters appends text to the buffer of the first raised flag,
		 * and closing the element copies that buffer into the current bookmark and lowers the
		 * flag. The buffers are reset at each item start, so no value carries over from one item
		 * to the next.
		 */
		public class BookmarkHandler extends DefaultHandler
		{

			// =========== Variables =============//
			private boolean isItemType;
			private boolean isBookType;
			private boolean isFormatType;
			private boolean isMagazineID;
			private boolean isBks_issue_id;
			private boolean isPageIndex;
			private boolean isPercentage;
			private boolean isTitle;
			private boolean isBookmarkedDate;
			private boolean isBookMarkName;

			/**
			 * pageIndex split on hyphens; only its first part is used, to build the id.
			 */
			private String[] pg;

			private String itemType = "";
			private String bookType = "";
			private String formatType = "";
			private String magazineID = "";
			private String bks_issue_id = "";
			private String pageIndex = "";
			private String percentage = "";
			private String title = "";
			private String bookmarkedDate = "";
			private String bookMarkName = "";

			// ===========================================================
			// Methods
			// ===========================================================
			@Override
			public void startDocument() throws SAXException
			{
			}

			@Override
			public void endDocument() throws SAXException
			{
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException
			{
				// The wrapper elements need no action. Matching is by local name and ignores case,
				// so a differently cased tag still matches.
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("bookmark_issues"))
				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{

					itemType = "";
					bookType = "";
					formatType = "";
					magazineID = "";
					bks_issue_id = "";
					pageIndex = "";
					percentage = "";
					title = "";
					bookmarkedDate = "";
					bookMarkName = "";

					// A fresh bookmark object is created for each item, and the field setters
					// below fill it.
					getBookmark = new GetBookmarks();

				}
				else if (localName.equalsIgnoreCase("itemType"))
				{
					isItemType = true;
				}
				else if (localName.equalsIgnoreCase("bookType"))
				{
					isBookType = true;
				}
				else if (localName.equalsIgnoreCase("formatType"))
				{
					isFormatType = true;
				}
				else if (localName.equalsIgnoreCase("magazineID"))
				{
					isMagazineID = true;
				}
				else if (localName.equalsIgnoreCase("bks_issue_id"))
				{
					isBks_issue_id = true;
				}
				else if (localName.equalsIgnoreCase("pageIndex"))
				{
					isPageIndex = true;
				}
				else if (localName.equalsIgnoreCase("percentage"))
				{
					isPercentage = true;
				}
				else if (localName.equalsIgnoreCase("title"))
				{
					isTitle = true;
				}
				else if (localName.equalsIgnoreCase("bookmarkedDate"))
				{
					isBookmarkedDate = true;
				}
				else if (localName.equalsIgnoreCase("bookMarkName"))
				{
					isBookMarkName = true;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("bookmark_issues"))
				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{
					// The item is added on its closing tag, after all of its field setters have
					// run.
					getBookmarkList.add(getBookmark);
				}
				else if (localName.equalsIgnoreCase("itemType"))
				{
					getBookmark.setItemType(itemType);
					isItemType = false;

				}
				else if (localName.equalsIgnoreCase("bookType"))
				{
					getBookmark.setBookType(bookType);
					isBookType = false;
				}
				else if (localName.equalsIgnoreCase("formatType"))
				{
					getBookmark.setFormatType(formatType);
					isFormatType = false;
				}
				else if (localName.equalsIgnoreCase("magazineID"))
				{
					getBookmark.setMagazineID(magazineID);
					isMagazineID = false;
				}
				else if (localName.equalsIgnoreCase("bks_issue_id"))
				{
					getBookmark.setBks_issue_id(bks_issue_id);
					isBks_issue_id = false;
				}
				else if (localName.equalsIgnoreCase("pageIndex"))
				{
					// The split here only prepares pg; the full pageIndex text is stored
					// unchanged.
					pg = pageIndex.split("-");
					pg[0] = pg[0].trim();
					getBookmark.setPageIndex(pageIndex);
					isPageIndex = false;
				}
				else if (localName.equalsIgnoreCase("percentage"))
				{
					getBookmark.setPercentage(percentage);
					isPercentage = false;
				}
				else if (localName.equalsIgnoreCase("title"))
				{
					getBookmark.setTitle(title);
					isTitle = false;

				}
				else if (localName.equalsIgnoreCase("bookmarkedDate"))
				{
					getBookmark.setBookmarkedDate(bookmarkedDate);
					isBookmarkedDate = false;
				}
				else if (localName.equalsIgnoreCase("bookMarkName"))
				{
					getBookmark.setBookMarkName(bookMarkName);
					// The id is built when bookMarkName closes, from whatever magazineID,
					// bks_issue_id and pageIndex hold at that moment, so those elements must come
					// before bookMarkName within an item. For magazineID 12, bks_issue_id 34 and
					// pageIndex 5 - 6, pg[0] trims to 5 and the id is 12345.
					pg = pageIndex.split("-");
					pg[0] = pg[0].trim();
					// id is magazine id + issue id + first page number
					getBookmark.setId(magazineID + bks_issue_id + pg[0]);
					isBookMarkName = false;
				}

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				String chars = new String(ch, start, length);

				// Only the first raised flag in this order receives text. SAX may split one
				// element's text across several calls, which is why each buffer appends rather
				// than assigns.
				if (this.isItemType)
				{
					itemType += chars;
				}
				else if (this.isBookType)
				{
					bookType += chars;
				}
				else if (this.isFormatType)
				{
					formatType += chars;
				}
				else if (this.isMagazineID)
				{
					magazineID += chars;
				}
				else if (this.isBks_issue_id)
				{
					bks_issue_id += chars;
				}
				else if (this.isPageIndex)
				{
					pageIndex += chars;
				}
				else if (this.isPercentage)
				{
					percentage += chars;
				}
				else if (this.isTitle)
				{
					title += chars;
				}
				else if (this.isBookmarkedDate)
				{
					bookmarkedDate += chars;
				}
				else if (this.isBookMarkName)
				{
					bookMarkName += chars;
				}

			}

		}
	}

	/**
	 * First step of the sync chain. It fetches the user's purchased issues for Constants.mag_Id,
	 * stores them, and then starts the subscriptions task whatever the outcome.
	 */
	public class GetPurchasedIssuesAsyncTask extends
			AsyncTask<String, GetPurchasedIssues, Boolean>
	{

		String lastSyncTime = "";

		@Override
		protected void onPreExecute()
		{
			getpurchasedIssuesList.clear();
			super.onPreExecute();
		}

		/**
		 * synchronized locks this task instance only, so it imposes no order between separate
		 * instances.
		 */
		@Override
		synchronized protected Boolean doInBackground(String... str)
		{
			try
			{
				String OPERATION_NAME = "getPurchasedIssues";
				String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

				// Connecting to server using Soap Object
				SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
				mSoapObject.addProperty("start_date", "");
				mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
				mSoapObject.addProperty("is_publisher", "");
				// str is the six-element array built by the caller. A shorter array throws
				// ArrayIndexOutOfBoundsException, and the retry hits the same index again.
				mSoapObject.addProperty("country_code", str[0]);
				mSoapObject.addProperty("device_name", str[1]);
				mSoapObject.addProperty("language", str[2]);
				mSoapObject.addProperty("store_id", str[3]);
				mSoapObject.addProperty("user_id", str[4]);
				mSoapObject.addProperty("age_rating", "" + str[5]);

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(mSoapObject);
				HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
						SOAP_ADDRESS);

				mAndroidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				mAndroidHttpTransport.debug = true;
				mAndroidHttpTransport.call(
						SOAP_ADDRESS + "/" + OPERATION_NAME,
						soapEnvelope);

				String result = mAndroidHttpTransport.responseDump;
				getParsedMyXML(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Retry with the identical request. A success returns true at once, and a second
				// failure returns false.
				try
				{
					String OPERATION_NAME = "getPurchasedIssues";
					String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

					// Connecting to server using Soap Object
					SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
					mSoapObject.addProperty("start_date", "");
					mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
					mSoapObject.addProperty("is_publisher", "");
					mSoapObject.addProperty("country_code", str[0]);
					mSoapObject.addProperty("device_name", str[1]);
					mSoapObject.addProperty("language", str[2]);
					mSoapObject.addProperty("store_id", str[3]);
					mSoapObject.addProperty("user_id", str[4]);
					mSoapObject.addProperty("age_rating", "" + str[5]);

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
							SOAP_ADDRESS);

					mAndroidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					mAndroidHttpTransport.debug = true;
					mAndroidHttpTransport.call(
							SOAP_ADDRESS + "/" + OPERATION_NAME, soapEnvelope);

					String result = mAndroidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					return false;
				}

			}

			return true;

		}

		@Override
		protected void onProgressUpdate(GetPurchasedIssues... values)
		{
			super.onProgressUpdate(values);

			getpurchasedIssuesList.add(values[0]);

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			// The next task's arguments are rebuilt from the preferences with IN and 1 as
			// defaults, not copied from this task's input.
			String[] section1 =
			{ pref.getString("sim_country_code", "IN"), "android", "",
					pref.getString("store_id", "1"),
					pref.getString("user_id", "0"),
					"" + pref.getString("parental_age", "4") };
			mgetSubscribedMagazineAsyncTask = new GetSubscribedMagazinesAsyncTask();
			mgetSubscribedMagazineAsyncTask.execute(section1);
		}

		/**
		 * Parses the response and writes issue rows only when at least one item was parsed. Each
		 * row pairs the stored user id with the parsed issue id and Constants.mag_Id.
		 */
		private void getParsedMyXML(String xml) throws Exception
		{

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Create handler to handle XML Tags (Refer to the Inner Class
			// defined below)
			MyPurchasedIssueHandler mypurchasedIssueHandler = new MyPurchasedIssueHandler();

			xr.setContentHandler(mypurchasedIssueHandler);

			try
			{

				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// store purchased issues
			if (getpurchasedIssuesList.size() > 0)
			{

				db.open();

				for (int i = 0; i < getpurchasedIssuesList.size(); i++)
				{

					db.insertPurchasedIssueDetails(
							pref.getString("user_id", "0"), "",
							getpurchasedIssuesList.get(i).getIssueId(),
							"" + Constants.mag_Id);
				}
				db.close();
			}
		}

		/**
		 * Collects one issue id per item element. The flag is raised at item start, so all
		 * character data inside the item, including any whitespace between child tags, is appended
		 * to purchasedIssueId.
		 */
		public class MyPurchasedIssueHandler extends DefaultHandler
		{

			// =========== Variables =============//
			private boolean isPur_issue;
			private String purchasedIssueId = "";

			// ===========================================================
			// Methods
			// ===========================================================
			@Override
			public void startDocument() throws SAXException
			{
			}

			@Override
			public void endDocument() throws SAXException
			{
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException
			{
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("pur_magazine"))
				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{
					purchasedIssueId = "";
					isPur_issue = true;

					getPurchasedIssues = new GetPurchasedIssues();
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				// Only the item close does any work: it stores the accumulated id and adds the
				// object to the list.
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("pur_issue"))

				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{
					isPur_issue = false;
					getPurchasedIssues.setIssueId(purchasedIssueId);
					getpurchasedIssuesList.add(getPurchasedIssues);
				}

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				String chars = new String(ch, start, length);

				if (this.isPur_issue)
				{
					purchasedIssueId += chars;
				}

			}

		}

	}

	/**
	 * Current time in epoch milliseconds, taken from a default-locale Calendar.
	 */
	protected long getCurrentMilliSeconds()
	{
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	/**
	 * Second step of the sync chain. It fetches subscriptions using the same argument layout as
	 * the purchased-issues task, then always starts the bookmark task.
	 */
	public class GetSubscribedMagazinesAsyncTask extends
			AsyncTask<String, GetSubscribedMagazines, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			getSubscribedMagazinesList.clear();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... str)
		{
			try
			{
				// Same request shape as getPurchasedIssues, sent under the operation name
				// getSubscriptionDetails.
				String OPERATION_NAME = "getSubscriptionDetails";
				String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

				// Connecting to server using Soap Object
				SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
				mSoapObject.addProperty("start_date", "");
				mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
				mSoapObject.addProperty("is_publisher", "");
				mSoapObject.addProperty("country_code", str[0]);
				mSoapObject.addProperty("device_name", str[1]);
				mSoapObject.addProperty("language", str[2]);
				mSoapObject.addProperty("store_id", str[3]);
				mSoapObject.addProperty("user_id", str[4]);
				mSoapObject.addProperty("age_rating", "" + str[5]);

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				soapEnvelope.setOutputSoapObject(mSoapObject);
				HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
						SOAP_ADDRESS);

				mAndroidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				mAndroidHttpTransport.debug = true;
				mAndroidHttpTransport.call(
						SOAP_ADDRESS + "/" + OPERATION_NAME,
						soapEnvelope);

				String result = mAndroidHttpTransport.responseDump;
				getParsedMyXML(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					String OPERATION_NAME = "getSubscriptionDetails";
					String SOAP_ADDRESS = "http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?";

					// Connecting to server using Soap Object
					SoapObject mSoapObject = new SoapObject("", OPERATION_NAME);
					mSoapObject.addProperty("start_date", "");
					mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
					mSoapObject.addProperty("is_publisher", "");
					mSoapObject.addProperty("country_code", str[0]);
					mSoapObject.addProperty("device_name", str[1]);
					mSoapObject.addProperty("language", str[2]);
					mSoapObject.addProperty("store_id", str[3]);
					mSoapObject.addProperty("user_id", str[4]);
					mSoapObject.addProperty("age_rating", "" + str[5]);

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
							SOAP_ADDRESS);

					mAndroidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					mAndroidHttpTransport.debug = true;
					mAndroidHttpTransport.call(
							SOAP_ADDRESS + "/" + OPERATION_NAME, soapEnvelope);

					String result = mAndroidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					return false;
				}

			}

			return true;

		}

		@Override
		protected void onProgressUpdate(GetSubscribedMagazines... values)
		{
			super.onProgressUpdate(values);

			getSubscribedMagazinesList.add(values[0]);

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			// Bookmarks are fetched even when this download failed.
			getBookmarkTask();
		}

		/**
		 * Writes one subscription row per parsed item, keyed by the stored user id, with its
		 * magazine id, start date and end date.
		 */
		private void getParsedMyXML(String xml) throws Exception
		{

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Create handler to handle XML Tags (Refer to the Inner Class
			// defined below)
			SubscribedMagazinesHandler subscribedMagazinesHandler = new SubscribedMagazinesHandler();

			xr.setContentHandler(subscribedMagazinesHandler);

			try
			{

				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// store subscriptions
			if (getSubscribedMagazinesList.size() > 0)
			{

				db.open();

				for (int i = 0; i < getSubscribedMagazinesList.size(); i++)
				{

					db.insertSubscriptionDetails(pref.getString("user_id", "0"),
							getSubscribedMagazinesList.get(i).getMagazineId(),
							getSubscribedMagazinesList.get(i).getMagazineStartDate(),
							getSubscribedMagazinesList.get(i).getMagazineEndDate());
				}
				db.close();
			}
		}

		/**
		 * Builds one GetSubscribedMagazines object per item from its magazineId, magazineStartDate
		 * and magazineEndDate elements, using the same flag-and-buffer scheme as the bookmark
		 * handler.
		 */
		public class SubscribedMagazinesHandler extends DefaultHandler
		{

			// =========== Variables =============//
			private boolean isMagazineId;
			private boolean isMagazineStartDate;
			private boolean isMagazineEndDate;

			private String magazineId = "";
			private String magazineStartDate = "";
			private String magazineEndDate = "";

			// ===========================================================
			// Methods
			// ===========================================================
			@Override
			public void startDocument() throws SAXException
			{
			}

			@Override
			public void endDocument() throws SAXException
			{
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException
			{
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("sub_magazines"))
				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{

					magazineId = "";
					magazineStartDate = "";
					magazineEndDate = "";

					getSubscribedMagazines = new GetSubscribedMagazines();
				}
				else if (localName.equalsIgnoreCase("magazineId"))
				{
					isMagazineId = true;
				}
				else if (localName.equalsIgnoreCase("magazineStartDate"))
				{
					isMagazineStartDate = true;
				}
				else if (localName.equalsIgnoreCase("magazineEndDate"))
				{
					isMagazineEndDate = true;
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				if (localName.equalsIgnoreCase("return"))
				{
				}
				else if (localName.equalsIgnoreCase("sub_magazines"))

				{
				}
				else if (localName.equalsIgnoreCase("item"))
				{
					// Added on the item's closing tag, after its three field setters have run.
					getSubscribedMagazinesList.add(getSubscribedMagazines);
				}
				else if (localName.equalsIgnoreCase("magazineId"))
				{
					getSubscribedMagazines.setMagazineId(magazineId);
					isMagazineId = false;
				}
				else if (localName.equalsIgnoreCase("magazineStartDate"))
				{
					getSubscribedMagazines.setMagazineStartDate(magazineStartDate);
					isMagazineStartDate = false;
				}
				else if (localName.equalsIgnoreCase("magazineEndDate"))
				{
					getSubscribedMagazines.setMagazineEndDate(magazineEndDate);
					isMagazineEndDate = false;
				}

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				String chars = new String(ch, start, length);

				if (this.isMagazineId)
				{
					magazineId += chars;
				}
				else if (this.isMagazineStartDate)
				{
					magazineStartDate += chars;
				}
				else if (this.isMagazineEndDate)
				{
					magazineEndDate += chars;
				}

			}

		}

	}

	/**
	 * Shows a loading dialog, then runs connectTwitter off the main thread. Cancelling the dialog
	 * calls cancel(false), which does not interrupt connectTwitter once it is running.
	 * onPostExecute does not close the dialog; onActivityResult or its token-exchange thread
	 * dismisses it.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			String text_twitload = getString(R.string.loading1);

			super.onPreExecute();

			progressDialog = new ProgressDialog(LoginScreen.this);

			progressDialog.setMessage(text_twitload);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						@Override
						public void onCancel(DialogInterface dialog)
						{
							cancel(false);
						}
					});
			progressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... v)
		{
			// connect to twitter

			connectTwitter();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... voids)
		{

		}

		@Override
		protected void onPostExecute(Void result)
		{

		}

	}

	/**
	 * Session callbacks that the Facebook button registers after restoring a session. Both
	 * listener classes have empty bodies, so registering them changes nothing in this class.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener
	{

		public void onAuthSucceed()
		{

		}

		public void onAuthFail(String error)
		{

		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener
	{
		public void onLogoutBegin()
		{

		}

		public void onLogoutFinish()
		{

		}
	}

	/**
	 * Email and password login. doInBackground sends UsersLogin and parses the reply with
	 * MyUserLoginHandler, which commits user_id and is_publisher to the preferences as it reads
	 * them, and onPostExecute then decides from those preferences. The task returns true when a
	 * response was parsed and false only when both attempts threw.
	 */
	private class UserLoginAsyncTask extends
			AsyncTask<String, String, Boolean>
	{

		/*** Override Methods *****/
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Both the inline progress bar and the wait dialog are shown. Every failure branch in
			// onPostExecute hides both.
			progress_login.setVisibility(View.VISIBLE);
			try
			{
				mProgressDialog.setMessage("Please wait...");
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.show();
			}
			catch (Exception e)
			{
			}
		}

		@Override
		protected Boolean doInBackground(String... str)
		{

			try
			{
				// Connecting to server using Soap Object
				SoapObject mSoapObject = new SoapObject("", "UsersLogin");
				// The indexes follow the execute call in the login button: 0 email, 1 password, 2
				// first name, 3 last name, 4 is_facebook.
				mSoapObject.addProperty("email", str[0]);
				mSoapObject.addProperty("password", str[1]);
				mSoapObject.addProperty("is_facebook", str[4]);
				mSoapObject.addProperty("first_name", str[2]);
				mSoapObject.addProperty("last_name", str[3]);
				mSoapObject.addProperty("udid", "");

				mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
				mSoapObject.addProperty("is_publisher", "");
				mSoapObject.addProperty("country_code",
						"" + pref.getString("sim_country_code", "IN"));
				mSoapObject.addProperty("device_name", "android");
				mSoapObject.addProperty("language", "");
				mSoapObject.addProperty("store_id",
						"" + pref.getString("store_id", "1"));
				mSoapObject.addProperty("user_id", "");
				mSoapObject.addProperty("age_rating",
						"" + pref.getString("parental_age", "4"));

				mSoapObject.addProperty("device_model",
						pref.getString("device_model", ""));
				mSoapObject.addProperty("manufacturer",
						pref.getString("manufacturer", ""));
				mSoapObject.addProperty("device_hardware",
						pref.getString("device_hardware", ""));
				mSoapObject.addProperty("fingerprint",
						pref.getString("fingerprint", ""));
				mSoapObject.addProperty("imei", pref.getString("device_imei", ""));
				mSoapObject.addProperty("os_version",
						pref.getString("osVersion", ""));
				mSoapObject.addProperty("country",
						pref.getString("sim_country_code", ""));
				mSoapObject.addProperty("device_serial", Constants.mag_Name);
				mSoapObject.addProperty("device_id", pref.getString("deviceid", ""));
				mSoapObject.addProperty("device_type",
						pref.getString("devicetype", ""));
				mSoapObject.addProperty("device_user",
						"" + pref.getString("user_id", "0"));
				mSoapObject.addProperty("user_source", "Play Store");

				SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				soapEnvelope.bodyOut = mSoapObject;
				// dotNet is set only on the two login requests in this task; the other SOAP calls
				// leave it at its default.
				soapEnvelope.dotNet = true;
				soapEnvelope.setOutputSoapObject(mSoapObject);
				HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
						"https://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");

				mAndroidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				mAndroidHttpTransport.debug = true;
				mAndroidHttpTransport.call(
						"http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/UsersLogin",
						soapEnvelope);

				// The raw XML dump is available because debug was set to true above.
				String result = mAndroidHttpTransport.responseDump;

				getParsedMyXML(result);
				return true;

			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The retry rebuilds the request from the saved fields instead of str. It sends
				// is_facebook as the integer 0 and leaves out is_publisher.
				try
				{
					SoapObject mSoapObject = new SoapObject("", "UsersLogin");
					mSoapObject.addProperty("email", str_UserName);
					mSoapObject.addProperty("password", str_UserPassword);
					mSoapObject.addProperty("is_facebook", 0);
					mSoapObject.addProperty("first_name", "");
					mSoapObject.addProperty("last_name", "");
					mSoapObject.addProperty("udid", "");

					mSoapObject.addProperty("magazine_id", "" + Constants.mag_Id);
					mSoapObject.addProperty("country_code",
							"" + pref.getString("sim_country_code", "IN"));
					mSoapObject.addProperty("device_name", "android");
					mSoapObject.addProperty("language", "");
					mSoapObject.addProperty("store_id",
							"" + pref.getString("store_id", "1"));
					mSoapObject.addProperty("user_id", "");
					mSoapObject.addProperty("age_rating",
							"" + pref.getString("parental_age", "4"));

					mSoapObject.addProperty("device_model",
							pref.getString("device_model", ""));
					mSoapObject.addProperty("manufacturer",
							pref.getString("manufacturer", ""));
					mSoapObject.addProperty("device_hardware",
							pref.getString("device_hardware", ""));
					mSoapObject.addProperty("fingerprint",
							pref.getString("fingerprint", ""));
					mSoapObject.addProperty("imei",
							pref.getString("device_imei", ""));
					mSoapObject.addProperty("os_version",
							pref.getString("osVersion", ""));
					mSoapObject.addProperty("country",
							pref.getString("sim_country_code", ""));
					mSoapObject.addProperty("device_serial", Constants.mag_Name);
					mSoapObject.addProperty("device_id",
							pref.getString("deviceid", ""));
					mSoapObject.addProperty("device_type",
							pref.getString("devicetype", ""));
					mSoapObject.addProperty("device_user",
							pref.getString("user_id", "0"));
					mSoapObject.addProperty("user_source", "Play Store");

					SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					soapEnvelope.bodyOut = mSoapObject;
					soapEnvelope.dotNet = true;
					soapEnvelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE mAndroidHttpTransport = new HttpTransportSE(
							"https://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");

					mAndroidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					mAndroidHttpTransport.debug = true;
					mAndroidHttpTransport.call(
							"http://www.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/UsersLogin",
							soapEnvelope);

					String result = mAndroidHttpTransport.responseDump;

					getParsedMyXML(result);
					return true;
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					return false;
				}

			}

		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{

			String text_check = getString(R.string.check_your_user_ID_Password);
			String text_internet = getString(R.string.check_your_internet_connection);
			// The statics are cleared and then read back from the preferences, picking up whatever
			// MyUserLoginHandler committed during parsing. An absent user_id becomes an empty
			// string here.
			Constants.user_id = "";
			Constants.is_publisher = "0";
			Constants.user_id = pref.getString("user_id", "");
			Constants.is_publisher = pref.getString("is_publisher", "0");

			if (result)
			{

				// An id is accepted unless it starts with - or 0. For 57 the user is stored and
				// the sync chain starts; for -1 or 0 the rejection branch runs.
				if (!(Constants.user_id.startsWith("-")) && !Constants.user_id.startsWith("0"))
				{
					// store user_id
					edit.putString("user_id", "" + Constants.user_id);
					edit.putString("user_name", str_UserName);
					edit.putString("login_type", EvrorexApp.USER_LOGIN_TYPE.EVROREX.name());
					edit.putString("password", str_UserPassword);
					edit.putBoolean("onresume_call", true);
					edit.putBoolean("onresume_call_mycollections", true);
					edit.commit();
					Constants.is_publisher = pref.getString("is_publisher", "0");
					Constants.user_id = pref.getString("user_id", "0");
					Constants.user_name = pref.getString("user_name", "0");
					Constants.login_type = pref.getString("login_type", "");
					Constants.password = pref.getString("password", "0");

					// Publishers skip the sync chain: fromlogin is set and the screen simply
					// closes.
					if (Constants.is_publisher.equals("1"))
					{

						fromlogin = true;
						finish();

					}
					else
					{

						// Non-publishers get the same sequence as the social path: reset the local
						// state, then fetch purchased issues, subscriptions and bookmarks.
						delete_MyMagazine_Table();

						String[] section1 =
						{ pref.getString("sim_country_code", "US"), "android",
								"", "" + pref.getString("store_id", "4"),
								"" + pref.getString("user_id", "0"),
								"" + pref.getString("parental_age", "4") };
						mGetPurchasedIssueAsyncTask = new GetPurchasedIssuesAsyncTask();
						mGetPurchasedIssueAsyncTask.execute(section1);

					}

				}
				else
				{
					// A rejected id is replaced by 0 in both the preferences and the statics.
					edit.putString("user_id", "0");
					edit.putString("is_publisher", "0");
					edit.commit();
					Constants.user_id = "0";
					Constants.is_publisher = "0";

					// user_id has just been set to 0, so the startsWith check holds, and this
					// branch shows the check-credentials toast for every rejected id.
					if (Constants.user_id.startsWith("-1")
							|| Constants.user_id.startsWith("-2")
							|| Constants.user_id.startsWith("0"))
					{
						try
						{
							if (mProgressDialog != null
									&& mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
						}
						catch (Exception e)
						{
						}
						progress_login.setVisibility(View.INVISIBLE);
						try
						{
							if (mProgressDialog != null)
							{
								mProgressDialog.dismiss();
							}
						}
						catch (Exception e)
						{
						}

						Toast.makeText(LoginScreen.this, text_check,
								Toast.LENGTH_SHORT).show();

					}

					// userId still holds the raw id parsed from the response. A -3 prefix hides
					// the indicators again and shows the same toast a second time.
					if (userId.startsWith("-3"))
					{
						try
						{
							if (mProgressDialog != null
									&& mProgressDialog.isShowing())
							{
								mProgressDialog.dismiss();
							}
						}
						catch (Exception e)
						{
						}
						progress_login.setVisibility(View.INVISIBLE);
						try
						{
							if (mProgressDialog != null)
							{
								mProgressDialog.dismiss();
							}
						}
						catch (Exception e)
						{
						}
						Toast.makeText(LoginScreen.this, text_check,
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			else
			{
				// false means both attempts threw, so the message points to the connection rather
				// than the credentials.
				try
				{
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
				}
				catch (Exception e)
				{
				}

				progress_login.setVisibility(View.INVISIBLE);
				try
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
					}
				}
				catch (Exception e)
				{
				}
				Toast.makeText(LoginScreen.this, text_internet,
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Only parses the response. Results reach onPostExecute through the preferences and the
		 * userId and publisher fields, not through a return value.
		 */
		private void getParsedMyXML(String xml) throws Exception
		{

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Create handler to handle XML Tags (Refer to the Inner Class
			// defined below)
			MyUserLoginHandler myExampleHandler = new MyUserLoginHandler();

			xr.setContentHandler(myExampleHandler);

			try
			{
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

		}

		/********** Sub - Classes ***********/

		public class MyUserLoginHandler extends DefaultHandler
		{
			// =========== Variables =============//
			private boolean isUserId;
			private boolean isPublisher;

			// ===========================================================
			// Methods
			// ===========================================================
			@Override
			public void startDocument() throws SAXException
			{
				super.startDocument();
			}

			@Override
			public void endDocument() throws SAXException
			{
				super.endDocument();
			}

			/**
			 * A userId start clears both accumulators, so each response builds them from scratch.
			 * is_Publisher is matched ignoring case.
			 */
			@Override
			public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException
			{

				if (localName.equalsIgnoreCase("userId"))
				{
					isUserId = true;

					userId = "";
					publisher = "";

				}
				else if (localName.equalsIgnoreCase("is_Publisher"))
				{
					isPublisher = true;
				}

			}

			@Override
			public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException
			{

				if (localName.equalsIgnoreCase("userId"))
				{
					isUserId = false;

				}
				else if (localName.equalsIgnoreCase("is_Publisher"))
				{
					isPublisher = false;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				// Text for userId and is_Publisher is appended, and the preference is committed
				// after every chunk, so once parsing ends each key holds the element's full text.
				// Only the first raised flag receives the text.
				String value = new String(ch, start, length);

				if (value.equals(null))
					return;
				if (value.length() > 0)
				{

					if (isUserId)
					{
						userId += value;
						edit.putString("user_id", userId);
						edit.commit();
					}
					else if (isPublisher)
					{
						publisher += value;
						edit.putString("is_publisher", publisher);
						edit.commit();

					}

				}
			}
		}

	}

	/**
	 * Factory for the Google task that fetches the user's name in the foreground for the given
	 * account and scope.
	 */
	private AbstractGetNameTaskLogin getTask(LoginScreen activity,
			String email, String scope)
	{
		return new GetNameInForegroundLogin(activity, email, scope);
	}

	/**
	 * Turns a returned authorization result into either a fresh name task or a toast. Null data
	 * fails first; RESULT_OK reruns the task with the stored account; RESULT_CANCELED reports the
	 * rejection.
	 */
	private void handleAuthorizeResult(int resultCode, Intent data)
	{
		if (data == null)
		{
			onFailureLogin("Failure. Try the login from settings page. ");
			return;
		}
		if (resultCode == RESULT_OK)
		{
			getTask(LoginScreen.this, mEmail, SCOPE).execute();
		}
		else if (resultCode == RESULT_CANCELED)
		{
			onFailureLogin("User rejected authorization.");
		}
		else
		{
			onFailureLogin("Failure. Try the login from settings page. ");
		}
	}

	/**
	 * Receives the Google profile, stores the image URL and starts the server login as type 3 with
	 * mEmail. The work is posted to the UI thread, so a worker thread can call this method.
	 */
	public void onSuccessLogin(final String firstName, final String lastName,
			final String imageURL)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				edit.putString(Constants.PREF_URL, "" + imageURL);
				edit.commit();
				loginsuccess(mEmail, firstName, lastName, "3");
			}
		});
	}

	/**
	 * Toasts have to be shown from the UI thread, so the message is posted there.
	 */
	public void onFailureLogin(final String message)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Toast.makeText(LoginScreen.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * With no chosen account the picker opens first. With one, the name task runs only when a
	 * network is connected.
	 */
	private void getUsername()
	{
		if (mEmail == null)
		{
			pickUserAccount();
		}
		else
		{
			if (isDeviceOnline())
			{
				getTask(LoginScreen.this, mEmail, SCOPE).execute();
			}
			else
			{
				Toast.makeText(this, "No network connection available",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	private void pickUserAccount()
	{
		// Limits the picker to Google accounts. The choice comes back with
		// REQUEST_CODE_PICK_ACCOUNT.
		String[] accountTypes = new String[]
		{ "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
	}

	private boolean isDeviceOnline()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Online means an active network exists and reports itself connected; having no active
		// network counts as offline.
		return (networkInfo != null && networkInfo.isConnected());
	}
}
