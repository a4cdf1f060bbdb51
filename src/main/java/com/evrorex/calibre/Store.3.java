package com.evrorex.calibre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.evrorex.db.Formats;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.ScrollViewExt;
import com.evrorex.utils.ScrollViewListener;
import java.io.File;
import java.util.ArrayList;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener
{
	
	private GestureDetector gestureDetector;

    private ImageView mSettings, mImg_IssueCover_0;
    private ProgressBar mProgress; 

    private Button mBtnCoupon;
    private Button mBtnPrice;
    private Button mBtnSub;
    private Button mBtn_BuyRead_i;
    private Button mBtn_PreviewArchive_i;
    private ScrollViewExt mDescScroller;
    private ScrollViewExt mDescScrollerIssue;
    private ScrollViewExt mDescScrollerMagazine;
    private ViewFlipper mFlipper;
    private CustomScrollView mMainScroller;
    private Context myActivity;
    private boolean isTaskRunning = false;
    private View mLastClickedView = null;
    private String issuePath = "";
    private String fileName = "";
    private ViewGroup v = null;

    private int type = 0;

    
    private EvrorexDbHelper db;

    private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
    private ArrayList<GetMagIssues> getMagSplIssueList_DB = new ArrayList<GetMagIssues>();

    private SharedPreferences pref;

    private Handler myHandler = new Handler();


    
    
     /**
      * Sets the two buttons for one issue from its state: purchased (or publisher), free, or paid.
      * When checkType returns 0 neither branch runs and both buttons keep what they showed before.
      */
     synchronized void refreshIthView(int pos, GetMagIssues mList_DB, boolean is_PurchaseSplIssue)
     {
    	// check current issue is purchased or not.. 
    	 if(db.isIssuePurchased(Constants.mag_Id, mList_DB.getEditionId(), Constants.user_id, mList_DB.getEditionPublished()) || pref.getString("is_publisher", "0").equals("1"))
    	 {
    		 // Format 2 is a single zip file. "Read now" appears only once that file is on disk
    		 // and not empty; otherwise the button offers a download and the archive button is
    		 // hidden.
    		 if(checkType(pos, is_PurchaseSplIssue) == 2)
    		 {
    			 if(checkFilePath(pos, is_PurchaseSplIssue)){
    					mBtn_BuyRead_i.setText(""+getString(R.string.read_now));
    					mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green)); 
    					
    					mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
    					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
    					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
    				}
    				else if(!checkFilePath(pos, is_PurchaseSplIssue)) {
    					mBtn_BuyRead_i.setText(""+getString(R.string.download));
    					mBtn_PreviewArchive_i.setVisibility(View.GONE);
    				}
    		 }
    		 else if(checkType(pos, is_PurchaseSplIssue) == 1)
    		 {
    			 	// Format 1 is a folder. The button always reads "Read now", and the archive
    			 	// button shows only if the folder already exists.
    			 	if(checkFolderPath(pos, is_PurchaseSplIssue))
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
    		 	if(mList_DB.getEditionPrice().trim().equalsIgnoreCase("Free"))
    		 	{
    		 		if(checkType(pos, is_PurchaseSplIssue) == 2)
    				{
    					if(checkFilePath(pos, is_PurchaseSplIssue)){
    						mBtn_BuyRead_i.setText(""+getString(R.string.free));
    						mBtn_BuyRead_i.setPadding(9, 0, 9, 0);
    						mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.green)); 
    						
    						mBtn_PreviewArchive_i.setText(""+getString(R.string.archive));
        					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.blue));
        					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
        					
    					}
    					else if(!checkFilePath(pos, is_PurchaseSplIssue)) {
    						mBtn_BuyRead_i.setText(""+getString(R.string.download));
    						mBtn_PreviewArchive_i.setVisibility(View.GONE);
    					}
    				 }
    		 		else if(checkType(pos, is_PurchaseSplIssue) == 1)
    				{
            		   if(checkFolderPath(pos, is_PurchaseSplIssue))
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
    		 		// The stored price string is shown as the button label. The price button's
    		 		// click handler later treats any label other than "Read now" or "Free" as a
    		 		// request to pay.
    		 		mBtn_BuyRead_i.setText(""+mList_DB.getEditionPrice());
    				mBtn_BuyRead_i.setBackgroundColor(getResources().getColor(R.color.blue));
					
					mBtn_PreviewArchive_i.setText("" + getString(R.string.preview));
					mBtn_PreviewArchive_i.setTextColor(getResources().getColor(R.color.black));
					mBtn_PreviewArchive_i.setBackgroundColor(getResources().getColor(R.color.preview));
					mBtn_PreviewArchive_i.setVisibility(View.VISIBLE);
    		 	}     		 
    	 }
    	 
     }
     
    /**
     * Builds the local folder path into the issuePath field and reports whether it exists. With
     * item_Id "1", each edition has its own folder named by edition id. With "2", there is one
     * folder named by mag_Id. For any other item_Id on a regular issue, issuePath keeps whatever
     * value it had before.
     */
    private boolean checkFolderPath(int pos, boolean is_PurchaseSplIssue) {
    	
    	if(is_PurchaseSplIssue){
			 issuePath = new StringBuilder().append(EvrorexApp.ROOT_DIRECTORY).append("/Evrorex/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).append("/").append(getMagSplIssueList_DB.get(pos).getEditionId()).toString();
		}
		else if(!is_PurchaseSplIssue){
			if(Constants.item_Id.equals("1"))
				issuePath = new StringBuilder().append(EvrorexApp.ROOT_DIRECTORY).append("/Evrorex/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).append("/").append(getMagIssueList_DB.get(pos).getEditionId()).toString();
			else if(Constants.item_Id.equals("2"))
				issuePath = new StringBuilder().append(EvrorexApp.ROOT_DIRECTORY).append("/Evrorex/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).toString();
		}
		return new File(issuePath).exists();
	}
    
    /**
     * Looks for the downloaded zip of the issue's first format. The file name is the last URL
     * segment containing ".zip", taken after spaces and apostrophes are turned into %20 and %27. A
     * URL "a/My Mag.zip" therefore looks for "My%20Mag.zip". If no segment matches, fileName stays
     * empty.
     */
    private boolean checkFilePath(int pos, boolean is_PurchaseSplIssue) {
    	String book_Url="";
    	
		if(is_PurchaseSplIssue){
			 book_Url = ((Formats) getMagSplIssueList_DB.get(pos).getFormatList().get(0)).getPath().replace(" ", "%20").replace("'", "%27");
		}
		else if(!is_PurchaseSplIssue && Constants.item_Id.equals("1")){
			book_Url = ((Formats) getMagIssueList_DB.get(pos).getFormatList().get(0)).getPath().replace(" ", "%20").replace("'", "%27");
		}	
		
		// Zip files are always looked up in the single mag_Id folder, whatever the item_Id.
		issuePath = new StringBuilder().append(EvrorexApp.ROOT_DIRECTORY).append("/Evrorex/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).append("/").append(Constants.mag_Id).toString();
		
		String[] mSplit = book_Url.split("/");
		fileName = "";
		for(int j=0; j < mSplit.length; j++){
				if(mSplit[j].contains(".zip")){
					fileName = mSplit[j].toString();
				}
		}
		
		// A zero-length file counts as absent, so an empty zip on disk still offers a download.
		return (new File(issuePath + "/"+ fileName).exists() && new File(issuePath + "/" + fileName).length() > 0);			
	}
    
    /* This Method check the FORMAT TYPE of the issue
     * 
     * Here, format type will be either
     * 1.Folder
     * 2.File( eg. zip ) */
     protected int checkType(int index, boolean is_purchasedIssue)
    {
    	type = 0;
    	
    	if(Constants.item_Id.equals("1"))
    	{
    		if(!is_purchasedIssue)
            {
		    	if(((Formats) getMagIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("1"))
		    	   type = 1;
		        else if(((Formats) getMagIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2"))
		    	   type = 2;
            }
        	else if(is_purchasedIssue)
        	{
        		 if(((Formats) getMagSplIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("1"))
		    	   type = 1;
		         else if(((Formats) getMagSplIssueList_DB.get(index).getFormatList().get(0)).getFormatType().equalsIgnoreCase("2"))
		    	   type = 2;
        	}
    	}
    	return type;
    }
	
    private void onClicks() {
        
        Constants.device_inch = pref.getFloat("device_inch", 0.0f);

		// A device_inch of 6 or less, including the 0.0 default when none is stored, uses the
		// phone layout with separate magazine and issue description scrollers.
		if(Constants.device_inch <= 6.0f){
	    	mMainScroller.setScrollViewListener(this);
	    	mMainScroller.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Touching the outer scroller hands interception back to the parents of the
					// inner scrollers, so the page scrolls again after a description was dragged.
					findViewById(R.id.magazime_DescScroller).getParent().requestDisallowInterceptTouchEvent(false);
					findViewById(R.id.issue_mDescScroller).getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}    		
	    	});
	    	
	    	mDescScrollerMagazine.setScrollViewListener(this);
	    	mDescScrollerMagazine.setOnTouchListener(new View.OnTouchListener(){
	    		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While a description is touched, its parent may not steal the gesture, so the
					// inner text scrolls instead of the page. Returning false lets the view still
					// handle the touch itself.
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
				
				// The user id is reloaded from preferences on each tap. A user counts as logged in
				// only with a non-zero id and a non-empty user name.
				Constants.user_id = pref.getString("user_id", "0");
				
				if (!isTaskRunning) {
					if (!Constants.user_id.equals("0")
							&& !pref.getString("user_name", "")
									.equals("")) {
						if (Constants.item_Id.equals("1")) {
							mLastClickedView = v;

							// This always offers the first issue in the list, so the list must not
							// be empty when the button is tapped.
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
						// Request code 120 is used for every login and settings launch in this
						// screen.
						startActivityForResult(loginScreenIntent, 120);
					}
				}
			}
		});
    	
		
		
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

					// The action depends on the label that refreshIthView put on the button: "Read
					// now" or "Free" opens the reader, and any other text starts payment.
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
				
				// An empty list here means the issue data never loaded.
				if(getMagIssueList_DB.size() > 0)
		    	{
					/** issue is paid and not purchased yet: open it as preview **/
					if( !getMagIssueList_DB.get(0).getEditionPrice().contains("Free")   &&
					     !db.isIssuePurchased(Constants.mag_Id, getMagIssueList_DB.get(0).getEditionId(), pref.getString("user_id", "0"), getMagIssueList_DB.get(0).getEditionPublished()) && !Constants.is_publisher.equals("1"))
					{
							// A paid, unpurchased issue opens as a preview without asking for
							// login. The "Free" test here is a case-sensitive substring match.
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
 	
    	mFlipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// A touch stops automatic flipping and schedules one restart 10 000 ms (10 s)
				// later. Removing the old callback first keeps repeated touches from stacking
				// restarts.
				myHandler.removeCallbacks(flipController);
				mFlipper.stopFlipping();
				myHandler.postDelayed(flipController, 10000);
				// The result is inverted: a touch the gesture detector consumes is reported as not
				// handled, and one it ignores is reported as handled.
				return !gestureDetector.onTouchEvent(arg1);
			}
		});  
    	      	
    	mBtnCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (!Constants.user_id.equals("0")
						&& !pref.getString("user_name", "").equals("")) {
					mLastClickedView = v;
					
					/** To redeem coupon, passing all these values to Coupon.class **/
					Intent intent = new Intent(myActivity, Coupon.class);
					// Missing preferences fall back to "0" for ids, "4" for the store id, and
					// empty strings for the rest.
					intent.putExtra("userId", pref.getString("user_id", "0"));
					intent.putExtra("magazineId", Constants.mag_Id);
					intent.putExtra("deviceLanguage", pref.getString("language", ""));
					intent.putExtra("storeid", pref.getString("store_id", "4"));
					intent.putExtra("type", "android");
					intent.putExtra("code", pref.getString("sim_country_code", ""));
					intent.putExtra("appname", "" + pref.getString(Constants.mag_Name, ""));
					intent.putExtra("IMEI", pref.getString("device_imei", "0"));
					
					// Request code 170 marks the coupon result apart from the login code 120.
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
    
    private void setHeader() {
    	
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
		
		mSettings = (ImageView) findViewById(R.id.img_Settings);
		mSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Constants.device_inch = pref.getFloat("device_inch", 0.0f);

				// The same 6-inch cutoff as the scroll setup picks the phone settings screen.
				// Devices with no stored size get the phone screen.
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
}
