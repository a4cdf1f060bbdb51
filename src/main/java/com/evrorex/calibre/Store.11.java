package com.evrorex.calibre;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextviewFlamaSemicondensedBold;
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

public class Store extends Activity implements GestureDetector.OnGestureListener,
		ScrollViewListener {

	String[] downloadImageParams;

	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private Context myActivity;

	// Lables
	private EvrorexTextviewFlamaSemicondensedBold mSplIssueLable;

	private ProgressBar mProgress;

	private boolean isImgTaskRunning = false;
	private boolean isSplTaskRunning = false;
	private boolean isSplImgTaskRunning = false;
	private boolean isloadmore = false;

	private HashMap<Integer, LinearLayout> splIssueMap = new HashMap<Integer, LinearLayout>();

	private String[] subList;
	private SubscriptionDetails subscriptionDetails;
	private ArrayList<SubscriptionDetails> subscriptionDetailsList = new ArrayList<SubscriptionDetails>();
	private ArrayList<String> arrayList = new ArrayList<String>();
	private GridView subscription_list;
	private Dialog dialog;
	private ProgressBar progress;

	private EvrorexTextView mTxtLoading;
	private LinearLayout mIssue_Main_Layout;
	private CustomScrollView mMainScroller;
	@SuppressWarnings("unused")
	private IssueAsyncTask mIssueAsyncTask = null;
	private DownloadImageTask mDownloadImageTask = null;
	private SplIssueImgTask mSplIssueImgTask = null;

	private SharedPreferences pref;

	// GridAdapter
	private GridAdapter mGridAdapter;

	private ArrayList<GetMagIssues> getMagSplIssueList_DB = new ArrayList<GetMagIssues>();

	private EvrorexDbHelper db;
	String[] specialIssueDownloadparam;

	private String comingFrom = "";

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

		protected void onProgressUpdate(final SubscriptionDetails... identifier) {
			subscriptionDetailsList.add(identifier[0]);
		}

		protected void onPostExecute(final Boolean result) {
			try {
				if (result) {
					subscription_list.setVisibility(View.VISIBLE);
					arrayList.clear();

					int i = 0;
					for (i = 0; i < subscriptionDetailsList.size(); i++) {
						arrayList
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

					subList = new String[arrayList.size()];

					for (i = 0; i < arrayList.size(); i++) {
						subList[i] = arrayList.get(i);
					}

					mGridAdapter = new GridAdapter();
					subscription_list.setAdapter(mGridAdapter);

					progress.setVisibility(View.GONE);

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
			UserShelfHandler myExampleHandler = new UserShelfHandler();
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

		private class UserShelfHandler extends DefaultHandler {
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
							subscriptionDetails.setIdentifier(usd_identifier);
						}
					}
				}
			}

			@Override
			public void characters(final char[] ch, final int start,
					final int length) throws SAXException {

				String value = new String(ch, start, length);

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

	private class SplIssueImgTask extends
			AsyncTask<String, Integer, Integer> {
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
		}

		private String from = "";

		protected Integer doInBackground(final String... islast) {
			int val = -1;
			from = islast[1];
			try {
				if (Constants.item_Id.equals("1")) {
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

		protected void onProgressUpdate(final Integer... id) {
			super.onProgressUpdate(id);
			if (Constants.item_Id.equals("1") && id[0] != -1
					&& from.equalsIgnoreCase("splIssues")) {
				final String imagepath = "file://" + EvrorexApp.ROOT_DIRECTORY
						+ "/EvrorexImages/" + Constants.mag_Id + "_"
						+ getMagSplIssueList_DB.get(id[0]).getEditionId();

				final LinearLayout linear = splIssueMap.get(id[0]);
				if (linear != null) {
					final ImageView img = (ImageView) linear.getChildAt(0);

					mImageLoader.displayImage(imagepath, img, mOptions);
				}
			}
		}

		protected void onPostExecute(final Integer islast) {
			super.onPostExecute(islast);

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

	private class SplIssueTask extends
			AsyncTask<String, GetMagIssues, Boolean> {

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

		protected Boolean doInBackground(final String... str) {
			try {
				if (isSplTaskRunning) {

					SoapObject request = new SoapObject("",
							"getMagazineSpecialIssues");
					request.addProperty("magazine_id",
							Integer.parseInt(str[0]));
					request.addProperty("first_date", str[1]);
					request.addProperty("last_date", str[2]);
					request.addProperty("is_publisher",
							Integer.parseInt(str[3]));
					request.addProperty("country_code", str[4]);
					request.addProperty("device_name", str[5]);
					request.addProperty("language", str[6]);
					request.addProperty("store_id", str[7]);
					request.addProperty("user_id", str[8]);
					request.addProperty("age_rating", "" + str[9]);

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
								Integer.parseInt(str[0]));
						request.addProperty("first_date", str[1]);
						request.addProperty("last_date", str[2]);
						request.addProperty("is_publisher",
								Integer.parseInt(str[3]));
						request.addProperty("country_code", str[4]);
						request.addProperty("device_name", str[5]);
						request.addProperty("language", str[6]);
						request.addProperty("store_id", str[7]);
						request.addProperty("user_id", str[8]);
						request.addProperty("age_rating", "" + str[9]);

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

			findViewById(R.id.mMainScroller).getParent()
					.requestDisallowInterceptTouchEvent(true);

			callTask(false, true, true);

			Store.this.specialIssueDownloadparam = new String[] { "",
					"splIssues" };
			isSplImgTaskRunning = true;
			mSplIssueImgTask = new SplIssueImgTask();
			mSplIssueImgTask.execute(specialIssueDownloadparam);
		}
	}
}
