package com.evrorex.calibre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFActivity;
import com.googleinappbilling.util.IabHelper;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.ScrollViewListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener{

	public static String PURCHASE_ISSUEID = "",ITEM_SKU="",PAYMENTMODE="";
	private static String PURCHASE_SUBSCRIPTION="",PURCHASE_ISSUEPRICE="";
	private ViewFlipper mFlipper;
	// Object of shared preference
	private SharedPreferences pref;
	private Context myActivity;
	private String price;
	private Boolean preview;
	private String fileName ="";
	private int sWidth,sHeight;
	private Dialog paymentDialog;
	private ProgressBar mProgress;
	private boolean isBannerTaskRunning;
	private EvrorexDbHelper db;
	private ArrayList<SubscriptionDetails> subscriptionDetailsList = new ArrayList<SubscriptionDetails>();
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	private SharedPreferences.Editor edit;
	private ArrayList<GetHomeTiles> getHomeTilesList = new ArrayList<GetHomeTiles>();
	IabHelper mHelper;

	public void insertHomeTiles()
	{
		db.open();
		// Old tiles are removed only when there are new ones, so an empty list leaves the stored
		// tiles in place.
		if(getHomeTilesList.size() > 0)
		{
			db.remove_HomeTiles("1");
		}

		for (int i = 0; i < getHomeTilesList.size(); i++) {
			GetHomeTiles gt = getHomeTilesList.get(i);
			db.insertHomeTilesDetails(gt.getImage(),gt.getUnitId(),
					gt.getOrderId(),gt.getTileType(),"1");
		}

		// db was already used by open above, so a null db throws before this check is reached.
		if(db!=null)
			db.close();

	}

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

	private ArrayList<GetMagIssues> getMagIssueList_ForBanner = new ArrayList<GetMagIssues>();

	public void gotoReaderScreenfromBanner(String unitid)
	{
		getMagIssueList_ForBanner.clear();

		// The lookup must return at least one row; an empty list makes get(0) below throw.
		getMagIssueList_ForBanner = db.getMagIssueRow(Constants.mag_Id, Constants.user_id, unitid,"");

		Intent intent = new Intent(myActivity,
				MuPDFActivity.class);

		intent.putExtra("title", getMagIssueList_ForBanner.get(0).getEditionName());
		intent.putExtra("magazineName", getMagIssueList_ForBanner.get(0).getMagName());
		intent.putExtra("magazineId",
				Constants.mag_Id);

		price = getMagIssueList_ForBanner.get(0).getEditionPrice();

		// A purchased or free issue opens as the full reader; any other price opens in preview
		// mode.
		if(db.isIssuePurchased(Constants.mag_Id, unitid, Constants.user_id,
				getMagIssueList_ForBanner.get(0).getEditionPublished()))
			preview=false;

		else{
			// A null price from the row throws here.
			if(price.equalsIgnoreCase("free")){
				preview = false;
			}else{
				preview = true;
			}

		}

		intent.putExtra("preview", preview);
		intent.putExtra("formatlist",getMagIssueList_ForBanner.get(0).getFormatList());
		intent.putExtra("editionId", getMagIssueList_ForBanner.get(0).getEditionId());
		// Path, page count, preview and format details all come from the first format, so each row
		// needs at least one format.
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
				// When isBannerTaskRunning is false nothing is loaded and null is returned, so
				// onPostExecute only hides the progress bar and refreshes the issue details.
				if (isBannerTaskRunning) {
					// The cache path must match the name written by downloadBannerImageFromServer
					// for a non-PDF URL, mag id, edition id and version joined by underscores, or
					// the file is downloaded again on every run.
					imagePath = EvrorexApp.ROOT_DIRECTORY + mImagesDirectory + values[2] + "_" + values[3] + "_" + Constants.version_No ;
					File file=new File(imagePath);
					if(!file.exists())
					{
						mPostionInArray = Integer.parseInt(values[0]);
						downloadBannerImageFromServer(values[1], values[2], values[3],Constants.version_No);
						// A failed download returns an empty path without throwing, and decodeFile
						// on the missing file returns null, so the banner is left unchanged.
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
					// The flipper child at the position from values[0] must be a RelativeLayout
					// whose first child is the ImageView; any other layout throws and is only
					// logged.
					if ((ImageView)((RelativeLayout) mFlipper.getChildAt(mPostionInArray)).getChildAt(0) != null) {
						((ImageView)((RelativeLayout) mFlipper.getChildAt(mPostionInArray)).getChildAt(0))
						.setImageBitmap(b);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mProgress.setVisibility(View.GONE);


			// Issue details are refreshed after every banner task, whether or not an image was
			// decoded.
			setIssueDetails();
		}
	}
	private String mImagesDirectory = "/EvrorexImages/";

	public String downloadBannerImageFromServer(String mUrl, String mag_Id,
			String editionId, String versionNo) {
		String pathName = "";
		File downloadFile = null;
		String Filename = "";
		String imgType ="";
		try {

			if(mUrl.endsWith("pdf"))
			{

				Filename = mag_Id + "_" + editionId + "." + "pdf";
				imgType ="EvrorexPdf";
			}
			else
			{
				Filename = mag_Id + "_" + editionId + "_" + versionNo;
				imgType ="EvrorexImages";
			}

			String folderPath = EvrorexApp.ROOT_DIRECTORY + "/" + imgType;
			File folder = new File(folderPath);

			if (!folder.exists()) {
				folder.mkdir();
			}

			downloadFile = new File(folder, Filename);
			int total = 0;

				// An existing file is returned as is without a size check, so a partly written
				// file that survived a failure is treated as a complete image.
				if (!downloadFile.exists()) {
					downloadFile.createNewFile();
					pathName = downloadFile.getAbsolutePath() + "";

					// Two streams are opened on the same file; only output receives data, and fos
					// is just closed.
					FileOutputStream fos = new FileOutputStream(downloadFile);

					URL url = new URL(mUrl);

					// The URL is rebuilt through URI so that characters such as spaces in the path
					// and query are percent-encoded before the connection opens.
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

						// total stops growing once it passes the reported length and only counts
						// bytes; it never limits how much is written.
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
			// downloadFile is still null when the failure happens before the File is created, such
			// as a null mUrl, and this delete then throws from the catch block.
			downloadFile.delete();
			e.printStackTrace();
			pathName = "";

		}
		return pathName;
	}

	private boolean isSubscription = false;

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
		RadioButton brainTree,paypal,google;
		paymentDialog = new Dialog(Store.this);
		paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		paymentDialog.setContentView(R.layout.paymentdialog);
		// The dialog is resized only when the stored device size is over 6 inches, or missing and
		// read as 0. Landscape uses half the screen width; portrait uses three quarters, for
		// example 800 px becomes 600 px.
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

		if(subscription == 1)
		{
			google.setVisibility(View.VISIBLE);
			((TextView)paymentDialog.findViewById(R.id.googletxt)).setVisibility(View.VISIBLE);
		}
		// A null USD price hides the PayPal option and preselects Brain Tree, because the PayPal
		// flow sends the USD price.
		if(subscription == 0)
		{
			String usdprice = magList.get(pos).getUsdPrice();
			
			if(usdprice == null){
				((TextView)paymentDialog.findViewById(R.id.paypaltxt)).setVisibility(View.GONE);
				paypal.setVisibility(View.GONE);
				brainTree.setChecked(true);
			}
			
		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no radio button is checked the id matches none of the branches and the dialog
				// stays open.
				int selectedId = radioGroup.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				if(selectedId == brainTree.getId())
				{
					edit.putString("payment_mode", "Brain Tree");
					edit.commit();
					// Issue purchases read from magList at pos, while subscription purchases read
					// from subscriptionDetailsList at pos and take the mag id from the first
					// stored issue.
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

						// Brain Tree results come back with request code 120, PayPal issues with
						// 140 and PayPal subscriptions with 130, and the same codes go in the
						// setResult extra.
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
					// The purchase details go into static fields so they can still be read when
					// the purchase result comes back.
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
						intent.putExtra("magname", ""+pref.getString(Constants.mag_Name,""));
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
						intent.putExtra("magname", ""+pref.getString(Constants.mag_Name,""));
						intent.putExtra("setResult", "130");

						if(paymentDialog!=null && paymentDialog.isShowing()){
							paymentDialog.dismiss();

						}

						startActivityForResult(intent,130);
					}
				}
				else if(selectedId == google.getId())
				{
					Store.PAYMENTMODE = "Google InApp";
					edit.putString("payment_mode", "Google InApp");
					edit.commit();
					// The Google option appears only for subscriptions, so nothing happens here
					// for an issue purchase.
					if(subscription == 1)
					{
						PURCHASE_SUBSCRIPTION = ""+subscriptionDetailsList.get(pos).getSubscriptionDuration();
						PURCHASE_ISSUEPRICE = subscriptionDetailsList.get(pos).getSubscriptionPrice();
						subscriptionDetailsList.get(pos).getSubscriptionPrice().split(" ");
						// isSubscription records that the Google flow started from a subscription,
						// and ITEM_SKU keeps the SKU that was sent; request code 10001 identifies
						// this purchase.
						ITEM_SKU = subscriptionDetailsList.get(pos).getIdentifier();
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

	@Override
	public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt)
	{
		// The last child is taken as the scrolled content whose bottom edge is measured.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
		// diff2 reduces to the current scroll offset, so the parent is allowed to intercept
		// touches again when the content's bottom is exactly at the viewport edge (diff 0) or when
		// the view is scrolled to the very top (diff2 0).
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
		// The field is set to null even when it was already null, so further calls do nothing.
		mHelper = null;
	}

}
