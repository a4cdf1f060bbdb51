package com.evrorex.calibre;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextViewWithFlamaMedium;
import com.evrorex.utils.EvrorexTextviewFlamaSemicondensedBold;
import com.evrorex.utils.ScrollViewExt;
import com.evrorex.utils.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {

	private ProgressBar mProgress, mIssueProgress;

	private EvrorexDbHelper db;
	public static String PURCHASE_ISSUEID = "";

	private static String PURCHASE_SUBSCRIPTION = "";
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Context myActivity;

	private boolean isTaskRunning = false, isImgTaskRunning = false, isSplTaskRunning = false,
			isSplImgTaskRunning = false, isloadmore = false;

	private Button mBtnSub, mBtnPrice, mBtnCoupon;
	private EvrorexTextView mTxtMagDesc, mTxtIssueDesc, mTxtMagLangCountry, mTxtLoading;
	private EvrorexTextviewFlamaSemicondensedBold mTxtIssueName, mSplIssueLable, mBackIssueLable;
	private EvrorexTextViewWithFlamaMedium mSubscribe_Save;
	private ScrollViewExt mDescScroller, mDescScrollerMagazine, mDescScrollerIssue;

	private LinearLayout mSplIssueRow_VerticalLay, mIssueRow_VerticalLay, mIssue_Main_Layout;
	private CustomScrollView mMainScroller;
	private ImageView mImg_IssueCover_0;
	private FrameLayout mFrame_SideImage;
	private GestureDetector mGestureScanner;

	private FrameLayout.LayoutParams frameParams;
	private LinearLayout.LayoutParams linearparam;
	private int sWidth;
	private ViewFlipper mFlipper;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions, bOptions;
	private AlertDialog alertDialog;
	private int s_OrientationMode;

	public static Runnable mRunnableLoadmore;
	boolean SpecialImageTaskFlag;
	boolean DownloadImageTaskFlag = false;
	private String fileName = "";
	private IssueAsyncTask mIssueAsyncTask = null;
	private DownloadImageTask mDownloadImageTask = null;
	private SplIssueImgTask mSplIssueImgTask = null;
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	private ArrayList<GetMagIssues> DB_IssueList = new ArrayList<GetMagIssues>(); // All Issues from DB

	private ArrayList<GetMagIssues> getMagSplIssueList_DB = new ArrayList<GetMagIssues>();

	private String comingFrom = "";
	private int oldsize = 0;
	private ArrayList<GetHomeTiles> getHomeScreenDetailsList = new ArrayList<GetHomeTiles>();
	private boolean isStoreOncreate = false;


	ProgressDialog mDialog;
	String[] downloadImageParams;
	String[] specialIssueDownloadparam;
	private GestureDetector gestureDetector;

	private void init() {

		alertDialog = new AlertDialog.Builder(myActivity).create();

		mRunnableLoadmore = new Runnable() {

			public void run() {

				if (Constants.check_NetworkConnection_Availabilty(myActivity)) {
					loadmore();
				}
			}
		};
		// The loader runs at most 3 threads below normal priority. It keeps one size per image in
		// its 50000 byte memory cache and uses a 10 s read timeout.
		mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(myActivity).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(50000).discCacheSize(5000000)
				.httpReadTimeout(10000).denyCacheImageMultipleSizesInMemory().build();

		mImageLoader.init(config);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.magshadow)
				.showImageForEmptyUrl(R.drawable.ic_launcher).cacheInMemory().build();

		bOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.coverholder)
				.showImageForEmptyUrl(R.drawable.coverholder).cacheInMemory().build();

		// Without a stored login, user_id is "0", and that value is sent with every request.
		Constants.user_id = pref.getString("user_id", "0");

		// The table is created while the database is briefly open, and the database is closed
		// again before the views are bound.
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
		Typeface typeFace1 = Typeface.createFromAsset(getAssets(), "FlamaSemicondensed-Bold.otf");
		mSplIssueLable.setTypeface(typeFace1);

		mBackIssueLable = (EvrorexTextviewFlamaSemicondensedBold) findViewById(R.id.mBackIssueLable);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "FlamaSemicondensed-Bold.otf");
		mBackIssueLable.setTypeface(typeFace);

		mTxtLoading = (EvrorexTextView) findViewById(R.id.mLoading);
		Typeface typeFace2 = Typeface.createFromAsset(getAssets(), "flamasemicondensed-light.ttf");
		mTxtLoading.setTypeface(typeFace2);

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
			// The check is on the URL's suffix, so an ending of "pdf" or ".pdf" selects the PDF
			// folder and the ".pdf" file name.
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
			// Any existing file at this path counts as already downloaded and is returned without
			// network access.
			if (!outFile.exists()) {
				outFile.createNewFile();
				filepath = outFile.getAbsolutePath() + "";
			} else {
				// already downloaded
				filepath = outFile.getAbsolutePath();
				return filepath;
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

			byte data[] = new byte[8192];
			int count;

			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
				// getContentLength() is -1 when the server sends no length, and then length is
				// never increased.
				if (length <= con.getContentLength()) {
					length = length + count;
				}
			}
			inputStream.close();
			fileOutput.close();
			input.close();
			output.close();

		} catch (Exception e) {
			// A failed download removes the file, so the exists() check above does not treat the
			// partial file as cached on the next call.
			outFile.delete();
			e.printStackTrace();
			filepath = "";
		}

		return filepath;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Setting onresume_call here makes the refresh block below run in this same onResume call,
		// after the subscription update has been started.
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
		// The flag is cleared before the refresh, so the refresh runs once for each time a
		// purchase or login sets it.
		if (pref.getBoolean("onresume_call", false)) {

			edit.putBoolean("onresume_call", false);
			edit.commit();

			for (int i = 0; i < getMagSplIssueList_DB.size(); i++) {
				aftLoginLogout(i, getMagSplIssueList_DB.get(i), true);
			}

			for (int i = 0; i < getMagIssueList_DB.size(); i++) {

				// The first (latest) issue's header view is refreshed once, before its row is
				// updated.
				if (i == 0) {
					refresh0thView("1");
				}
				aftLoginLogout(i, getMagIssueList_DB.get(i), false);
			}
		}

		// isStoreOncreate skips these image tasks on the resume that directly follows onCreate,
		// and is cleared at the end of this method. Only later resumes with a pending flag restart
		// the downloads.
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
			// The special-issue task is started with specialIssueDownloadparam, which
			// setIssueDetails fills in.
			downloadImageParams = new String[]{ "", comingFrom + "" };
			SpecialImageTaskFlag = false;

			isSplImgTaskRunning = true;
			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);

		}

		isStoreOncreate = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Running tasks are cancelled when the activity leaves the foreground. The dialog is
		// dismissed and dropped so a later onResume does not reuse a dialog tied to a hidden
		// window.
		cancelRunningTask();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	/**
	 * isCallTask true fetches issues from the server, only for item_Id "1". False only rebuilds
	 * the views from the current lists and flags the cover images for download on the next
	 * onResume.
	 */
	public void callTask(boolean isCallTask, boolean isSplIssue, boolean isRemoveView) {

		if (isCallTask) {
			// Params order: mag id, published-date cursor (empty for the first page),
			// is_publisher, SIM country, store id (default "4"), user id, parental age (default
			// "4"). loadmore builds the same array with the cursor filled in.
			String[] params = { Constants.mag_Id, "", "", Constants.is_publisher,
					pref.getString("sim_country_code", ""), "", "", pref.getString("store_id", "4"),
					Constants.user_id, pref.getString("parental_age", "4") + "" };
			if (Constants.item_Id.equals("1")) {

				// Any earlier issue task is cancelled first, so only one fetch at a time fills the
				// issue list.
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
	 * Pages issues in two stages. Issues already stored in DB_IssueList are shown first. Only when
	 * they run out are older issues requested from the server.
	 */
	protected void loadmore() {

		mIssueAsyncTask = new IssueAsyncTask();
		// Nothing loads while an issue or special-issue task is running, so scroll events cannot
		// start overlapping loads.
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
				// The DB page is added synchronously, so the loading indicators are hidden again
				// before returning.
				return;
			} else if (getMagIssueList_DB.size() > 2
					&& mIssueAsyncTask.getStatus() != AsyncTask.Status.RUNNING
					&& !getMagIssueList_DB.get(getMagIssueList_DB.size() - 1).getEditionPublished()
					.equals("" + getMagIssueList_DB.get(0).getFirst_Issue_Date())) {


				// The oldest shown issue's publish date is sent as the cursor, so the server
				// returns issues older than it.
				String _FirstDate = "" + getMagIssueList_DB.get(getMagIssueList_DB.size() - 1).getEditionPublished();

				String[] params = { Constants.mag_Id, "" + _FirstDate, "", Constants.is_publisher,
						pref.getString("sim_country_code", ""), "", "", pref.getString("store_id", "4"),
						Constants.user_id, pref.getString("parental_age", "4") + "" };

				if (mIssueAsyncTask != null && mIssueAsyncTask.getStatus() != AsyncTask.Status.RUNNING
						&& mTxtLoading.getVisibility() == View.GONE) {

					if (mIssueAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
						mIssueAsyncTask.cancel(true);
					mIssueAsyncTask = new IssueAsyncTask();
					// isloadmore tells the task to add the results to the list rather than replace
					// it.
					isloadmore = true;
					isTaskRunning = true;
					mTxtLoading.setVisibility(View.VISIBLE);
					mIssueAsyncTask.execute(params);
				}
			}

		}
	}

	/**
	 * Lays out the header for the latest issue, then starts the special-issue cover downloads.
	 */
	public void setIssueDetails() {

		if (getHomeScreenDetailsList.size() > 0) {
			// The flipper auto-advances every 5000 ms only with two or more tiles. A single tile
			// stays still, and no tiles hide it.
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

		// Devices of 6 inches or less size the cover from the screen. Larger devices size it from
		// sWidth captured in init.
		if (Constants.device_inch <= 6) {
			int screenWidth, screenHeight;
			Constants.device_width = pref.getInt("device_width", 0);
			Constants.device_height = pref.getInt("device_height", 0);
			// In mode 1 the cover takes half the stored width and a third of the stored height.
			// For example, 720x1280 gives 360x426.
			if (s_OrientationMode == 1) {
				screenWidth = Constants.device_width;
				screenHeight = Constants.device_height;
				frameParams = new FrameLayout.LayoutParams(screenWidth / 2, screenHeight / 3);
				frameParams.setMargins(2, 2, 2, 0);
				mImg_IssueCover_0.setLayoutParams(frameParams);

			} else {
				// In the other branch the current orientation is stored for later calls, and the
				// cover fills the width with a height equal to the screen width.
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

			// On a 1200 px wide tablet the price button is 400x66 and the cover is 400x470.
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
				// Tag 0 marks these buttons as belonging to the latest issue rather than a back
				// issue.
				mBtnSub.setTag(R.string.is_back_issue, 0);
				mBtnPrice.setTag(R.string.is_back_issue, 0);
				mBtnCoupon.setTag(R.string.is_back_issue, 0);

				mTxtIssueName.setText("" + getMagIssueList_DB.get(0).getEditionName());

				mTxtMagLangCountry.setText(getMagIssueList_DB.get(0).getLang() + " | "
						+ getMagIssueList_DB.get(0).getCountry());

				mTxtIssueDesc.setText("" + getMagIssueList_DB.get(0).getEditionDesc());
				mTxtMagDesc.setText("" + getMagIssueList_DB.get(0).getMagDesc());

				// Issue notes replace the default "subscribe and save" text only when they are
				// non-empty.
				if (!getMagIssueList_DB.get(0).getNotes().equalsIgnoreCase("")) {
					mSubscribe_Save.setText("" + getMagIssueList_DB.get(0).getNotes());
				} else {

					mSubscribe_Save.setText(getString(R.string.subscribe_save));
				}

			} catch (Exception e) {

				e.printStackTrace();
			}


			specialIssueDownloadparam = new String[] { "", "splIssues" };
			isSplImgTaskRunning = true;

			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);

		}
	}

	/**
	 * Both requests send SIM country, platform "android", store id (default "4"), user id (default
	 * "0") and parental age (default "4").
	 */
	public void purchasedIssueTask() {
		GetPurchasedIssuesAsyncTask getPurchasedIssueAsyncTask = new GetPurchasedIssuesAsyncTask();
		String[] section = { pref.getString("sim_country_code", ""), "android", "",
				pref.getString("store_id", "4"), pref.getString("user_id", "0"),
				pref.getString("parental_age", "4") };
		getPurchasedIssueAsyncTask.execute(section);
	}

	public void subscribedIssuesTask() {

		GetSubscribedMagazinesAsyncTask getSubscribedMagazineAsyncTask = new GetSubscribedMagazinesAsyncTask();

		String[] section1 = { pref.getString("sim_country_code", ""), "android", "",
				pref.getString("store_id", "4"), pref.getString("user_id", "0"),
				pref.getString("parental_age", "4") };

		getSubscribedMagazineAsyncTask.execute(section1);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		disposeBillingHelper();

		// The running flags are cleared before the tasks are cancelled, so any callback that still
		// runs does not see a load in progress.
		isTaskRunning = false;
		isSplTaskRunning = false;

		cancelRunningTask();

	}

}
