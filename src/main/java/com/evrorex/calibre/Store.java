/*
 * Runs the magazine store screen: a large header for the newest issue, rows of tiles for back and
 * special issues, a flipping strip of promo tiles, and the purchase and subscription flows. Stored
 * issues are read through EvrorexDbHelper and drawn. When they are stale and the device is online,
 * they are refreshed through SOAP calls whose XML replies are parsed with SAX, written to the
 * database and read back. Chained AsyncTasks fetch covers and update tiles found through the
 * position-keyed issueMap and splIssueMap. Shared flags such as isTaskRunning gate those tasks and
 * their parsers, and preference flags carry pending refreshes and purchase reports over to
 * onResume.
 */
package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFActivity;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.evrorex.db.Formats;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.db.GetPurchasedIssues;
import com.evrorex.db.GetSubscribedMagazines;
import com.evrorex.db.HtmlPage;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextViewWithFlamaMedium;
import com.evrorex.utils.EvrorexTextviewFlamaSemicondensedBold;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.ScrollViewExt;
import com.evrorex.utils.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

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

/**
 * Store screen of the magazine: lists its latest, back and special issues.
 *
 * Home screen of the store: flips promo tiles and routes a tap to login, purchase, coupon, reader
 * or dialog by the tile's type.
 */
public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {

	/**
	 * Set in init to call loadmore only when check_NetworkConnection_Availabilty reports a
	 * connection. Being public and static, it can be posted on mHandlerLoadmore from outside this
	 * activity, and each onCreate replaces it with one bound to the new instance.
	 */
	public static Runnable mRunnableLoadmore;
	/**
	 * Edition id of the issue being bought. toMakePayment and the paypal branch of paymentDialog
	 * set it. UpdatePurchaseTask sends it through Integer.parseInt, so an empty value makes that
	 * task send nothing. onActivityResult stores it under paypal_purchaseissueid so that onResume
	 * can restore it for a retry.
	 */
	public static String PURCHASE_ISSUEID = "";
	/**
	 * Subscription duration code that UpdateSubscriptionTask sends as subscription_duration.
	 * paymentDialog fills it from the chosen SubscriptionDetails entry. It is saved to and
	 * restored from the paypal_subscriptionduration preference, so a pending subscription can be
	 * reported again in onResume.
	 */
	private static String PURCHASE_SUBSCRIPTION = "";
	/**
	 * Price text sent as the price field by both UpdatePurchaseTask and UpdateSubscriptionTask.
	 * toMakePayment sets it for an issue, and paymentDialog overwrites it with the subscription
	 * price when a subscription is chosen.
	 */
	private static String PURCHASE_ISSUEPRICE = "";
	/**
	 * Product id passed to mHelper.launchPurchaseFlow for a subscription.
	 * mPurchaseFinishedListener consumes a successful purchase only when its SKU equals this
	 * value.
	 */
	public static String ITEM_SKU = "";
	/**
	 * Payment method label sent as the payment field of the purchase and subscription reports. The
	 * paypal and Google buttons of paymentDialog set it. The Brain Tree branch only writes the
	 * payment_mode preference, so this field keeps its previous value there.
	 */
	public static String PAYMENTMODE = "";

	/**
	 * Root of the tile view that inflate is building. inner_init and refreshIthView work through
	 * it and the *_i fields, which point into this same tile only until the next inflate call.
	 */
	private View mConvertView = null;

	private ImageLoader mImageLoader;

	private GestureDetector mGestureScanner;
	private EvrorexTextView mTxtLoading;
	private Context myActivity;
	private EvrorexTextviewFlamaSemicondensedBold  mBackIssueLable,mSplIssueLable,mTxtIssueName;
	/**
	 * The fields ending in _i belong to the tile inflate is currently building and are rebound for
	 * every tile. The ones ending in _0, and the header widgets, belong to the newest-issue area
	 * that setIssueDetails and refresh0thView fill.
	 */
	private EvrorexTextView mTxtIssueDesc,mTxtMagLangCountry,mTxtMagDesc,mTxt_IssueTitle_i,mTxt_IssueDesc_i, mTxt_IssueDesc_0;
	private Button mBtnCoupon, mBtnSub, mBtnPrice, mBtn_BuyRead_i, mBtn_PreviewArchive_i, mBtn_BuyRead_0, mBtn_PreviewArchive_0;
	private ImageView mSettings, mImg_IssueCover_i, mImg_IssueCover_0;
	private GridView subscription_list;

	private LinearLayout mIssueRow_VerticalLay,mSplIssueRow_VerticalLay;
	private ProgressBar mIssueProgress,mProgress;
	/**
	 * Shared run flags. isTaskRunning is true while regular issues load: IssueAsyncTask and
	 * IssueHandler only work while it is set, mBtnSub ignores taps, and loadmore waits until it
	 * clears. isSplTaskRunning plays the same role for special issues. isImgTaskRunning and
	 * isSplImgTaskRunning are read inside the cover download loops, so clearing them in
	 * cancelRunningTask stops further downloads.
	 */
	private boolean isTaskRunning=false,
			isImgTaskRunning=false,
			isSplTaskRunning=false,
			isSplImgTaskRunning=false,
			isRealatedMagTaskRunning=false,
			isRealatedMagImgTaskRunning=false,
			toShowDialog = true;

	/**
	 * Root of the tile built by the latest inner_init call. Its reference is stored in issueMap or
	 * splIssueMap under the tile's list position.
	 */
	private LinearLayout mItemLinearLayout;

	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	/**
	 * Filled by readDisplayMetrics. sHeight is the display height in pixels, and s_OrientationMode
	 * is the configuration orientation that picks the column count, cover sizes and tile colours.
	 */
	private int sHeight,s_OrientationMode;
	private Boolean preview;
	private CustomScrollView mMainScroller;
	private LinearLayout large_latest_issue,small_latest_issue;

	private Dialog paymentDialog;

	private GridAdapter mGridAdapter;

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	/**
	 * Divisor for the promo strip height, since setFlipperImage uses sHeight / mCoverFlowHeight.
	 * It is 4 in portrait; in landscape it is 3 from 6 inches up and 4 below. A 1280 px tall
	 * portrait screen therefore gets a 320 px strip.
	 */
	private int mCoverFlowHeight;
	private FrameLayout.LayoutParams frameParams;
	private android.widget.LinearLayout.LayoutParams linearParams ,linearparam;
	/**
	 * Holds one RelativeLayout per promo tile, in the order drawHomeTiles adds them.
	 * BannerImageTask and onSingleTapUp both rely on the child index matching the position in
	 * getHomeScreenDetailsList.
	 */
	private ViewFlipper mFlipper;
	ImageView imageViewBanner;
	private ProgressBar progress;
	private FrameLayout mFrame_SideImage;
	private Dialog dialog;
	private AlertDialog alertDialog;

	/**
	 * Detector built on MyGestureDetector. The flipper's touch listener feeds it, so flings change
	 * tiles and taps open the tile's target.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Tile size set by readDisplayMetrics. The width is the screen width divided by _Cloumns, and
	 * the height adds a quarter of the width, so 720 px in one column gives 720 by 900.
	 */
	private int magazineHeight;
	private int magazineWidth;

	String country;
	private String price;

	/**
	 * True while IssueAsyncTask fetches older issues for loadmore. It suppresses the full-screen
	 * progress dialog, makes getParsed_Issue_XML record oldsize, makes onPostExecute append rows
	 * instead of rebuilding them, and skips the special-issue request.
	 */
	private boolean isloadmore;
	/**
	 * Set when callTask builds views or when cancelRunningTask interrupts a back-issue cover
	 * download. onResume restarts DownloadImageTask when it is set, except on the resume that
	 * directly follows onCreate.
	 */
	boolean DownloadImageTaskFlag = false;
	/**
	 * Tile views inflated by pushView, indexed like getMagIssueList_DB; the row-building step
	 * reads them back by list index.
	 */
	private ArrayList<View> backIssues = new ArrayList<View>();

	/**
	 * Tiles per row. readDisplayMetrics sets 1 for a phone (6 inches or less) in portrait, 2 for a
	 * larger device in portrait and 3 in landscape. A phone reporting landscape keeps the starting
	 * value of 2.
	 */
	private int _Cloumns = 2;

	/**
	 * issueMap maps a back-issue list position to its tile root, so later steps (refreshView,
	 * displayArchiveButton, aftLoginLogout, DownloadImageTask) can reach the tile's buttons and
	 * cover. Building a tile again for the same position replaces the entry.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> issueMap = new HashMap<Integer, LinearLayout>();
	/**
	 * Same as issueMap for special-issue tiles, keyed by position in getMagSplIssueList_DB.
	 */
	private HashMap<Integer, LinearLayout> splIssueMap = new HashMap<Integer, LinearLayout>();
	/**
	 * View last tapped in the store. Its is_back_issue or is_spl_issue tag holds the list
	 * position. gotoReaderScreen, refreshView and displayArchiveButton read that tag after the
	 * tap, so it has to be set before those run.
	 */
	private View mLastClickedView = null;
	private int mLastClickedPos = 0;
	/**
	 * Scratch path shared by several methods. checkFolderPath, checkFilePath and the archive
	 * handlers all overwrite it, so its value only means something right after one of them runs.
	 */
	private String issuePath = "";
	private String fileName = "";
	/**
	 * Last result of checkType: 1 for a folder format, 2 for a file format, 0 when neither
	 * applies.
	 */
	private int type = 0;
	/**
	 * The fields from _IsCouponAvail to _notes hold magazine-level values that IssueHandler and
	 * SplIssueHandler copy out at end tags. Every insertMagIssues call stores them with each issue
	 * row, so whichever parse ran last decides what is written.
	 */
	private String _IsCouponAvail = "";
	private String _IsSplEditionAvail = "";
	private String _PublisherName = "";
	private String _Language = "";
	private String _Country = "";
	private String _versionNum = "";
	private String _Latest_Issue_Id = "";
	private String _First_Issue_Date = "";
	private String _HighRes = "";
	private String _Mag_Desc = "";
	private String _type = "";
	private String _code = "";
	private String _appname = "";
	private String _notes = "";

	private EvrorexTextViewWithFlamaMedium mSubscribe_Save;
	private ScrollViewExt mDescScroller,mDescScrollerIssue,mDescScrollerMagazine;
	IabHelper mHelper;
	/**
	 * Number of issues already shown before an append. pushView starts inflating and placing tiles
	 * from this index. loadmore and getParsed_Issue_XML set it before new issues are added, and it
	 * starts at 0 so the first build covers the whole list.
	 */
	private int oldsize=0;
	boolean SpecialImageTaskFlag;

	/**
	 * subList holds the cleaned subscription labels from SoapParseGetSubscription.
	 * bannerTaskParams holds the index, URL, tile type and order id handed to one BannerImageTask.
	 */
	private String[] subList,bannerTaskParams;
	private SoapParseGetSubscription getSub;
	private SubscriptionDetails subscriptionDetails;

	/**
	 * Subscription offers in server order. SoapParseGetSubscription adds to it on the UI thread
	 * through onProgressUpdate, and GridAdapter and the subscription branch of paymentDialog index
	 * it by grid position.
	 */
	private ArrayList<SubscriptionDetails> subscriptionDetailsList = new ArrayList<SubscriptionDetails>();
	private ArrayList<String> subscriptionLabels = new ArrayList<String>();
	private IssueAsyncTask mIssueAsyncTask = null;
	private SplIssueTask mSplIssueTask = null;
	private DownloadImageTask mDownloadImageTask = null;
	private SplIssueImgTask mSplIssueImgTask = null;

	private EvrorexDbHelper db;
	/**
	 * DB_IssueList holds every stored regular issue. getMagIssueList_DB holds the ones shown: the
	 * first 25 at start, then 25 more per local loadmore. getMagSplIssueList_DB holds the special
	 * issues. Position 0 of getMagIssueList_DB is the issue the header shows.
	 */
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>(),
			DB_IssueList = new ArrayList<GetMagIssues>(),
			getMagSplIssueList_DB = new ArrayList<GetMagIssues>();

	private ArrayList<GetMagIssues> getMagIssueListformCollections_DB = new ArrayList<GetMagIssues>();
	private String comingFrom = "";

	/**
	 * Posts flipController on the UI thread. A touch on the flipper removes any pending post and
	 * schedules a new one 10 seconds later.
	 */
	private Handler myHandler = new Handler();

	// Consumes a completed purchase of the current SKU so it can be bought again
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failed result or a different SKU is left alone. consumeAsync runs without a finish
			// listener.
			if (!result.isFailure() && purchase.getSku().equals(ITEM_SKU)) {
				mHelper.consumeAsync(purchase, null);
			}
		}
	};

	/**
	 * Resumes the promo strip after a touch paused it: it advances one tile with left-push
	 * animations and restarts automatic flipping every 5000 ms. With one tile or none, nothing
	 * happens.
	 */
	private Runnable flipController = new Runnable() {
		public void run() {
			if(getHomeScreenDetailsList.size() >1) {
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_out));
				mFlipper.showNext();
				mFlipper.setFlipInterval(5000);
				mFlipper.startFlipping();
				handleFlipperAnimation();
			}
		}
	};
	private GetHomeTilesDetailsTask getHomeTilesDetailsTask;
	/**
	 * bannerList mirrors getHomeScreenDetailsList for the banner tasks, and mCoverImageList holds
	 * each tile's local image path in the same order. getHomeTilesList collects tiles parsed from
	 * the server before insertHomeTiles stores them. getHomeScreenDetailsList is what
	 * drawHomeTiles reads from the database and what taps act on.
	 */
	private ArrayList<GetHomeTiles> bannerList = new ArrayList<GetHomeTiles>();
	private ArrayList<String> mCoverImageList = new ArrayList<String>();
	private ArrayList<GetHomeTiles> getHomeTilesList = new ArrayList<GetHomeTiles>();
	private ArrayList<GetHomeTiles> getHomeScreenDetailsList = new ArrayList<GetHomeTiles>();

	private DisplayImageOptions bOptions;

	private BannerImageTask mBannerImageTask;
	/**
	 * Checked by BannerImageTask before it loads anything; drawHomeTiles sets it before starting
	 * the tasks.
	 */
	private boolean isBannerTaskRunning;
	public String priceInUsd;
	/**
	 * Folder under EvrorexApp.ROOT_DIRECTORY, with both slashes included, where banner images are
	 * cached. Issue covers are kept in the same folder.
	 */
	private String mImagesDirectory = "/EvrorexImages/";
	ProgressDialog mDialog;
	/**
	 * Item id passed to GetHomeTilesDetailsTask when tiles are refreshed from the server.
	 */
	private String mItemId = "1";

	String[] downloadImageParams,specialIssueDownloadparam;
	private LinearLayout mIssue_Main_Layout;

	/**
	 * Issue rows looked up by a promo tile's unit id in gotoReaderScreenfromBanner; only the first
	 * row is used.
	 */
	private ArrayList<GetMagIssues> getMagIssueList_ForBanner = new ArrayList<GetMagIssues>();

	public static Handler mHandlerLoadmore = new Handler();
	/**
	 * True from onCreate until the end of the first onResume, so that resume does not restart
	 * cover downloads that the creation flow starts on its own.
	 */
	private boolean isStoreOncreate =  false ;
	String edition_price = "";
	String edition_name = "";
	private boolean isCurrencyTaskRunning = false;
	/**
	 * True when the pending Google purchase is a subscription. For request 10001, onActivityResult
	 * uses it to send UpdateSubscriptionTask instead of UpdatePurchaseTask.
	 */
	private boolean isSubscription = false;
	private int row = 0;
	/**
	 * Last horizontal row in the back-issue container, looked up while appending so that new tiles
	 * can fill it first.
	 */
	private ViewGroup mLastIssueRow = null;

	/**
	 * Returns the user's country as a lower-case two-letter code, so "GB" becomes "gb". The SIM is
	 * tried first, and the network is tried only when the phone is not CDMA. Values of any other
	 * length are skipped. null comes back when neither source gives a code or when any call
	 * throws.
	 */
	public static String getUserCountry(Context context)
	{
		try {
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final String simCountry = tm.getSimCountryIso();
		if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
		return simCountry.toLowerCase(Locale.US);
		}
		else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
		String networkCountry = tm.getNetworkCountryIso();
		if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
		return networkCountry.toLowerCase(Locale.US);
		}
		}
		} catch (Exception e) {

		}
		return null;
		} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		db=new EvrorexDbHelper(myActivity);

		pref = getSharedPreferences(
				"pref_evrorex", MODE_PRIVATE);
		edit=pref.edit();
		// onresume_call is cleared so that onResume rebuilds tile buttons only after a login,
		// purchase or coupon flow sets it again.
		edit.putBoolean("onresume_call", false); 
		edit.commit();

		// Tells the first onResume that this activity was just created; onResume clears it again.
		isStoreOncreate = true;
		mDialog = new ProgressDialog(myActivity);
		country = this.getResources().getConfiguration().locale.getCountry();
		// These steps run in a fixed order. checkScreenSize sets the content view before init can
		// look up views, readDisplayMetrics needs pref for device_inch, and fetchtask uses the views
		// and sizes set up before it.
		checkScreenSize();
		init();
		readDisplayMetrics();
		setHeader();
		fetchtask();
		googleInApp();
		onClicks();
	}

	/**
	 * Creates the in-app billing helper with the app's public key and starts its asynchronous
	 * setup. The failure branch of the setup callback is empty, and launchPurchaseFlow later uses
	 * this same helper.
	 */
	private void googleInApp(){
		mHelper = new IabHelper(this, Constants.base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {

				}
			}
		});
	}

	private int sWidth;
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Picks the phone or tablet layout and orientation from the stored screen size.
	 */
	private void checkScreenSize() {
		// A missing device_inch preference reads as 0 and so selects the phone layout; 6 inches
		// counts as a phone. The same test picks the layout in several other methods, so both
		// layouts must provide the views that init looks up and uses at once.
		Constants.device_inch = pref.getFloat("device_inch", 0);
		if (Constants.device_inch <= 6){
			setContentView(R.layout.store_mobile);
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //always portrait
		}else{
			setContentView(R.layout.store);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  // follows the sensor
		}
	}

	/**
	 * Loads stored issues off the UI thread with fetchDB. It then uses publishProgress to switch
	 * to the UI thread while the task is still running, where onProgressUpdate sets the section
	 * labels and calls checkUpdatedTime. The Loading dialog stays up until onPostExecute.
	 */
	private void fetchtask() {
		AsyncTask<Void, Void, Void> fetchTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {

					mDialog.setMessage("Loading");
					mDialog.setIndeterminate(true);
					mDialog.show();

				} catch (Exception e) {

				}

			}

			@Override
			protected Void doInBackground(Void... params) {

				fetchDB();
				publishProgress();
				return null;
			}


			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				// The special-issue heading shows only when stored special issues exist.
				if (getMagSplIssueList_DB.size() > 0) {
					mSplIssueLable.setVisibility(View.VISIBLE);
				} else {
					mSplIssueLable.setVisibility(View.GONE);
				}

				// A single stored issue appears in the header, so there are no back issues to
				// label.
				if (getMagIssueList_DB.size() == 1) {
					mBackIssueLable.setVisibility(View.GONE);
				}


				if (getMagIssueList_DB.size() > 0 || getMagSplIssueList_DB.size() > 0) {
					mMainScroller.setVisibility(View.VISIBLE);
					mIssue_Main_Layout.setVisibility(View.VISIBLE);
				}
				checkUpdatedTime();
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// onPause dismisses mDialog and sets it to null, so this task can finish after
					// the field is gone.
					if ((mDialog != null) && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		};

		fetchTask.executeOnExecutor(new ThreadPerTaskExecutor());
	}

	/**
	 * Loads the stored issues and special issues of the magazine, keeping at most 25 back issues.
	 */
	private void fetchDB() {

		// Only item id "1" is handled; any other value leaves all three lists as they were.
		// Regular issues are read with flag "0" and special ones with "1", the same values the
		// parsers pass to insertMagIssues.
		if(Constants.item_Id.equals("1")){
			getMagIssueList_DB.clear();
			DB_IssueList.clear();
			getMagSplIssueList_DB.clear();
			DB_IssueList = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","0");
			getMagSplIssueList_DB = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","1");

			// Marks loading as busy until pushView's row task or IssueAsyncTask clears the flag,
			// which keeps loadmore and the subscribe button idle in the meantime.
			isTaskRunning = true;
			// With 60 stored issues, the first 25 show now and the rest come through loadmore.
			// With 25 or fewer, the shown list becomes the very same object as DB_IssueList, so
			// later changes to one are seen in the other.
			if(DB_IssueList.size() != 0 && DB_IssueList.size() > 25){

				if(DB_IssueList.size() > 25){
					for (int i = 0; i < 25; i++) {
						getMagIssueList_DB.add(DB_IssueList.get(i));
					}
				}


			}else{
				getMagIssueList_DB = DB_IssueList;
			}
		}
		
	}

	/**
	 * Shows the stored issues when they are current, otherwise refreshes them from the server when online.
	 */
	private void checkUpdatedTime() {
		if(Constants.item_Id.equals("1")){
			// Stored data counts as current when three things hold: the list is not empty, the
			// newest issue's published date equals Constants.last_Issue_Date or that date is
			// empty, and the stored version is not below Constants.version_No compared as floats.
			// So stored "2.0" against current "2.1" forces a refresh. A version that is not a
			// number throws NumberFormatException here.
			if(getMagIssueList_DB.size() >0 && (getMagIssueList_DB.get(0).getEditionPublished().equals(Constants.last_Issue_Date) || Constants.last_Issue_Date.equalsIgnoreCase("")) && !(Float.parseFloat(getMagIssueList_DB.get(0).getVersionNum()) < Float.parseFloat(Constants.version_No))){
				drawHomeTiles("1");
				setIssueDetails();
				// Draws the special rows first; pushView then builds the back-issue rows itself
				// when that container is still empty.
				callTask(false,true,true);
			}else{
				if(Constants.check_NetworkConnection_Availabilty(myActivity)){
					// Online refresh: tiles and issues are requested from the server, and
					// IssueAsyncTask rebuilds the screen from the database once its reply is
					// stored.
					getHomeTilesDetailsTask = new GetHomeTilesDetailsTask();
					getHomeTilesDetailsTask.execute(mItemId);
					callTask(true,false,false);
				}else{
					// Offline: the stored data is drawn as it is. Without special issues, callTask
					// goes straight to the back-issue rows.
					drawHomeTiles("1");
					setIssueDetails();
					if(getMagSplIssueList_DB.size() >0){
						callTask(false,true,true);
					}else{
						callTask(false,false,true);
					}

				}
				setIssueDetails();
			}
		}

	}

	/**
	 * Reads the display size and orientation and derives the grid. A 10-inch tablet in landscape,
	 * 1280 px wide, gets 3 columns, tiles 426 px wide (integer division) and 532 px high (426 plus
	 * 106).
	 */
	private void readDisplayMetrics() {
		s_OrientationMode = getResources().getConfiguration().orientation;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sWidth= metrics.widthPixels;
		sHeight = metrics.heightPixels;
		Constants.device_inch =  pref.getFloat("device_inch", 0);

		
		if (Constants.device_inch <= 6){

			if(s_OrientationMode==Configuration.ORIENTATION_PORTRAIT){
				_Cloumns = 1;
			}

		}else if(Constants.device_inch >6){

			if(s_OrientationMode==Configuration.ORIENTATION_PORTRAIT){
				_Cloumns  = 2;
			}else{
				_Cloumns  = 3;
			}

		}


		if(s_OrientationMode==Configuration.ORIENTATION_PORTRAIT){
			mCoverFlowHeight = 4;
		}else{
			// From 6 inches up, both landscape branches give 3; only smaller screens in landscape
			// use 4.
			if(Constants.device_inch >=9){
				mCoverFlowHeight = 3;
			} else if(Constants.device_inch >=6){
				mCoverFlowHeight = 3;
			}else{
				mCoverFlowHeight = 4;
			}
		}
		magazineWidth = sWidth / _Cloumns;
		magazineHeight = magazineWidth + (magazineWidth/4);

	}



	/**
	 * Attaches a listener to the flipper's current in-animation; its three callbacks take no
	 * action.
	 */
	private void handleFlipperAnimation() {
		mFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if (mFlipper.getInAnimation().equals(
						AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in))) {
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Adds one promo tile to the flipper: a RelativeLayout with an ImageView, both full width and
	 * sHeight / mCoverFlowHeight tall, showing the local file at path res. The coverholder stub
	 * shows until the file exists. BannerImageTask later sets the decoded bitmap into this
	 * ImageView by child position. The flipper's tag ends up holding the last position added.
	 */
	private void setFlipperImage(String res,int pos) {

		RelativeLayout mRelative = new RelativeLayout(myActivity);

		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sHeight/mCoverFlowHeight);
		mRelative.setLayoutParams(params);

		imageViewBanner = new ImageView(myActivity);
		imageViewBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams imageparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sHeight/mCoverFlowHeight);
		imageViewBanner.setLayoutParams(imageparams);

		mImageLoader.displayImage("file://"+res, imageViewBanner, bOptions);
				
		mFlipper.setTag(pos);
		
		mRelative.addView(imageViewBanner);

		mFlipper.addView(mRelative);


	}


	/**
	 * Lays issue tiles out in rows of _Cloumns. For regular issues it inflates tiles from oldsize
	 * on in a background task, then places them on the UI thread. With isRemoveView it clears the
	 * container and rebuilds; otherwise it appends to what is already shown. For special issues it
	 * rebuilds the whole special container on the UI thread.
	 */
	private void pushView(boolean isSplIssue,boolean isRemoveView) {

		row = 0;
		if (!isSplIssue) {
			float issueCount = getMagIssueList_DB.size();
			float columns = _Cloumns;
			float exactRows = issueCount / columns;
			// This is the row count rounded up. For example, 5 issues in 2 columns make 3 rows,
			// and oldRowCount is the same count for the oldsize issues already shown.
			int rowCount = (int) Math.ceil(exactRows);

			float oldIssueCount = oldsize ;
			float oldColumns = _Cloumns;
			float oldExactRows = oldIssueCount / oldColumns;
			int oldRowCount = (int) Math.ceil(oldExactRows);

			// An empty regular list builds nothing and leaves isTaskRunning as it was.
			if (issueCount > 0) {
				if(isRemoveView){
					mIssueRow_VerticalLay.removeAllViews();
				}

				new AsyncTask<Void, Void, Void>() {
					int i = 0;

					@Override
					protected void onPreExecute() {
						mIssueProgress.setVisibility(View.VISIBLE);
					}

					@Override
					protected Void doInBackground(Void... values) {
						for (i = oldsize; i < getMagIssueList_DB.size(); i++) {
							// add(i, ...) puts each tile at its list index, so backIssues.get(i)
							// below finds the tile of issue i.
							backIssues.add(i,inflate(i, getMagIssueList_DB.get(i),isSplIssue));
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						// Places tiles from oldsize on. The outer loop restarts the inner row loop
						// each time that loop has produced rowCount rows, so every new tile gets
						// placed however many rows that takes.
						for (i = oldsize; i < getMagIssueList_DB.size();) {
							row =0;
							while(row < rowCount && i < getMagIssueList_DB.size()){
								LinearLayout mIssueRow_HorizontalLay = new LinearLayout(myActivity);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								mIssueRow_HorizontalLay.setOrientation(LinearLayout.HORIZONTAL);
								mIssueRow_HorizontalLay.setLayoutParams(lp);
								for (int d = 0; d < _Cloumns; d++ ) {

									// Append path: when the last shown row is not yet full, new
									// tiles go into it first. With 5 tiles in 2 columns (3 rows,
									// the last holding 1), the first new tile joins that row and d
									// jumps to 1, so the row ends with 2 tiles. Once it is full,
									// new tiles start fresh rows.
									if(mIssueRow_VerticalLay!=null  && !isRemoveView && i < getMagIssueList_DB.size()){

										mLastIssueRow =(LinearLayout) mIssueRow_VerticalLay.getChildAt(mIssueRow_VerticalLay.getChildCount()-1);

										int old_row_item;
										if (mLastIssueRow == null)
											old_row_item = 0;
										else
											old_row_item = mLastIssueRow.getChildCount();

										// Fill up the last, partly filled row before starting new ones
										if(oldRowCount == mIssueRow_VerticalLay.getChildCount() && old_row_item != 0 && !(old_row_item == _Cloumns)){
											if((old_row_item !=0) && old_row_item <=_Cloumns-1){
												d=old_row_item;
												mLastIssueRow.addView(backIssues.get(i));
											}
										}else{
											mIssueRow_HorizontalLay.addView(backIssues.get(i));
										}

									}else{
										// Rebuild path: tile i + 1 is placed, so issue 0, which
										// the header shows, gets no tile in the grid. With 5
										// issues in 2 columns this places tiles 1 and 2, then 3
										// and 4, and stops when i reaches the last index.
										if(i < getMagIssueList_DB.size()-1 && isRemoveView){

											mIssueRow_HorizontalLay.addView(backIssues.get(i+1));
										}
									}

									i++;
								}

								row++;

								if(mIssueRow_HorizontalLay != null && mIssueRow_HorizontalLay.getChildCount() !=0){
									mIssueRow_VerticalLay.addView(mIssueRow_HorizontalLay);
								}
								// A rebuild ends once i reaches the last index, because it works
								// one tile ahead; an append ends once every tile is placed. Either
								// way the spinner hides and isTaskRunning clears.
								if(isRemoveView &&(i == getMagIssueList_DB.size()-1)){
									mIssueProgress.setVisibility(View.GONE);
									isTaskRunning = false;
									return;
								}else if(!isRemoveView &&(i == getMagIssueList_DB.size())){
									mIssueProgress.setVisibility(View.GONE);
									isTaskRunning = false;
									return;
								}
							}
						}
						mIssueProgress.setVisibility(View.GONE);

						isTaskRunning = false;
					}

				}.execute();
			}
		} else if (isSplIssue) {
			// Special issues are inflated on the UI thread, so this path returns with every
			// special tile already placed.
			float issueCount = getMagSplIssueList_DB.size();
			float columns = _Cloumns;
			float exactRows = issueCount / columns;
			int rowCount = (int) Math.ceil(exactRows);
			if (issueCount > 0) {
				isSplTaskRunning = true;
				mSplIssueRow_VerticalLay.removeAllViews();
				for (int i = 0; i < getMagSplIssueList_DB.size();) {
					row=0;
					// The loop runs while row is at or below rowCount, so it can add one more row
					// than needed. Once all special issues are placed, those extra rows stay
					// empty.
					while(row <= rowCount){
						LinearLayout mSplIssueRow_HorizontalLay = new LinearLayout(myActivity);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						mSplIssueRow_HorizontalLay.setOrientation(LinearLayout.HORIZONTAL);
						mSplIssueRow_HorizontalLay.setLayoutParams(lp);

						for (int d = 0; d < _Cloumns && i < getMagSplIssueList_DB.size(); d++,i++) {

							if(i < getMagSplIssueList_DB.size()){
								mSplIssueRow_HorizontalLay.addView(inflate(i, getMagSplIssueList_DB.get(i),isSplIssue));
							}
						}
						row++;
						mSplIssueRow_VerticalLay.addView(mSplIssueRow_HorizontalLay);
					}


				}
				isSplTaskRunning = false;
			}

			// When the back-issue container is still empty, it is built here too. This is how the
			// stored-data path of checkUpdatedTime gets both grids from one call.
			if(mIssueRow_VerticalLay != null && mIssueRow_VerticalLay.getChildCount() <=0){
				callTask(false,false,true);
			}
		}

	}
	
	
	/**
	 * Inflates one evrorex_tile, binds it through inner_init, shows the cached cover named
	 * "<mag_Id>_<editionId>" in EvrorexImages and sets its buttons with refreshIthView. It is
	 * synchronized because binding goes through shared fields (mConvertView and the *_i widgets).
	 * Another call must not change them before this one returns its view.
	 */
	private synchronized View inflate(int i, GetMagIssues issue, boolean isSplIssue) {
		mConvertView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.evrorex_tile, null);

		inner_init(mConvertView, i, isSplIssue);

		String imgPath = "file://" + EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/" + Constants.mag_Id + "_" +issue.getEditionId();
		mImageLoader.displayImage(imgPath, mImg_IssueCover_i, mOptions);
		refreshIthView(i, issue, isSplIssue);
		return mConvertView;
	}

	/**
	 * Binds a freshly inflated tile: points the *_i fields at its widgets, sizes it and colours it
	 * by position. It stores the list position as a tag on every clickable part and in issueMap or
	 * splIssueMap, then installs the click handlers.
	 */
	void inner_init(View view, int i, boolean isSplIssue) {
		mItemLinearLayout = (LinearLayout) view
				.findViewById(R.id.mItemLinearLayout);

		mImg_IssueCover_i = (ImageView) view.findViewById(R.id.mImg_IssueCover);
		mImg_IssueCover_i.setFocusable(true);

		mTxt_IssueTitle_i = (EvrorexTextView) view
				.findViewById(R.id.mtxt_IssueTitle);
		mTxt_IssueDesc_i = (EvrorexTextView) view.findViewById(R.id.mtxt_IssueDesc);

		mBtn_PreviewArchive_i = (Button) view
				.findViewById(R.id.mBtn_PreviewArchive);
		mBtn_BuyRead_i = (Button) view.findViewById(R.id.mBtn_BuyRead);

		// Width is magazineWidth minus 7, with 3 px margins on each side, so each tile takes 1 px
		// less than its column. In 2 columns of 360 px, each tile is 353 px plus 6 px of margin.
		int w= magazineWidth-7;
		
		
		linearParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		mItemLinearLayout.setLayoutParams(linearParams);
		linearParams.setMargins(3, 5, 3, 5);

		/* Alternating tile colours by position, depending on device size and orientation */
		if (Constants.device_inch <= 6) {
			if (s_OrientationMode == Configuration.ORIENTATION_PORTRAIT) {
				if (i % 2 == 0) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 2 == 1) {
					mItemLinearLayout.setBackgroundColor(Color.WHITE);
					mBtn_PreviewArchive_i
							.setBackgroundColor(Color.WHITE);
				}
			}
		} else if (Constants.device_inch > 6){
			if (s_OrientationMode == Configuration.ORIENTATION_PORTRAIT) {
				// With 2 columns, positions 1 and 2 are dark and 0 and 3 white. This gives a
				// checker: the first row is white then dark, the second dark then white.
				if (i % 4 == 1) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 4 == 2) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 4 == 0 || i % 4 == 3) {
					mItemLinearLayout.setBackgroundColor(Color.WHITE);
					mBtn_PreviewArchive_i
							.setBackgroundColor(Color.WHITE);
					
				}
			} else {
				// With 3 columns, positions 1, 2 and 3 are dark and 0, 4 and 5 white. The first
				// row is white, dark, dark and the second dark, white, white.
				if (i % 6 == 1) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 6 == 3) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 6 == 2) {
					mItemLinearLayout
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
					mBtn_PreviewArchive_i
							.setBackgroundColor(getResources().getColor(
									R.color.dark_white));
				} else if (i % 6 == 4  || i % 6 == 0 || i % 6 == 5) {
					mItemLinearLayout.setBackgroundColor(Color.WHITE);
					mBtn_PreviewArchive_i
							.setBackgroundColor(Color.WHITE);
				}
			}
		}

		/* Initial data Keeping Track */
		if (isSplIssue) {
			// With isSplIssue true, i indexes the special issue list. Otherwise it indexes the
			// regular issue list. The tag key set below records which list applies, and every
			// click handler reads it back to pick the list again.
			mTxt_IssueTitle_i.setText(""+ getMagSplIssueList_DB.get(i).getEditionName());
			mTxt_IssueDesc_i.setText(""+ getMagSplIssueList_DB.get(i).getEditionDesc());

			mItemLinearLayout.setTag(R.string.is_spl_issue, i);
			mBtn_PreviewArchive_i.setTag(R.string.is_spl_issue, i);
			mBtn_BuyRead_i.setTag(R.string.is_spl_issue, i);
			mImg_IssueCover_i.setTag(R.string.is_spl_issue, i);
			
			/* Keeping the tile by its position */
			splIssueMap.put(i, mItemLinearLayout);
			
		} else if (!isSplIssue) {
			mTxt_IssueTitle_i.setText(""+ getMagIssueList_DB.get(i).getEditionName());
			mTxt_IssueDesc_i.setText(""+ getMagIssueList_DB.get(i).getEditionDesc());


			mItemLinearLayout.setTag(R.string.is_back_issue, i);
			mBtn_PreviewArchive_i.setTag(R.string.is_back_issue, i);
			mBtn_BuyRead_i.setTag(R.string.is_back_issue, i);
			mImg_IssueCover_i.setTag(R.string.is_back_issue, i);

			/* Keeping the tile by its position */
			issueMap.put(i, mItemLinearLayout);
		}
		
		/* Issue Buy/ Read button Click Listener */
		mBtn_BuyRead_i.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ithPriceBtn_onClick(v);
			}
		});
		/* Issue Preview || Archive button Click Listener */
		mBtn_PreviewArchive_i.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts on the button's current label, which refreshIthView or aftLoginLogout set.
				// preview opens the reader in preview mode. archive asks before deleting the issue
				// folder under Evrorex/<mag_Id>/<mag_Id>/<editionId>, passing the same path to
				// confirmArchive as both folder and file.
				mLastClickedView = v;
				
				if (mLastClickedView.getTag(R.string.is_spl_issue) != null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
					if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.preview))) {
						gotoReaderScreen(true, mLastClickedPos,getMagSplIssueList_DB);
					} else if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.archive))) {
						issuePath = EvrorexApp.ROOT_DIRECTORY+ "/Evrorex/" + Constants.mag_Id + "/"+ Constants.mag_Id	+ "/"	+ getMagSplIssueList_DB.get(mLastClickedPos).getEditionId();
						confirmArchive(issuePath, issuePath);
					}
				} else if (mLastClickedView.getTag(R.string.is_back_issue) != null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_back_issue).toString());
					if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.preview))) {
						gotoReaderScreen(true, mLastClickedPos,getMagIssueList_DB);
					} else if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.archive))) {
						issuePath = EvrorexApp.ROOT_DIRECTORY+ "/Evrorex/" + Constants.mag_Id + "/"	+ Constants.mag_Id + "/"
								+ getMagIssueList_DB.get(mLastClickedPos).getEditionId();
						confirmArchive(issuePath, issuePath);
					}
				}
			}
		});
		/* Issue Cover Click Listener */
		mImg_IssueCover_i.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A cover tap opens the full issue when the issue is free (price containing
				// "Free"), already bought, or the user is a publisher. This needs a signed-in user
				// with a stored user_name; otherwise LoginScreen opens with request 120. Any other
				// issue opens as a preview without sign-in.
				mLastClickedView = v;
				CharSequence text_logissue = getString(R.string.please_login_to_continue);
				if(mLastClickedView.getTag(R.string.is_spl_issue)!=null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
					if (getMagSplIssueList_DB.get(mLastClickedPos).getEditionPrice().contains("Free")
							|| (db.isIssuePurchased(Constants.mag_Id,getMagSplIssueList_DB.get(mLastClickedPos).getEditionId(),pref.getString("user_id", ""+0),getMagSplIssueList_DB.get(mLastClickedPos).getEditionPublished()))
							|| Constants.is_publisher.equals("1")) {	
						if (!Constants.user_id.equals("0")&&!pref.getString("user_name", "").equals("")) {
							gotoReaderScreen(false, mLastClickedPos,getMagSplIssueList_DB);
						}else {
								Toast.makeText(myActivity, text_logissue, Toast.LENGTH_SHORT).show();
								Intent i = new Intent(myActivity, LoginScreen.class);
								i.putExtra("login", true);
								startActivityForResult(i, 120);
							}	
					}else {
						gotoReaderScreen(true, mLastClickedPos,getMagSplIssueList_DB);	
					}
				}else if(mLastClickedView.getTag(R.string.is_back_issue)!=null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_back_issue).toString());
					if (getMagIssueList_DB.get(mLastClickedPos).getEditionPrice().contains("Free")
							|| (db.isIssuePurchased(Constants.mag_Id,getMagIssueList_DB.get(mLastClickedPos).getEditionId(),pref.getString("user_id", "" +0),getMagIssueList_DB.get(mLastClickedPos).getEditionPublished()))
							|| Constants.is_publisher.equals("1")) {
						if (!Constants.user_id.equals("0") && !pref.getString("user_name", "").equals("")) {
							gotoReaderScreen(false, mLastClickedPos,getMagIssueList_DB);
						}else {
							Toast.makeText(myActivity, text_logissue, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(myActivity, LoginScreen.class);
							i.putExtra("login", true);
							startActivityForResult(i, 120);
						}
					}else {
						gotoReaderScreen(true, mLastClickedPos,getMagIssueList_DB);
					}
				}

			}

		});
	}
	
	/**
	 * Updates the tile of the last tapped view once purchases and subscriptions are synced;
	 * GetSubscribedMagazinesAsyncTask calls it. Back-issue position 0 goes to refresh0thView,
	 * because the header shows that issue. For any other tile that is now bought, the preview
	 * button is hidden and the buy button becomes a green read_now.
	 */
	public void refreshView(){
		LinearLayout linear = null;
		String issueId="";
		String issuePublished = "";
		
		if (mLastClickedView!=null && Constants.item_Id.equals("1")) {
			if (mLastClickedView.getTag(R.string.is_back_issue) != null) {
				int pos = Integer.parseInt(mLastClickedView.getTag(R.string.is_back_issue).toString());
				if (pos == 0) {
					refresh0thView("1");
				} else {
					linear = issueMap.get(pos);
					issueId = getMagIssueList_DB.get(pos).getEditionId();
					issuePublished = getMagIssueList_DB.get(pos).getEditionPublished();
				}
			} else if (mLastClickedView.getTag(R.string.is_spl_issue) != null) {
				int pos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
				linear = splIssueMap.get(pos);
				issueId = getMagSplIssueList_DB.get(pos).getEditionId();
				issuePublished = getMagSplIssueList_DB.get(pos).getEditionPublished();
			}

			// The view path assumes the tile layout: child 1 of the tile, then its child 2, holds
			// the preview/archive button at index 0 and the buy/read button at index 1. A change
			// to evrorex_tile must keep this order.
			if (linear != null
					&& db.isIssuePurchased(Constants.mag_Id,
							issueId,
							Constants.user_id,
							issuePublished)) {
			
				((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(0).setVisibility(View.GONE);
				
				((Button) ((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(1)).setText(getString(R.string.read_now));
				
				((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.green));
			}
		}
	}
	
	/**
	 * When show is true, the preview/archive button is shown as a transparent blue "archive"
	 * button; otherwise it is hidden. Any exception, including a null mLastClickedView, is caught
	 * and dropped here.
	 */
	private void displayArchiveButton(boolean show) {
		LinearLayout linear = null;
		try {
			if (Constants.item_Id.equals("1")) {

				if (mLastClickedView.getTag(R.string.is_back_issue) != null) {
					int pos = Integer.parseInt(mLastClickedView.getTag(
							R.string.is_back_issue).toString());
				
					// Position 0 is the newest issue, whose buttons live in the header, so
					// refresh0thView redraws it instead.
					if (pos == 0) {
						refresh0thView("1");
					} else
						linear = issueMap.get(pos);
				} else if (mLastClickedView.getTag(R.string.is_spl_issue) != null) {
					int pos = Integer.parseInt(mLastClickedView.getTag(
							R.string.is_spl_issue).toString());
					linear = splIssueMap.get(pos);
				}
				if (linear != null) {
					if (show) {
						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setText("" + getString(R.string.archive));

						((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0)
								.setBackgroundColor(getResources().getColor(
										android.R.color.transparent));
						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setTextColor(getResources().getColor(
										R.color.blue));

						((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0)
								.setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0)
								.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			;
		}
	}

	
	/**
	 * Handles a tile's buy/read button. A signed-out user (user id "0" or empty) goes to
	 * LoginScreen with screenRedirection 2 and request 120. Otherwise the label decides: read_now
	 * or free opens the full issue, and any other label starts payment for that issue.
	 */
	protected void ithPriceBtn_onClick(View v) {
		
		mLastClickedView = v;
		if (Constants.user_id.equalsIgnoreCase("0")|| Constants.user_id.equalsIgnoreCase("")) {
			CharSequence text_buy1 = getString(R.string.please_login_to_buy);
			Toast.makeText(myActivity, text_buy1, Toast.LENGTH_SHORT).show();
			Intent loginScreenIntent = new Intent(myActivity, LoginScreen.class);
			loginScreenIntent.putExtra("screenRedirection", 2);
			loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(loginScreenIntent, 120);
		} else {
			if (Constants.item_Id.equals("1") &&
					(mLastClickedView.getTag(R.string.is_back_issue)!=null)) {
				mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_back_issue).toString());
				
				String txt = ((Button) mLastClickedView).getText().toString().trim();

				if (txt.equalsIgnoreCase(getString(R.string.read_now))
						|| txt.equalsIgnoreCase(getString(R.string.free))) {
					gotoReaderScreen(false, mLastClickedPos,getMagIssueList_DB);
				} else {
					toMakePayment(mLastClickedPos,getMagIssueList_DB);
				}
			} else if (Constants.item_Id.equals("1") &&
					(mLastClickedView.getTag(R.string.is_spl_issue)!=null)) {
				mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
				
				String txt = ((Button) mLastClickedView).getText().toString().trim();

				if (txt.equalsIgnoreCase(getString(R.string.read_now))
						|| txt.equalsIgnoreCase(getString(R.string.free))) {
					gotoReaderScreen(false, mLastClickedPos,getMagSplIssueList_DB);
				} else {
					toMakePayment(mLastClickedPos,getMagSplIssueList_DB);
				}
			}
		}
	}// end of ithPriceBtn_onClick()

	
	
	/*
     * Go to the next screen.
     */
	protected void gotoReaderScreen(boolean preview, int i, ArrayList<GetMagIssues> magList) {

		// Only format type "1" of the issue's first format launches MuPDFActivity, with file
		// details from that format. The method reads mLastClickedView's tags, so the caller must
		// set mLastClickedView first, and the issue must have at least one format.
		if (Constants.item_Id.equals("1")) {

			/*
			 * Get the Formatlist of the current issue to check the chosen
			 * format
			 */
			if (((Formats) magList.get(i).getFormatList().get(0)).getFormatType().equalsIgnoreCase("1")) {
				Intent intent = new Intent(myActivity,MuPDFActivity.class);
				intent.putExtra("title", magList.get(i).getEditionName());
				intent.putExtra("magazineName", magList.get(i).getMagName());
				intent.putExtra("magazineId", Constants.mag_Id);
				intent.putExtra("preview", preview);
				intent.putExtra("formatlist", magList.get(i).getFormatList());
				intent.putExtra("editionId", magList.get(i).getEditionId());
				intent.putExtra("editionpdf", ((Formats) magList.get(i).getFormatList().get(0)).getPath());
				intent.putExtra("pdfPages", ((Formats) magList.get(i).getFormatList().get(0)).getNoOfPages());
				intent.putExtra("previewPages", ((Formats) magList.get(i).getFormatList().get(0)).getPreview());
				intent.putExtra("editionPublishedDate", magList.get(i).getEditionPublished());
				intent.putExtra("price", magList.get(i).getEditionPrice());
				intent.putExtra("FormatType", ((Formats) magList.get(i).getFormatList().get(0)).getFormatType());
				intent.putExtra("issthree", ((Formats) magList.get(i).getFormatList().get(0)).getIssthree());
				intent.putExtra("bucketname", ((Formats) magList.get(i).getFormatList().get(0)).getBucketname());
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("list", magList.get(i).getHtmlPageList());
				 
				// The issubscribe extra is 0 only for the first back issue. Every other issue,
				// special ones included, gets 1 and an isSpecialIssue flag taken from the tapped
				// view's tag.
				if(i==0  && (mLastClickedView.getTag(R.string.is_back_issue)!=null)){
					Log.e("Evrorex","zero position");
					intent.putExtra("issubscribe", 0);

				}else {
					Log.e("Evrorex","position: "+i);
					if((mLastClickedView.getTag(R.string.is_spl_issue)!=null)){
						intent.putExtra("isSpecialIssue", 1);
					}else {
						intent.putExtra("isSpecialIssue", 0);
					}
					intent.putExtra("issubscribe", 1);
				}
				startActivityForResult(intent, 1);
			} else if (((Formats) magList.get(i).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2")) {

			}
		}

	}// end of gotoReaderScreen()
	
	/**
	 * Sets the header's subscribe and price buttons for the newest issue. The subscribe button and
	 * its note show unless the user is subscribed to that issue or is_publisher is "1"; being
	 * subscribed also hides the coupon button. For a free or bought file-format issue, the price
	 * button reads free or read_now when the zip is on disk, and download when it is not. A
	 * folder-format issue reads free or read_now. A paid issue not yet bought shows its price.
	 */
	private void refresh0thView(String itemId) {
		
		if (itemId.equalsIgnoreCase("1")) {
			if (!(db.isIssueSubscribed(Constants.mag_Id,getMagIssueList_DB.get(0).getEditionId(),Constants.user_id,getMagIssueList_DB.get(0).getEditionPublished()) ||
					pref.getString("is_publisher", "0").equals("1"))) {
				mBtnSub.setVisibility(View.VISIBLE);
				mSubscribe_Save.setVisibility(View.VISIBLE);

			} else{
				mBtnSub.setVisibility(View.GONE);
				mSubscribe_Save.setVisibility(View.GONE);
				mBtnCoupon.setVisibility(View.GONE);
			}
			
			
			if (!(db.isIssuePurchased(Constants.mag_Id,
					getMagIssueList_DB.get(0).getEditionId(),
					Constants.user_id,getMagIssueList_DB.get(0).getEditionPublished()) ||
					pref.getString("is_publisher", "0").equals("1"))) {
				
				// This test compares the trimmed price to "Free" ignoring case, while the cover
				// handlers only check that the price contains "Free".
				if (getMagIssueList_DB.get(0).getEditionPrice().trim().equalsIgnoreCase("Free")) {
					
					if (checkType(0,false) == 2) {
						if (checkFilePath(0,false)) {
							mBtnPrice.setText("" + getString(R.string.free));
						} else if (!checkFilePath(0,false)) {
							mBtnPrice.setText(getString(R.string.download));
						}
					} else if (checkType(0,false) == 1) {
						mBtnPrice.setText("" + getString(R.string.free));
					}
				} else {
					mBtnPrice.setText("" + getMagIssueList_DB.get(0).getEditionPrice());
				}

			} else {
				if (checkType(0,false) == 2) {
					if (checkFilePath(0,false)) {
						mBtnPrice.setText("" + getString(R.string.read_now));
					} else if (!checkFilePath(0,false)) {
						mBtnPrice.setText(getString(R.string.download));
					}
				} else if (checkType(0,false) == 1) {
					mBtnPrice.setText(""+ getString(R.string.read_now));
				}
			}
		}
	}// end of refresh0thView()


    
    
     /**
      * Sets the buy and preview buttons of the tile inflate is building, through the *_i fields,
      * so it must run right after inner_init for that tile. Bought or publisher: read_now in
      * green, or download when a file-format zip is missing. Free: the same, with the free label.
      * Otherwise: the price in blue plus a preview button. The archive label appears when the
      * issue's zip or folder is on disk.
      */
     synchronized void refreshIthView(int pos, GetMagIssues issue, boolean isSplIssue)
     {
    	// check current issue is purchased or not.. 
    	 if(db.isIssuePurchased(Constants.mag_Id, issue.getEditionId(), Constants.user_id, issue.getEditionPublished()) || pref.getString("is_publisher", "0").equals("1"))
    	 {
    		 if(checkType(pos, isSplIssue) == 2)
    		 {
    			 if(checkFilePath(pos, isSplIssue)){
    					mBtn_BuyRead_i.setText(""+getString(R.string.read_now));
    					mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green)); 
    					
    					mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
    					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
    					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
    				}
    				else if(!checkFilePath(pos, isSplIssue)) {
    					mBtn_BuyRead_i.setText(""+getString(R.string.download));
    					mBtn_PreviewArchive_i.setVisibility(View.GONE);
    				}
    		 }
    		 else if(checkType(pos, isSplIssue) == 1)
    		 {
    			 	if(checkFolderPath(pos, isSplIssue))
    				{
    					mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
    					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
    					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					mBtn_PreviewArchive_i.setVisibility(View.GONE);
    				}
    				mBtn_BuyRead_i.setText(""+getString(R.string.read_now));
    				mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green));
    		 }    	  	 	 
    	 } 
    	 else	 // If current issue is not purchased yet.. 
    	 {
    		 	// **** Is Current Issue is Free ? **** //
    		 	if(issue.getEditionPrice().trim().equalsIgnoreCase("Free"))
    		 	{
    		 		if(checkType(pos, isSplIssue) == 2)
    				{
    					if(checkFilePath(pos, isSplIssue)){
    						mBtn_BuyRead_i.setText(""+getString(R.string.free));
    						mBtn_BuyRead_i.setPadding(9, 0, 9, 0);
    						mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green)); 
    						
    						mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
        					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
        					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
        					
    					}
    					else if(!checkFilePath(pos, isSplIssue)) {
    						mBtn_BuyRead_i.setText(""+getString(R.string.download));
    						mBtn_PreviewArchive_i.setVisibility(View.GONE);
    					}
    				 }
    		 		else if(checkType(pos, isSplIssue) == 1)
    				{
            		   if(checkFolderPath(pos, isSplIssue))
            		   {
            			   mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
        				   mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
        				   mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
            		   }
            		   else
            		   {
            			   mBtn_PreviewArchive_i.setVisibility(View.GONE);
            		   }
            		   mBtn_BuyRead_i.setText(""+getString(R.string.free));
            		   mBtn_BuyRead_i.setPadding(9, 0, 9, 0);
    				   mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green));
    				}
    		 	}
    		 	else // **** Show Purchase **** //
    		 	{
    		 		mBtn_BuyRead_i.setText(""+issue.getEditionPrice());
    				mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.blue));
					
					mBtn_PreviewArchive_i.setText("" + getString(R.string.preview));
					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.black));
					mBtn_PreviewArchive_i.setBackgroundColor(getResources().getColor(R.color.preview));
					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
    		 	}     		 
    	 }
    	 
     }
     
    /**
     * Reports whether the unpacked folder of a folder-format issue exists:
     * Evrorex/<mag_Id>/<mag_Id>/<editionId> under ROOT_DIRECTORY, or with mag_Id as the last part
     * for item id "2". The path is left in issuePath. For any other item id on a regular issue,
     * issuePath keeps its earlier value.
     */
    private boolean checkFolderPath(int pos, boolean isSplIssue) {
    	
    	if(isSplIssue){
			 issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/" + Constants.mag_Id + "/" + Constants.mag_Id + "/" + getMagSplIssueList_DB.get(pos).getEditionId();
		}
		else if(!isSplIssue){
			if(Constants.item_Id.equals("1"))
				issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/" + Constants.mag_Id + "/" + Constants.mag_Id + "/" + getMagIssueList_DB.get(pos).getEditionId();
			else if(Constants.item_Id.equals("2"))
				issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/" + Constants.mag_Id + "/" + Constants.mag_Id + "/" + Constants.mag_Id;
		}
		return new File(issuePath).exists();
	}
    
    /**
     * Reports whether a file-format issue's zip is on disk and not empty. It takes the first
     * format's path, encodes spaces as %20 and apostrophes as %27, keeps the last path segment
     * containing ".zip" and looks for it in Evrorex/<mag_Id>/<mag_Id>/<mag_Id>. So ".../My
     * Issue.zip" is looked for as "My%20Issue.zip". Without a .zip segment, fileName stays empty.
     */
    private boolean checkFilePath(int pos, boolean isSplIssue) {
    	String book_Url="";
    	
		if(isSplIssue){
			 book_Url = ((Formats) getMagSplIssueList_DB.get(pos).getFormatList().get(0)).getPath().replace(" ", "%20").replace("'", "%27");
		}
		else if(!isSplIssue && Constants.item_Id.equals("1")){
			book_Url = ((Formats) getMagIssueList_DB.get(pos).getFormatList().get(0)).getPath().replace(" ", "%20").replace("'", "%27");
		}	
		
		// The zip folder ends in mag_Id rather than the edition id, so all zips of a magazine
		// share one folder and are told apart by file name.
		issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/" + Constants.mag_Id + "/" + Constants.mag_Id + "/" + Constants.mag_Id;
		
		String[] mSplit = book_Url.split("/");
		fileName = "";
		for(int j=0; j < mSplit.length; j++){
				if(mSplit[j].contains(".zip")){
					fileName = mSplit[j];
				}
		}
		
		return (new File(issuePath + "/"+ fileName).exists() && new File(issuePath + "/" + fileName).length() > 0);			
	}
    
    /* This Method check the FORMAT TYPE of the issue
     * 
     * Here, format type will be either
     * 1.Folder
     * 2.File( eg. zip ) */
     protected int checkType(int index, boolean isSplIssue)
    {
    	// Returns 0 when the item id is not "1" or the first format type is neither "1" nor "2";
    	// callers then leave the matching buttons as they were. The list entry must have at least
    	// one format.
    	type = 0;
    	
    	if(Constants.item_Id.equals("1"))
    	{
    		if(!isSplIssue)
            {
		    	if(((Formats) getMagIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("1"))
		    	   type = 1;
		        else if(((Formats) getMagIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2"))
		    	   type = 2;
            }
        	else if(isSplIssue)
        	{
        		 if(((Formats) getMagSplIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("1"))
		    	   type = 1;
		         else if(((Formats) getMagSplIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2"))
		    	   type = 2;
        	}
    	}
    	return type;
    }
	
    /**
     * Wires touch and click handling once init has found the views. On phones, the outer scroller
     * and two description scrollers share gestures. Touching a description scroller stops its
     * parents from taking the gesture, touching the outer one gives it back, and onScrollChanged
     * gives it back when a description reaches its top or bottom. Larger screens have a single
     * description scroller.
     */
    private void onClicks() {
        
        Constants.device_inch = pref.getFloat("device_inch", 0.0f);

		if(Constants.device_inch <= 6.0f){
	    	mMainScroller.setScrollViewListener(this);
	    	mMainScroller.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					findViewById(R.id.magazime_DescScroller).getParent().requestDisallowInterceptTouchEvent(false);
					findViewById(R.id.issue_mDescScroller).getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}    		
	    	});
	    	
	    	mDescScrollerMagazine.setScrollViewListener(this);
	    	mDescScrollerMagazine.setOnTouchListener(new View.OnTouchListener(){
	    		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
	    		
	    	});
	    	
	    	mDescScrollerIssue.setScrollViewListener(this);
	    	mDescScrollerIssue.setOnTouchListener(new View.OnTouchListener(){
	    		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
	    		
	    	});
		}
		else {
			mMainScroller.setScrollViewListener(this);
	    	mMainScroller.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					findViewById(R.id.mDescScroller).getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}    		
	    	});
	    	
	    	mDescScroller.setScrollViewListener(this);
	    	mDescScroller.setOnTouchListener(new View.OnTouchListener(){
	    		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
	    		
	    	});
		}
		
		mBtnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mLastClickedView = v;

				CharSequence text_logbuy = getString(R.string.please_login_to_buy);
				
				Constants.user_id = pref.getString("user_id", "0");
				
				// Taps are ignored while isTaskRunning is set. A signed-in user also needs a
				// non-empty issue list before the offer dialog opens.
				if (!isTaskRunning) {
					if (!Constants.user_id.equals("0")
							&& !pref.getString("user_name", "")
									.equals("")) {
						if (Constants.item_Id.equals("1") && getMagIssueList_DB.size() > 0) {
							mLastClickedView = v;

							// This always offers the first issue in the list, so nothing is offered
							// while the list is empty.
							showPurchaseOption(
									"Please choose the Purchase Option",
									getMagIssueList_DB
											.get(0)
											.getEditionPrice(),
									getMagIssueList_DB
											.get(0).getEditionId(),
									0);
						}
					} else {
						Toast.makeText(myActivity, text_logbuy,
								Toast.LENGTH_SHORT).show();
						
						Intent loginScreenIntent = new Intent(myActivity,
								LoginScreen.class);
						loginScreenIntent.putExtra(
								"screenRedirection", 2);
						loginScreenIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(loginScreenIntent, 120);
					}
				}
			}
		});
    	
		
		
		// Same rules as ithPriceBtn_onClick, but always for the newest issue at position 0. The
		// label it tests comes from refresh0thView.
		mBtnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mLastClickedView = v;

				if (Constants.user_id.equalsIgnoreCase("0")
						|| Constants.user_id.equalsIgnoreCase("")) {
					CharSequence text_buy1 = getString(R.string.please_login_to_buy);
					Toast.makeText(myActivity, text_buy1, Toast.LENGTH_SHORT)
							.show();

					Intent loginScreenIntent = new Intent(myActivity,
							LoginScreen.class);
					loginScreenIntent.putExtra("screenRedirection", 2);
					loginScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(loginScreenIntent, 120);
				}

				else {

					String txt = mBtnPrice.getText().toString().trim();

					if (txt.equalsIgnoreCase(getString(R.string.read_now))
							|| txt.equalsIgnoreCase(getString(R.string.free))) {
						gotoReaderScreen(false, 0, getMagIssueList_DB);
					} else
						toMakePayment(0, getMagIssueList_DB);

				}

			}

		});

    	
    	mImg_IssueCover_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/** using this tag to identify whether i am using this view from Archive or not **/
				v.setTag(R.string.is_back_issue, 0);
				
				mLastClickedView = v;
			 	
				CharSequence text_logissue = getString(R.string.please_login_to_continue);
				
				// An empty issue list means nothing was loaded, so a connection toast shows
				// instead of the reader.
				if(getMagIssueList_DB.size() > 0)
		    	{
					/** issue is paid and not purchased yet: open it as preview **/
					if( !getMagIssueList_DB.get(0).getEditionPrice().contains("Free")   &&
					     !db.isIssuePurchased(Constants.mag_Id, getMagIssueList_DB.get(0).getEditionId(), pref.getString("user_id", "0"), getMagIssueList_DB.get(0).getEditionPublished()) && !Constants.is_publisher.equals("1"))
					{
							gotoReaderScreen(true, 0, getMagIssueList_DB);
					}
					else // if user is logged in and issue is already purchased then you can read it, 
					{	 
						if(!Constants.user_id.equals("0") && !pref.getString("user_name", "").equals("")){
							gotoReaderScreen(false, 0, getMagIssueList_DB);
						} else {
							Toast.makeText(myActivity, text_logissue, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(myActivity, LoginScreen.class);
							i.putExtra("login", true);
							startActivityForResult(i, 120);
						}
					}
		    	}
		    	else
		    	{
		    		Toast.makeText(Store.this, R.string.unable_to_connect_to_evrorex_server, Toast.LENGTH_SHORT).show();
		    	}			
			}
		});
 	
    	// Any touch on the strip stops automatic flipping and schedules flipController 10 seconds
    	// later, so the strip resumes on its own. The gesture detector then handles flings and
    	// taps.
    	mFlipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				myHandler.removeCallbacks(flipController);
				mFlipper.stopFlipping();
				myHandler.postDelayed(flipController, 10000);
				return !gestureDetector.onTouchEvent(arg1);
			}
		});  
    	      	
    	// Coupon redemption needs a signed-in user. Coupon receives the user, magazine, language,
    	// store id (default "4"), country code, magazine name and the device_imei preference, and
    	// its result comes back as request 170.
    	mBtnCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (!Constants.user_id.equals("0")
						&& !pref.getString("user_name", "").equals("")) {
					mLastClickedView = v;
					
					/** To redeem coupon, passing all these values to Coupon.class **/
					Intent intent = new Intent(myActivity, Coupon.class);
					intent.putExtra("userId", pref.getString("user_id", "0"));
					intent.putExtra("magazineId", Constants.mag_Id);
					intent.putExtra("deviceLanguage", pref.getString("language", ""));
					intent.putExtra("storeid", pref.getString("store_id", "4"));
					intent.putExtra("type", "android");
					intent.putExtra("code", pref.getString("sim_country_code", ""));
					intent.putExtra("appname", "" + Constants.mag_Name);
					intent.putExtra("IMEI", pref.getString("device_imei", "0"));
					
					startActivityForResult(intent, 170);
				} else {
					CharSequence text_logissue = getString(R.string.please_login_to_continue);
					Toast.makeText(myActivity, text_logissue, Toast.LENGTH_SHORT).show();

					Intent i = new Intent(myActivity, LoginScreen.class);
					i.putExtra("login", true);
					startActivityForResult(i, 120);
				}
			}
		});
		
	}
    
    /**
     * Finds the header progress bar and opens the phone or tablet settings screen with request
     * 120, chosen by device_inch as in checkScreenSize.
     */
    private void setHeader() {
    	
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
		
		mSettings = (ImageView) findViewById(R.id.img_Settings);
		mSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Constants.device_inch = pref.getFloat("device_inch", 0.0f);

				if (Constants.device_inch <= 6.0f) {
					Intent settingsIntent = new Intent(myActivity,
							SettingsScreen_Mobile.class);
					startActivityForResult(settingsIntent, 120);
				} else if (Constants.device_inch > 6.0f) {
					Intent settingsIntent = new Intent(myActivity,
							SettingsScreen.class);
					startActivityForResult(settingsIntent, 120);
				}
			}
		});
	}

	/**
	 * Sets up shared objects and looks up the views. It must run after setContentView in
	 * checkScreenSize, because every findViewById here depends on the chosen layout.
	 */
	private void init() {

		alertDialog = new AlertDialog.Builder(myActivity).create();

		mRunnableLoadmore = new Runnable() {

			public void run() {

				if (Constants.check_NetworkConnection_Availabilty(myActivity)) {
					loadmore();
				}
			}
		};
		mImageLoader = ImageLoader.getInstance();
		// Universal Image Loader runs three threads below normal priority, with the memory and
		// disc cache limits given here and a 10000 ms read timeout, and keeps only one size of
		// each image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(myActivity).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(50000).discCacheSize(5000000)
				.imageDownloader(new BaseImageDownloader(myActivity, BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT, 10000)).denyCacheImageMultipleSizesInMemory().build();

		mImageLoader.init(config);
		// inflate() displays covers from a worker thread: UIL 1.8.6 needs the UI thread's handler for that.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.magshadow)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory().handler(new Handler()).build();

		// setFlipperImage calls displayImage for banners on the UI thread, so these options carry
		// no handler.
		bOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.coverholder)
				.showImageForEmptyUri(R.drawable.coverholder).cacheInMemory().build();

		Constants.user_id = pref.getString("user_id", "0");

		// Creates the magazine table before any query, then closes the helper straight away.
		db.open();
		db.create_table_MYMagazineTable();
		db.close();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sWidth = metrics.widthPixels;

		mIssue_Main_Layout = (LinearLayout) findViewById(R.id.Main_Layout);
		mIssueProgress = (ProgressBar) findViewById(R.id.mIssueProgress);
		mMainScroller = (CustomScrollView) findViewById(R.id.mMainScroller);


		mSplIssueRow_VerticalLay = (LinearLayout) findViewById(R.id.mSplIssueRow_VerticalLay);
		mSplIssueRow_VerticalLay.setOrientation(LinearLayout.VERTICAL);
		mSplIssueRow_VerticalLay.setGravity(Gravity.CENTER_HORIZONTAL);

		mIssueRow_VerticalLay = (LinearLayout) findViewById(R.id.mIssueRow_VerticalLay);
		mImg_IssueCover_0 = (ImageView) findViewById(R.id.mImg_LatestIssueCover);
		mBtnCoupon = (Button) findViewById(R.id.mBtnCoupon);
		mBtnPrice = (Button) findViewById(R.id.mBtnPrice);
		mTxtIssueName = (EvrorexTextviewFlamaSemicondensedBold) findViewById(R.id.mIssueName);
		mTxtMagLangCountry = (EvrorexTextView) findViewById(R.id.mMagLang_Country);
		mTxtIssueDesc = (EvrorexTextView) findViewById(R.id.mIssueDesc);
		mTxtMagDesc = (EvrorexTextView) findViewById(R.id.mMagDesc);
		mSubscribe_Save = (EvrorexTextViewWithFlamaMedium) findViewById(R.id.subscribe_save);
		mDescScroller = (ScrollViewExt) findViewById(R.id.mDescScroller);
		mDescScrollerMagazine = (ScrollViewExt) findViewById(R.id.magazime_DescScroller);
		mDescScrollerIssue = (ScrollViewExt) findViewById(R.id.issue_mDescScroller);

		mIssueRow_VerticalLay.setOrientation(LinearLayout.VERTICAL);
		mIssueRow_VerticalLay.setGravity(Gravity.CENTER_HORIZONTAL);


		mBackIssueLable = (EvrorexTextviewFlamaSemicondensedBold) findViewById(R.id.mBackIssueLable);
		mSplIssueLable = (EvrorexTextviewFlamaSemicondensedBold) findViewById(R.id.mSplIssueLable);
		Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "FlamaSemicondensed-Bold.otf");
		mSplIssueLable.setTypeface(boldTypeface);

		mBackIssueLable = (EvrorexTextviewFlamaSemicondensedBold) findViewById(R.id.mBackIssueLable);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "FlamaSemicondensed-Bold.otf");
		mBackIssueLable.setTypeface(typeFace);

		mTxtLoading = (EvrorexTextView) findViewById(R.id.mLoading);
		Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "flamasemicondensed-light.ttf");
		mTxtLoading.setTypeface(lightTypeface);

		mTxtLoading.setVisibility(View.GONE);
		mFrame_SideImage = (FrameLayout) findViewById(R.id.mFrame_Side);
		mBtnSub = (Button) findViewById(R.id.mBtnSub);

		mFlipper = (ViewFlipper) findViewById(R.id.flipper);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		mGestureScanner = new GestureDetector(this);
	}

	/**
	 * Downloads mUrl into ROOT_DIRECTORY/EvrorexPdf (".pdf" URLs) or ROOT_DIRECTORY/EvrorexImages,
	 * named "<mag_Id>_<editionId>", and returns the absolute path, or "" if anything throws.
	 */
	public String downloadImageFromServer(String mUrl, String mag_Id, String editionId) {
		File outFile = null;
		String filepath = "";
		int length = 0;
		try {

			String fileName, mDir;
			if (mUrl.endsWith("pdf")) {
				fileName = mag_Id + "_" + editionId + ".pdf";
				mDir = "EvrorexPdf";
			} else {
				fileName = mag_Id + "_" + editionId;
				mDir = "EvrorexImages";
			}
			File folder = new File(EvrorexApp.ROOT_DIRECTORY + "/" + mDir);
			if (!folder.exists()) {
				folder.mkdir();
			}

			outFile = new File(folder, fileName);
			// A file already present is returned as it is, even with zero length.
			// DownloadImageTask and SplIssueImgTask delete empty files before calling, so those
			// get fetched again.
			if (!outFile.exists()) {
				outFile.createNewFile();
				filepath = outFile.getAbsolutePath() + "";
			} else {
				// already downloaded
				return outFile.getAbsolutePath();
			}

			FileOutputStream fileOutput = new FileOutputStream(outFile);
			InputStream inputStream = null;
			HttpURLConnection con = null;

			URL url = new URL(mUrl);

			// rebuild through URI so that unsafe characters in the path get encoded
			con = (HttpURLConnection) (new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef())).toURL()
					.openConnection();

			con.setDoInput(true);
			con.connect();

			inputStream = con.getInputStream();
			BufferedInputStream input = new BufferedInputStream(inputStream);
			OutputStream output = new FileOutputStream(outFile);

			// Copies in 8 KB chunks until read returns no more data. length only counts bytes and
			// has no effect on the result.
			byte data[] = new byte[8192];
			int count;

			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
				if (length <= con.getContentLength()) {
					length = length + count;
				}
			}
			inputStream.close();
			fileOutput.close();
			input.close();
			output.close();

		} catch (Exception e) {
			// Deleting the partly written file keeps it from being taken as a cached image on the
			// next run.
			outFile.delete();
			e.printStackTrace();
			filepath = "";
		}

		return filepath;
	}

	/**
	 * Handles work queued while the activity was away. Pending subscription or purchase flags, set
	 * when a result arrived offline or the server had not confirmed it, send the report to the
	 * server again and ask for a tile refresh. When onresume_call is set, every special tile,
	 * every back-issue tile and the header are redrawn for the current user and purchases. Cover
	 * downloads cut off by onPause are restarted.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (pref.getBoolean("paypal_subscription", false)) {
			PURCHASE_SUBSCRIPTION = pref.getString("paypal_subscriptionduration", "");
			UpdateSubscriptionTask updateSubscriptionTask = new UpdateSubscriptionTask();
			updateSubscriptionTask.execute();

			edit.putBoolean("onresume_call", true);
			edit.putBoolean("onresume_call_mycollections", true);
			edit.commit();

		}
		if (pref.getBoolean("paypal_purchase", false)) {
			PURCHASE_ISSUEID = pref.getString("paypal_purchaseissueid", "");
			UpdatePurchaseTask updatePurchaseTask = new UpdatePurchaseTask();
			updatePurchaseTask.execute();
			edit.putBoolean("onresume_call", true);
			edit.putBoolean("onresume_call_mycollections", true);
			edit.commit();
		}
		if (pref.getBoolean("onresume_call", false)) {

			edit.putBoolean("onresume_call", false);
			edit.commit();

			// aftLoginLogout only touches tiles already built; positions without an entry in the
			// maps are skipped.
			for (int i = 0; i < getMagSplIssueList_DB.size(); i++) {
				aftLoginLogout(i, getMagSplIssueList_DB.get(i), true);
			}

			for (int i = 0; i < getMagIssueList_DB.size(); i++) {

				if (i == 0) {
					refresh0thView("1");
				}
				aftLoginLogout(i, getMagIssueList_DB.get(i), false);
			}
		}

		if (DownloadImageTaskFlag && !isStoreOncreate) {
			comingFrom = "backIssues";
			downloadImageParams = new String[]{ "", comingFrom + "" };
			DownloadImageTaskFlag = false;

			isImgTaskRunning = true;
			mDownloadImageTask = new DownloadImageTask();
			mDownloadImageTask.execute(downloadImageParams);

		}
		if (SpecialImageTaskFlag && !isStoreOncreate) {

			comingFrom = "splIssues";
			downloadImageParams = new String[]{ "", comingFrom + "" };
			SpecialImageTaskFlag = false;

			isSplImgTaskRunning = true;
			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);

		}

		isStoreOncreate = false;
	}

	/**
	 * Stops cover downloads, which cancelRunningTask marks for restart in onResume, and drops the
	 * loading dialog. mDialog is set to null, so later code checks it before use.
	 */
	@Override
	public void onPause() {
		super.onPause();
		cancelRunningTask();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	/**
	 * With isCallTask, starts IssueAsyncTask for a full reload and cancels any earlier one. The
	 * params order must match doInBackground: magazine id, first date, last date, is_publisher,
	 * country code, device name, language, store id (default "4"), user id and age rating (default
	 * "4"). Magazine id and is_publisher are parsed as integers. Without isCallTask, builds views
	 * from the current lists and marks back-issue covers for download on the next onResume.
	 */
	public void callTask(boolean isCallTask, boolean isSplIssue, boolean isRemoveView) {

		if (isCallTask) {
			String[] params = { Constants.mag_Id, "", "", Constants.is_publisher,
					pref.getString("sim_country_code", ""), "", "", pref.getString("store_id", "4"),
					Constants.user_id, pref.getString("parental_age", "4") + "" };
			if (Constants.item_Id.equals("1")) {

				if (mIssueAsyncTask != null) {
					mIssueAsyncTask.cancel(true);
					mIssueAsyncTask = null;
				}

				isloadmore = false;
				mIssueAsyncTask = new IssueAsyncTask();
				isTaskRunning = true;
				mIssueAsyncTask.execute(params);
			}

		} else if (!isCallTask) {
			pushView(isSplIssue, isRemoveView);
			DownloadImageTaskFlag = true;
		}
	}

	/**
	 * Loads the next page of back issues. If the database holds more than is shown, the next 25
	 * are appended from it: with 60 stored and 25 shown, positions 25 to 49 are appended and
	 * oldsize is set to 25. Otherwise, when more than two are shown and the oldest shown is not
	 * yet the first issue date, it asks the server for issues older than the oldest one shown.
	 */
	protected void loadmore() {

		mIssueAsyncTask = new IssueAsyncTask();
		if (Constants.item_Id.equals("1") && !isTaskRunning && !isSplTaskRunning) {


			if (DB_IssueList.size() > getMagIssueList_DB.size()) {
				oldsize = getMagIssueList_DB.size();
				isTaskRunning = true;
				mTxtLoading.setVisibility(View.VISIBLE);
				mProgress.setVisibility(View.VISIBLE);

				// show the next 25 issues already stored in the DB
				int j = getMagIssueList_DB.size() + 25;
				for (int i = getMagIssueList_DB.size(); i < j && i < DB_IssueList.size(); i++) {
					getMagIssueList_DB.add(DB_IssueList.get(i));

				}
				callTask(false, false, false);

				mTxtLoading.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				return;
			} else if (getMagIssueList_DB.size() > 2
					&& mIssueAsyncTask.getStatus() != AsyncTask.Status.RUNNING
					&& !getMagIssueList_DB.get(getMagIssueList_DB.size() - 1).getEditionPublished()
					.equals("" + getMagIssueList_DB.get(0).getFirst_Issue_Date())) {


				// The oldest shown issue's published date becomes first_date, so the server reply
				// continues from there. getParsed_Issue_XML records oldsize before the new rows
				// are stored.
				String _FirstDate = "" + getMagIssueList_DB.get(getMagIssueList_DB.size() - 1).getEditionPublished();

				String[] params = { Constants.mag_Id, "" + _FirstDate, "", Constants.is_publisher,
						pref.getString("sim_country_code", ""), "", "", pref.getString("store_id", "4"),
						Constants.user_id, pref.getString("parental_age", "4") + "" };

				// A visible mTxtLoading means a request is already under way, so no second one
				// starts.
				if (mIssueAsyncTask != null && mIssueAsyncTask.getStatus() != AsyncTask.Status.RUNNING
						&& mTxtLoading.getVisibility() == View.GONE) {

					if (mIssueAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
						mIssueAsyncTask.cancel(true);
					mIssueAsyncTask = new IssueAsyncTask();
					isloadmore = true;
					isTaskRunning = true;
					mTxtLoading.setVisibility(View.VISIBLE);
					mIssueAsyncTask.execute(params);
				}
			}

		}
	}

	/**
	 * Lays out the header for the newest issue and starts the special-issue cover downloads. The
	 * flipper flips every 5000 ms with more than one tile, stands still with one, and hides with
	 * none. On a large screen 1280 px wide, the price button is 426 by 71 px and the cover 426 by
	 * 496 px. BannerImageTask calls this after each banner image, so it runs several times, each
	 * time starting a new SplIssueImgTask when the list is not empty.
	 */
	public void setIssueDetails() {

		if (getHomeScreenDetailsList.size() > 0) {
			if (getHomeScreenDetailsList.size() > 1) {
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_out));
				mFlipper.setFlipInterval(5000);
				mFlipper.startFlipping();
				handleFlipperAnimation();
			} else {
				mFlipper.stopFlipping();
			}
			mFlipper.setVisibility(View.VISIBLE);
		} else {
			mFlipper.setVisibility(View.GONE);
		}

		mMainScroller.setVisibility(View.VISIBLE);

		if (Constants.device_inch <= 6) {
			int screenWidth, screenHeight;
			Constants.device_width = pref.getInt("device_width", 0);
			Constants.device_height = pref.getInt("device_height", 0);
			// In portrait the cover takes half the stored width and a third of the stored height.
			// For example, 720x1280 gives 360x426.
			if (s_OrientationMode == Configuration.ORIENTATION_PORTRAIT) {
				screenWidth = Constants.device_width;
				screenHeight = Constants.device_height;
				frameParams = new FrameLayout.LayoutParams(screenWidth / 2, screenHeight / 3);
				frameParams.setMargins(2, 2, 2, 0);
				mImg_IssueCover_0.setLayoutParams(frameParams);

			} else {
				s_OrientationMode = getResources().getConfiguration().orientation;
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				screenWidth = metrics.widthPixels; // screen width in px
				screenHeight = metrics.heightPixels;
				frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenWidth);
				frameParams.setMargins(2, 2, 2, 2);
				mImg_IssueCover_0.setLayoutParams(frameParams);

			}

			mMainScroller.setVisibility(View.VISIBLE);

		} else if (Constants.device_inch > 6) {

			linearparam = new LinearLayout.LayoutParams(sWidth / 3, sWidth / 18);
			mBtnPrice.setLayoutParams(linearparam);
			linearparam.setMargins(2, 0, 1, 2);
			frameParams = new FrameLayout.LayoutParams(sWidth / 3, sWidth / 3 + 70);

			frameParams.setMargins(2, 2, 2, 0);
			mImg_IssueCover_0.setLayoutParams(frameParams);

		}
		if (Constants.item_Id.equals("1") && getMagIssueList_DB.size() > 0) {
			try {
				mIssue_Main_Layout.setVisibility(View.VISIBLE);

				// The coupon button shows only when the newest issue carries isCouponAvailable
				// "1".
				if (getMagIssueList_DB.get(0).getIsCouponAvail().equalsIgnoreCase("1")) {
					mBtnCoupon.setVisibility(View.VISIBLE);
				} else {
					mBtnCoupon.setVisibility(View.GONE);
				}

				// This path follows the "<mag_Id>_<editionId>" naming that downloadImageFromServer
				// uses for images in EvrorexImages.
				String imagepath = "file://" + EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages" + "/"
						+ Constants.mag_Id + "_" + getMagIssueList_DB.get(0).getEditionId();
				mImageLoader.displayImage(imagepath, mImg_IssueCover_0, mOptions);

				refresh0thView("1");
				mBtnSub.setTag(R.string.is_back_issue, 0);
				mBtnPrice.setTag(R.string.is_back_issue, 0);
				mBtnCoupon.setTag(R.string.is_back_issue, 0);

				mTxtIssueName.setText("" + getMagIssueList_DB.get(0).getEditionName());

				mTxtMagLangCountry.setText(getMagIssueList_DB.get(0).getLang() + " | "
						+ getMagIssueList_DB.get(0).getCountry());

				mTxtIssueDesc.setText("" + getMagIssueList_DB.get(0).getEditionDesc());
				mTxtMagDesc.setText("" + getMagIssueList_DB.get(0).getMagDesc());

				// Notes from the server replace the default subscribe_save text when present.
				if (!getMagIssueList_DB.get(0).getNotes().equalsIgnoreCase("")) {
					mSubscribe_Save.setText("" + getMagIssueList_DB.get(0).getNotes());
				} else {

					mSubscribe_Save.setText(getString(R.string.subscribe_save));
				}

			} catch (Exception e) {

				e.printStackTrace();
			}


			// SplIssueImgTask fetches the special covers and then starts DownloadImageTask for the
			// back-issue covers.
			specialIssueDownloadparam = new String[] { "", "splIssues" };
			isSplImgTaskRunning = true;

			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);

		}
	}

	/**
	 * Starts the purchase sync. Its parameters are, in order: country code, device name "android",
	 * an empty language, store id (default "4"), user id and age rating (default "4"). When it
	 * finishes it starts subscribedIssuesTask, which ends with refreshView.
	 */
	public void purchasedIssueTask() {
		GetPurchasedIssuesAsyncTask getPurchasedIssueAsyncTask = new GetPurchasedIssuesAsyncTask();
		String[] section = { pref.getString("sim_country_code", ""), "android", "",
				pref.getString("store_id", "4"), pref.getString("user_id", "0"),
				pref.getString("parental_age", "4") };
		getPurchasedIssueAsyncTask.execute(section);
	}

	/**
	 * Syncs subscriptions, with the same parameter order as purchasedIssueTask.
	 */
	public void subscribedIssuesTask() {

		GetSubscribedMagazinesAsyncTask getSubscribedMagazineAsyncTask = new GetSubscribedMagazinesAsyncTask();

		String[] section1 = { pref.getString("sim_country_code", ""), "android", "",
				pref.getString("store_id", "4"), pref.getString("user_id", "0"),
				pref.getString("parental_age", "4") };

		getSubscribedMagazineAsyncTask.execute(section1);
	}

	/**
	 * Releases the billing helper, clears the loading flags so still-running tasks and their
	 * parsers stop doing work, and cancels cover downloads.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		disposeBillingHelper();

		isTaskRunning = false;
		isSplTaskRunning = false;

		cancelRunningTask();

	}

	/**
	 * The billing helper sees every result first, and super only gets the ones it does not take.
	 * The result code and the request code are then checked in two separate switches, so one
	 * return can act twice. A Google purchase returning RESULT_OK (-1) on request 10001 falls to
	 * the default branch of the first switch and is then reported in the second.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
		}
		switch (resultCode) {
		// 101 is treated as a completed payment: tiles are marked for refresh, purchases are
		// synced and the sale is logged to Flurry.
		case 101:
			if (Constants.item_Id.equals("1")) {
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
				// Each logged event opens and ends its own Flurry session.
				FlurryAgent.onStartSession(myActivity, "FLURRY_PAYMENT_API_KEY");
				new FlurryLogEvent(myActivity).flurryPaymentSuccessfull(edition_price, edition_name);
				FlurryAgent.onEndSession(myActivity);
			}
			break;
		case 102:
			break;
		case 130:
			// PayPal subscription result
			if (Constants.check_NetworkConnection_Availabilty(this)) {
				UpdateSubscriptionTask updateSubscriptionTask = new UpdateSubscriptionTask();
				updateSubscriptionTask.execute();
				
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
				FlurryAgent.onStartSession(myActivity, "FLURRY_PAYMENT_API_KEY");
				new FlurryLogEvent(myActivity).flurryPaymentSuccessfull(edition_price, edition_name);
				FlurryAgent.onEndSession(myActivity);
			} else {
				edit.putBoolean("paypal_subscription", true);
				edit.putString("paypal_subscriptionduration", PURCHASE_SUBSCRIPTION);
				edit.commit();
			}
			break;
		case 140:
			// PayPal issue purchase result
			if (Constants.check_NetworkConnection_Availabilty(this)) {
				UpdatePurchaseTask updatePurchaseTask = new UpdatePurchaseTask();
				updatePurchaseTask.execute();
				
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
				FlurryAgent.onStartSession(myActivity, "FLURRY_PAYMENT_API_KEY");
				new FlurryLogEvent(myActivity).flurryPaymentSuccessfull(edition_price, edition_name);
				FlurryAgent.onEndSession(myActivity);
			} else {
				edit.putBoolean("paypal_purchase", true);
				edit.putString("paypal_purchaseissueid", PURCHASE_ISSUEID);
				edit.commit();
			}
			break;
		// 150 shows the archive button on the last tapped tile.
		case 150:
			displayArchiveButton(true);
			break;
		case 160:
			break;
		case -101:
			break;
		// 170 comes back from Coupon; purchases are synced again and tiles are marked for refresh.
		case 170:
			if (Constants.item_Id.equals("1")) {
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
			}
			break;
		// Any other result syncs purchases only when the issue_purchased preference is "1", and
		// that preference is then reset. toShowDialog is set to false in that case.
		default:
			if (pref.getString("issue_purchased", "0").equals("1")) {
				edit.putString("issue_purchased", "0");
				
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				toShowDialog = false;
				if (Constants.item_Id.equals("1"))
					purchasedIssueTask();
			}
			break;
		}
		switch (requestCode) {
		case 10001: // in-app billing request
			if (resultCode == RESULT_OK) {
				// isSubscription was set in paymentDialog when the purchase flow started, and it
				// picks which server report to send.
				if (!isSubscription) {
					UpdatePurchaseTask updatePurchaseTask = new UpdatePurchaseTask();
					updatePurchaseTask.execute();
					
					edit.putBoolean("onresume_call", true);
					edit.putBoolean("onresume_call_mycollections", true);
					edit.commit();
					
					purchasedIssueTask();
					FlurryAgent.onStartSession(myActivity, "FLURRY_PAYMENT_API_KEY");
					new FlurryLogEvent(myActivity).flurryPaymentSuccessfull(edition_price, edition_name);
					FlurryAgent.onEndSession(myActivity);
				}

				else if (isSubscription) {
					UpdateSubscriptionTask updateSubscriptionTask = new UpdateSubscriptionTask();
					updateSubscriptionTask.execute();
					
					edit.putBoolean("onresume_call", true);
					edit.putBoolean("onresume_call_mycollections", true);
					edit.commit();
					
					purchasedIssueTask();
					FlurryAgent.onStartSession(myActivity, "FLURRY_PAYMENT_API_KEY");
					new FlurryLogEvent(myActivity).flurryPaymentSuccessfull(edition_price, edition_name);
					FlurryAgent.onEndSession(myActivity);
				}
			}
			break;
		}
	}

	/**
	 * Redraws the buttons of an already built tile after sign-in, sign-out or a purchase, reaching
	 * them through the tile layout: child 1, then its child 2, holding preview at 0 and buy at 1.
	 * The buy button first becomes a green read_now. If the issue is not bought and the user is no
	 * publisher, a free issue shows free or download, and a paid one shows its price plus preview.
	 * A bought issue shows read_now or download, with the archive label when its files exist.
	 */
	private void aftLoginLogout(int i, GetMagIssues issue, boolean isSplIssue) {
		Button buyButton;
		Button preview;
		LinearLayout bottomLayout = null;

		if (isSplIssue)
			bottomLayout = splIssueMap.get(i);
		else if (!isSplIssue)
			bottomLayout = issueMap.get(i);

		if (bottomLayout != null) {
			buyButton = (Button) ((LinearLayout) ((LinearLayout) bottomLayout.getChildAt(1)).getChildAt(2))
					.getChildAt(1);
			preview = (Button) ((LinearLayout) ((LinearLayout) bottomLayout.getChildAt(1)).getChildAt(2)).getChildAt(0);
			buyButton.setText(getString(R.string.read_now));
			buyButton.setBackgroundColor(getResources().getColor(R.color.green));

			if (!db.isIssuePurchased(Constants.mag_Id, issue.getEditionId(), Constants.user_id, issue.getEditionPublished())
					&& !pref.getString("is_publisher", "0").equals("1")) {
				
				if (issue.getEditionPrice().trim().equalsIgnoreCase("Free")) {
					if (checkType(i, isSplIssue) == 2) { 
						
						if ((checkFilePath(i, isSplIssue))) {
							buyButton.setText(getString(R.string.free) + "");
							buyButton.setBackgroundColor(getResources().getColor(R.color.green));
							preview.setText(getString(R.string.archive) + "");
							preview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
							preview.setTextColor(getResources().getColor(R.color.blue));
							preview.setVisibility(View.VISIBLE);
						} else if (!(checkFilePath(i, isSplIssue))) {
							buyButton.setText(getString(R.string.download) + "");
							preview.setVisibility(View.GONE);
						}
					} else if (checkType(i, isSplIssue) == 1) { 
						
						if (checkFolderPath(i, isSplIssue)) {
							preview.setText(getString(R.string.archive) + "");
							preview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
							preview.setTextColor(getResources().getColor(R.color.blue));
							preview.setVisibility(View.VISIBLE);
						} else {
							preview.setVisibility(View.GONE);
						}
						buyButton.setText(getString(R.string.free) + "");
						buyButton.setBackgroundColor(getResources().getColor(R.color.green));
					}
				} else {
					buyButton.setText("" + issue.getEditionPrice());
					buyButton.setBackgroundColor(getResources().getColor(R.color.blue));
					preview.setText(getString(R.string.preview) + "");
					preview.setTextColor(getResources().getColor(R.color.black));
					preview.setBackgroundColor(getResources().getColor(R.color.preview));
					preview.setVisibility(View.VISIBLE);
				}
			}

			else if (checkType(i, isSplIssue) == 2) { 
				
				if (checkFilePath(i, isSplIssue)) {
					buyButton.setText(getString(R.string.read_now) + "");
					buyButton.setBackgroundColor(getResources().getColor(R.color.green));
					preview.setText(getString(R.string.archive) + "");
					preview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					preview.setTextColor(getResources().getColor(R.color.blue));
					preview.setVisibility(View.VISIBLE);
				} else if (!(checkFilePath(i, isSplIssue))) {
					buyButton.setText(getString(R.string.download) + "");
					preview.setVisibility(View.GONE);
				}
			} else if (checkType(i, isSplIssue) == 1) { 
				
				if (checkFolderPath(i, isSplIssue)) {
					preview.setText(getString(R.string.archive) + "");
					preview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					preview.setTextColor(getResources().getColor(R.color.blue));
					preview.setVisibility(View.VISIBLE);
				} else {
					preview.setVisibility(View.GONE);
				}
				buyButton.setText(getString(R.string.read_now) + "");
				buyButton.setBackgroundColor(getResources().getColor(R.color.green));
			}
		}
	}

	/**
	 * Reuses the single AlertDialog made in init, titled Archive. While it is showing, the message
	 * is replaced without showing the dialog again.
	 */
	public void showAlert(String message) {
		alertDialog.setTitle(getString(R.string.archive) + "");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		if (!alertDialog.isShowing())
			alertDialog.show();
	}

	/**
	 * For each cover task still pending or running, sets its restart flag so onResume starts it
	 * again, then cancels it. Clearing the running flags afterwards also stops the download loops,
	 * which check them before each file.
	 */
	protected void cancelRunningTask() {
		if (mSplIssueImgTask != null && (mSplIssueImgTask.getStatus() == AsyncTask.Status.RUNNING || mSplIssueImgTask.getStatus() == AsyncTask.Status.PENDING)) {
			SpecialImageTaskFlag = true;
			mSplIssueImgTask.cancel(true);
		}
		if (mDownloadImageTask != null && (mDownloadImageTask.getStatus() == AsyncTask.Status.RUNNING || mDownloadImageTask.getStatus() == AsyncTask.Status.PENDING)) {
			DownloadImageTaskFlag = true;
			mDownloadImageTask.cancel(true);
		}
		mSplIssueImgTask = null;
		mDownloadImageTask = null;
		isImgTaskRunning = false;
		isSplImgTaskRunning = false;
		isRealatedMagTaskRunning = false;
		isRealatedMagImgTaskRunning = false;
	}

	/**
	 * Removes an archived issue: first the pdf file, then every file and subfolder of directory.
	 * The "removed" alert shows when the folder is gone afterwards, or when directory cannot be
	 * listed but something existed. When neither exists, the alert says the issue was never
	 * downloaded. Nested folders recurse, but showAlert shows only one dialog while one is open.
	 */
	private void deleteDirectory(File directory, File pdfFile) {
		try {
			if (directory.exists() || pdfFile.exists()) {
				if (pdfFile.exists()) {
					pdfFile.delete();
				}
				File[] list = directory.listFiles();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (list[i].isDirectory()) {
							deleteDirectory(list[i], pdfFile);
						} else
							list[i].delete();
					}
					directory.delete();
					if (!directory.exists() && !pdfFile.exists()) {
						showAlert("This Issue has been removed from your device.");
					}
				} else {
					showAlert("This Issue has been removed from your device.");
				}
			} else {
				showAlert("This issue cannot be archived as it has not been downloaded.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before archiving. Yes deletes the files and hides the archive button of the last tapped
	 * tile; No does nothing.
	 */
	protected void confirmArchive(final String path, final String fullPdf) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					try {
						deleteDirectory(new File(path), new File(fullPdf));
						displayArchiveButton(false);
					} catch (Exception ex) {
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.archive) + "");
		builder.setMessage("Are you sure want to archive this issue?").setNegativeButton("No", dialogClickListener)
				.setPositiveButton("Yes", dialogClickListener).show();

	}

	/**
	 * Opens the subscription dialog and loads the offers into it. The dialog is kept in the dialog
	 * field because GridAdapter and SoapParseGetSubscription close it. The grid and spinner found
	 * here are filled when the prices arrive.
	 */
	private void showPurchaseOption(String name, final String price, final String editionId, final int pos) {
		dialog = new Dialog(myActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.issuesscreen_subscription);

		// set up button
		TextView dialogclsButton = (TextView) dialog.findViewById(R.id.subscription_closebtn);
		subscription_list = (GridView) dialog.findViewById(R.id.gridView1);
		progress = ((ProgressBar) dialog.findViewById(R.id.progress));

		dialogclsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		TextView custom_title = (TextView) dialog.findViewById(R.id.buy_subscription);
		custom_title.setText(Constants.mag_Name);

		subscriptionDetails = new SubscriptionDetails();
		String[] task_strings = { Constants.mag_Id };
		getSub = new SoapParseGetSubscription();
		getSub.execute(task_strings);
	}

	/**
	 * Starts buying one issue: records its id and price for the server report and its price and
	 * name for the analytics event, opens paymentDialog in issue mode (subscription 0), and logs
	 * the price tap. An empty list or a bad position ends in the catch, and nothing opens.
	 */
	public void toMakePayment(int pos, ArrayList<GetMagIssues> magList) {

		try {
			if (Constants.item_Id.equals("1")) {

				PURCHASE_ISSUEID = magList.get(pos).getEditionId();
				PURCHASE_ISSUEPRICE = magList.get(pos).getEditionPrice();
				
				edition_price = magList.get(pos).getEditionPrice();
				edition_name = magList.get(pos).getEditionName();

				if (magList.size() > 0) {
					paymentDialog(pos, magList, 0);
				}
				FlurryAgent.onStartSession(myActivity, "FLURRY_PRICE_API_KEY");
				new FlurryLogEvent(myActivity).flurryPriceButton(edition_price, edition_name);
				FlurryAgent.onEndSession(myActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loads promo tiles for itemId from the database and rebuilds the flipper. A signed-in user
	 * gets the tiles stored with "1" only when subscribed to the newest issue or a publisher;
	 * otherwise the list stays as it was. A signed-out user gets the tiles stored with "". Each
	 * tile's image is looked for as <tileType>_<orderId>_<version_No> in EvrorexImages, so tile
	 * type 3, order 2 and version 1.4 give "3_2_1.4", and a new version_No leads to fresh
	 * downloads.
	 */
	private void drawHomeTiles(String itemId) {

		db.open();
		if (!Constants.user_id.equalsIgnoreCase("0")) {
			if ((getMagIssueList_DB.size() > 0
					&& db.isIssueSubscribed(Constants.mag_Id, getMagIssueList_DB.get(0).getEditionId(), Constants.user_id,
							getMagIssueList_DB.get(0).getEditionPublished()))
					|| (pref.getString("is_publisher", "0").equals("1"))) {
				getHomeScreenDetailsList.clear();
				getHomeScreenDetailsList = db.getHomeTilesDetails(itemId, "1");
			}
		} else {
			getHomeScreenDetailsList.clear();
			getHomeScreenDetailsList = db.getHomeTilesDetails(itemId, "");
		}

		if (db != null)
			db.close();

		if (getHomeScreenDetailsList.size() > 0) {
			bannerList.clear();
			mCoverImageList.clear();

			if (mFlipper.getChildCount() > 0) {
				mFlipper.removeAllViews();
			}

			int i;
			for (i = 0; i < getHomeScreenDetailsList.size(); i++) {
				GetHomeTiles tile = getHomeScreenDetailsList.get(i);
				bannerList.add(tile);

				mCoverImageList.add(EvrorexApp.ROOT_DIRECTORY + mImagesDirectory + tile.getTileType() + "_"
						+ tile.getOrderId() + "_" + Constants.version_No);
			}

			for (int j = 0; j < mCoverImageList.size(); j++) {
				setFlipperImage(mCoverImageList.get(j), j);
			}

			// Starts one BannerImageTask per tile, each given its index so it can find its flipper
			// child.
			isBannerTaskRunning = true;
			for (i = 0; i < bannerList.size(); i++) {

				GetHomeTiles tile = bannerList.get(i);
				bannerTaskParams = new String[] { i + "", tile.getImage(), tile.getTileType(),
						tile.getOrderId() };
				mBannerImageTask = new BannerImageTask();
				mBannerImageTask.execute(bannerTaskParams);
			}
		}
	}

	/**
	 * Stores the tiles parsed from getBanners under item "1". Old tiles are cleared here only when
	 * at least one tile was parsed. It runs on the background thread at the end of getParsedbyXML.
	 */
	public void insertHomeTiles()
	{
		db.open();
		if(getHomeTilesList.size() > 0)
		{
			db.remove_HomeTiles("1");
		}

		for (int i = 0; i < getHomeTilesList.size(); i++) {
			GetHomeTiles gt = getHomeTilesList.get(i);
			db.insertHomeTilesDetails(gt.getImage(),gt.getUnitId(),
					gt.getOrderId(),gt.getTileType(),"1");
		}

		if(db!=null)
			db.close();

	}

	/**
	 * Shows the tile's unit id as a URL in a WebView dialog half the screen tall, with zoom
	 * controls and a fixed user agent string.
	 */
	protected void showCustomDialog(String url) {

		final Dialog dialog = new Dialog(myActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.webview_banner);
		LinearLayout weblay = (LinearLayout) dialog.findViewById(R.id.web_layout);
		weblay.getLayoutParams().height = sHeight/2;

		WebView webview = (WebView)dialog.findViewById(R.id.webview_html);
		webview.getSettings().setUserAgentString("1");
		webview.getSettings().setBuiltInZoomControls(true);
		webview.loadUrl(url);
		dialog.show();
	}

	/**
	 * Opens the issue a promo tile points to, looked up by unit id, so at least one stored row
	 * with that id and a format must exist. It opens the full issue when the issue is bought or
	 * priced "free" in any case, and a preview otherwise. The extras match gotoReaderScreen except
	 * that issubscribe and isSpecialIssue are missing and the format type is not checked.
	 */
	public void gotoReaderScreenfromBanner(String unitid)
	{
		getMagIssueList_ForBanner.clear();

		getMagIssueList_ForBanner = db.getMagIssueRow(Constants.mag_Id, Constants.user_id, unitid,"");

		Intent intent = new Intent(myActivity,
				MuPDFActivity.class);

		intent.putExtra("title", getMagIssueList_ForBanner.get(0).getEditionName());
		intent.putExtra("magazineName", getMagIssueList_ForBanner.get(0).getMagName());
		intent.putExtra("magazineId",
				Constants.mag_Id);

		price = getMagIssueList_ForBanner.get(0).getEditionPrice();

		if(db.isIssuePurchased(Constants.mag_Id, unitid, Constants.user_id,
				getMagIssueList_ForBanner.get(0).getEditionPublished()))
			preview=false;

		else{
			if(price.equalsIgnoreCase("free")){
				preview = false;
			}else{
				preview = true;
			}

		}

		intent.putExtra("preview", preview);
		intent.putExtra("formatlist",getMagIssueList_ForBanner.get(0).getFormatList());
		intent.putExtra("editionId", getMagIssueList_ForBanner.get(0).getEditionId());
		intent.putExtra("editionpdf", getMagIssueList_ForBanner.get(0).getFormatList().get(0).getPath());
		intent.putExtra("pdfPages", getMagIssueList_ForBanner.get(0).getFormatList().get(0).getNoOfPages());
		intent.putExtra("previewPages", getMagIssueList_ForBanner.get(0).getFormatList().get(0).getPreview());
		intent.putExtra("editionPublishedDate",getMagIssueList_ForBanner.get(0).getEditionPublished());
		intent.putExtra("price",getMagIssueList_ForBanner.get(0).getEditionPrice());
		intent.putExtra("FormatType",getMagIssueList_ForBanner.get(0).getFormatList().get(0).getFormatType());
		intent.putExtra("issthree",getMagIssueList_ForBanner.get(0).getFormatList().get(0).getIssthree());
		intent.putExtra("bucketname",getMagIssueList_ForBanner.get(0).getFormatList().get(0).getBucketname());
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("list", getMagIssueList_ForBanner.get(0).getHtmlPageList());
		startActivityForResult(intent, 1);

	}

	/**
	 * Loads one banner image off the UI thread, downloading it first when the cached file is
	 * missing, and sets it into the flipper child at its index. When isBannerTaskRunning is not
	 * set, the task returns null and the bitmap step is skipped. Every run ends by calling
	 * setIssueDetails.
	 */
	private class BannerImageTask extends AsyncTask<String, Void, Bitmap> {
		int mPostionInArray;
		String imagePath = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}
		@Override
		protected Bitmap doInBackground(String... values) {
			Bitmap loadedBitmap = null;
			try {
				if (isBannerTaskRunning) {
					// The cache path must match the name written by downloadBannerImageFromServer
					// for a non-PDF URL, tile type, order id and version joined by underscores, or
					// the file is downloaded again on every run.
					imagePath = EvrorexApp.ROOT_DIRECTORY + mImagesDirectory + values[2] + "_" + values[3] + "_" + Constants.version_No ;
					File file=new File(imagePath);
					if(!file.exists())
					{
						mPostionInArray = Integer.parseInt(values[0]);
						downloadBannerImageFromServer(values[1], values[2], values[3],Constants.version_No);
						loadedBitmap = BitmapFactory.decodeFile(imagePath);
					}
					else
					{
						mPostionInArray = Integer.parseInt(values[0]);
						loadedBitmap = BitmapFactory.decodeFile(imagePath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loadedBitmap;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			super.onPostExecute(b);
			if (b != null) {
				try {
					// A missing child, for example after drawHomeTiles rebuilt the flipper, ends
					// in the catch and is skipped.
					if (((RelativeLayout) mFlipper.getChildAt(mPostionInArray)).getChildAt(0) != null) {
						((ImageView)((RelativeLayout) mFlipper.getChildAt(mPostionInArray)).getChildAt(0))
						.setImageBitmap(b);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mProgress.setVisibility(View.GONE);


			setIssueDetails();
		}
	}

	/**
	 * Downloads a banner under ROOT_DIRECTORY. A URL ending in pdf is saved as
	 * <tileType>_<orderId>.pdf in EvrorexPdf; anything else is saved as
	 * <tileType>_<orderId>_<versionNo> in EvrorexImages, the name BannerImageTask looks for. An
	 * existing file is returned without downloading. On failure the file is deleted and "" is
	 * returned.
	 */
	public String downloadBannerImageFromServer(String mUrl, String tileType,
			String orderId, String versionNo) {
		String pathName = "";
		File downloadFile = null;
		String Filename = "";
		String dirName ="";
		try {

			if(mUrl.endsWith("pdf"))
			{

				Filename = tileType + "_" + orderId + "." + "pdf";
				dirName ="EvrorexPdf";
			}
			else
			{
				Filename = tileType + "_" + orderId + "_" + versionNo;
				dirName ="EvrorexImages";
			}

			String folderPath = EvrorexApp.ROOT_DIRECTORY + "/" + dirName;
			File folder = new File(folderPath);

			if (!folder.exists()) {
				folder.mkdir();
			}

			downloadFile = new File(folder, Filename);
			int total = 0;

				if (!downloadFile.exists()) {
					downloadFile.createNewFile();
					pathName = downloadFile.getAbsolutePath() + "";

					FileOutputStream fos = new FileOutputStream(downloadFile);

					URL url = new URL(mUrl);

					HttpURLConnection con = (HttpURLConnection) new URI(
							url.getProtocol(), url.getUserInfo(),
							url.getHost(), url.getPort(), url.getPath(),
							url.getQuery(), url.getRef()).toURL()
							.openConnection();
					con.setDoInput(true);
					con.connect();
					InputStream is = con.getInputStream();
					BufferedInputStream input = new BufferedInputStream(is);
					OutputStream output = new FileOutputStream(downloadFile);
					byte data[] = new byte[8192];
					int count;

					while ((count = input.read(data)) > 0) {

						output.write(data, 0, count);

						if (total <= con.getContentLength()) {

							total += count;
						}
					}
					is.close();
					fos.close();
					input.close();
					output.close();

			} else {

				pathName = downloadFile.getAbsolutePath();

			}

		} catch (Exception e) {
			downloadFile.delete();
			e.printStackTrace();
			pathName = "";

		}
		return pathName;
	}

	/**
	 * These OnGestureListener methods serve mGestureScanner and all report the event as not
	 * handled; flipper gestures go through MyGestureDetector instead.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/*
	 * This method pops up a dialog to confirm the type of subscribtion
	 */
	public void paymentDialog(final int pos,final ArrayList<GetMagIssues> magList,final int subscription)
	{
		// Payment method chooser. With subscription 0, pos indexes magList; with 1, magList is
		// null and pos indexes subscriptionDetailsList. On large screens the dialog is half the
		// screen width in landscape and three quarters in portrait, so 1280 px gives 640 and 800
		// px gives 600.
		RadioButton brainTree,paypal,google;
		paymentDialog = new Dialog(Store.this);
		paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		paymentDialog.setContentView(R.layout.paymentdialog);
		int screenOrientation =getResources().getConfiguration().orientation;
		Constants.device_inch = pref.getFloat("device_inch",0);
		if (!(Constants.device_inch <= 6)) {
			if(screenOrientation==Configuration.ORIENTATION_LANDSCAPE)
				paymentDialog.getWindow().setLayout(sWidth/2, LayoutParams.WRAP_CONTENT);
			else
				paymentDialog.getWindow().setLayout(sWidth-(sWidth/4), LayoutParams.WRAP_CONTENT);
		}
		final RadioGroup radioGroup = (RadioGroup)paymentDialog.findViewById(R.id.radioPay);

		ImageView ok = (ImageView)paymentDialog.findViewById(R.id.payconfirm);
		Button cancel = (Button)paymentDialog.findViewById(R.id.paycancel);
		 google = (RadioButton)paymentDialog.findViewById(R.id.radioGoogle);
		 paypal = (RadioButton)paymentDialog.findViewById(R.id.radioPaypal);
		 brainTree = (RadioButton)paymentDialog.findViewById(R.id.radioBrainTree);

		// The Google option is shown only for subscriptions.
		if(subscription == 1)
		{
			google.setVisibility(View.VISIBLE);
			paymentDialog.findViewById(R.id.googletxt).setVisibility(View.VISIBLE);
		}
		if(subscription == 0)
		{
			String usdprice = magList.get(pos).getUsdPrice();
			
			// The paypal option sends the USD price, so an issue without one hides that option and
			// preselects Brain Tree.
			if(usdprice == null){
				paymentDialog.findViewById(R.id.paypaltxt).setVisibility(View.GONE);
				paypal.setVisibility(View.GONE);
				brainTree.setChecked(true);
			}
			
		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedId = radioGroup.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				if(selectedId == brainTree.getId())
				{
					// Brain Tree opens WebViewActivity with the purchase details and request 120;
					// the price identifier gets ".android" appended.
					edit.putString("payment_mode", "Brain Tree");
					edit.commit();
					if(subscription == 0 )
					{
						Intent intent = new Intent(myActivity,
								WebViewActivity.class);

						intent.putExtra("userId", pref.getString("user_id","0"));
						intent.putExtra("magId", ""+magList.get(pos).getMagId());
						intent.putExtra("subscDuration", "0");
						intent.putExtra("issueId", ""+magList.get(pos).getEditionId());
						intent.putExtra("editionPrice", ""+magList.get(pos).getEditionPrice());
						intent.putExtra("isNewstand", "1");
						intent.putExtra("countryCode", pref.getString(
								"sim_country_code", ""));
						intent.putExtra("priceIdentifier", magList.get(pos).getEditionPriceIdentifier()+".android");
						intent.putExtra("reference", Constants.REFRENCE);
						intent.putExtra("deviceModel", ""+pref.getString("device_model", ""));

						intent.putExtra("deviceIMEI", ""+pref.getString("device_imei", ""));
						intent.putExtra("userAppVersionCode", pref.getInt(
								"app_version_code", 0));

						intent.putExtra("couponCode","");
						intent.putExtra("flag","");

						startActivityForResult(intent,120);

						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}
					}
					else if(subscription == 1)
					{
						Intent intent = new Intent(myActivity,
								WebViewActivity.class);

						intent.putExtra("userId", pref.getString("user_id","0"));
						// The subscription path takes the magazine id from the newest loaded
						// issue, so the issue list must not be empty.
						intent.putExtra("magId", ""+getMagIssueList_DB.get(0).getMagId());
						intent.putExtra("subscDuration", ""+subscriptionDetailsList.get(pos).getSubscriptionDuration().trim());
						intent.putExtra("issueId", "");
						intent.putExtra("editionPrice", ""+subscriptionDetailsList.get(pos).getSubscriptionPrice());
						intent.putExtra("isNewstand", "1");
						intent.putExtra("countryCode", pref.getString(
								"sim_country_code", ""));
						intent.putExtra("priceIdentifier", subscriptionDetailsList.get(pos).getSubscriptionIdentifier()+".android");

						intent.putExtra("reference", Constants.REFRENCE);
						intent.putExtra("deviceModel", ""+pref.getString("device_model", ""));

						intent.putExtra("deviceIMEI", ""+pref.getString("device_imei", ""));
						intent.putExtra("userAppVersionCode", pref.getInt(
								"app_version_code", 0));

						intent.putExtra("couponCode","");
						intent.putExtra("flag","");
						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}
						startActivityForResult(intent,120);
					}
				}
				else if(selectedId == paypal.getId())
				{
					// The paypal option opens PaypalPurchaseActivity with the USD price and the
					// result code it should return: 140 for an issue, 130 for a subscription.
					// These match the request codes used here and the cases handled in
					// onActivityResult.
					PAYMENTMODE = "PAYPAL";
					edit.putString("payment_mode", "PAYPAL");
					edit.commit();
					if(subscription == 0 )
					{
						PURCHASE_ISSUEID = magList.get(pos).getEditionId();
						PURCHASE_ISSUEPRICE = magList.get(pos).getEditionPrice();
						Intent intent = new Intent(myActivity,
								PaypalPurchaseActivity.class);
						intent.putExtra("editionPrice", ""+magList.get(pos).getUsdPrice());
						intent.putExtra("magname", ""+Constants.mag_Name);
						intent.putExtra("setResult", "140");

						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}

						startActivityForResult(intent,140);
					}else if(subscription == 1)
					{
						PURCHASE_SUBSCRIPTION = subscriptionDetailsList.get(pos).getSubscriptionDuration().trim();
						PURCHASE_ISSUEPRICE = subscriptionDetailsList.get(pos).getSubscriptionPrice();
						Intent intent = new Intent(myActivity,
								PaypalPurchaseActivity.class);
						intent.putExtra("editionPrice", ""+subscriptionDetailsList.get(pos).getUsdPrice());
						intent.putExtra("magname", ""+Constants.mag_Name);
						intent.putExtra("setResult", "130");

						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}

						startActivityForResult(intent,130);
					}
				}
				else if(selectedId == google.getId())
				{
					// The Google option acts only for subscriptions. It stores the USD identifier
					// as ITEM_SKU, sets isSubscription and launches the billing flow with request
					// 10001, which onActivityResult handles.
					Store.PAYMENTMODE = "Google InApp";
					edit.putString("payment_mode", "Google InApp");
					edit.commit();
					if(subscription == 1)
					{
						PURCHASE_SUBSCRIPTION = ""+subscriptionDetailsList.get(pos).getSubscriptionDuration();
						PURCHASE_ISSUEPRICE = subscriptionDetailsList.get(pos).getSubscriptionPrice();
						subscriptionDetailsList.get(pos).getSubscriptionPrice().split(" ");
						ITEM_SKU = subscriptionDetailsList.get(pos).getUsdIdentifier();
						isSubscription = true;
						mHelper.launchPurchaseFlow(
								Store.this, ITEM_SKU,
								10001,
								mPurchaseFinishedListener,
								"mypurchasetoken");

						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(paymentDialog!=null && paymentDialog.isShowing()){
					paymentDialog.dismiss();
				}
			}
		});
		paymentDialog.show();
	}

	/**
	 * Gives the gesture back to the outer scroller when this one reaches either end. diff is the
	 * space left below the visible part, and diff2 works out to the scroll offset, so diff is 0 at
	 * the bottom and diff2 is 0 at the top. Child bottom 1000, height 400 and scroll 600 give diff
	 * 0.
	 */
	@Override
	public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt)
	{
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
		int diff2 = view.getBottom() - (scrollView.getHeight()+diff);

		if (diff == 0 || diff2 == 0)
			scrollView.getParent().requestDisallowInterceptTouchEvent(false);

	}

	/**
	 * Clean up the billing helper.
	 */
	private void disposeBillingHelper(){
		if(mHelper != null){
			mHelper.dispose();
		}
		mHelper = null;
	}
	
	
	/**
	 * Download Images Task
	 * 
	 * 
	 */
	private class DownloadImageTask extends
			AsyncTask<String, Integer, Integer> {
		/**
		 * Downloads back-issue covers one by one, fetching any that are missing or empty, and
		 * shows each after its turn: position 0 in the header cover, others in the first child of
		 * their tile from issueMap. Downloading stops once isImgTaskRunning is cleared, but each
		 * position is still published. Only the "backIssues" source in values[1] does any work.
		 */
		private String from = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(String... values) {
			int i = -1;
			try {
				from = values[1];
				if (from.equalsIgnoreCase("backIssues")) {
					// Covers are saved as <mag_Id>_<editionId> in EvrorexImages, the same name
					// inflate and setIssueDetails load.
					for (i = 0; i < getMagIssueList_DB.size(); i++) {
						if (isImgTaskRunning) {
							if((!(new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"+ Constants.mag_Id + "_"+ getMagIssueList_DB.get(i).getEditionId()).exists()))){
								downloadImageFromServer(getMagIssueList_DB.get(i).getEditionhighRes(), Constants.mag_Id,
										getMagIssueList_DB.get(i).getEditionId());
							}else if((new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"+ Constants.mag_Id + "_"+ getMagIssueList_DB.get(i).getEditionId()).exists())&&(new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"+ Constants.mag_Id + "_"+ getMagIssueList_DB.get(i).getEditionId()).length()==0)){
								new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"+ Constants.mag_Id + "_"+ getMagIssueList_DB.get(i).getEditionId()).delete();
								downloadImageFromServer(getMagIssueList_DB.get(i).getEditionhighRes(), Constants.mag_Id,
										getMagIssueList_DB.get(i).getEditionId());
							}
						}
						// Each position is published whether or not a download happened, so cached
						// covers are drawn too.
						publishProgress(i);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isImgTaskRunning = false;
			cancel(true);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (Constants.item_Id.equals("1")) {
				if (values[0] != -1) {
					if (values[0] == 0) {
						String imagepath = "file://"
								+ EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"
								+ Constants.mag_Id + "_"
								+ getMagIssueList_DB.get(values[0]).getEditionId();
						mImageLoader.displayImage(imagepath, mImg_IssueCover_0,
								mOptions);
					} else {
						if (from.equalsIgnoreCase("backIssues")) {
							String imagepath = "file://"
									+ EvrorexApp.ROOT_DIRECTORY
									+ "/EvrorexImages/" + Constants.mag_Id + "_"
									+ getMagIssueList_DB.get(values[0]).getEditionId();
							LinearLayout mLinear = issueMap.get(values[0]);
							if (mLinear != null) {
								ImageView img = (ImageView) mLinear
										.getChildAt(0);
								mImageLoader.displayImage(imagepath, img,
										mOptions);
							}
						}
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Clearing the reference and the flag lets onResume and cancelRunningTask see that no
			// back-issue download is active.
			mDownloadImageTask = null;
			isImgTaskRunning = false;
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Home Tiles Task
	 * 
	 * 
	 */
	private class GetHomeTilesDetailsTask extends
			AsyncTask<String, GetHomeTiles, Boolean> {
		// Declare Handler object
		HomeTilesHandler mHandler;

		/**
		 * Refreshes promo tiles from the getBanners service. Before the request, the tile list and
		 * the stored tiles for item "1" are cleared. The parse step stores the new tiles, and
		 * onPostExecute redraws the strip or shows a connection toast.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			getHomeTilesList.clear();
			db.open();
			db.remove_HomeTiles("1");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Create Request to server and put parameters
				SoapObject request = new SoapObject("", "getBanners");
				request.addProperty("magazine_id", Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", "");
				request.addProperty("device_name", "android");
				request.addProperty("language", "");
				request.addProperty("user_id", "");
				// SoapEnvelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
						60000);
				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

				// debug must stay on, because the raw reply is read back from responseDump, which
				// ksoap2 fills only in debug mode.
				androidHttpTransport.debug = true;

				androidHttpTransport.call("http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getBanners",envelope);
				String result = androidHttpTransport.responseDump;
				getParsedbyXML(result);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
				// false means the request or the parse setup threw, so the strip is not redrawn.
				if (result) {
					drawHomeTiles("1");
				} else {
					Toast.makeText(myActivity,
									getString(R.string.unable_to_connect_to_evrorex_server),
									Toast.LENGTH_SHORT).show();
				}
		}

		// Parse and get the elements from XML
		private void getParsedbyXML(String xml) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Never resolve external entities
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				mHandler = new HomeTilesHandler();
				xr.setContentHandler(mHandler);
				try {
					InputStream is = new ByteArrayInputStream(
							xml.getBytes("UTF-8"));
					xr.parse(new InputSource(is));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			// Runs even when parsing failed, storing whatever tiles were collected.
			insertHomeTiles();
		}

		// SAX Handler
		private class HomeTilesHandler extends DefaultHandler {

			// Declare Variables and set booleans objects
			private boolean isTilesImage, isTilesUnitId, isTilesOrderId,
					isTilesType, isType;

			// Declare variables for Home Tiles
			private GetHomeTiles mGetHomeTiles;
			/**
			 * An element's text may arrive in several characters calls, so each value is built by
			 * appending and the setter runs again with the longer text.
			 */
			private String mName, mImage, mUnitId, mOrderId, mTileType, mType;

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				// Initialize Home Tiles Object
				if (localName.equals("tile")) {
					// Each tile element starts a fresh object, which is added to getHomeTilesList
					// at its end tag.
					mGetHomeTiles = new GetHomeTiles();
					mName = "";
					mImage = "";
					mUnitId = "";
					mOrderId = "";
					mTileType = "";
					mType = "";
				}
				if (localName.equals("image"))
					isTilesImage = true;
				else if (localName.equals("unit_id"))
					isTilesUnitId = true;
				else if (localName.equals("order_id"))
					isTilesOrderId = true;
				else if (localName.equals("tileType"))
					isTilesType = true;
			}

			// Add extracted data to object
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);

				if (localName.equals("tile")) {
					getHomeTilesList.add(mGetHomeTiles);
				}
				if (localName.equals("image"))
					isTilesImage = false;
				else if (localName.equals("unit_id"))
					isTilesUnitId = false;
				else if (localName.equals("order_id"))
					isTilesOrderId = false;
				else if (localName.equals("tileType"))
					isTilesType = false;
			}

			// Assign extracted data value to object
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				String value = (new String(ch, start, length));
				if (isTilesImage) {
					mImage += value;
					mGetHomeTiles.setImage(mImage);
				} else if (isTilesUnitId) {
					mUnitId += value;
					mGetHomeTiles.setUnitId(mUnitId);
				} else if (isTilesOrderId) {
					mOrderId += value;
					mGetHomeTiles.setOrderId(mOrderId);
				} else if (isTilesType) {
					mTileType += value;
					mGetHomeTiles.setTileType(mTileType);
				}
			}
		}
	}

	
	
	
	

	/**
	 * GetMyPurchasedIssues asynchronous task
	 * 
	 * 
	 */
	public class GetPurchasedIssuesAsyncTask extends
			AsyncTask<String, GetPurchasedIssues, Boolean> {
		// Declare Progress Dialog Object
		private ProgressDialog mProgDialog = new ProgressDialog(myActivity);
		// Declare GetPurchasedIssues ArrayList object
		ArrayList<GetPurchasedIssues> getpurchasedIssuesList = new ArrayList<GetPurchasedIssues>();

		/**
		 * Syncs the user's purchased issues from getPurchasedIssues into the local database,
		 * trying the call a second time if the first throws, then starts the subscription sync.
		 * The parameters follow purchasedIssueTask's order.
		 */
		@Override
		protected void onPreExecute() {
			getpurchasedIssuesList.clear();
			try {
				mProgDialog
						.setMessage("" + getString(R.string.service_label));
				mProgDialog.show();
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected synchronized Boolean doInBackground(String... params) {
			try {
				// Create Request to server and put parameters
				SoapObject request = new SoapObject("", "getPurchasedIssues");
				request.addProperty("start_date", "");
				request.addProperty("magazine_id", "" + Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", params[0]);
				request.addProperty("device_name", params[1]);
				request.addProperty("language", params[2]);
				request.addProperty("store_id", params[3]);
				request.addProperty("user_id", params[4]);
				request.addProperty("age_rating", "" + params[5]);
				// SoapEnvelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// HttpTransport
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
						60000);
				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// Debug
				androidHttpTransport.debug = true;
				// Calling service
				androidHttpTransport.call("http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getPurchasedIssues",envelope);
				// Get the response in string
				String result = androidHttpTransport.responseDump;
				// Parsing also stores each purchased issue id for the current user.
				getParsedMyXML(result);
			} catch (Exception e) {
				e.printStackTrace();
				// IF EXCEPTION GET ERROR AGAIN CALL WEB SERVICE
				try {
					SoapObject request = new SoapObject("",
							"getPurchasedIssues");
					request.addProperty("start_date", "");
					request.addProperty("magazine_id", "" + Constants.mag_Id);
					request.addProperty("is_publisher", "");
					request.addProperty("country_code", params[0]);
					request.addProperty("device_name", params[1]);
					request.addProperty("language", params[2]);
					request.addProperty("store_id", params[3]);
					request.addProperty("user_id", params[4]);
					request.addProperty("age_rating", "" + params[5]);
					// SoapEnvelope
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					// HttpTransport
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
							60000);
					androidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					// Debug
					androidHttpTransport.debug = true;
					// Calling service
					androidHttpTransport.call(
							"http://services.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getPurchasedIssues",envelope);
					// Get the response in string
					String result = androidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate( GetPurchasedIssues... values) {
			super.onProgressUpdate(values);
			// Add GetPurchasedIssues object to ArrayList
			getpurchasedIssuesList.add(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (mProgDialog != null && mProgDialog.isShowing()) {
					mProgDialog.dismiss();
				}
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.GONE);
			// Initiate asynchronous task to get subscribed issues
			subscribedIssuesTask();
			

		}

		// Parse and get the elements from XML
		private void getParsedMyXML(String xml) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			MyPurchasedIssueHandler mypurchasedIssueHandler = new MyPurchasedIssueHandler();
			xr.setContentHandler(mypurchasedIssueHandler);
			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Only a reply with at least one item touches the database, and the ids are inserted
			// without clearing earlier ones.
			if (getpurchasedIssuesList.size() > 0) {
				db.open();
				for (int i = 0; i < getpurchasedIssuesList.size(); i++) {
					db.insertPurchasedIssueDetails(
							pref.getString("user_id", "0"), "",
							getpurchasedIssuesList.get(i).getIssueId(), ""
									+ Constants.mag_Id);
				}
				db.close();
			}
		}

		// SAX Handler
		public class MyPurchasedIssueHandler extends DefaultHandler {
			/**
			 * Collects the text of each item element as a purchased issue id and adds one
			 * GetPurchasedIssues per item to the task's list.
			 */
			private GetPurchasedIssues getPurchasedIssues;
			// Declare variables for purchased issues assign temparary Strings
			private String purchasedIssueId = "";
			// Declare boolean variable for issue
			private boolean isPur_issue;

			@Override
			public void startDocument() throws SAXException {
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equalsIgnoreCase("return")) {
				} else if (localName.equalsIgnoreCase("pur_magazine")) {
				} else if (localName.equalsIgnoreCase("item")) {
					purchasedIssueId = "";
					isPur_issue = true;
					getPurchasedIssues = new GetPurchasedIssues();
				} else {
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if (localName.equalsIgnoreCase("return")) {

				} else if (localName.equalsIgnoreCase("pur_issue")) {

				} else if (localName.equalsIgnoreCase("item")) {
					isPur_issue = false;
					// PUT VALUES TO OBJECT
					getPurchasedIssues.setIssueId(purchasedIssueId);
					// ADD OBJECT TO ARRAYLIST
					getpurchasedIssuesList.add(getPurchasedIssues);
				} else {
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				String value = (new String(ch, start, length));
				if (isPur_issue) {
					purchasedIssueId += value;
				}
			}
		}
	}

	/**
	 * Loads regular issues from getMagazineIssues, stores them, then rebuilds the screen from the
	 * database. If the first attempt throws, it is retried once with the same request. Nothing is
	 * requested while isTaskRunning is false, which is how a cancel or onDestroy skips the work.
	 */
	private class IssueAsyncTask extends AsyncTask<String, GetMagIssues, Boolean> {
		
		private ArrayList<GetMagIssues> magIssueList = new ArrayList<GetMagIssues>();
		ProgressDialog mProgressDialog = new ProgressDialog(myActivity);
		@Override
		protected void onPreExecute() {
			// A loadmore request shows only the small loading text, not the dialog.
			if (!isloadmore) {
				try {
						mProgressDialog.setMessage("Loading");
						mProgressDialog.show();
				} catch (Exception e) {
				}
			}
			mProgress.setVisibility(View.VISIBLE);
			magIssueList.clear();
			findViewById(R.id.mMainScroller).getParent()
					.requestDisallowInterceptTouchEvent(false);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (isTaskRunning) {
					final String NAMESPACE = "";
					final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineIssues";
					SoapObject request = new SoapObject(NAMESPACE,
							"getMagazineIssues");

					request.addProperty("magazine_id", Integer.parseInt(params[0]));
					request.addProperty("first_date", params[1]);
					request.addProperty("last_date", params[2]);
					request.addProperty("is_publisher", Integer.parseInt(params[3]));
					request.addProperty("country_code", params[4]);
					request.addProperty("device_name", params[5]);
					request.addProperty("language", params[6]);
					request.addProperty("store_id", params[7]);
					request.addProperty("user_id", params[8]);
					request.addProperty("age_rating", "" +params[9]);
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
							60000);
					androidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(MY_SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsed_Issue_XML(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (isTaskRunning) {
						final String NAMESPACE = "";
						final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineIssues";
						SoapObject request = new SoapObject(NAMESPACE,
								"getMagazineIssues");
						
						request.addProperty("magazine_id", Integer.parseInt(params[0]));
						request.addProperty("first_date", params[1]);
						request.addProperty("last_date", params[2]);
						request.addProperty("is_publisher", Integer.parseInt(params[3]));
						request.addProperty("country_code", params[4]);
						request.addProperty("device_name", params[5]);
						request.addProperty("language", params[6]);
						request.addProperty("store_id", params[7]);
						request.addProperty("user_id", params[8]);
						request.addProperty("age_rating", "" +params[9]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								"http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
								60000);
						androidHttpTransport
								.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						androidHttpTransport.debug = true;
						androidHttpTransport.call(MY_SOAP_ACTION, envelope);
						String result = androidHttpTransport.responseDump;
						getParsed_Issue_XML(result);
						return true;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isTaskRunning = false;
		}

		@Override
		protected void onProgressUpdate(GetMagIssues... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mIssue_Main_Layout.setVisibility(View.VISIBLE);
			db.open();
			// The shown list is reloaded from the database in full, so it now holds every stored
			// issue rather than the first 25.
			getMagIssueList_DB.clear();
			getMagIssueList_DB = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","0");
			db.close();
			if (getMagIssueList_DB.size() == 1) {				
				mBackIssueLable.setVisibility(View.GONE);
			}
			setIssueDetails();
			mIssueAsyncTask = null;
			isTaskRunning = false;
			try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
			} catch (Exception e) {
			}
			mTxtLoading.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			
			// An append runs only when the server returned issues; a full load always rebuilds the
			// rows.
			if (isloadmore && (magIssueList.size() > 0)) {
				callTask(false, false, false);
			}else if(!isloadmore){
				callTask(false, false, true);
			}
			edit.putBoolean("onresume_call_mycollections", true);
			edit.commit();
			
				// When the magazine has special editions, they are requested next, and their task
				// starts the cover downloads; otherwise back-issue covers are fetched directly.
				if(_IsSplEditionAvail.equalsIgnoreCase("1") && !isloadmore) { 
							String[] params_spl = { 
								 Constants.mag_Id,"",""
								 ,Constants.is_publisher,
								
								pref.getString("sim_country_code", ""),								"",
								"",
								pref.getString("store_id", "4"),							 
								Constants.user_id,
								""+ pref.getString("parental_age", "4") };					
								mSplIssueTask = new SplIssueTask();
								isSplTaskRunning = true;
								mSplIssueTask.execute(params_spl);
				}
				
				
				if(!_IsSplEditionAvail.equalsIgnoreCase("1")||isloadmore)
				{
					if(isloadmore)						
						isloadmore = false;
					comingFrom = "backIssues";
					String[] params = {"",comingFrom};
					isImgTaskRunning = true;
					mDownloadImageTask =  new DownloadImageTask();
					mDownloadImageTask.execute(params);
				
				}
			
		}

		/**
		 * Parses the issue XML and stores the magazine and its issues in the local database.
		 */
		private void getParsed_Issue_XML(String xmlSource) throws Exception {
			/* Handle xml*/
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Rows are written only while isTaskRunning is set. For loadmore, oldsize is taken
			// before the insert, so pushView starts at the first new issue. Each issue is stored
			// with the user id, the magazine-level values and flag "0".
			SAXParser sp = spf.newSAXParser();


			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities where the parser supports turning them off
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}

			/* Create a new ContentHandler and apply it to the XML-Reader*/
			IssueHandler myIssueHandler = new IssueHandler();
			xr.setContentHandler(myIssueHandler);

			/* Parse the xml string.*/
			try {
				InputStream is = new ByteArrayInputStream(xmlSource.getBytes("UTF-8"));
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (isTaskRunning) {
				if (!db.getDB().isOpen()) {
					db.open();
				}
				if (isloadmore) {
					oldsize = getMagIssueList_DB.size();
				}

				for (int i = 0; i < magIssueList.size(); i++) {
					db.insertMagIssues(Constants.user_id, Constants.mag_Id, Constants.mag_Name,
							_IsCouponAvail, _IsSplEditionAvail, _PublisherName,
							_Language, _Country, _versionNum, _Latest_Issue_Id,
							_First_Issue_Date, Constants.last_Issue_Date, _HighRes,
							_Mag_Desc, magIssueList.get(i).getEditionId(),
							magIssueList.get(i).getEditionName(),
							magIssueList.get(i).getEditionDesc(),
							magIssueList.get(i).getEditionImg(),
							magIssueList.get(i).getEditionhighRes(),
							magIssueList.get(i).getFormatList(),
							magIssueList.get(i).getEditionPriceIdentifier(),
							magIssueList.get(i).getEditionPublished(),
							magIssueList.get(i).getNumberofSupplements(),
							magIssueList.get(i).getIsSharing(),
							magIssueList.get(i).getEditionPrice(),
							magIssueList.get(i).getHtmlPageList(),
							magIssueList.get(i).getEditionPdfPath(),
							magIssueList.get(i).getEditionPages(), "0", _notes,
							magIssueList.get(i).getUsdPrice());
				}

				if (db != null) {
					db.close();
				}
			}
		}

		/**
		 * SAX handler for the issue reply, matching element names without regard to case. An item
		 * element starts a new GetMagIssues; formats and format build its format list, and
		 * advPages and htmlPage its extra pages. Magazine-level elements are copied to the outer
		 * fields at their end tags. Every callback does nothing once isTaskRunning is cleared.
		 */
		public class IssueHandler extends DefaultHandler {
			private boolean ismagName, isMagDesc, isCouponAvail, isSplEditionAvail, isPublisherName, isLang, isCountry, isVersionNum, isLatestIssueId, isFirstIssueDate, isLastissueDate, isMagHighRes, isNotes;

			private String magName = "", coupenAvail = "", splEditionAvail = "", publisherName = "", lang = "", country = "", versionNum = "", latest_issue_id = "", first_issue_date = "", last_issue_date = "", magHighRes = "", magDesc = "", notes = "";

			private boolean isEditionId, isEditionName, isEditionDesc, isEditionImg, isEditionHighRes, isFormats, isFormat, isFormatType, isPath, isNumberofPages, isPreview, isVersion, isMinVersion, isRhtLht, isEncPwd, isEditionPriceIdentifier, isEditionPublished, isNumberofSupplements, isSharing, isEditionPrice, isUsdPrice;

			private String editionId = "", editionName = "", editionDesc = "", editionImg = "", editionHighRes = "";
			private String formatType = "", path = "", noOfPages = "", preview = "", version = "", minVersion = "", isRhtLft = "", encPwd = "", editionPriceIdentifier = "", editionPublished = "", noOfSupplements = "", is_Sharing = "", editionPrice = "", usd_Price = "";

			private boolean isAdvPages, isHtmlPage, isPage, isTitle, isUrl, isPageType;
			private String htmlTitle = "", htmlPage_to_NextOfPdfPage = "", htmlUrl = "", htmlPageType = "";
			private String issthree = "", bucketname = "";
			private boolean isIssthree, isBucketName;

			private ArrayList<Formats> formatList;
			private StringBuilder image;
			private ArrayList<HtmlPage> htmlPageList;
			private HtmlPage htmlPage;
			private Formats format;
			private GetMagIssues getMagIssues;

			public void startDocument() throws SAXException {
			}

			public void endDocument() throws SAXException {
			}

			public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException {
				if (isTaskRunning) {

					if (localName.equalsIgnoreCase("return")) {
						// A return element resets the magazine-level text buffers for the reply.
						this.magName = "";
						this.magDesc = "";
						this.coupenAvail = "";
						this.splEditionAvail = "";
						this.publisherName = "";
						this.lang = "";
						this.country = "";
						this.versionNum = "";
						this.latest_issue_id = "";
						this.first_issue_date = "";
						this.last_issue_date = "";
						this.magHighRes = "";
						this.notes = "";
					} else if (localName.equalsIgnoreCase("magazineName")) {
						this.ismagName = true;
					} else if (localName.equalsIgnoreCase("magazineDescription")) {
						this.isMagDesc = true;
					} else if (localName.equalsIgnoreCase("isCouponAvailable")) {
						this.isCouponAvail = true;
					} else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
						this.isSplEditionAvail = true;
					} else if (localName.equalsIgnoreCase("publisherName")) {
						this.isPublisherName = true;
					} else if (localName.equalsIgnoreCase("magazine_language")) {
						this.isLang = true;
					} else if (localName.equalsIgnoreCase("country")) {
						this.isCountry = true;
					} else if (localName.equalsIgnoreCase("versionNumber")) {
						this.isVersionNum = true;
					} else if (localName.equalsIgnoreCase("latest_issue_id")) {
						this.isLatestIssueId = true;
					} else if (localName.equalsIgnoreCase("first_issue_date")) {
						this.isFirstIssueDate = true;
					} else if (localName.equalsIgnoreCase("last_issue_date")) {
						this.isLastissueDate = true;
					} else if (localName.equalsIgnoreCase("maghighRes")) {
						this.isMagHighRes = true;
					} else if (localName.equalsIgnoreCase("notes")) {
						this.isNotes = true;
					}

					else if (localName.equalsIgnoreCase("item")) {
						// An item resets the edition buffers and starts a new issue object.
						this.editionId = "";
						this.editionName = "";
						this.editionDesc = "";
						this.editionImg = "";
						this.editionHighRes = "";
						this.editionPriceIdentifier = "";
						this.editionPublished = "";
						this.noOfSupplements = "";
						this.is_Sharing = "";
						this.editionPrice = "";
						this.usd_Price = "";
						getMagIssues = new GetMagIssues();
					} else if (localName.equalsIgnoreCase("editionId")) {
						this.isEditionId = true;
					} else if (localName.equalsIgnoreCase("editionName")) {
						this.isEditionName = true;
					} else if (localName.equalsIgnoreCase("editionDescription")) {
						this.isEditionDesc = true;
					} else if (localName.equalsIgnoreCase("editionImage")) {
						this.isEditionImg = true;
						this.image = new StringBuilder();
					} else if (localName.equalsIgnoreCase("highRes")) {
						this.isEditionHighRes = true;
					} else if (localName.equalsIgnoreCase("formats")) {
						this.isFormats = true;
						this.formatList = new ArrayList<Formats>();
					} else if (localName.equalsIgnoreCase("format")) {
						// Each format resets its own buffers; they are combined into a Formats
						// object at the format's end tag.
						this.isFormat = true;
						this.formatType = "";
						this.path = "";
						this.noOfPages = "";
						this.preview = "";
						this.version = "";
						this.minVersion = "";
						this.isRhtLft = "";
						this.encPwd = "";
						this.issthree = "";
						this.bucketname = "";
					} else if (localName.equalsIgnoreCase("format_type")) {
						this.isFormatType = true;
					} else if (localName.equalsIgnoreCase("path")) {
						this.isPath = true;
					} else if (localName.equalsIgnoreCase("number_pages")) {
						this.isNumberofPages = true;
					} else if (localName.equalsIgnoreCase("issthree")) {
						this.isIssthree = true;
					} else if (localName.equalsIgnoreCase("bucketname")) {
						this.isBucketName = true;
					} else if (localName.equalsIgnoreCase("preview")) {
						this.isPreview = true;
					} else if (localName.equalsIgnoreCase("version")) {
						this.isVersion = true;
					} else if (localName.equalsIgnoreCase("minversion")) {
						this.isMinVersion = true;
					} else if (localName.equalsIgnoreCase("is_rht_lft")) {
						this.isRhtLht = true;
					} else if (localName.equalsIgnoreCase("enc_pwd")) {
						this.isEncPwd = true;
					} else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
						this.isEditionPriceIdentifier = true;
					} else if (localName.equalsIgnoreCase("editionPublished")) {
						this.isEditionPublished = true;
					} else if (localName.equalsIgnoreCase("numberofSupplements")) {
						this.isNumberofSupplements = true;
					} else if (localName.equalsIgnoreCase("is_Sharing")) {
						this.isSharing = true;
					} else if (localName.equalsIgnoreCase("editionPrice")) {
						this.isEditionPrice = true;
					} else if (localName.equalsIgnoreCase("usd_price")) {
						this.isUsdPrice = true;
					}

					else if (localName.equalsIgnoreCase("advPages")) {
						this.isAdvPages = true;
						this.htmlPageList = new ArrayList<HtmlPage>();
					} else if (localName.equalsIgnoreCase("htmlPage")) {
						this.isHtmlPage = true;
						this.htmlTitle = "";
						this.htmlPage_to_NextOfPdfPage = "";
						this.htmlUrl = "";
						this.htmlPageType = "";
					} else if (localName.equalsIgnoreCase("title")) {
						this.isTitle = true;
					} else if (localName.equalsIgnoreCase("page")) {
						this.isPage = true;
					} else if (localName.equalsIgnoreCase("url")) {
						this.isUrl = true;
					} else if (localName.equalsIgnoreCase("pagetype")) {
						this.isPageType = true;
					}
				}
			}

			public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException {
				if (isTaskRunning) {
					if (localName.equalsIgnoreCase("return")) {

					} else if (localName.equalsIgnoreCase("magazineName")) {
						this.ismagName = false;
						// The magazine name and last issue date go straight into Constants;
						// checkUpdatedTime compares that date with the newest stored issue.
						Constants.mag_Name = this.magName;
					} else if (localName.equalsIgnoreCase("magazineDescription")) {
						this.isMagDesc = false;
						// Html.fromHtml turns the marked-up description into plain text before it
						// is stored.
						_Mag_Desc = Html.fromHtml(magDesc).toString();
					} else if (localName.equalsIgnoreCase("isCouponAvailable")) {
						this.isCouponAvail = false;
						_IsCouponAvail = this.coupenAvail;
					} else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
						this.isSplEditionAvail = false;
						_IsSplEditionAvail = this.splEditionAvail;
					} else if (localName.equalsIgnoreCase("publisherName")) {
						this.isPublisherName = false;
						_PublisherName = this.publisherName;
					} else if (localName.equalsIgnoreCase("magazine_language")) {
						this.isLang = false;
						_Language = this.lang;
					} else if (localName.equalsIgnoreCase("country")) {
						this.isCountry = false;
						_Country = this.country;
					} else if (localName.equalsIgnoreCase("versionNumber")) {
						this.isVersionNum = false;
						_versionNum = this.versionNum;
					} else if (localName.equalsIgnoreCase("latest_issue_id")) {
						this.isLatestIssueId = false;
						_Latest_Issue_Id = this.latest_issue_id;
					} else if (localName.equalsIgnoreCase("first_issue_date")) {
						this.isFirstIssueDate = false;
						_First_Issue_Date = this.first_issue_date;
					} else if (localName.equalsIgnoreCase("last_issue_date")) {
						this.isLastissueDate = false;
						Constants.last_Issue_Date = this.last_issue_date;
					} else if (localName.equalsIgnoreCase("maghighRes")) {
						this.isMagHighRes = false;
						_HighRes = this.magHighRes;
					} else if (localName.equalsIgnoreCase("notes")) {
						this.isNotes = false;
						_notes = Html.fromHtml(notes).toString();
					} else if (localName.equalsIgnoreCase("ITEM")) {
						// The issue is added to magIssueList at its end tag, after the inner end
						// tags have set its fields.
						magIssueList.add(getMagIssues);
					} else if (localName.equalsIgnoreCase("editionId")) {
						this.isEditionId = false;
						getMagIssues.setEditionId(editionId);
					} else if (localName.equalsIgnoreCase("editionName")) {
						this.isEditionName = false;
						getMagIssues.setEditionName(editionName);
					} else if (localName.equalsIgnoreCase("editionDescription")) {
						this.isEditionDesc = false;
						getMagIssues.setEditionDesc(Html.fromHtml(editionDesc).toString());
					} else if (localName.equalsIgnoreCase("editionImage")) {
						this.isEditionImg = false;
						getMagIssues.setEditionImg(image.toString());
					} else if (localName.equalsIgnoreCase("highRes")) {
						this.isEditionHighRes = false;
						getMagIssues.setEditionhighRes(editionHighRes);
					} else if (localName.equalsIgnoreCase("formats")) {
						this.isFormats = false;
						getMagIssues.setFormatList(formatList);
					} else if (localName.equalsIgnoreCase("format")) {
						this.isFormat = false;
						format = new Formats(formatType, path, noOfPages,
								preview, version, minVersion, isRhtLft, encPwd,
								issthree, bucketname);

						formatList.add(format);
					} else if (localName.equalsIgnoreCase("format_type")) {
						this.isFormatType = false;
					} else if (localName.equalsIgnoreCase("path")) {
						this.isPath = false;
						// path and number_pages are written to the issue at each of their end
						// tags, so with several formats the last format's values remain.
						getMagIssues.setEditionPdfPath(path);
					} else if (localName.equalsIgnoreCase("issthree")) {
						this.isIssthree = false;
					} else if (localName.equalsIgnoreCase("bucketname")) {
						this.isBucketName = false;
					} else if (localName.equalsIgnoreCase("number_pages")) {
						this.isNumberofPages = false;
						getMagIssues.setEditionPages(noOfPages);
					} else if (localName.equalsIgnoreCase("preview")) {
						this.isPreview = false;
					} else if (localName.equalsIgnoreCase("version")) {
						this.isVersion = false;
					} else if (localName.equalsIgnoreCase("minversion")) {
						this.isMinVersion = false;
					} else if (localName.equalsIgnoreCase("is_rht_lft")) {
						this.isRhtLht = false;
					} else if (localName.equalsIgnoreCase("enc_pwd")) {
						this.isEncPwd = false;
					} else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
						this.isEditionPriceIdentifier = false;
						getMagIssues.setEditionPriceIdentifier(editionPriceIdentifier);
					} else if (localName.equalsIgnoreCase("editionPublished")) {
						this.isEditionPublished = false;
						getMagIssues.setEditionPublished(editionPublished);
					} else if (localName.equalsIgnoreCase("numberofSupplements")) {
						this.isNumberofSupplements = false;
						getMagIssues.setNumberofSupplements(noOfSupplements);
					} else if (localName.equalsIgnoreCase("is_Sharing")) {
						this.isSharing = false;
						getMagIssues.setIsSharing(is_Sharing);
					} else if (localName.equalsIgnoreCase("editionPrice")) {
						this.isEditionPrice = false;
						// Any price containing "Free" and a space is cut from its first space to
						// the end, and the kept part starts with that space. For example, "Free X"
						// becomes " X"; "Free" alone is kept.
						if (editionPrice.contains("Free") && editionPrice.contains(" ")) {
							editionPrice = editionPrice.substring(editionPrice
									.indexOf(" "), editionPrice.length());
						}
						getMagIssues.setEditionPrice(editionPrice);
					} else if (localName.equalsIgnoreCase("usd_price")) {
						this.isUsdPrice = false;
						this.getMagIssues.setUsdPrice(usd_Price);
					}

					else if (localName.equalsIgnoreCase("advPages")) {
						this.isAdvPages = false;
						getMagIssues.setHtmlPageList(htmlPageList);
					} else if (localName.equalsIgnoreCase("htmlPage")) {
						this.isHtmlPage = false;
						htmlPage = new HtmlPage(htmlTitle,
								htmlPage_to_NextOfPdfPage, htmlUrl, htmlPageType);
						htmlPageList.add(htmlPage);
					} else if (localName.equalsIgnoreCase("title")) {
						this.isTitle = false;
					} else if (localName.equalsIgnoreCase("page")) {
						this.isPage = false;
					} else if (localName.equalsIgnoreCase("url")) {
						this.isUrl = false;
					} else if (localName.equalsIgnoreCase("pagetype")) {
						this.isPageType = false;
					}
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				if(isTaskRunning){
					String data = new String(ch, start, length);
					// Text goes only to the first buffer in this chain whose flag is set.
					if(ismagName == true){
						magName = magName + data;
					}else if(isCouponAvail == true){
						coupenAvail = coupenAvail + data;
					}else if(isSplEditionAvail == true){
						splEditionAvail = splEditionAvail + data;
					}else if(isPublisherName == true){
						publisherName = publisherName + data;
					}else if(isLang== true){
						lang = lang + data;
					}else if(isCountry == true){
						country = country + data;
					}else if(isVersionNum== true){
						versionNum = versionNum + data;
					}else if(isLatestIssueId== true){
						latest_issue_id = latest_issue_id + data;
					}else if(isFirstIssueDate== true){
						first_issue_date = first_issue_date + data;
					}else if(isLastissueDate== true){
						last_issue_date = last_issue_date + data;
					}else if(isMagHighRes== true){
						magHighRes = magHighRes + data;
					}else if(isMagDesc== true){
						magDesc = magDesc + data;
					}else if(isEditionId== true){
						editionId = editionId + data;
					}else if(isEditionName== true){
						editionName = editionName + data;
					}else if(isEditionDesc== true){
						editionDesc = editionDesc + data;
					}else if(isEditionImg== true){
						// editionImg stays empty, so each chunk of image text is appended to the
						// builder unchanged.
						image.append(editionImg + data);
					}else if(isEditionHighRes== true){
						editionHighRes =  editionHighRes + data;
					}else if(isFormatType== true){
						formatType = formatType + data;
					}else if(isPath== true){
						path = path + data;
					}else if(isIssthree== true){
						issthree = issthree + data;
					}else if(isBucketName== true){
						bucketname = bucketname + data;
					}else if(isNumberofPages== true){
						noOfPages = noOfPages + data;
					}else if(isPreview== true){
						preview = preview + data;
					}else if(isVersion== true){
						version = version + data;
					}else if(isMinVersion== true){
						minVersion = minVersion + data;
					}else if(isRhtLht== true){
						isRhtLft = isRhtLft + data;
					}else if(isEncPwd== true){
						encPwd = encPwd + data;
					}else if(isEditionPriceIdentifier== true){
						editionPriceIdentifier = editionPriceIdentifier + data;
					}else if(isEditionPublished== true){
						editionPublished =  editionPublished + data;
					}else if(isNumberofSupplements== true){
						noOfSupplements = noOfSupplements + data;
					}else if(isSharing== true){
						is_Sharing = is_Sharing + data;
					}else if(isEditionPrice== true){
						editionPrice = editionPrice + data;
					}else if(isUsdPrice== true){
						usd_Price = usd_Price + data;
					}else if(isTitle== true){
						htmlTitle = htmlTitle + data;
					}else if(isPage== true){
						htmlPage_to_NextOfPdfPage = htmlPage_to_NextOfPdfPage + data;
					}else if(isUrl== true){
						htmlUrl = htmlUrl + data;
					}else if(isPageType== true){
						htmlPageType = htmlPageType + data;
					}else if(isNotes== true){
						notes = notes + data;
					}
				}
			}
		}
	}
	

	/**
	 * Syncs the user's subscriptions from getSubscriptionDetails into the database, trying once
	 * more if the first call throws. On success it saves today's date under sync_time in
	 * year-month-day form. Either way it copies sync_time to Constants.sync_updated_time and
	 * updates the last tapped tile with refreshView.
	 */
	public class GetSubscribedMagazinesAsyncTask extends AsyncTask<String, GetSubscribedMagazines, Boolean> {
		private ProgressDialog mProgDialog = new ProgressDialog(myActivity);
		ArrayList<GetSubscribedMagazines> getSubscribedMagazinesList = new ArrayList<GetSubscribedMagazines>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSubscribedMagazinesList.clear();
			try {
					mProgDialog.setMessage("" +getString(R.string.service_label));
					mProgDialog.show();
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				final String NAMESPACE = "";
				final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionDetails";

				SoapObject request = new SoapObject(NAMESPACE, "getSubscriptionDetails");

				request.addProperty("start_date", "");
				request.addProperty("magazine_id", "" + Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code",  params[0]);
				request.addProperty("device_name", params[1]);
				request.addProperty("language", params[2]);
				request.addProperty("store_id", params[3]);
				request.addProperty("user_id", params[4]);
				request.addProperty("age_rating", "" + params[5]);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);				
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");				
				androidHttpTransport.debug = true;				
				androidHttpTransport.call(MY_SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				getParsedMyXML(result);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					final String NAMESPACE = "";
					final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionDetails";

					SoapObject request = new SoapObject(NAMESPACE, "getSubscriptionDetails");

					request.addProperty("start_date", "");
					request.addProperty("magazine_id", "" + Constants.mag_Id);
					request.addProperty("is_publisher", "");
					request.addProperty("country_code",  params[0]);
					request.addProperty("device_name", params[1]);
					request.addProperty("language", params[2]);
					request.addProperty("store_id", params[3]);
					request.addProperty("user_id", params[4]);
					request.addProperty("age_rating", "" + params[5]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);				
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");				
					androidHttpTransport.debug = true;				
					androidHttpTransport.call(MY_SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsedMyXML(result);
					return true;
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(GetSubscribedMagazines... values) {
			super.onProgressUpdate(values);
			getSubscribedMagazinesList.add(values[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDateandTime = sdf.format(new Date());				
				edit.putString("sync_time", currentDateandTime);
				edit.commit();
			}
			Constants.sync_updated_time = pref.getString("sync_time", "");
			refreshView();
			try {
				if (mProgDialog != null && mProgDialog.isShowing()) {
					mProgDialog.dismiss();
				}
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.GONE);
			if (toShowDialog) {
				toShowDialog = true;
			}
		}

		private void getParsedMyXML(String xml) throws Exception {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// Keep the parser from resolving external entities in the response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			/* Create a new ContentHandler and apply it to the XML-Reader */
			SubscribedMagazinesHandler subscribedMagazinesHandler = new SubscribedMagazinesHandler();
			xr.setContentHandler(subscribedMagazinesHandler);

			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				/* Parse the SOAP response held in memory. */
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Only a reply with at least one item touches the database.
			if (getSubscribedMagazinesList.size() > 0) {
				db.open();
				for (int i = 0; i < getSubscribedMagazinesList.size(); i++) {
					db.insertSubscriptionDetails(pref.getString("user_id", "0"), getSubscribedMagazinesList.get(i).getMagazineId(), getSubscribedMagazinesList.get(i).getMagazineStartDate(), getSubscribedMagazinesList.get(i).getMagazineEndDate());
				}
				db.close();
			}
		}

		/**
		 * Builds one GetSubscribedMagazines per item from its magazineId, magazineStartDate and
		 * magazineEndDate elements; return and sub_magazines carry no data.
		 */
		public class SubscribedMagazinesHandler extends DefaultHandler {
			
			private GetSubscribedMagazines getSubscribedMagazines;
			private boolean isMagazineId;
			private boolean isMagazineStartDate;
			private boolean isMagazineEndDate;
			
			private String magazineId = "";
			private String magazineStartDate = "";
			private String magazineEndDate = "";

			@Override
			public void startDocument() throws SAXException {
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
				if (localName.equalsIgnoreCase("return")  || localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					magazineId = "";
					magazineStartDate = "";
					magazineEndDate = "";
					getSubscribedMagazines = new GetSubscribedMagazines();
				} else if (localName.equalsIgnoreCase("magazineId")) {
					isMagazineId = true;
				} else if (localName.equalsIgnoreCase("magazineStartDate")) {
					isMagazineStartDate = true;
				} else if (localName.equalsIgnoreCase("magazineEndDate")) {
					isMagazineEndDate = true;
				}
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
				if (localName.equalsIgnoreCase("return")  || localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					getSubscribedMagazinesList.add(getSubscribedMagazines);
				} else if (localName.equalsIgnoreCase("magazineId")) {
					getSubscribedMagazines.setMagazineId(magazineId);
					isMagazineId = false;
				} else if (localName.equalsIgnoreCase("magazineStartDate")) {
					getSubscribedMagazines.setMagazineStartDate(magazineStartDate);
					isMagazineStartDate = false;
				} else if (localName.equalsIgnoreCase("magazineEndDate")) {
					getSubscribedMagazines.setMagazineEndDate(magazineEndDate);
					isMagazineEndDate = false;
				}
			}
			@Override
			public void characters(char ch[], int start, int length) throws SAXException {
				String mValue = new String(ch, start, length);
				if (isMagazineId) {
					magazineId +=  mValue;
				} else if (isMagazineStartDate) {
					magazineStartDate += mValue;
				} else if (isMagazineEndDate) {
					magazineEndDate += mValue;
				}
			}
		}

	}
	
	
	/**
	 * Caches a grid cell's widgets in the view's tag, so a recycled cell needs no findViewById.
	 */
	public static class ViewHolder {
		Button subscribeIssue;
		private TextView subscribeNoOfIssue;
		private TextView subscribeIssueTime;
	}
	
	/**
	 * Adapter for the subscription grid, reading subscriptionDetailsList directly; getItem and
	 * getItemId both return the position.
	 */
	private class GridAdapter extends BaseAdapter {
		public GridAdapter() {
		}
		@Override
		public int getCount() {
			return subscriptionDetailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = mInflater.inflate( R.layout.issuesscreen_subsc_txt, null);
				holder = new ViewHolder();
				holder.subscribeNoOfIssue = (TextView) convertView.findViewById(R.id.no_of_issues);
				holder.subscribeIssueTime = (TextView) convertView.findViewById(R.id.subscription_period);
				holder.subscribeIssue = (Button) convertView.findViewById(R.id.subscription_rate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.subscribeIssue.setText("" +subscriptionDetailsList.get(position).getSubscriptionPrice());
			holder.subscribeNoOfIssue.setText(subscriptionDetailsList.get(position).getSubscriptionNoOfIssue() + " ISSUES");
				// Duration codes "2" to "6" map to one, two, three and six months and one year.
				// Any other code leaves whatever text a recycled cell had before.
				if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("2")) {
					holder.subscribeIssueTime.setText("1 Month");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("3")) {
					holder.subscribeIssueTime.setText("2 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("4")) {
					holder.subscribeIssueTime.setText("3 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("5")) {
					holder.subscribeIssueTime.setText("6 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("6")) {
					holder.subscribeIssueTime.setText("1 Year");
				}
			
			// Opens the payment chooser in subscription mode for this grid position, closes the
			// offer dialog and logs the chosen price.
			holder.subscribeIssue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paymentDialog(position, null, 1);
					dialog.dismiss();
					edition_price = subscriptionDetailsList.get(position).getSubscriptionPrice();
					edition_name = Constants.mag_Name + "";
					FlurryAgent.onStartSession(myActivity, "YOUR_FLURRY_API_KEY");
					new FlurryLogEvent(myActivity).flurrySubscription(edition_price);
					FlurryAgent.onEndSession(myActivity);
				}
			});
			return (convertView);
		}
	}
	
	/**
	 * Turns flipper gestures into actions: flings move between tiles, and a tap acts on the tile
	 * shown.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  //for flipper tiles

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling counts when it moves more than 50 px sideways and is faster across than up
			// or down. dx -120, vx -900 and vy 100 show the next tile; a rightward fling goes back
			// one tile.
			int SWIPE_MIN_DISTANCE = 50;
			int dx = (int) (e2.getX() - e1.getX());

			if (Math.abs(dx) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				mFlipper.stopFlipping();

				if (velocityX > 0) {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_right_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_right_out));
					mFlipper.showPrevious();
				} else {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_out));
					mFlipper.showNext();
				}
				return true;
			}
			return false;
		}
		

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The displayed child index equals the tile position. Tile type 1 offers the
			// subscription to a signed-in user, 2 opens Coupon with request 170, 3 opens the issue
			// with the tile's unit id, 4 calls Constants.isPackageInstalled, and 5 shows the unit
			// id as a web page. A tile type that is not a number throws NumberFormatException.
			int pos = mFlipper.getDisplayedChild();
			if(pos < getHomeScreenDetailsList.size()){
				GetHomeTiles homeTile = getHomeScreenDetailsList.get(pos);
				int tileType = Integer.parseInt(homeTile.getTileType());
				if(tileType == 1){
					CharSequence text_logbuy = getString(R.string.please_login_to_buy);
					Constants.user_id = pref.getString("user_id", "0");
					if(Constants.user_id.equals("0") || pref.getString("user_name", "").equals("")){
						Toast.makeText(myActivity, text_logbuy, Toast.LENGTH_SHORT).show();
	    				Intent loginIntent = new Intent(myActivity, LoginScreen.class);
	    				loginIntent.putExtra("screenRedirection", 2);
	    				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				startActivityForResult(loginIntent, 120);
					}else{
						if(Constants.item_Id.equals("1")){
							// The offer reads position 0, so the issue list must not be empty.
							showPurchaseOption("Please choose the Purchase Option", getMagIssueList_DB.get(0).getEditionPrice(), getMagIssueList_DB.get(0).getEditionId(), 0);
						}
					}
				}else if(tileType == 2){//coupon
					Intent i = new Intent(myActivity, Coupon.class);
					i.putExtra("userId", pref.getString("user_id", "0"));
					i.putExtra("magazineId", Constants.mag_Id);
					i.putExtra("deviceLanguage", pref.getString("language", ""));
					i.putExtra("storeid", pref.getString("store_id", "4"));
					i.putExtra("type", "Android");
					i.putExtra("code", pref.getString("sim_country_code", ""));
					i.putExtra("appname", "");
					startActivityForResult(i, 170); 
				}else if(tileType == 3){
					gotoReaderScreenfromBanner(homeTile.getUnitId());
				}else if(tileType == 4){
					Constants.isPackageInstalled(Store.this);
				}else if(tileType == 5){
					showCustomDialog(homeTile.getUnitId());
				}
			}
			return super.onSingleTapUp(e);
		}

	}

	/**
	 * Fetches subscription offers for the open subscription dialog. The handler publishes each
	 * finished item, so subscriptionDetailsList only grows on the UI thread and is complete before
	 * onPostExecute. On failure onPostExecute does nothing, and the spinner stays.
	 */
	private class SoapParseGetSubscription extends
			AsyncTask<String, SubscriptionDetails, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
			subscriptionDetailsList.clear();

		}

		protected Boolean doInBackground(final String... mag_id) {
			try {
				SoapObject request = new SoapObject("", "getSubscriptionPrices");
				request.addProperty("magazine_id", Integer.parseInt(mag_id[0]));
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", pref.getString(
						"sim_country_code", ""));
				request.addProperty("device_name", "android");
				request.addProperty("language", "");
				request.addProperty("store_id", ""
						+ pref.getString("store_id", "4"));
				request.addProperty("user_id",
						"" + pref.getString("user_id", "0"));
				request.addProperty("age_rating",
						"" + pref.getString("parental_age", "4"));

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);
				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;

				androidHttpTransport.call(
						"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionPrices",
						envelope);

				String result = androidHttpTransport.responseDump;

				getParsedMyXML(result);

			} catch (final Exception e) {
				e.printStackTrace();

				try {
					SoapObject request = new SoapObject("", "getSubscriptionPrices");
					request.addProperty("magazine_id", Integer.parseInt(mag_id[0]));
					request.addProperty("is_publisher", "");
					request.addProperty("country_code", pref.getString("sim_country_code", ""));
					request.addProperty("device_name", "android");
					request.addProperty("language", "");
					request.addProperty("store_id", "" + pref.getString("store_id", "4"));
					request.addProperty("user_id", "" + pref.getString("user_id", "0"));
					request.addProperty("age_rating", "" + pref.getString("parental_age", "4"));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
							60000);
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(
							"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionPrices",
							envelope);

					String result = androidHttpTransport.responseDump;

					getParsedMyXML(result);
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		protected void onProgressUpdate(final SubscriptionDetails... values) {
			subscriptionDetailsList.add(values[0]);
		}

		protected void onPostExecute(final Boolean result) {
			try {
				if (result) {
					subscription_list.setVisibility(View.VISIBLE);
					subscriptionLabels.clear();

					int i = 0;
					for (i = 0; i < subscriptionDetailsList.size(); i++) {
						// Labels drop the listed spellings of "auto renewable" and add the price.
						// "12 issues Auto Renewable" at "$9.99" becomes "12 issues  at $9.99",
						// keeping the leftover space.
						subscriptionLabels
								.add(subscriptionDetailsList
										.get(i)
										.getSubscriptionText()
										.replace("Auto renewable", "")
										.replace("auto Renewable", "")
										.replace("Auto Renewable", "")
										.replace("auto- renewable", "")
										.replace("auto -renewable", "")
										.replace("auto - renewable", "")
										.replace("auto-renewable", "")
										+ " at "
										+ subscriptionDetailsList.get(i)
												.getSubscriptionPrice());
					}

					subList = new String[subscriptionLabels.size()];

					for (i = 0; i < subscriptionLabels.size(); i++) {
						subList[i] = subscriptionLabels.get(i);
					}

					mGridAdapter = new GridAdapter();
					subscription_list.setAdapter(mGridAdapter);

					progress.setVisibility(View.GONE);

					// With no offers, the dialog closes and a toast explains why.
					if (subList.length == 0) {
						final CharSequence text_sub = getString(R.string.subscriptions_are_not_available_for_this_magazine);
						dialog.dismiss();
						Toast.makeText(myActivity, text_sub, Toast.LENGTH_SHORT)
								.show();

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Parses the reply with external entities resolved to empty text. It returns false only
		 * when UTF-8 encoding fails; other parse errors propagate to doInBackground.
		 */
		private boolean getParsedMyXML(final String xml) throws Exception {
			boolean result = false;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			final XMLReader xr = sp.getXMLReader();
			// External entities in the reply resolve to nothing
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			SubscriptionPriceHandler myExampleHandler = new SubscriptionPriceHandler();
			xr.setContentHandler(myExampleHandler);
			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));
				result = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		/**
		 * Builds one SubscriptionDetails per item in the outer subscriptionDetails field and hands
		 * it on with publishProgress at the item's end tag.
		 */
		private class SubscriptionPriceHandler extends DefaultHandler {
			private boolean isSubscriptionText = false;
			private boolean isSubscriptionIdentifier = false;
			private boolean isSubscriptionPrice = false;
			private boolean isSubscriptionDuration = false;
			private boolean isSubscriptionNoOfIssue = false;
			private boolean isUsdPrice = false;
			private boolean isUsdIdentifier = false;

			private String subscriptionText = "";
			private String subscriptionIdentifier = "";
			private String subscriptionPrice = "";
			private String subscriptionDuration = "";
			private String subscriptionNoOfIssue = "";
			private String usd_price = "";
			private String usd_identifier = "";

			@Override
			public void startDocument() throws SAXException {
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void startElement(final String namespaceURI,
					final String localName, final String qName,
					final Attributes atts) throws SAXException {

				if (!localName.equalsIgnoreCase("return")) {
					if (localName.equalsIgnoreCase("item")) {
						subscriptionText = "";
						subscriptionIdentifier = "";
						subscriptionPrice = "";
						subscriptionDuration = "";
						subscriptionNoOfIssue = "";
						usd_price = "";
						usd_identifier = "";

						subscriptionDetails = new SubscriptionDetails();
					} else if (localName.equals("subscriptionText")) {
						isSubscriptionText = true;
					} else if (localName.equals("subscriptionIdentifier")) {
						isSubscriptionIdentifier = true;
					} else if (localName.equals("subscriptionPrice")) {
						isSubscriptionPrice = true;
					} else if (localName.equals("subscriptionDuration")) {
						isSubscriptionDuration = true;
					} else if (localName.equals("numberOfIssues")) {
						isSubscriptionNoOfIssue = true;
					} else if (localName.equals("usd_price")) {
						isUsdPrice = true;
					} else if (localName.equals("usd_identifier")) {
						isUsdIdentifier = true;
					}
				}
			}

			@Override
			public void endElement(final String namespaceURI,
					final String localName, final String qName)
					throws SAXException {
				if (!localName.equalsIgnoreCase("return")) {
					if (localName.equalsIgnoreCase("item")) {
						// Each finished offer reaches onProgressUpdate on the UI thread.
						publishProgress(subscriptionDetails);
					} else {
						if (localName.equals("subscriptionText")) {
							isSubscriptionText = false;
							subscriptionDetails
									.setSubscriptionText(subscriptionText);
						} else if (localName.equals("subscriptionIdentifier")) {
							isSubscriptionIdentifier = false;
							subscriptionDetails
									.setSubscriptionIdentifier(subscriptionIdentifier);
						} else if (localName.equals("subscriptionPrice")) {
							isSubscriptionPrice = false;
							subscriptionDetails
									.setSubscriptionPrice(subscriptionPrice);
						} else if (localName.equals("subscriptionDuration")) {
							isSubscriptionDuration = false;
							subscriptionDetails
									.setSubscriptionDuration(subscriptionDuration);
						} else if (localName.equals("numberOfIssues")) {
							isSubscriptionNoOfIssue = false;
							subscriptionDetails
									.setSubscriptionNoOfIssue(subscriptionNoOfIssue);
						} else if (localName.equals("usd_price")) {
							isUsdPrice = false;
							subscriptionDetails.setUsdPrice(usd_price);
						} else if (localName.equals("usd_identifier")) {
							isUsdIdentifier = false;
							subscriptionDetails.setUsdIdentifier(usd_identifier);
						}
					}
				}
			}

			@Override
			public void characters(final char[] ch, final int start,
					final int length) throws SAXException {

				String value = new String(ch, start, length);

				// Empty chunks are skipped.
				if (value != null && value.length() > 0) {
					if (isSubscriptionText) {
						subscriptionText += value;
					} else if (isSubscriptionIdentifier) {
						subscriptionIdentifier += value;
					} else if (isSubscriptionPrice) {
						subscriptionPrice += value;
					} else if (isSubscriptionDuration) {
						subscriptionDuration += value;
					} else if (isSubscriptionNoOfIssue) {
						subscriptionNoOfIssue += value;
					} else if (isUsdPrice) {
						usd_price += value;
					} else if (isUsdIdentifier) {
						usd_identifier += value;
					}
				}
			}
		}
	}

	/**
	 * Downloads special-issue covers that are missing or empty and draws each one in its tile from
	 * splIssueMap, stopping downloads once isSplImgTaskRunning is cleared. When it completes, it
	 * starts DownloadImageTask for the back-issue covers, so the two downloads run one after the
	 * other.
	 */
	private class SplIssueImgTask extends
			AsyncTask<String, Integer, Integer> {
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		private String from = "";

		protected Integer doInBackground(final String... params) {
			int val = -1;
			from = params[1];
			try {
				if (Constants.item_Id.equals("1")) {
					// Covers use the same <mag_Id>_<editionId> name in EvrorexImages as back-issue
					// covers.
					for (val = 0; val < getMagSplIssueList_DB.size(); val++) {
						if (isSplImgTaskRunning) {
							if (!new File(EvrorexApp.ROOT_DIRECTORY
									+ "/EvrorexImages/" + Constants.mag_Id
									+ "_"
									+ getMagSplIssueList_DB.get(val)
											.getEditionId()).exists()) {
								downloadImageFromServer(getMagSplIssueList_DB
										.get(val).getEditionhighRes(),
										Constants.mag_Id, getMagSplIssueList_DB
												.get(val).getEditionId());
							} else {
								if (new File(
										EvrorexApp.ROOT_DIRECTORY
												+ "/EvrorexImages/"
												+ Constants.mag_Id
												+ "_"
												+ getMagSplIssueList_DB.get(val)
														.getEditionId())
										.exists()) {
									if (new File(
											EvrorexApp.ROOT_DIRECTORY
													+ "/EvrorexImages/"
													+ Constants.mag_Id
													+ "_"
													+ getMagSplIssueList_DB
															.get(val)
															.getEditionId())
											.length() == 0) {
										new File(
												EvrorexApp.ROOT_DIRECTORY
														+ "/EvrorexImages/"
														+ Constants.mag_Id
														+ "_"
														+ getMagSplIssueList_DB
																.get(val)
																.getEditionId())
												.delete();
										downloadImageFromServer(
												getMagSplIssueList_DB.get(val)
														.getEditionhighRes(),
												Constants.mag_Id,
												getMagSplIssueList_DB.get(val)
														.getEditionId());
									}
								}
							}
						}
						publishProgress(val);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return val;
		}

		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			// Only special tiles already in splIssueMap are drawn here; the others get their cover
			// when inflate builds them.
			if (Constants.item_Id.equals("1") && values[0] != -1
					&& from.equalsIgnoreCase("splIssues")) {
				final String imagepath = "file://" + EvrorexApp.ROOT_DIRECTORY
						+ "/EvrorexImages/" + Constants.mag_Id + "_"
						+ getMagSplIssueList_DB.get(values[0]).getEditionId();

				final LinearLayout linear = splIssueMap.get(values[0]);
				if (linear != null) {
					final ImageView img = (ImageView) linear.getChildAt(0);

					mImageLoader.displayImage(imagepath, img, mOptions);
				}
			}
		}

		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			mSplIssueImgTask = null;
			isSplImgTaskRunning = false;

			Store.this.comingFrom="backIssues";

			downloadImageParams = new String[] { "", "" + comingFrom };
			isImgTaskRunning = true;
			mProgress.setVisibility(View.GONE);
			mDownloadImageTask = new DownloadImageTask();
			mDownloadImageTask.execute(downloadImageParams);
		}
	}

    // ----------------------------------------------------- Special Issues Asyntask
	private class SplIssueTask extends
			AsyncTask<String, GetMagIssues, Boolean> {

		/**
		 * Loads special issues from getMagazineSpecialIssues and stores them with flag "1". It
		 * then reloads them from the database, shows their heading, builds the special rows and
		 * starts SplIssueImgTask. A failed first call is retried once.
		 */
		private ArrayList<GetMagIssues> magSplIssueList = new ArrayList<GetMagIssues>();

		ProgressDialog mProgressDialog = new ProgressDialog(myActivity);

		protected void onPreExecute() {

			try {
				mProgressDialog.setMessage("Loading");
				mProgressDialog.show();
			} catch (final Exception e) {}

			magSplIssueList.clear();

			mProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected Boolean doInBackground(final String... params) {
			try {
				if (isSplTaskRunning) {

					SoapObject request = new SoapObject("",
							"getMagazineSpecialIssues");
					request.addProperty("magazine_id",
							Integer.parseInt(params[0]));
					request.addProperty("first_date", params[1]);
					request.addProperty("last_date", params[2]);
					request.addProperty("is_publisher",
							Integer.parseInt(params[3]));
					request.addProperty("country_code", params[4]);
					request.addProperty("device_name", params[5]);
					request.addProperty("language", params[6]);
					request.addProperty("store_id", params[7]);
					request.addProperty("user_id", params[8]);
					request.addProperty("age_rating", "" + params[9]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);
					androidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;

					androidHttpTransport.call(
							"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineSpecialIssues",
							envelope);

					String result = androidHttpTransport.responseDump;

					getParsed_SplIssue_XML(result);
				}

			} catch (final Exception e) {
				e.printStackTrace();
				try {
					if (isSplTaskRunning) {

						SoapObject request = new SoapObject("",
								"getMagazineSpecialIssues");
						request.addProperty("magazine_id",
								Integer.parseInt(params[0]));
						request.addProperty("first_date", params[1]);
						request.addProperty("last_date", params[2]);
						request.addProperty("is_publisher",
								Integer.parseInt(params[3]));
						request.addProperty("country_code", params[4]);
						request.addProperty("device_name", params[5]);
						request.addProperty("language", params[6]);
						request.addProperty("store_id", params[7]);
						request.addProperty("user_id", params[8]);
						request.addProperty("age_rating", "" + params[9]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.setOutputSoapObject(request);

						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);
						androidHttpTransport
								.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						androidHttpTransport.debug = true;

						androidHttpTransport.call(
								"http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineSpecialIssues",
								envelope);

						String result = androidHttpTransport.responseDump;

						getParsed_SplIssue_XML(result);

					}
					return true;
				} catch (final Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		protected void onProgressUpdate(final GetMagIssues... values) {
		}

		protected void onPostExecute(final Boolean result) {

			mIssue_Main_Layout.setVisibility(View.VISIBLE);

			db.open();
			getMagSplIssueList_DB.clear();
			getMagSplIssueList_DB = db.getMagIssueRow(Constants.mag_Id,
					Constants.user_id, "", "1");
			db.close();

			if (getMagSplIssueList_DB.size() > 0) {
				mSplIssueLable.setVisibility(View.VISIBLE);
			} else {
				mSplIssueLable.setVisibility(View.GONE);
			}

			// Clears the loading state left by IssueAsyncTask, which started this task.
			isloadmore = false;
			mIssueAsyncTask = null;
			isSplTaskRunning = false;
			mTxtLoading.setVisibility(View.GONE);

			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (final Exception e) {}

			mProgress.setVisibility(View.GONE);

			// Asks the outer scroller's parents not to take touch events from it once the special
			// rows are in place.
			findViewById(R.id.mMainScroller).getParent()
					.requestDisallowInterceptTouchEvent(true);

			callTask(false, true, true);

			Store.this.specialIssueDownloadparam = new String[] { "",
					"splIssues" };
			isSplImgTaskRunning = true;
			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);
		}

        /**
         * Parses the special-issue reply with external entities resolved to empty text. While
         * isSplTaskRunning is set, it stores each special issue with an empty user id and flag
         * "1".
         */
        private void getParsed_SplIssue_XML(String _Result) throws Exception {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            SplIssueHandler splIssueHandler = new SplIssueHandler();

            xr.setContentHandler(splIssueHandler);
            // Resolve external entities to empty content instead of loading them
            xr.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            try {
                InputStream is = new ByteArrayInputStream(_Result.getBytes("UTF-8"));
                xr.parse(new InputSource(is));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
            // After the parsing is ended ------
            if (isSplTaskRunning) {
                // Insert All data into database
                if (magSplIssueList.size() > 0 && !db.getDB().isOpen())
                    db.open();

                for (int i = 0; i < magSplIssueList.size(); i++) {
                    db.insertMagIssues("", Constants.mag_Id, Constants.mag_Name,
                            _IsCouponAvail, _IsSplEditionAvail, _PublisherName, _Language,
                            _Country, _versionNum, _Latest_Issue_Id, _First_Issue_Date,
                            Constants.last_Issue_Date, _HighRes, _Mag_Desc,
                            magSplIssueList.get(i).getEditionId(),
                            magSplIssueList.get(i).getEditionName(),
                            magSplIssueList.get(i).getEditionDesc(),
                            magSplIssueList.get(i).getEditionImg(),
                            magSplIssueList.get(i).getEditionhighRes(),
                            magSplIssueList.get(i).getFormatList(),
                            magSplIssueList.get(i).getEditionPriceIdentifier(),
                            magSplIssueList.get(i).getEditionPublished(),
                            magSplIssueList.get(i).getNumberofSupplements(),
                            magSplIssueList.get(i).getIsSharing(),
                            magSplIssueList.get(i).getEditionPrice(),
                            magSplIssueList.get(i).getHtmlPageList(),
                            magSplIssueList.get(i).getEditionPdfPath(),
                            magSplIssueList.get(i).getEditionPages(),
                            "1", _notes, magSplIssueList.get(i).getUsdPrice());
                }
                if (db != null)
                    db.close();
            }
        }

        /**
         * SAX handler for the special-issue reply, following IssueHandler's element rules. Unlike
         * IssueHandler, it keeps editionDescription and magazineDescription as received, without
         * Html.fromHtml, and it writes to the same outer magazine-level fields.
         */
        public class SplIssueHandler extends DefaultHandler {

            private boolean
                    isMagDesc, isCouponAvail, isSplEditionAvail, isLang,
                    isEditionId, isEditionName, isEditionDesc, isEditionImg,
                    isEditionHighRes, isFormats, isFormat, isFormatType,
                    isPath, isNumberofPages, isPreview, isVersion, isMinVersion,
                    isRhtLht, isEncPwd, isEditionPriceIdentifier, isNotes,
                    isEditionPublished, isNumberofSupplements, isSharing, isIssthree,
                    isEditionPrice, isUsdPrice, isAdvPages, isHtmlPage,
                    isTitle, isPage, isUrl, isPageType, isBucketName;

            private String coupenAvail = "",
                    splEditionAvail = "",
                    lang = "",
                    magDesc = "",
                    editionId = "",
                    editionName = "",
                    editionDesc = "",
                    editionImg = "",
                    editionHighRes = "",
                    formatType = "",
                    path = "",
                    noOfPages = "",
                    preview = "",
                    version = "",
                    minVersion = "",
                    isRhtLft = "",
                    encPwd = "",
                    editionPriceIdentifier = "",
                    editionPublished = "",
                    noOfSupplements = "",
                    is_Sharing = "",
                    editionPrice = "",
                    usd_Price = "",
                    htmlTitle = "",
                    htmlPage_to_NextOfPdfPage = "",
                    htmlUrl = "",
                    htmlPageType = "",
                    notes = "",
                    issthree = "",
                    bucketname = "";

            private ArrayList<Formats> formatList;

            private ArrayList<HtmlPage> htmlPageList;

            private GetMagIssues getMagSplIssues;
            private Formats format;
            private HtmlPage htmlPage;
            private StringBuilder image;

            public void startDocument() throws SAXException {
            }

            public void endDocument() throws SAXException {
            }

            public void startElement(String namespaceURI, String localName,
                                     String qName, Attributes atts) throws SAXException {

                if (isSplTaskRunning) {
                    if (localName.equalsIgnoreCase("return")) {
                        magDesc = "";
                        coupenAvail = "";
                        splEditionAvail = "";
                        lang = "";
                        notes = "";
                    } else if (localName.equalsIgnoreCase("magazineDescription")) {
                        isMagDesc = true;
                    } else if (localName.equalsIgnoreCase("isCouponAvailable")) {
                        isCouponAvail = true;
                    } else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
                        isSplEditionAvail = true;
                    } else if (localName.equalsIgnoreCase("magazine_language")) {
                        isLang = true;
                    } else if (localName.equalsIgnoreCase("notes")) {
                        isNotes = true;
                    } else if (localName.equalsIgnoreCase("item")) {
                        editionId = "";
                        editionName = "";
                        editionDesc = "";
                        editionImg = "";
                        editionHighRes = "";
                        editionPriceIdentifier = "";
                        editionPublished = "";
                        noOfSupplements = "";
                        is_Sharing = "";
                        editionPrice = "";
                        usd_Price = "";

                        getMagSplIssues = new GetMagIssues();
                    } else if (localName.equalsIgnoreCase("editionId")) {
                        isEditionId = true;
                    } else if (localName.equalsIgnoreCase("editionName")) {
                        isEditionName = true;
                    } else if (localName.equalsIgnoreCase("editionDescription")) {
                        isEditionDesc = true;
                    } else if (localName.equalsIgnoreCase("editionImage")) {
                        isEditionImg = true;
                        image = new StringBuilder();
                    } else if (localName.equalsIgnoreCase("highRes")) {
                        isEditionHighRes = true;
                    } else if (localName.equalsIgnoreCase("formats")) {
                        isFormats = true;
                        formatList = new ArrayList<Formats>();
                    } else if (localName.equalsIgnoreCase("format")) {
                        isFormat = true;
                        formatType = "";
                        path = "";
                        noOfPages = "";
                        preview = "";
                        version = "";
                        minVersion = "";
                        isRhtLft = "";
                        encPwd = "";
                        issthree = "";
                        bucketname = "";
                    } else if (localName.equalsIgnoreCase("format_type")) {
                        isFormatType = true;
                    } else if (localName.equalsIgnoreCase("path")) {
                        isPath = true;
                    } else if (localName.equalsIgnoreCase("number_pages")) {
                        isNumberofPages = true;
                    } else if (localName.equalsIgnoreCase("preview")) {
                        isPreview = true;
                    } else if (localName.equalsIgnoreCase("version")) {
                        isVersion = true;
                    } else if (localName.equalsIgnoreCase("minversion")) {
                        isMinVersion = true;
                    } else if (localName.equalsIgnoreCase("is_rht_lft")) {
                        isRhtLht = true;
                    } else if (localName.equalsIgnoreCase("enc_pwd")) {
                        isEncPwd = true;
                    } else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
                        isEditionPriceIdentifier = true;
                    } else if (localName.equalsIgnoreCase("editionPublished")) {
                        isEditionPublished = true;
                    } else if (localName.equalsIgnoreCase("numberofSupplements")) {
                        isNumberofSupplements = true;
                    } else if (localName.equalsIgnoreCase("is_Sharing")) {
                        isSharing = true;
                    } else if (localName.equalsIgnoreCase("editionPrice")) {
                        isEditionPrice = true;
                    } else if (localName.equalsIgnoreCase("usd_price")) {
                        isUsdPrice = true;
                    } else if (localName.equalsIgnoreCase("advPages")) {
                        isAdvPages = true;
                        htmlPageList = new ArrayList<HtmlPage>();
                    } else if (localName.equalsIgnoreCase("htmlPage")) {
                        isHtmlPage = true;
                        htmlTitle = "";
                        htmlPage_to_NextOfPdfPage = "";
                        htmlUrl = "";
                        htmlPageType = "";
                    } else if (localName.equalsIgnoreCase("title")) {
                        isTitle = true;
                    } else if (localName.equalsIgnoreCase("page")) {
                        isPage = true;
                    } else if (localName.equalsIgnoreCase("url")) {
                        isUrl = true;
                    } else if (localName.equalsIgnoreCase("pagetype")) {
                        isPageType = true;
                    } else if (localName.equalsIgnoreCase("issthree")) {
                        isIssthree = true;
                    } else if (localName.equalsIgnoreCase("bucketname")) {
                        isBucketName = true;
                    }
                }
            }

            public void endElement(String namespaceURI, String localName,
                                   String qName) throws SAXException {

                if (isSplTaskRunning) {
                    if (localName.equalsIgnoreCase("return")) {

                    } else if (localName.equalsIgnoreCase("magazineDescription")) {
                        isMagDesc = false;
                        _Mag_Desc = magDesc;
                    } else if (localName.equalsIgnoreCase("isCouponAvailable")) {
                        isCouponAvail = false;
                        _IsCouponAvail = coupenAvail;
                    } else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
                        isSplEditionAvail = false;
                        _IsSplEditionAvail = splEditionAvail;
                    } else if (localName.equalsIgnoreCase("magazine_language")) {
                        isLang = false;
                        _Language = lang;
                    } else if (localName.equalsIgnoreCase("notes")) {
                        isNotes = false;
                        _notes = Html.fromHtml(notes).toString();
                    } else if (localName.equalsIgnoreCase("ITEM")) {
                        magSplIssueList.add(getMagSplIssues);
                    } else if (localName.equalsIgnoreCase("editionId")) {
                        isEditionId = false;
                        getMagSplIssues.setEditionId(editionId);
                    } else if (localName.equalsIgnoreCase("editionName")) {
                        isEditionName = false;
                        getMagSplIssues.setEditionName(editionName);
                    } else if (localName.equalsIgnoreCase("editionDescription")) {
                        isEditionDesc = false;
                        getMagSplIssues.setEditionDesc(editionDesc);
                    } else if (localName.equalsIgnoreCase("editionImage")) {
                        isEditionImg = false;
                        getMagSplIssues.setEditionImg(image.toString());
                    } else if (localName.equalsIgnoreCase("highRes")) {
                        isEditionHighRes = false;
                        getMagSplIssues.setEditionhighRes(editionHighRes);
                    } else if (localName.equalsIgnoreCase("formats")) {
                        isFormats = false;
                        getMagSplIssues.setFormatList(formatList);
                    } else if (localName.equalsIgnoreCase("format")) {
                        isFormat = false;
                        format = new Formats(formatType, path, noOfPages, preview,
                                version, minVersion, isRhtLft, encPwd, issthree,bucketname);
                        formatList.add(format);
                    } else if (localName.equalsIgnoreCase("format_type")) {
                        isFormatType = false;
                    } else if (localName.equalsIgnoreCase("path")) {
                        isPath = false;
                        getMagSplIssues.setEditionPdfPath(path);
                    } else if (localName.equalsIgnoreCase("issthree")) {
                        isIssthree = false;
                    } else if (localName.equalsIgnoreCase("bucketname")) {
                        isBucketName = false;
                    } else if (localName.equalsIgnoreCase("number_pages")) {
                        isNumberofPages = false;
                        getMagSplIssues.setEditionPages(noOfPages);
                    } else if (localName.equalsIgnoreCase("preview")) {
                        isPreview = false;
                    } else if (localName.equalsIgnoreCase("version")) {
                        isVersion = false;
                    } else if (localName.equalsIgnoreCase("minversion")) {
                        isMinVersion = false;
                    } else if (localName.equalsIgnoreCase("is_rht_lft")) {
                        isRhtLht = false;
                    } else if (localName.equalsIgnoreCase("enc_pwd")) {
                        isEncPwd = false;
                    } else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
                        isEditionPriceIdentifier = false;
                        getMagSplIssues.setEditionPriceIdentifier(editionPriceIdentifier);
                    } else if (localName.equalsIgnoreCase("editionPublished")) {
                        isEditionPublished = false;
                        getMagSplIssues.setEditionPublished(editionPublished);
                    } else if (localName.equalsIgnoreCase("numberofSupplements")) {
                        isNumberofSupplements = false;
                        getMagSplIssues.setNumberofSupplements(noOfSupplements);
                    } else if (localName.equalsIgnoreCase("is_Sharing")) {
                        isSharing = false;
                        getMagSplIssues.setIsSharing(is_Sharing);
                    } else if (localName.equalsIgnoreCase("editionPrice")) {
                        isEditionPrice = false;
                        // A price containing "Free" and a space is cut from its first space to the
                        // end. For example, "Free $1.99" becomes " $1.99", keeping the leading space;
                        // "Free" alone is kept.
                        if (editionPrice.contains("Free") && editionPrice.contains(" ")) {
                            editionPrice = editionPrice.substring(editionPrice.indexOf(" "),
                                    editionPrice.length());
                        }
                        getMagSplIssues.setEditionPrice(editionPrice);
                    } else if (localName.equalsIgnoreCase("usd_price")) {
                        isUsdPrice = false;
                        getMagSplIssues.setUsdPrice(usd_Price);
                    } else if (localName.equalsIgnoreCase("advPages")) {
                        isAdvPages = false;
                        getMagSplIssues.setHtmlPageList(htmlPageList);
                    } else if (localName.equalsIgnoreCase("htmlPage")) {
                        isHtmlPage = false;
                        htmlPage = new HtmlPage(htmlTitle, htmlPage_to_NextOfPdfPage,
                                htmlUrl, htmlPageType);
                        htmlPageList.add(htmlPage);
                    } else if (localName.equalsIgnoreCase("title")) {
                        isTitle = false;
                    } else if (localName.equalsIgnoreCase("page")) {
                        isPage = false;
                    } else if (localName.equalsIgnoreCase("url")) {
                        isUrl = false;
                    } else if (localName.equalsIgnoreCase("pagetype")) {
                        isPageType = false;
                    }
                }
            }

            public void characters(char ch[], int start, int length)
                    throws SAXException {

                if (isSplTaskRunning) {
                    String value = new String(ch, start, length);

                    if (isCouponAvail) {
                        coupenAvail += value;
                    } else if (isSplEditionAvail) {
                        splEditionAvail += value;
                    } else if (isLang) {
                        lang += value;
                    } else if (isMagDesc) {
                        magDesc += value;
                    } else if (isEditionId) {
                        editionId += value;
                    } else if (isEditionName) {
                        editionName += value;
                    } else if (isEditionDesc) {
                        editionDesc += value;
                    } else if (isEditionImg) {
                        image.append(editionImg + value);
                    } else if (isEditionHighRes) {
                        editionHighRes += value;
                    } else if (isFormatType) {
                        formatType += value;
                    } else if (isPath) {
                        path += value;
                    } else if (isIssthree) {
                        issthree += value;
                    } else if (isBucketName) {
                        bucketname += value;
                    } else if (isNumberofPages) {
                        noOfPages += value;
                    } else if (isPreview) {
                        preview += value;
                    } else if (isVersion) {
                        version += value;
                    } else if (isMinVersion) {
                        minVersion += value;
                    } else if (isRhtLht) {
                        isRhtLft += value;
                    } else if (isEncPwd) {
                        encPwd += value;
                    } else if (isEditionPriceIdentifier) {
                        editionPriceIdentifier += value;
                    } else if (isEditionPublished) {
                        editionPublished += value;
                    } else if (isNumberofSupplements) {
                        noOfSupplements += value;
                    } else if (isSharing) {
                        is_Sharing += value;
                    } else if (isEditionPrice) {
                        editionPrice += value;
                    } else if (isUsdPrice) {
                        usd_Price += value;
                    } else if (isTitle) {
                        htmlTitle += value;
                    } else if (isPage) {
                        htmlPage_to_NextOfPdfPage += value;
                    } else if (isUrl) {
                        htmlUrl += value;
                    } else if (isPageType) {
                        htmlPageType += value;
                    } else if (isNotes) {
                        notes += value;
                    }
                }
            }
        }
	}

	/**
	 * Reports a completed issue purchase to setPurchaseIssue with the user, issue, device details,
	 * price and payment mode, and retries once without the debug flag if the first call throws.
	 * The reply decides the pending flag: "1" clears paypal_purchase, and "-1" shows a review
	 * toast and keeps the flag with the issue id for onResume. Any other reply, including none
	 * after a failure, leaves the flags unchanged.
	 */
	public class UpdatePurchaseTask extends AsyncTask<Void, Void, Void> {
		private String purchased_result = "";
		private ProgressDialog dialog = new ProgressDialog(Store.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Verifying your purchase. Please wait..");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				try {
					SoapObject request = new SoapObject("", "setPurchaseIssue");
					request.addProperty("user_id", pref.getString("user_id", "0"));
					// An empty or non-numeric PURCHASE_ISSUEID throws here, the retry throws the
					// same way, and the outer catch ends the task with no reply.
					request.addProperty("issue_id",Integer.parseInt(PURCHASE_ISSUEID));
					request.addProperty("reference", Constants.REFRENCE);
					request.addProperty("device_name", pref.getString("device_name", "") );
					request.addProperty("device_model", pref.getString("device_model", "") );
					request.addProperty("manufacturer", pref.getString("manufacturer", "") );
					request.addProperty("device_hardware", pref.getString("device_hardware", ""));
					request.addProperty("fingerprint", pref.getString("fingerprint", ""));
					request.addProperty("imei", pref.getString("device_imei", ""));
					request.addProperty("os_version",pref.getString("osVersion", ""));
					request.addProperty("language", pref.getString("language", "") );
					request.addProperty("country", pref.getString("sim_country_code", "") );
					request.addProperty("device_serial", "" + Constants.mag_Name);
					request.addProperty("device_id", pref.getString("deviceid", "") );
					request.addProperty("device_type", pref.getString("devicetype", "") );
					
					// For the login type named FACEBOOK in EvrorexApp.USER_LOGIN_TYPE, device_user
					// is the stored id preference; otherwise it is the user id.
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						request.addProperty("device_user", pref.getString("id", "0"));
					}else{
						request.addProperty("device_user", pref.getString("user_id", "0"));
					}
					request.addProperty("price", PURCHASE_ISSUEPRICE );
					request.addProperty("payment",PAYMENTMODE+"");
	
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/setPurchaseIssue", envelope);
					purchased_result="";

					// getResponse reads the parsed envelope, so the retry needs neither the debug
					// flag nor responseDump.
					purchased_result = envelope.getResponse().toString();
				} catch (Exception e) {
					
					e.printStackTrace();
					
					// Retry the request once with a plain transport
					SoapObject request = new SoapObject("", "setPurchaseIssue");
					request.addProperty("user_id", pref.getString("user_id", "0"));
					request.addProperty("issue_id",Integer.parseInt(PURCHASE_ISSUEID));
					request.addProperty("reference", Constants.REFRENCE);
					request.addProperty("device_name", pref.getString("device_name", "") );
					request.addProperty("device_model", pref.getString("device_model", "") );
					request.addProperty("manufacturer", pref.getString("manufacturer", "") );
					request.addProperty("device_hardware", pref.getString("device_hardware", ""));
					request.addProperty("fingerprint", pref.getString("fingerprint", ""));
					request.addProperty("imei", pref.getString("device_imei", ""));
					request.addProperty("os_version",pref.getString("osVersion", ""));
					request.addProperty("language", pref.getString("language", "") );
					request.addProperty("country", pref.getString("sim_country_code", "") );
					request.addProperty("device_serial", "" + Constants.mag_Name);
					request.addProperty("device_id", pref.getString("deviceid", "") );
					request.addProperty("device_type", pref.getString("devicetype", "") );
					
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						request.addProperty("device_user", pref.getString("id", "0"));
					}else{
						request.addProperty("device_user", pref.getString("user_id", "0"));
					}
					request.addProperty("price", PURCHASE_ISSUEPRICE );
					request.addProperty("payment",PAYMENTMODE+"");
	
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/setPurchaseIssue", envelope);

					purchased_result = envelope.getResponse().toString();
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			if (purchased_result.equalsIgnoreCase("1")) {
				edit.putBoolean("paypal_purchase", false);
				edit.commit();
			} else if (purchased_result.equalsIgnoreCase("-1")) {
				Toast.makeText(Store.this,"Your payment is under review. Please try after sometime.", Toast.LENGTH_SHORT).show();
				

				edit.putBoolean("paypal_purchase", true);
				edit.putString("paypal_purchaseissueid",PURCHASE_ISSUEID);
				edit.commit();
			}
			dialog.dismiss();
		}

	}

	/**
	 * Reports a subscription to insertSubscriptionAnt with the same device fields as the purchase
	 * report plus the magazine id and duration, retrying once. Only a reply of "1" clears
	 * paypal_subscription. Any other reply, including none after a failure, keeps the flag with
	 * the duration, so every onResume tries again until the server answers "1".
	 */
	public class UpdateSubscriptionTask extends
			AsyncTask<Void, Void, Void> {

		private String subResult = "";
		private ProgressDialog dialog = new ProgressDialog(Store.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Verifying your subscription. Please wait..");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
				SoapObject request = new SoapObject("", "insertSubscriptionAnt");

				request.addProperty("magazine_id", Constants.mag_Id);
				request.addProperty("user_id", pref.getString("user_id", "0"));
				request.addProperty("subscription_duration",PURCHASE_SUBSCRIPTION);
				request.addProperty("reference", Constants.REFRENCE);

				request.addProperty("device_name", pref.getString("device_name", "") );
				request.addProperty("device_model", pref.getString("device_model", "") );
				request.addProperty("manufacturer", pref.getString("manufacturer", "") );
				request.addProperty("device_hardware", pref.getString("device_hardware", ""));
				request.addProperty("fingerprint", pref.getString("fingerprint", ""));
				request.addProperty("imei", pref.getString("device_imei", ""));
				request.addProperty("os_version",pref.getString("osVersion", ""));
				request.addProperty("language", pref.getString("language", "") );
				request.addProperty("country", pref.getString("sim_country_code", "") );
				request.addProperty("device_serial", "" + Constants.mag_Name);
				request.addProperty("device_id", pref.getString("deviceid", "") );
				request.addProperty("device_type", pref.getString("devicetype", "") );
				if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
					request.addProperty("device_user", pref.getString("id", "0"));
				}else{
					request.addProperty("device_user", pref.getString("user_id", "0"));
				}
				request.addProperty("price", PURCHASE_ISSUEPRICE );
				request.addProperty("payment",PAYMENTMODE+"");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/insertSubscriptionAnt", envelope);
				
				subResult = envelope.getResponse().toString();
				
				
				} catch(Exception e){
					// Retry the request once
					SoapObject request = new SoapObject("", "insertSubscriptionAnt");

					request.addProperty("magazine_id", Constants.mag_Id);
					request.addProperty("user_id", pref.getString("user_id", "0"));
					request.addProperty("subscription_duration",PURCHASE_SUBSCRIPTION);
					request.addProperty("reference", Constants.REFRENCE);

					request.addProperty("device_name", pref.getString("device_name", "") );
					request.addProperty("device_model", pref.getString("device_model", "") );
					request.addProperty("manufacturer", pref.getString("manufacturer", "") );
					request.addProperty("device_hardware", pref.getString("device_hardware", ""));
					request.addProperty("fingerprint", pref.getString("fingerprint", ""));
					request.addProperty("imei", pref.getString("device_imei", ""));
					request.addProperty("os_version",pref.getString("osVersion", ""));
					request.addProperty("language", pref.getString("language", "") );
					request.addProperty("country", pref.getString("sim_country_code", "") );
					request.addProperty("device_serial", "" + Constants.mag_Name);
					request.addProperty("device_id", pref.getString("deviceid", "") );
					request.addProperty("device_type", pref.getString("devicetype", "") );
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						request.addProperty("device_user", pref.getString("id", "0"));
					}else{
						request.addProperty("device_user", pref.getString("user_id", "0"));
					}
					request.addProperty("price", PURCHASE_ISSUEPRICE );
					request.addProperty("payment",PAYMENTMODE+"");
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/insertSubscriptionAnt", envelope);
					
					subResult = envelope.getResponse().toString();
				}
				
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (subResult.equalsIgnoreCase("1")) {
				edit.putBoolean("paypal_subscription", false);
				edit.commit();
				
			} else {
				Toast.makeText(Store.this,"Your purchase is still being processed. Please try again later", Toast.LENGTH_SHORT).show();

				edit.putBoolean("paypal_subscription", true);
				edit.putString("paypal_subscriptionduration",PURCHASE_SUBSCRIPTION);
				edit.commit();
			}
			dialog.dismiss();
		}
	}

}
