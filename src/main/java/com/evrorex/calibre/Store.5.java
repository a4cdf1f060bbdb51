package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.flurry.android.FlurryAgent;
import com.googleinappbilling.util.IabHelper;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.ScrollViewListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {
	
	private ProgressBar progress;
	private ViewFlipper mFlipper;
	private SubscriptionDetails subscriptionDetails;
	private boolean isBannerTaskRunning;

	public static String PURCHASE_ISSUEID = "";
	private static String PURCHASE_SUBSCRIPTION = "";
	private static String PURCHASE_ISSUEPRICE = "";
	boolean SpecialImageTaskFlag;
	private AlertDialog alertDialog;
	private EvrorexDbHelper db;
	private Dialog dialog;
	private SoapParseGetSubscription getSub;
	IabHelper mHelper;
	private Dialog paymentDialog;
	private GridView subscription_list;
	private boolean isImgTaskRunning = false;
	private boolean isSplImgTaskRunning = false;
	private boolean isRealatedMagTaskRunning = false;
	private boolean isRealatedMagImgTaskRunning = false;
	private boolean toShowDialog = true;
	boolean DownloadImageTaskFlag = false;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> issueMap = new HashMap<>();
	private HashMap<Integer, LinearLayout> splIssueMap = new HashMap<>();
	private DownloadImageTask mDownloadImageTask = null;
	private SplIssueImgTask mSplIssueImgTask = null;
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<>();
	private ArrayList<GetHomeTiles> bannerList = new ArrayList<>();
	private ArrayList<String> mCoverImageList = new ArrayList<>();
	private ArrayList<GetHomeTiles> getHomeScreenDetailsList = new ArrayList<>();
	private String mImagesDirectory = "/EvrorexImages/";
	String edition_price = "";
	String edition_name = "";
	private boolean isSubscription = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
		}
		switch (resultCode) {
		case 101:
			if (Constants.item_Id.equals("1")) {
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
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
		case 150:
			displayArchiveButton(true);
			break;
		case 160:
			break;
		case -101:
			break;
		case 170:
			if (Constants.item_Id.equals("1")) {
				edit.putBoolean("onresume_call", true);
				edit.putBoolean("onresume_call_mycollections", true);
				edit.commit();
				
				purchasedIssueTask();
			}
			break;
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

	private void aftLoginLogout(int i, GetMagIssues dbList, boolean isSplIssue) {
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

			if (!db.isIssuePurchased(Constants.mag_Id, dbList.getEditionId(), Constants.user_id, dbList.getEditionPublished())
					&& !pref.getString("is_publisher", "0").equals("1")) {
				
				if (dbList.getEditionPrice().trim().equalsIgnoreCase("Free")) {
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
					buyButton.setText("" + dbList.getEditionPrice());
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

	private void showPurchaseOption(String name, final String price, final String pdf_file, final int pos) {
		dialog = new Dialog(myActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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


	private void drawHomeTiles(String mode) {

		db.open();
		if (!Constants.user_id.equalsIgnoreCase("0")) {
			if ((getMagIssueList_DB.size() > 0
					&& db.isIssueSubscribed(Constants.mag_Id, getMagIssueList_DB.get(0).getEditionId(), Constants.user_id,
							getMagIssueList_DB.get(0).getEditionPublished()))
					|| (pref.getString("is_publisher", "0").equals("1"))) {
				getHomeScreenDetailsList.clear();
				getHomeScreenDetailsList = db.getHomeTilesDetails(mode, "1");
			}
		} else {
			getHomeScreenDetailsList.clear();
			getHomeScreenDetailsList = db.getHomeTilesDetails(mode, "");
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
				GetHomeTiles getHomeList = getHomeScreenDetailsList.get(i);
				bannerList.add(getHomeList);

				mCoverImageList.add(EvrorexApp.ROOT_DIRECTORY + mImagesDirectory + getHomeList.getTileType() + "_"
						+ getHomeList.getOrderId() + "_" + Constants.version_No);
			}

			for (int j = 0; j < mCoverImageList.size(); j++) {
				setFlipperImage(mCoverImageList.get(j), j);
			}

			isBannerTaskRunning = true;
			for (i = 0; i < bannerList.size(); i++) {

				GetHomeTiles getHomeList = bannerList.get(i);
				bannerTaskParams = new String[] { i + "", getHomeList.getImage(), getHomeList.getTileType(),
						getHomeList.getOrderId() };
				mBannerImageTask = new BannerImageTask();
				mBannerImageTask.execute(bannerTaskParams);
			}
		}
	}

	private String[] bannerTaskParams;
	private BannerImageTask mBannerImageTask;
	private Context myActivity;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;

}
