package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.googleinappbilling.util.IabHelper;
import com.googleinappbilling.util.IabResult;
import com.googleinappbilling.util.Purchase;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextViewWithFlamaMedium;
import com.evrorex.utils.EvrorexTextviewFlamaSemicondensedBold;
import com.evrorex.utils.ScrollViewExt;
import com.evrorex.utils.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Store screen of the magazine: lists its latest, back and special issues.
 */
public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {

	public static Runnable mRunnableLoadmore;
	public static String PURCHASE_ISSUEID = "";
	private static String PURCHASE_SUBSCRIPTION = "";
	private static String PURCHASE_ISSUEPRICE = "";
	public static String ITEM_SKU = "";
	public static String PAYMENTMODE = "";

	private View mConvertView = null;

	private ImageLoader mImageLoader;

	private GestureDetector mGestureScanner;
	private EvrorexTextView mTxtLoading;
	private Context myActivity;
	private EvrorexTextviewFlamaSemicondensedBold  mBackIssueLable,mSplIssueLable,mTxtIssueName;
	private EvrorexTextView mTxtIssueDesc,mTxtMagLangCountry,mTxtMagDesc,mTxt_IssueTitle_i,mTxt_IssueDesc_i, mTxt_IssueDesc_0;
	private Button mBtnCoupon, mBtnSub, mBtnPrice, mBtn_BuyRead_i, mBtn_PreviewArchive_i, mBtn_BuyRead_0, mBtn_PreviewArchive_0;
	private ImageView mSettings, mImg_IssueCover_i, mImg_IssueCover_0;
	private GridView subscription_list;

	private LinearLayout mIssueRow_VerticalLay,mSplIssueRow_VerticalLay;
	private ProgressBar mIssueProgress,mProgress;
	private boolean isTaskRunning=false,
			isImgTaskRunning=false,
			isSplTaskRunning=false,
			isSplImgTaskRunning=false,
			isRealatedMagTaskRunning=false,
			isRealatedMagImgTaskRunning=false,
			toShowDialog = true;

	private LinearLayout mItemLinearLayout;

	private LayoutInflater mInflater;
	private DisplayImageOptions mOptions;
	private int sHeight,s_OrientationMode;
	private Boolean preview;
	private CustomScrollView mMainScroller;
	private LinearLayout large_latest_issue,small_latest_issue;

	private Dialog paymentDialog;

	private GridAdapter mGridAdapter;

	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private int mCoverFlowHeight;
	private FrameLayout.LayoutParams frameParams;
	private android.widget.LinearLayout.LayoutParams linearParams ,linearparam;
	private ViewFlipper mFlipper;
	ImageView imageViewBanner;
	private ProgressBar progress;
	private FrameLayout mFrame_SideImage;
	private Dialog dialog;
	private AlertDialog alertDialog;

	private GestureDetector gestureDetector = null;
	private int magazineHeight;
	private int magazineWidth;

	String country;
	private String price;

	private boolean isloadmore;
	boolean DownloadImageTaskFlag = false;
	private ArrayList<View> backIssues = new ArrayList<View>();

	private int _Cloumns = 2;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> issueMap = new HashMap<Integer, LinearLayout>();
	private HashMap<Integer, LinearLayout> splIssueMap = new HashMap<Integer, LinearLayout>();
	private View mLastClickedView = null;
	private int mLastClickedPos = 0;
	private String issuePath = "";
	private String fileName = "";
	private int type = 0;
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
	private int oldsize=0;
	boolean SpecialImageTaskFlag;

	private String[] subList,bannerTaskParams;
	private SoapParseGetSubscription getSub;
	private SubscriptionDetails subscriptionDetails;

	private ArrayList<SubscriptionDetails> subscriptionDetailsList = new ArrayList<SubscriptionDetails>();
	private ArrayList<String> arrayList = new ArrayList<String>();
	private IssueAsyncTask mIssueAsyncTask = null;
	private SplIssueTask mSplIssueTask = null;
	private DownloadImageTask mDownloadImageTask = null;
	private SplIssueImgTask mSplIssueImgTask = null;

	private EvrorexDbHelper db;
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>(),
			DB_IssueList = new ArrayList<GetMagIssues>(),
			getMagSplIssueList_DB = new ArrayList<GetMagIssues>();

	private ArrayList<GetMagIssues> getMagIssueListformCollections_DB = new ArrayList<GetMagIssues>();
	private String comingFrom = "";

	private Handler myHandler = new Handler();

	// Consumes a completed purchase of the current SKU so it can be bought again
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Only a successful purchase whose SKU matches ITEM_SKU is consumed; failures and
			// other SKUs are left as they are. The SKU check reads purchase, which the failure
			// check guards.
			if (!result.isFailure() && purchase.getSku().equals(ITEM_SKU)) {
				mHelper.consumeAsync(purchase, null);
			}
		}
	};

	private Runnable flipController = new Runnable() {
		public void run() {
			// Flipping starts only with two or more home-screen tiles. A single banner stays
			// static.
			if(getHomeScreenDetailsList.size() >1) {
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_out));
				mFlipper.showNext();
				// Each banner stays for 5000 ms, i.e. 5 seconds, before the next one slides in.
				mFlipper.setFlipInterval(5000);
				mFlipper.startFlipping();
				handleFlipperAnimation();
			}
		}
	};
	private GetHomeTilesDetailsTask getHomeTilesDetailsTask;
	private ArrayList<GetHomeTiles> bannerList = new ArrayList<GetHomeTiles>();
	private ArrayList<String> mCoverImageList = new ArrayList<String>();
	private ArrayList<GetHomeTiles> getHomeTilesList = new ArrayList<GetHomeTiles>();
	private ArrayList<GetHomeTiles> getHomeScreenDetailsList = new ArrayList<GetHomeTiles>();

	private DisplayImageOptions bOptions;

	private BannerImageTask mBannerImageTask;
	private boolean isBannerTaskRunning;
	public String priceInUsd;
	private String mImagesDirectory = "/EvrorexImages/";
	ProgressDialog mDialog;
	private String mItemId = "1";

	String[] downloadImageParams,specialIssueDownloadparam;
	private LinearLayout mIssue_Main_Layout;

	private ArrayList<GetMagIssues> getMagIssueList_ForBanner = new ArrayList<GetMagIssues>();

	public static Handler mHandlerLoadmore = new Handler();
	private boolean isStoreOncreate =  false ;
	String edition_price = "";
	String edition_name = "";
	private boolean isCurrencyTaskRunning = false;
	private boolean isSubscription = false;
	private int row = 0;
	private ViewGroup v = null;

	public static String getUserCountry(Context context)
	{
		try {
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		final String simCountry = tm.getSimCountryIso();
		// A SIM country code is used only when it is exactly two letters. It is lowercased with
		// Locale.US so the result does not depend on the device locale.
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
		// Null means no usable two-letter code was found, or reading it threw. Callers must handle
		// null.
		return null;
		} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		db=new EvrorexDbHelper(myActivity);

		pref = getSharedPreferences(
				"pref_evrorex", 0);
		edit=pref.edit();
		// The "onresume_call" flag is cleared and committed synchronously before any screen setup
		// runs.
		edit.putBoolean("onresume_call", false); 
		edit.commit();

		isStoreOncreate = true;
		mDialog = new ProgressDialog(myActivity);
		country = this.getResources().getConfiguration().locale.getCountry();
		// These steps run in a fixed order. checkScreenSize sets the content view before init can
		// look up views, getDisplay_2 needs pref for device_inch, and fetchtask uses the views and
		// sizes set up before it.
		checkScreenSize();
		init();
		getDisplay_2();
		setHeader();
		fetchtask();
		googleInApp();
		onClicks();
	}

	private void googleInApp(){
		final String base64EncodedPublicKey = Constants.base64EncodedPublicKey;
		mHelper = new IabHelper(this, base64EncodedPublicKey);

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
		// When no size is stored the default is 0, which falls under the 6-inch limit, so such
		// devices get the phone layout locked to portrait.
		Constants.device_inch = pref.getFloat("device_inch", 0);
		if (Constants.device_inch <= 6){
			setContentView(R.layout.store_mobile);
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //always portrait
		}else{
			setContentView(R.layout.store);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);  // follows the sensor
		}
	}

	private void fetchtask() {
		AsyncTask<Void, Void, Void> fetchTask = null;
		fetchTask = new AsyncTask<Void, Void, Void>() {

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
				// publishProgress hands the loaded lists to onProgressUpdate on the UI thread. All
				// view changes for the results happen there, not in doInBackground.
				publishProgress();
				return null;
			}


			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				if (getMagSplIssueList_DB.size() > 0) {
					mSplIssueLable.setVisibility(View.VISIBLE);
				} else {
					mSplIssueLable.setVisibility(View.GONE);
				}

				// With exactly one issue there are no back issues, so the back-issue label is
				// hidden. With none it is left as it is.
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
					if ((mDialog != null) && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		};

		// Each fetch runs on its own thread through ThreadPerTaskExecutor instead of a shared
		// serial queue.
		fetchTask.executeOnExecutor(new ThreadPerTaskExecutor());
	}

	/**
	 * Loads the stored issues and special issues of the magazine, keeping at most 25 back issues.
	 */
	private void fetchDB() {

		// Issues are loaded only when item_Id is "1". For any other value the lists keep their
		// previous contents.
		if(Constants.item_Id.equals("1")){
			getMagIssueList_DB.clear();
			DB_IssueList.clear();
			getMagSplIssueList_DB.clear();
			DB_IssueList = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","0");
			getMagSplIssueList_DB = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","1");

			isTaskRunning = true;
			// At most 25 back issues are copied. For example, 40 stored rows give list entries 0
			// through 24, while 25 or fewer rows are used as the same list object with no copy.
			if(DB_IssueList.size() != 0 && DB_IssueList.size() > 25){

				if(DB_IssueList.size() > 25){
					for (int i = 0; i < 25; i++) {
						getMagIssueList_DB.add(DB_IssueList.get(i));
					}
				}


			}else{
				// getMagIssueList_DB now refers to the same list as DB_IssueList, so clearing one
				// later also empties the other.
				getMagIssueList_DB = DB_IssueList;
			}
		}
		
	}

	/**
	 * Shows the stored issues when they are current, otherwise refreshes them from the server when online.
	 */
	private void checkUpdatedTime() {
		if(Constants.item_Id.equals("1")){
			// The stored issues count as current when the first issue's publish date matches
			// last_Issue_Date, or no date is known, and its version is not below version_No. Both
			// versions are parsed as floats, so non-numeric text throws NumberFormatException.
			if(getMagIssueList_DB.size() >0 && (getMagIssueList_DB.get(0).getEditionPublished().equals(Constants.last_Issue_Date) || Constants.last_Issue_Date.equalsIgnoreCase("")) && !(Float.parseFloat(getMagIssueList_DB.get(0).getVersionNum()) < Float.parseFloat(Constants.version_No))){
				drawHomeTiles("1");
				setIssueDetails();
				callTask(false,true,true);
			}else{
				// When refresh is needed but the device is offline, the stored data is shown
				// anyway. Special issues are drawn only if any exist.
				if(Constants.check_NetworkConnection_Availabilty(myActivity)){
					getHomeTilesDetailsTask = new GetHomeTilesDetailsTask();
					getHomeTilesDetailsTask.execute(mItemId);
					callTask(true,false,false);
				}else{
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

	private void getDisplay_2() {
		s_OrientationMode = getResources().getConfiguration().orientation;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sWidth= metrics.widthPixels;
		sHeight = metrics.heightPixels;
		Constants.device_inch =  pref.getFloat("device_inch", 0);

		
		// Phones (6 inches or less) get one column in portrait. Tablets get 2 columns in portrait
		// and 3 in landscape. A phone in landscape keeps the default of 2.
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


		// The banner height is the screen height divided by this value, so it is 1/4 of the screen
		// in portrait and 1/3 of the screen in landscape on screens of 6 inches or more.
		if(s_OrientationMode==Configuration.ORIENTATION_PORTRAIT){
			mCoverFlowHeight = 4;
		}else{
			if(Constants.device_inch >=9){
				mCoverFlowHeight = 3;
			} else if(Constants.device_inch >=6){
				mCoverFlowHeight = 3;
			}else{
				mCoverFlowHeight = 4;
			}
		}
		// The cover height is the width plus a quarter of it. For example, a 1080 px wide screen
		// with 2 columns gives 540 px wide and 675 px tall.
		magazineWidth = sWidth / _Cloumns;
		magazineHeight = (int) (magazineWidth + (magazineWidth/4));

	}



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

	private void setFlipperImage(String res,int pos) {

		RelativeLayout mRelative = new RelativeLayout(myActivity);

		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sHeight/mCoverFlowHeight);
		mRelative.setLayoutParams(params);

		imageViewBanner = new ImageView(myActivity);
		imageViewBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams imageparams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sHeight/mCoverFlowHeight);
		imageViewBanner.setLayoutParams(imageparams);

		mImageLoader.displayImage("file://"+res, imageViewBanner, bOptions);
				
		// The flipper's tag holds the position of the banner that was added last.
		mFlipper.setTag(pos);
		
		mRelative.addView(imageViewBanner);

		mFlipper.addView(mRelative);


	}


	private void pushView(boolean isSplIssue,boolean isRemoveView) {

		row = 0;
		if (!isSplIssue) {
			float d1 = (float) getMagIssueList_DB.size();
			float d2 = (float) _Cloumns;
			float d3 = d1 / d2;
			// This is the row count rounded up. For example, 5 issues in 2 columns make 3 rows,
			// and old_column is the same count for the oldsize issues already shown.
			int column = (int) Math.ceil(d3);

			float old_d1 = (float) oldsize ;
			float old_d2 = (float) _Cloumns;
			float old_d3 = old_d1 / old_d2;
			int old_column = (int) Math.ceil(old_d3);

			if (d1 > 0) {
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
						// Only issues from oldsize onward are inflated, so a load-more adds views
						// for the new items and keeps the existing ones.
						for (i = oldsize; i < getMagIssueList_DB.size(); i++) {
							// inflate builds its views off the UI thread here. They are attached
							// to the layout only in onPostExecute.
							backIssues.add(i,inflate(i, getMagIssueList_DB.get(i),isSplIssue));
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);

						for (i = oldsize; i < getMagIssueList_DB.size();) {
							row =0;
							while(row < column && i < getMagIssueList_DB.size()){
								LinearLayout mIssueRow_HorizontalLay = new LinearLayout(myActivity);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								mIssueRow_HorizontalLay.setOrientation(LinearLayout.HORIZONTAL);
								mIssueRow_HorizontalLay.setLayoutParams(lp);
								for (int d = 0; d < _Cloumns; d++ ) {

									// When appending without clearing, the last row on screen is
									// read so a partly filled row can be topped up first.
									if(mIssueRow_VerticalLay!=null  && !isRemoveView && i < getMagIssueList_DB.size()){

										v =(LinearLayout) mIssueRow_VerticalLay.getChildAt(mIssueRow_VerticalLay.getChildCount()-1);

										int old_row_item;
										if (v == null)
											old_row_item = 0;
										else
											old_row_item = v.getChildCount();

										// Fill up the last, partly filled row before starting new ones
										if(old_column == mIssueRow_VerticalLay.getChildCount() && old_row_item != 0 && !(old_row_item == _Cloumns)){
											if((old_row_item !=0) && old_row_item <=_Cloumns-1){
												d=old_row_item;
												v.addView(backIssues.get(i));
											}
										}else{
											mIssueRow_HorizontalLay.addView(backIssues.get(i));
										}

									}else{
										// When the views were cleared, this branch adds the item
										// at i+1 and skips the one at i.
										if(i < getMagIssueList_DB.size()-1 && isRemoveView){

											mIssueRow_HorizontalLay.addView(backIssues.get(i+1));
										}
									}

									i++;
								}

								row++;

								// Empty rows are not attached, so topping up an old row does not
								// leave a blank line behind.
								if(mIssueRow_HorizontalLay != null && mIssueRow_HorizontalLay.getChildCount() !=0){
									mIssueRow_VerticalLay.addView(mIssueRow_HorizontalLay);
								}
								// The progress bar is hidden and isTaskRunning is cleared on the
								// first matching end position. The check differs by one between
								// the clear path and the append path.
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
			float d1 = (float) getMagSplIssueList_DB.size();
			float d2 = _Cloumns;
			float d3 = d1 / d2;
			int column = (int) Math.ceil(d3);
			if (d1 > 0) {
				isSplTaskRunning = true;
				// Special issues are always rebuilt from scratch, never appended.
				mSplIssueRow_VerticalLay.removeAllViews();
				for (int i = 0; i < getMagSplIssueList_DB.size();) {
					row=0;
					// The loop runs while row is at or below column, so it can add one more row
					// than needed. Once all special issues are placed, those extra rows stay
					// empty.
					while(row <= column){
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

			// If no regular issue rows are on screen yet, drawing special issues goes on to call
			// callTask(false,false,true).
			if(mIssueRow_VerticalLay != null && mIssueRow_VerticalLay.getChildCount() <=0){
				callTask(false,false,true);
			}
		}

	}

}
