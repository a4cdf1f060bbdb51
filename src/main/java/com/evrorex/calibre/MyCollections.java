/*
 * Shows the issues of the current magazine (Constants.mag_Id) that the stored user has bought, as
 * a grid of tiles, and lets the user open or archive each one. onCreate runs init to set up
 * preferences, the image loader and the column count, then checkLogin, which shows either a login
 * button or the purchased rows that mycollection loads from the database. The inner adapter reads
 * the shared getMyCollectionsListDB field directly, so replacing that list and calling
 * notifyDataSetChanged redraws the tiles. Tile clicks go to onItemClicks, which looks up the full
 * issue row and starts the PDF reader or the store, while the archive button deletes the issue
 * folder on disk through deleteDirectory.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.artifex.mupdf.MuPDFActivity;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.HtmlPage;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCollections extends Activity {
	//variables
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private SharedPreferences pref;
	private Editor edit;
	private Context myActivity;
	private MyCollectionsAdapter mMyCollections;
	private GridView mMycollecGrid;
	private Button bBtnLogin;
	private AlertDialog alertDialog;
	HashMap<String, Button> downloadHashMap = new HashMap<String, Button>();
	private String price;private ProgressBar mProgress;
	public static Runnable mRunnable;
	private ImageView mSettings;
	/**
	 * Scratch path that getView and the archive click both overwrite for each tile, so its value
	 * only holds for the call that last set it.
	 */
	private String issuePath = "";
	private int Screen_Orientation, screenRedirection;
	/**
	 * Backing list for the adapter; mycollection replaces it with a new list from the database,
	 * and getCount and getView always read the current field.
	 */
	private ArrayList<GetMagIssues> getMyCollectionsListDB = new ArrayList<GetMagIssues>();
	/**
	 * Filled by drawMagIssueRow and read right after by onItemClicks; its first entry is the issue
	 * the user tapped.
	 */
	private ArrayList<GetMagIssues> getMagIssueList_dbHelper = new ArrayList<GetMagIssues>();
	private EvrorexDbHelper dbHelper;
	private EvrorexTextView txtEvrorex, noIssuePurchased;
	private ArrayList<HtmlPage> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = MyCollections.this;
		setContentView(R.layout.my_collections);
		init();
		// init has just written false, so setting true here makes the first onResume after
		// creation run checkLogin again and clear the flag; checkLogin therefore runs twice on
		// launch.
		edit.putBoolean("onresume_call_mycollections", true);
		edit.commit();
		//get user_info and login from settings
		checkLogin();
		//set header
		setHeader();
		//get flag to return to previous class
		screenRedirection = getIntent().getIntExtra("screenRedirection", 3);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// In this file only onCreate sets the flag true, so later resumes take the else branch.
		if(pref.getBoolean("onresume_call_mycollections", false))
		{
			//update flag
			edit.putBoolean("onresume_call_mycollections", false);
			edit.commit();
			//check user_id, if login from settings then check login status
			checkLogin();
		}else
		{
			// Redrawing re-runs getView, which re-checks each issue folder on disk, so archive
			// buttons follow files removed or added while away.
			mMyCollections.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void init()
	{
		pref = getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);
		edit = pref.edit();
		edit.putBoolean("onresume_call_mycollections", false);
		edit.commit();
		// "0" is the logged-out value that checkLogin tests for.
		Constants.user_id = pref.getString("user_id", "0");
		mImageLoader = ImageLoader.getInstance();
		// Up to 3 loader threads, a 50000-byte memory cache, a 5000000-byte disc cache and a 10000
		// ms read timeout; this configures the shared ImageLoader instance.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				myActivity)
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCacheSize(50000)
				.discCacheSize(5000000)
				.imageDownloader(new BaseImageDownloader(myActivity, BaseImageDownloader.DEFAULT_HTTP_CONNECT_TIMEOUT, 10000))
				.denyCacheImageMultipleSizesInMemory().build();
		mImageLoader.init(config);
		// A stub shows while a cover loads and the launcher icon when the URI is empty; loaded
		// images are kept in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.magshadow)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.build();

		// A single dialog is created here and reused by every showAlert call.
		alertDialog = new AlertDialog.Builder(myActivity).create();
		bBtnLogin = (Button) findViewById(R.id.bBtnLogin);
		dbHelper = new EvrorexDbHelper(myActivity);
		mMyCollections = new MyCollectionsAdapter(myActivity);
		mMycollecGrid = (GridView) findViewById(R.id.mGrid_myCollections);
		mMycollecGrid.setAdapter(mMyCollections);
		Screen_Orientation = getResources().getConfiguration().orientation;
		// ===================As per screen size
		// changes===========================================================
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Diagonal in inches from pixel size over dpi; for example 720x1280 px at 320 dpi gives
		// 2.25² + 4² = 21.06, whose root is about 4.59, so the grid gets 1 column.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = (float) Math.sqrt(x + y);

		if (screenInches <= 6.0) {
			mMycollecGrid.setNumColumns(1);
		} else if (screenInches > 6.0) {
			// Screens over 6 inches get 2 columns in portrait and 3 in landscape; getView's row
			// striping assumes these same counts.
			if (Screen_Orientation == Configuration.ORIENTATION_PORTRAIT) {
				mMycollecGrid.setNumColumns(2);
			} else {
				mMycollecGrid.setNumColumns(3);
			}
		}
		noIssuePurchased = (EvrorexTextView) findViewById(R.id.no_issue_purchased);
	}

	private void checkLogin() {
		//get user from pref
		Constants.user_id = pref.getString("user_id", "0");
		//check for login-logout status
		if (Constants.user_id.equalsIgnoreCase("0") || Constants.user_id.equalsIgnoreCase("")) {
			bBtnLogin = (Button) findViewById(R.id.bBtnLogin);
			bBtnLogin.setVisibility(View.VISIBLE);
			mMycollecGrid.setVisibility(View.GONE);
			noIssuePurchased.setVisibility(View.GONE);
			bBtnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//login button clicked
					Intent loginScreenIntent = new Intent(myActivity,
							LoginScreen.class);
					// Value 3 is passed on to LoginScreen as the screen to return to after login.
					loginScreenIntent.putExtra("screenRedirection", 3);
					loginScreenIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginScreenIntent);
				}
			});
		} else if (!Constants.user_id.equalsIgnoreCase("0")) {
			// Logged in: hide the login button and empty message, show the grid, then load the
			// purchased rows.
			bBtnLogin.setVisibility(View.GONE);
			noIssuePurchased.setVisibility(View.GONE);
			mMycollecGrid.setVisibility(View.VISIBLE);
			mycollection();
		}
	}
	
	private void mycollection() {
		Constants.user_id = pref.getString("user_id", "");

		if (Constants.user_id != null) {
			bBtnLogin.setVisibility(View.GONE);
			dbHelper.open();
			getMyCollectionsListDB.clear();
			// Purchased rows for the current magazine and user replace the adapter's list.
			getMyCollectionsListDB = dbHelper.getPurchasedIssueRow(
					Constants.mag_Id, Constants.user_id);
			// With no purchases only the "no issue purchased" text is made visible; the tiles are
			// refreshed only when rows exist.
			if (getMyCollectionsListDB.size() == 0) {
				noIssuePurchased.setVisibility(View.VISIBLE);
			} else if (getMyCollectionsListDB.size() != 0) {
				noIssuePurchased.setVisibility(View.GONE);
				mMyCollections.notifyDataSetChanged();
			}

		}
		dbHelper.close();
	}
	
	private void setHeader()
	{
		mProgress = (ProgressBar) findViewById(R.id.mProgress);
		mSettings = (ImageView) findViewById(R.id.img_Settings);
		mSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen is chosen from the stored device_inch preference (0 when
				// absent, giving the mobile screen), not from the diagonal computed in init.
				Constants.device_inch = pref.getFloat("device_inch", 0);
				if (Constants.device_inch <= 6) {
					Intent settingsIntent = new Intent(myActivity,
							SettingsScreen_Mobile.class);
					startActivity(settingsIntent);
				} else if (Constants.device_inch > 6) {
					Intent settingsIntent = new Intent(myActivity,
							SettingsScreen.class);
					startActivity(settingsIntent);
				}

			}
		});
	}
	
	private void drawMagIssueRow(String magazineId, String userId,
			String issueId) {
		dbHelper.open();

		getMagIssueList_dbHelper.clear();
		// The empty fourth argument is passed as is; the result replaces the list that
		// onItemClicks reads.
		getMagIssueList_dbHelper =dbHelper.getMagIssueRow(magazineId, userId, issueId,"");
	}
	
	/**
	 * Arguments are value[0] the image URL, value[1] the magazine id and value[2] the issue id;
	 * the progress bar shows while the task runs and the grid is refreshed when it ends so the new
	 * cover is picked up.
	 */
	private class ImageAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... value) {
			File f = new File(EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"
					+ value[1] + "_" + value[2]);

			// A missing file reports length 0, so in practice this downloads only when the file
			// does not exist yet.
			if (!f.exists() && f.length() <= 0) {
				try {
					downloadImagefromserver(value[0], value[1], value[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mMyCollections.notifyDataSetChanged();
			mProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Saves the URL's content as EvrorexImages/<magazine>_<issue>, adding ".pdf" when the URL ends
	 * in "pdf", and returns the absolute path, or "" after a failure; for example ids 12 and 34
	 * with a .jpg URL give EvrorexImages/12_34, the name getView loads as a cover.
	 */
	public String downloadImagefromserver(String mUrl, String magazine_id,
			String issue_id) {

		FileOutputStream os = null;
		InputStream is = null;
		String filepath = "";
		File f = null;
		try {
			URL url = null;
			String fileName = "";

			if (mUrl.endsWith("pdf")) {
				fileName = magazine_id + "_" + issue_id + ".pdf";
			} else {
				fileName = magazine_id + "_" + issue_id;
			}
			File folder = new File(EvrorexApp.ROOT_DIRECTORY
					+ "/EvrorexImages/");
			// mkdir creates only this last folder, so ROOT_DIRECTORY itself must already exist.
			if (!folder.exists())
				folder.mkdir();
			f = new File(folder, fileName);

			// download again when the file is missing or empty
			if (!f.exists() || f.length() <= 0) {
				// A zero-length file left by an earlier attempt is removed and recreated before
				// the fresh download.
				if (f.exists())
					f.delete();

				f.createNewFile();
				filepath = f.getAbsolutePath();
				int totalSize = 0;
				os = new FileOutputStream(f);

				// Only spaces are percent-encoded; other characters in the URL are sent unchanged.
				url = new URL(mUrl.replace(" ", "%20"));
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();
				con.getContentLength();

				// download the file
				is = con.getInputStream();
				BufferedInputStream input = new BufferedInputStream(is);
				OutputStream output = new FileOutputStream(f);

				byte[] data = new byte[1024 * 8];
				int count = 0;
				// Copies in 8 KB chunks until read reports end of stream; totalSize counts bytes
				// but is not returned.
				while ((count = input.read(data)) > 0) {
					output.write(data, 0, count);
					if (totalSize <= con.getContentLength()) {
						totalSize += count;
					}
				}

				is.close();
				os.close();
				input.close();
			} else {
				filepath = f.getAbsolutePath();
			}
		} catch (Exception e) {
			// Removing the partial file means the next call sees it missing and downloads again.
			f.delete();
			e.printStackTrace();
			filepath = "";
		}
		return filepath;
	}
	
	/**
	 * Recursively deletes an issue folder and shows an archive alert with the outcome; the archive
	 * click passes the same path as both arguments. File.delete removes a directory only when it
	 * is empty, so the children are deleted before path itself.
	 */
	private void deleteDirectory(File path, File fullPdf) {
		try {
			if (path.exists() || fullPdf.exists()) {
				if (fullPdf.exists())
					fullPdf.delete();

				File[] files = path.listFiles();
				// listFiles returns null when path is not a directory, such as when only a single
				// file existed and was already deleted above.
				if (files == null) {
					showAlert("This Issue has been removed from your device.");
				} else {
					for(int i =0; i<files.length;i++){
						if(files[i].isDirectory()){
							deleteDirectory(files[i],fullPdf);
						}else{
							files[i].delete();
						}
					}
					path.delete();
					// The "removed" alert appears only when both paths are really gone; a failed
					// delete shows no alert.
					if (!path.exists() && !fullPdf.exists()) {
						showAlert("This Issue has been removed from your device.");
					}
				}
			} else {
				// Neither path exists on disk, so there is nothing to archive.
				showAlert("This issue cannot be archived as it has not been downloaded.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void showAlert(String message) {
		// The shared dialog keeps its title and just takes the new message; the OK button only
		// closes it.
		alertDialog.setTitle("" + getString(R.string.archive));
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Skipping show while the dialog is visible avoids showing it twice during the recursive
		// deletes.
		if (!alertDialog.isShowing())
			alertDialog.show();
	}
	
	/*==================Adapter!================*/
	private class MyCollectionsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public MyCollectionsAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return getMyCollectionsListDB.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Views are recycled through the ViewHolder tag; the read button's text and colour are
			// set only on inflation because they are the same for every tile.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.evrorex_tile, null);
				holder = new ViewHolder();
				holder.mItemLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.mItemLinearLayout);
				holder.mImg_IssueCover = (ImageView) convertView
						.findViewById(R.id.mImg_IssueCover);
				holder.mtxt_IssueTitle = (EvrorexTextView) convertView
						.findViewById(R.id.mtxt_IssueTitle);
				holder.mtxt_IssueDesc = (EvrorexTextView) convertView
						.findViewById(R.id.mtxt_IssueDesc);
				holder.mBtn_PreviewArchive = (Button) convertView
						.findViewById(R.id.mBtn_PreviewArchive);
				holder.mBtn_BuyRead = (Button) convertView
						.findViewById(R.id.mBtn_BuyRead);
				holder.mBtn_BuyRead.setText(getString(R.string.read_now));
				holder.mBtn_BuyRead.setBackgroundColor(getResources()
						.getColor(R.color.green));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Backgrounds alternate by grid row: with 2 columns positions mod 4 of 0 and 1 are
			// dark and 2 and 3 white, with 3 columns mod 6 splits 0–2 and 3–5, and with 1 column
			// even and odd alternate. For example position 5 in portrait gives 5 % 4 = 1, dark,
			// matching the third row of positions 4 and 5.
			Constants.device_inch = pref.getFloat("device_inch", 0);
			if (Constants.device_inch > 6) {
				if (Screen_Orientation == Configuration.ORIENTATION_PORTRAIT) {
					// portrait
					if (((position % 4) == 0) || ((position % 4) == 1)) {
						holder.mItemLinearLayout.setBackgroundColor(getResources().getColor(R.color.dark_white));
						holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.dark_white));
					} else if (((position % 4) == 2) || ((position % 4) == 3)) {
						holder.mItemLinearLayout.setBackgroundColor(Color.WHITE);
						holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.white));
					}
				} else {
					// landscape
					if (((position % 6) == 0) || ((position % 6) == 1) || ((position % 6) == 2)) {
						holder.mItemLinearLayout.setBackgroundColor(getResources().getColor(R.color.dark_white));
						holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.dark_white));
					} else if (((position % 6) == 3) || ((position % 6) == 4) || ((position % 6) == 5)) {
						holder.mItemLinearLayout.setBackgroundColor(Color.WHITE);
						holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.white));
					}

				}
			} else if (Constants.device_inch <= 6) {
				if ((position % 2) == 0) {
					holder.mItemLinearLayout.setBackgroundColor(getResources().getColor(R.color.dark_white));
					holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.dark_white));
				} else if ((position % 2) == 1) {
					holder.mItemLinearLayout.setBackgroundColor(Color.WHITE);
					holder.mBtn_PreviewArchive.setBackgroundColor(getResources().getColor(R.color.white));
				}

			}
			holder.mtxt_IssueTitle.setText(""
					+ getMyCollectionsListDB.get(position).getEditionName());
			holder.mtxt_IssueDesc.setText(""
					+ getMyCollectionsListDB.get(position).getEditionDesc());
			// Issue folder is ROOT/Evrorex/<mag>/<mag>/<edition>; the archive button shows only
			// when it exists, and INVISIBLE keeps its space in the tile.
			issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/"
					+ Constants.mag_Id+ "/" + Constants.mag_Id + "/"
					+ getMyCollectionsListDB.get(position).getEditionId();

			if (new File(issuePath).exists()) {
				holder.mBtn_PreviewArchive.setText("" + getString(R.string.archive));
				holder.mBtn_PreviewArchive.setTextColor(getResources().getColor(R.color.blue));
				holder.mBtn_PreviewArchive.setVisibility(View.VISIBLE);
			}
			
			if (!new File(issuePath).exists()) {
				holder.mBtn_PreviewArchive.setVisibility(View.INVISIBLE);
			}
			
			// Cover file name <mag>_<edition> matches what downloadImagefromserver writes; a
			// missing file shows the stub image.
			String imagepath = "file://" + EvrorexApp.ROOT_DIRECTORY + "/EvrorexImages/"
					+ "/" + Constants.mag_Id + "_"
					+ getMyCollectionsListDB.get(position).getEditionId();

			mImageLoader.displayImage(imagepath, holder.mImg_IssueCover, mOptions);

			// The read button and the cover both open the issue at this final position.
			holder.mBtn_BuyRead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicks(position);
				}
			});

			holder.mImg_IssueCover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicks(position);
				}
			});

			holder.mBtn_PreviewArchive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The path is rebuilt from this tile's position because the shared issuePath
					// may hold another tile's path by click time; the refresh afterwards hides the
					// button once the folder is gone.
					issuePath = EvrorexApp.ROOT_DIRECTORY + "/Evrorex/"
							+ Constants.mag_Id+ "/" + Constants.mag_Id + "/"
							+ getMyCollectionsListDB.get(position).getEditionId();
					deleteDirectory(new File(issuePath), new File(issuePath));

					mMyCollections.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * Looks up the tapped issue's full row; when one exists it starts MuPDFActivity with
		 * details from that row and its first format entry (so the format list must not be empty),
		 * otherwise it opens the store.
		 */
		protected void onItemClicks(int position) {
			String iss_id = getMyCollectionsListDB.get(position).getEditionId();
			Constants.item_Id = "1";
			drawMagIssueRow(Constants.mag_Id, Constants.user_id, iss_id);
			if (getMagIssueList_dbHelper.size() > 0) {
				Intent i = new Intent(myActivity, MuPDFActivity.class);
				price = getMagIssueList_dbHelper.get(0).getEditionPrice();
				i.putExtra("title", getMagIssueList_dbHelper.get(0)
						.getEditionName());
				i.putExtra("magazineName", getMagIssueList_dbHelper.get(0)
						.getMagName());
				i.putExtra("magazineId", Constants.mag_Id);
				i.putExtra("editionpdf", getMagIssueList_dbHelper.get(0)
						.getFormatList().get(0).getPath());
				i.putExtra("editionId",
						getMyCollectionsListDB.get(position).getEditionId());
				i.putExtra("pdfPages", getMyCollectionsListDB.get(position).getEditionPages());
				i.putExtra("editionPublishedDate",
						getMagIssueList_dbHelper.get(0).getEditionPublished());
				list = getMagIssueList_dbHelper.get(0).getHtmlPageList();
				i.putExtra("preview", false);
				i.setAction(Intent.ACTION_VIEW);
				i.putExtra("price", price);
				i.putExtra("isSubscribe", "0");
				i.putExtra("formatlist", getMagIssueList_dbHelper.get(0).getFormatList());
				i.putExtra("list", getMagIssueList_dbHelper.get(0).getHtmlPageList());
				i.putExtra("previewPages", getMagIssueList_dbHelper.get(0).getFormatList().get(0).getPreview());
				i.putExtra("issthree", getMagIssueList_dbHelper.get(0).getFormatList().get(0).getIssthree());
				i.putExtra("bucketname", getMagIssueList_dbHelper.get(0).getFormatList().get(0).getBucketname());
				i.putExtra("FormatType", getMagIssueList_dbHelper.get(0).getFormatList().get(0).getFormatType());
				i.putExtra("screenRedirection", 3);
				// CLEAR_TOP with screenRedirection 3 matches the login flow above, letting the
				// reader return here.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				// No issue row in the database: the global magazine fields are reset (version "0",
				// empty last date) before opening the store.
				Intent i = new Intent(myActivity, Store.class);
				Constants.mag_Name = ""
						+ getMyCollectionsListDB.get(position).getEditionName();
				Constants.mag_Id = "" + Constants.mag_Id;
				Constants.version_No = "0";
				Constants.last_Issue_Date = "";
				startActivity(i);
			}
		}

		class ViewHolder {
			private LinearLayout mItemLinearLayout;
			private ImageView mImg_IssueCover;
			private EvrorexTextView mtxt_IssueTitle, mtxt_IssueDesc;
			private Button mBtn_PreviewArchive, mBtn_BuyRead;
		}

	}
}
