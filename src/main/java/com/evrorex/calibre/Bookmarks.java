/*
 * Lists the user's stored bookmarks from the local database and lets them delete one or open it in
 * the PDF reader. On creation and on every resume or returned result, checkLogin reads the stored
 * user id and calls drawBookmarks with item id "1" when logged in or "3" when not, then shows or
 * hides the login button and the empty-list message. The inner adapter draws rows from
 * getBookmarksList, which each query replaces, so every replacement must be followed by
 * notifyDataSetChanged. init must run before checkLogin because it creates pref, dbHelper, the
 * adapter and the view references that checkLogin uses.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.evrorex.db.Formats;
import com.evrorex.db.GetBookmarks;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;

public class Bookmarks extends Activity{
	
	/**
	 * The "pref_evrorex" preferences, which are the source of user_id and device_inch for every
	 * check in this class.
	 */
	private SharedPreferences pref;
	private BookmarkAdapter bBookmarkAdapter;
	private Button bBtnLogin;
	/**
	 * Left and right page numbers of a two-page spread; getView overwrites them for each row it
	 * draws, so they hold only the last row's values.
	 */
	private int bookmark_pageno;
	private int bookmark_pageno1;
	private EvrorexDbHelper dbHelper;
	private ListView bookmarkListView;
	private EvrorexTextView noBookmarks;
	/**
	 * Set by onItemClick: false when the issue is purchased or its price contains "Free", true
	 * otherwise.
	 */
	private Boolean preview;
	private ImageView mSettings;
	private String price;
	
	private DisplayImageOptions bOptions;
	private ImageLoader bImageLoader;
	/**
	 * Replaced by a new list on each drawBookmarks call; the adapter reads this field on every
	 * getCount and getView.
	 */
	private ArrayList<GetBookmarks> getBookmarksList= new ArrayList<GetBookmarks>();
	/**
	 * Filled by drawMagIssueRow; onItemClick reads only index 0, and only after checking the size
	 * is above zero.
	 */
	private ArrayList<GetMagIssues> getMagIssueList_dbHelper = new ArrayList<GetMagIssues>();
	
	/**
	 * Item id queried while logged in; onItemClick and the delete handler also branch on it.
	 */
	private String bItemId = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Runs before init loads pref, so it uses whatever value Constants.device_inch already
	    // holds: 6 or less locks portrait, larger follows the sensor.
	    if(Constants.device_inch<=6)
	    {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    else
	    {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    }
		
	    // requestFeature must come before setContentView, otherwise Android throws when the window
	    // feature is requested.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.bookmarks);
	   
	    init();/*calling init to all the variables*/
	  
	    setHeader();/*sets up the settings button in the header*/
	  	
	    checkLogin();/*logged in or not-- then draw bookmarks or draw special bookmarks*/
	}

	@Override
    public void onResume()
    {
        super.onResume();
        // Re-queries on each return to the screen, so a login or a bookmark added in the reader
        // shows up; on first launch this runs right after the onCreate query.
        checkLogin();
        bBookmarkAdapter.notifyDataSetChanged();
    
    }
    
    @Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	
	}	
	
	private void setHeader() 
	{
		mSettings = (ImageView) findViewById(R.id.img_Settings);
    	mSettings.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Re-reads the size from preferences on each click; a missing value defaults to 0,
				// which opens the mobile settings screen.
				Constants.device_inch = pref.getFloat("device_inch", 0);
			 	if(Constants.device_inch<=6)
    			{
    				Intent settingsIntent = new Intent(Bookmarks.this,SettingsScreen_Mobile.class);
    				startActivity(settingsIntent);
    			}
    			
    			else if(Constants.device_inch>6)
    			{	
    				Intent settingsIntent = new Intent(Bookmarks.this,SettingsScreen.class);
    				startActivity(settingsIntent);
    			}
		
			}
		});
	}

	private void init()
	{  
		bImageLoader = ImageLoader.getInstance();
		// Shared loader singleton: 3 threads, a 50000-byte memory cache, a 5000000-byte disc cache
		// and a 10000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(3)
		.threadPriority(3)
		.memoryCacheSize(50000)
		.discCacheSize(5000000)
		.imageDownloader(new BaseImageDownloader(this, BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT, 10000))
		.denyCacheImageMultipleSizesInMemory()
		.build();
		bImageLoader.init(config);
		
		// image4 is shown while loading and for an empty URI, which is how getView fills the left
		// thumbnail for non-"1" formats.
		bOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image4)			
		.showImageForEmptyUri(R.drawable.image4)	
		.cacheInMemory()
		.build();
		
		bBookmarkAdapter = new BookmarkAdapter(this);
		bBtnLogin = (Button) findViewById(R.id.bBtnLogin);
		bookmarkListView = (ListView) findViewById(R.id.bookmarkList);
		bookmarkListView.setAdapter(bBookmarkAdapter);
		noBookmarks = (EvrorexTextView) findViewById(R.id.no_bookmarks);
		pref = getSharedPreferences("pref_evrorex", MODE_PRIVATE);
		dbHelper = new EvrorexDbHelper(this);
		dbHelper.open();
		
		DisplayMetrics metrics = new DisplayMetrics();
  	  	getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	  	
  	  	bBtnLogin.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// screenRedirection 4 is the same value onItemClick passes to the reader.
    			Intent intent = new Intent(Bookmarks.this,LoginScreen.class).putExtra("screenRedirection",4);
    			startActivity(intent);
    		
    		}	
    	});
	}
	
	/**shows the bookmarks or the login button depending on the stored user id*/
	private void checkLogin() 
	{
		// "0" is the stored default, so a missing user_id counts as logged out.
		Constants.user_id = pref.getString("user_id", "0");
		
		if (!(Constants.user_id.equalsIgnoreCase("0"))) 
		{	
			//logged in so draw the bookmarks
			
			drawBookmarks(bItemId);
			bBtnLogin.setVisibility(View.GONE);
			
			// Checked after drawBookmarks has replaced the list, so it reflects the fresh query.
			if(getBookmarksList.size() == 0)
			{
				noBookmarks.setVisibility(View.VISIBLE);
			}
			else
				noBookmarks.setVisibility(View.GONE);
		} 
		else 		
		{
			// Logged-out users still see the bookmarks stored under item id "3", but never the
			// empty-list message.
			drawBookmarks("3");
			noBookmarks.setVisibility(View.GONE);
			bBtnLogin.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Opens the database, swaps in the query result for the given item id and tells the list to
	 * redraw.
	 */
	private void drawBookmarks(String bItemId) {
		dbHelper.open();
		getBookmarksList.clear();
		getBookmarksList = dbHelper.getBookmark(bItemId);
		bBookmarkAdapter.notifyDataSetChanged();
	}

	/** loads the issue row of a clicked bookmark */
	private void drawMagIssueRow(String readingMagId, String user_id,
			String issueId) {

		// The empty fourth argument is passed as-is to getMagIssueRow; the result replaces
		// getMagIssueList_dbHelper.
		dbHelper.open();
		getMagIssueList_dbHelper.clear();
		getMagIssueList_dbHelper = dbHelper.getMagIssueRow(readingMagId,
				user_id, issueId, "");

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Constants.user_id = pref.getString("user_id", "0");

		// Result codes 130, 150 and any other code all re-read the login state and redraw the
		// list.
		switch (resultCode) {
		case 130:
			checkLogin();
			bBookmarkAdapter.notifyDataSetChanged();
			break;
		case 150:
			checkLogin();
			bBookmarkAdapter.notifyDataSetChanged();
			break;
			
		default:
			checkLogin();
			bBookmarkAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Row count follows getBookmarksList; getItem and getItemId both return the position itself
	 * rather than a bookmark.
	 */
	private class BookmarkAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private BookmarkAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			
		}
		
		@Override
	    public int getCount() {
	         
	        return getBookmarksList.size();
	    
	    }
		
		 @Override
	     public long getItemId(int position) {
	         return position;
	     }
		 
		@Override
	    public Object getItem(int pos) {
	         return pos;
	     }
		 
		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// Only new rows are inflated; device_inch is re-read so the row layout matches the
			// settings screen choice, and the holder caches the view lookups for recycling.
			if (convertView == null) {
				
				Constants.device_inch = pref.getFloat("device_inch", 0);
				if(Constants.device_inch<=6)
 	    		{
 					convertView = mInflater.inflate(R.layout.bookmark_row_mobile, null);
		  		}
 	    		else if(Constants.device_inch>6)
	    		{
 	    			convertView = mInflater.inflate(R.layout.bookmark_row, null);
 	    		}
				holder = new ViewHolder();
				holder.bMagazineName = (EvrorexTextView) convertView.findViewById(R.id.bookmark_magazinename);
				holder.bMagazineName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.bMagazineName.setSelected(true);
				holder.bMagazineImage = (ImageView) convertView.findViewById(R.id.bookmark_image);
				holder.bMagazineImage1 = (ImageView) convertView.findViewById(R.id.bookmark_image1);
				holder.bPageNo = (EvrorexTextView) convertView.findViewById(R.id.pageno);
				holder.bdelete = (ImageView) convertView.findViewById(R.id.bookmark_delete);
				holder.layoutBookmarkrowMobile = (LinearLayout) convertView.findViewById(R.id.layout_bookmarkrowMobile);
				holder.layoutBookmarkrow = (RelativeLayout) convertView.findViewById(R.id.layout_bookmarkrow);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The page index is split on "-" and its first part is trimmed and parsed; a
			// non-numeric first part makes parseInt throw NumberFormatException.
			String[] pg = getBookmarksList.get(position).getPageIndex().split("-");
			pg[0] = pg[0].trim();
			bookmark_pageno = Integer.parseInt(pg[0]);
			
			// Format "1" shows a two-page spread. Example: page 12 (even) gives files 11 and 12;
			// page 13 (odd) gives files 11 and 12 too; both rows are labelled "12-13".
			if(getBookmarksList.get(position).getFormatType().equalsIgnoreCase("1"))
			{
				if (bookmark_pageno%2 == 0)
				{
					bookmark_pageno = (Integer.parseInt(pg[0]))-1;
					bookmark_pageno1 = Integer.parseInt(pg[0]);
				} 
				else 
				{
					bookmark_pageno = (Integer.parseInt(pg[0]))-2;
					bookmark_pageno1 = (Integer.parseInt(pg[0]))-1;
				}
				
				// Path is ROOT_DIRECTORY/Evrorex/<magazine id>/<magazine id>/<issue id>/<page>,
				// with the magazine id used twice.
				String imagepath = "file://" + EvrorexApp.ROOT_DIRECTORY + "/Evrorex/"+ getBookmarksList.get(position).getMagazineID() + "/" +getBookmarksList.get(position).getMagazineID()+ "/" + getBookmarksList.get(position).getBks_issue_id()+"/"+ bookmark_pageno;
				bImageLoader.displayImage(imagepath, holder.bMagazineImage, bOptions);		
			
				String imagepath2 = "file://" + EvrorexApp.ROOT_DIRECTORY + "/Evrorex/"+ getBookmarksList.get(position).getMagazineID() + "/" + getBookmarksList.get(position).getMagazineID()+ "/" + getBookmarksList.get(position).getBks_issue_id() +"/"+ bookmark_pageno1;
				bImageLoader.displayImage(imagepath2, holder.bMagazineImage1, bOptions);		
				// The label adds one to each file number, so files 11 and 12 appear as "12-13".
				holder.bPageNo.setText(((bookmark_pageno+1) + "-" + (bookmark_pageno1+1)));
			}
			
			else
			{	
				// An empty URI makes the loader show the image4 stub in the left slot.
				bImageLoader.displayImage("", holder.bMagazineImage, bOptions);
				
				// Other formats show the single image ROOT_DIRECTORY/EvrorexImages/<issue id>, and
				// the label is the bookmark name instead of page numbers.
				String imagepath2 = "file://" + EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/" + getBookmarksList.get(position).getBks_issue_id();
				bImageLoader.displayImage(imagepath2, holder.bMagazineImage1, bOptions);		
				
				holder.bPageNo.setText(getBookmarksList.get(position).getBookMarkName());
			}
			
			
			/*assigns the position to the tag*/
			holder.bdelete.setTag(position);
			
			// Alternates row shading, dark_white for even positions and white for odd ones, on
			// whichever row layout the device size selected.
			if(Constants.device_inch>6)
        	{
				if (position % 2 == 0){
					holder.layoutBookmarkrow.setBackgroundColor(getResources().getColor(R.color.dark_white));
				} else if (position % 2 == 1) {
					holder.layoutBookmarkrow.setBackgroundColor(Color.WHITE);
				}
        	}
			else if(Constants.device_inch<=6)
			{
				if (position % 2 == 0){
					holder.layoutBookmarkrowMobile.setBackgroundColor(getResources().getColor(R.color.dark_white));
				} else if (position % 2 == 1) {
					holder.layoutBookmarkrowMobile.setBackgroundColor(Color.WHITE);
				}
			}
			
			holder.bMagazineName.setText(getBookmarksList.get(position).getTitle());
			// Deletion asks for confirmation in an untitled dialog with a transparent background;
			// close and "no" only dismiss it.
			holder.bdelete.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) 
				{
					final Dialog dialog = new Dialog(Bookmarks.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.bookmark_delete);
					TextView dialogclsbtn = (TextView) dialog.findViewById(R.id.delete_closebtn);
					dialogclsbtn.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					TextView dialogyesbtn = (TextView) dialog.findViewById(R.id.delete_yes);
					dialogyesbtn.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) {
							dialog.dismiss();
							// The id is read before the list is re-queried, because position would
							// then point into the new list.
							String bookmarkId = getBookmarksList.get(position).getId();
							
							// records the deleted bookmark in the sub table before removing it
							
							if(bItemId =="1")
							{
								// Both branches pass the same arguments: the bookmark's fields,
								// its id, "2" and the current user id.
								dbHelper.insertBookmarkDetails_subtable(getBookmarksList.get(position).getItemType(), getBookmarksList.get(position).getBookType(), getBookmarksList.get(position).getFormatType(),
										getBookmarksList.get(position).getMagazineID(), getBookmarksList.get(position).getBks_issue_id(), getBookmarksList.get(position).getPageIndex(), getBookmarksList.get(position).getPercentage(), ""
										, getBookmarksList.get(position).getBookmarkedDate(),"",getBookmarksList.get(position).getId(),"2",Constants.user_id);
							}
							else
							{
								
								dbHelper.insertBookmarkDetails_subtable(getBookmarksList.get(position).getItemType(), getBookmarksList.get(position).getBookType(), getBookmarksList.get(position).getFormatType(),
										getBookmarksList.get(position).getMagazineID(), getBookmarksList.get(position).getBks_issue_id(), getBookmarksList.get(position).getPageIndex(), getBookmarksList.get(position).getPercentage(), ""
										, getBookmarksList.get(position).getBookmarkedDate(),"",getBookmarksList.get(position).getId(),"2",Constants.user_id);
							}
							
				  			// The database is reopened before the delete and closed after the
				  			// redraw; drawBookmarks and drawMagIssueRow each call open first, so
				  			// later queries still work.
				  			dbHelper.open();
				  			dbHelper.delete_table_Bookmarks(bookmarkId);
							// the same set as checkLogin draws: item id "3" when logged out
							drawBookmarks(pref.getString("user_id", "0").equalsIgnoreCase("0") ? "3" : bItemId);
							bBookmarkAdapter.notifyDataSetChanged();
				  			dbHelper.close();
						}
					});
					
					TextView dialognobtn = (TextView) dialog.findViewById(R.id.delete_no);
					dialognobtn.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			// Both thumbnails open the same bookmark.
			holder.bMagazineImage.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			holder.bMagazineImage1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					onItemClick(position);
				}
			});
				return convertView;

			}
		 
		protected void onItemClick(int position) 
		{
			// The reader opens only on the bItemId "1" path, and only when the issue row exists
			// and the bookmark is format "1"; otherwise the tap does nothing.
			if (bItemId  == "1") 
			{
				String iss_id = getBookmarksList.get(position).getBks_issue_id();
				String mag_id = getBookmarksList.get(position).getMagazineID();
				// Constants.item_Id is set to "1" here and replaced with the bookmark's item type
				// once the reader intent is built.
				Constants.item_Id="1";
				drawMagIssueRow(mag_id, Constants.user_id, iss_id);
				
				if ((getMagIssueList_dbHelper.size() > 0) && getBookmarksList.get(position).getFormatType().equalsIgnoreCase("1")) 
				{
					Intent intent = new Intent(Bookmarks.this,MuPDFActivity.class);
					price = getMagIssueList_dbHelper.get(0).getEditionPrice();
					intent.putExtra("title",getMagIssueList_dbHelper.get(0).getEditionName());
					intent.putExtra("magazineName",getMagIssueList_dbHelper.get(0).getMagName());
					intent.putExtra("magazineId",getBookmarksList.get(position).getMagazineID());
					// Path, page count, preview pages and the related extras all come from the
					// first entry of the issue's format list.
					intent.putExtra("editionpdf",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getPath());
					intent.putExtra("editionId",getBookmarksList.get(position).getBks_issue_id());
					intent.putExtra("pdfPages",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getNoOfPages());
					intent.putExtra("editionPublishedDate",getMagIssueList_dbHelper.get(0).getEditionPublished());
					Constants.item_Id=getBookmarksList.get(position).getItemType();
					// Preview is off when the issue is purchased. Otherwise it is off only if the
					// price text contains "Free": "Free" gives false, and any other price gives
					// true.
					if ((dbHelper.isIssuePurchased(getBookmarksList.get(position).getMagazineID(), getBookmarksList.get(position).getBks_issue_id(),
								Constants.user_id, getMagIssueList_dbHelper.get(0).getEditionPublished()))) {
						preview = false;
					} else {
						if (price.contains("Free")) {
							preview = false;
						} else {
							preview = true;
						}
					}
					// The reader gets the first part of the page index as a string; "12-13"
					// becomes "12".
					String[] pg_list = getBookmarksList.get(position).getPageIndex().split("-");
					pg_list[0] = pg_list[0].trim();
					intent.putExtra("preview",preview);
					intent.setAction(Intent.ACTION_VIEW);
					intent.putExtra("page",pg_list[0]);
					intent.putExtra("price", price);
					intent.putExtra("formatlist",getMagIssueList_dbHelper.get(0).getFormatList());
					intent.putExtra("list",getMagIssueList_dbHelper.get(0).getHtmlPageList());
					intent.putExtra("user_selected","bookmark");
					intent.putExtra("previewPages",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getPreview());
					intent.putExtra("issthree",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getIssthree());
					intent.putExtra("bucketname",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getBucketname());
					intent.putExtra("FormatType",getMagIssueList_dbHelper.get(0).getFormatList().get(0).getFormatType());

					intent.putExtra("screenRedirection", 4);
					// CLEAR_TOP finishes the activities above an existing reader instance in the
					// task, so it is brought forward instead of stacked again.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	 
		 /**
		  * Only forwards to BaseAdapter, which makes the ListView call getCount and getView again.
		  */
		 public void notifyDataSetChanged() {
		        // called after we get data from the DB
		        super.notifyDataSetChanged();
			}

		 /**
		  * Holds the looked-up row views so recycled rows skip findViewById.
		  */
		 private class ViewHolder {
			private ImageView bMagazineImage,bdelete,bMagazineImage1;
			private EvrorexTextView bMagazineName,bPageNo;
			private LinearLayout layoutBookmarkrowMobile;
			private RelativeLayout layoutBookmarkrow;
		}
		 
	}

}
