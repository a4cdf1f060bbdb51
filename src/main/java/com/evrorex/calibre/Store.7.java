package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.GetPurchasedIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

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

public class Store extends Activity implements GestureDetector.OnGestureListener,ScrollViewListener{
	 private Context myActivity;
	// Issue Download Task
	 private DownloadImageTask mDownloadImageTask = null;
	 
	 private boolean isImgTaskRunning = false;
	 @SuppressLint("UseSparseArrays")
	private HashMap<Integer, LinearLayout> issueMap = new HashMap<Integer, LinearLayout>();
	 

	 
	
	// DB objects
	private EvrorexDbHelper db;
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	

	// TIles
	private ArrayList<GetHomeTiles> getHomeTilesList = new ArrayList<GetHomeTiles>();

	// preference object
	private SharedPreferences pref;

	// Image Loader object and options
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	private ImageView mImg_IssueCover_0;

	
	
	// Progress bar
	private ProgressBar mProgress;
	
	
	/**
	 * Download Images Task
	 * 
	 * 
	 */
	private class DownloadImageTask extends
			AsyncTask<String, Integer, Integer> {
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
			insertHomeTiles();
		}

		// SAX Handler
		private class HomeTilesHandler extends DefaultHandler {

			// Declare Variables and set booleans objects
			private boolean isTilesImage, isTilesUnitId, isTilesOrderId,
					isTilesType, isType;

			// Declare variables for Home Tiles
			private GetHomeTiles mGetHomeTiles;
			private String mName, mImage, mUnitId, mOrderId, mTileType, mType;

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {

				// Initialize Home Tiles Object
				if (localName.equals("tile")) {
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
}
