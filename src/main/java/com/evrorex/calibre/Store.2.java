package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.artifex.mupdf.MuPDFActivity;
import com.evrorex.db.Formats;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextViewWithFlamaMedium;
import com.evrorex.utils.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {
	private Context myActivity;

	private LinearLayout.LayoutParams linearParams;
	private View mConvertView = null;
	private int magazineWidth;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> issueMap = new HashMap<Integer, LinearLayout>();
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> splIssueMap = new HashMap<Integer, LinearLayout>();
	

	private View mLastClickedView = null;
	private int mLastClickedPos = 0;

	private String issuePath = "";
	
	private SharedPreferences pref;
	
	private LinearLayout mItemLinearLayout;
	private int s_OrientationMode;

	private EvrorexDbHelper db;
	
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	private ArrayList<GetMagIssues> getMagSplIssueList_DB = new ArrayList<GetMagIssues>();
	
	private Button mBtnCoupon;
	private Button mBtnPrice;
	private Button mBtnSub;
	private EvrorexTextViewWithFlamaMedium mSubscribe_Save;
	
	// From Inflated View----------------------------------------------------------------------------------
	private ImageView mImg_IssueCover_i;
	private EvrorexTextView mTxt_IssueTitle_i, mTxt_IssueDesc_i;
	private Button mBtn_PreviewArchive_i, mBtn_BuyRead_i;

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	
	private Boolean preview;
	
	
	private synchronized View inflate(int i, GetMagIssues dbList, boolean sppl_or_back) {
		mConvertView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.evrorex_tile, null);

		inner_init(mConvertView, i, sppl_or_back);

		String imgPath = "file://" + EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/" + Constants.mag_Id + "_" +dbList.getEditionId();
		mImageLoader.displayImage(imgPath, mImg_IssueCover_i, mOptions);
		refreshIthView(i, dbList, sppl_or_back);
		return mConvertView;
	}

	void inner_init(View view, int i, boolean sppl_or_back) {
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

		// Tile width is the magazine width less 7 px; the 3 px left and right margins set below
		// take 6 of those 7 px.
		int w= magazineWidth-7;
		
		
		linearParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
		// The params object is set on the layout before setMargins is called, so the margins reach
		// the same instance.
		mItemLinearLayout.setLayoutParams(linearParams);
		linearParams.setMargins(3, 5, 3, 5);

		/* Alternating tile colours by position, depending on device size and orientation */
		if (Constants.device_inch <= 6) {
			if (s_OrientationMode == Configuration.ORIENTATION_PORTRAIT) {
				// On small portrait screens, even positions get dark_white and odd ones get white,
				// which gives plain alternating rows.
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
				// In large portrait, positions 1 and 2 of each group of four are dark_white and 0
				// and 3 are white, e.g. 0 white, 1 dark, 2 dark, 3 white, 4 white. In a two-column
				// grid this gives a checkerboard.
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
				// In large non-portrait orientation, positions 1, 2 and 3 of each group of six are
				// dark_white and 0, 4 and 5 are white. In a three-column grid this gives
				// alternating rows of colour.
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
		if (sppl_or_back) {
			// With sppl_or_back true, i indexes the special issue list. Otherwise it indexes the
			// regular issue list. The tag key set below records which list applies, and every
			// click handler reads it back to pick the list again.
			mTxt_IssueTitle_i.setText(""+ getMagSplIssueList_DB.get(i).getEditionName());
			mTxt_IssueDesc_i.setText(""+ getMagSplIssueList_DB.get(i).getEditionDesc());

			// All four views of a tile carry the same position under the same tag key. A click on
			// any of them therefore leads back to one list entry.
			mItemLinearLayout.setTag(R.string.is_spl_issue, i);
			mBtn_PreviewArchive_i.setTag(R.string.is_spl_issue, i);
			mBtn_BuyRead_i.setTag(R.string.is_spl_issue, i);
			mImg_IssueCover_i.setTag(R.string.is_spl_issue, i);
			
			/* Keeping the tile by its position */
			splIssueMap.put(i, mItemLinearLayout);
			
		} else if (!sppl_or_back) {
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
				mLastClickedView = v;
				
				// The special-issue tag is checked before the back-issue tag. inner_init sets only
				// one of them per tile.
				if (mLastClickedView.getTag(R.string.is_spl_issue) != null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
					// The action is chosen by the button's current label, so anything that
					// relabels this button also changes what it does.
					if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.preview))) {
						gotoReaderScreen(true, mLastClickedPos,getMagSplIssueList_DB);
					} else if (((Button) mLastClickedView).getText().toString().trim().equalsIgnoreCase(getString(R.string.archive))) {
						// Both arguments to confirmArchive are the same issue folder path, built
						// from mag_Id, then mag_Id again, then the edition id.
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
				
				mLastClickedView = v;
				CharSequence text_logissue = getString(R.string.please_login_to_continue);
				if(mLastClickedView.getTag(R.string.is_spl_issue)!=null) {
					mLastClickedPos = Integer.parseInt(mLastClickedView.getTag(R.string.is_spl_issue).toString());
					// The full issue opens if it is free, if the database records it as purchased
					// for the stored user_id (default "0"), or if the user is a publisher. In any
					// other case only the preview opens.
					if (getMagSplIssueList_DB.get(mLastClickedPos).getEditionPrice().contains("Free")
							|| (db.isIssuePurchased(Constants.mag_Id,getMagSplIssueList_DB.get(mLastClickedPos).getEditionId(),pref.getString("user_id", ""+0),getMagSplIssueList_DB.get(mLastClickedPos).getEditionPublished()))
							|| Constants.is_publisher.equals("1")) {	
						// Reading the full issue also needs a non-"0" user id and a non-empty
						// stored user_name. Without them the login screen opens with request code
						// 120.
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
	 * Brings the last clicked tile up to date after a possible purchase. It acts only when item_Id
	 * is "1" and a tile has been clicked.
	 */
	public void refreshView(){
		LinearLayout linear = null;
		String issueId="";
		String issuePublished = "";
		
		if (mLastClickedView!=null && Constants.item_Id.equals("1")) {
			if (mLastClickedView.getTag(R.string.is_back_issue) != null) {
				int pos = Integer.parseInt(mLastClickedView.getTag(R.string.is_back_issue).toString());
				// Back issue 0 is shown in the fixed header buttons rather than through issueMap,
				// so it is refreshed by refresh0thView instead.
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
			
				((Button) ((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(0)).setVisibility(View.GONE);
				
				((Button) ((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(1)).setText(getString(R.string.read_now));
				
				((Button) ((LinearLayout) ((LinearLayout) linear.getChildAt(1)).getChildAt(2))
						.getChildAt(1)).setBackgroundColor(getResources().getColor(R.color.green));
			}
		}
	}
	
	/**
	 * When mValue is true, the preview/archive button is shown as a transparent blue "archive"
	 * button; otherwise it is hidden. Any exception, including a null mLastClickedView, is caught
	 * and dropped here.
	 */
	private void displayArchiveButton(boolean mValue) {
		LinearLayout linear = null;
		boolean equals = Constants.item_Id.equals("1");
		try {
			if (equals) {

				if (mLastClickedView.getTag(R.string.is_back_issue) != null) {
					int pos = Integer.parseInt(mLastClickedView.getTag(
							R.string.is_back_issue).toString());
				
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
					if (mValue) {
						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setText("" + getString(R.string.archive));

						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setBackgroundColor(getResources().getColor(
										android.R.color.transparent));
						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setTextColor(getResources().getColor(
										R.color.blue));

						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setVisibility(View.VISIBLE);
					} else {
						((Button) ((LinearLayout) ((LinearLayout) linear
								.getChildAt(1)).getChildAt(2)).getChildAt(0))
								.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			;
		}
	}

	
	/**
	 * Users who are not logged in (user_id "0" or empty) are sent to login with request code 120
	 * and FLAG_ACTIVITY_CLEAR_TOP.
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

				// A "read now" or "free" label opens the full issue. Any other label, meaning a
				// price, starts payment.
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
				 
				// Back issue 0 is sent with issubscribe 0. Every other issue is sent with
				// issubscribe 1, plus an isSpecialIssue flag taken from the clicked view's tag.
				// This means mLastClickedView must be set before this method is called.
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
				// Request code 1 separates returns from the reader from the login returns that use
				// code 120.
				startActivityForResult(intent, 1);
			} else if (((Formats) magList.get(i).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2")) {

			}
		}

	}// end of gotoReaderScreen()
	
	/**
	 * Updates the header controls for the newest issue, at position 0 of the regular list. The
	 * subscribe button and its savings label are shown unless the issue is already subscribed or
	 * the user is a publisher. When they are hidden, the coupon button is hidden too.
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
			
			
			// An unpurchased issue shows either its price or a free label. A purchased issue shows
			// "read now". For type 2 issues, "download" is shown in place of either label when
			// checkFilePath returns false.
			if (!(db.isIssuePurchased(Constants.mag_Id,
					getMagIssueList_DB.get(0).getEditionId(),
					Constants.user_id,getMagIssueList_DB.get(0).getEditionPublished()) ||
					pref.getString("is_publisher", "0").equals("1"))) {
				
				// The word Free is matched here after trimming and ignoring case. The cover click
				// handler only checks whether the price contains "Free", so the two checks can
				// disagree.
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
	
}
