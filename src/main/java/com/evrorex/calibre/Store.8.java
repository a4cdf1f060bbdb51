package com.evrorex.calibre;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdf.AsyncTask;
import com.flurry.android.FlurryAgent;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.GetSubscribedMagazines;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.CustomScrollView;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.EvrorexTextView;
import com.evrorex.utils.EvrorexTextviewFlamaSemicondensedBold;
import com.evrorex.utils.ScrollViewListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Store extends Activity implements GestureDetector.OnGestureListener,ScrollViewListener{
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private Dialog dialog;
	private Dialog paymentDialog;
	private Context myActivity;
	private EvrorexTextviewFlamaSemicondensedBold mBackIssueLable;
	private LinearLayout mIssue_Main_Layout;
	private CustomScrollView mMainScroller;
	private ProgressBar mProgress;
	private EvrorexTextView mTxtLoading;
	private boolean isTaskRunning = false;
	private boolean isImgTaskRunning = false;
	private boolean isSplTaskRunning = false;
	private boolean toShowDialog = true;
	private boolean isloadmore = false;
	private String _IsSplEditionAvail = "";
	private ArrayList<SubscriptionDetails> subscriptionDetailsList = new ArrayList<SubscriptionDetails>();
	private IssueAsyncTask mIssueAsyncTask = null;
	private SplIssueTask mSplIssueTask = null;
	private DownloadImageTask mDownloadImageTask =  null;
	private ArrayList<GetMagIssues> getMagIssueList_DB =  new ArrayList<GetMagIssues>();
	//getting reference of database
	private EvrorexDbHelper db;
	private String comingFrom = "";
	String edition_price = "";
	String edition_name = "";
	private class IssueAsyncTask extends AsyncTask<String, GetMagIssues, Boolean> {
		
		private ArrayList<GetMagIssues> magIssueList = new ArrayList<GetMagIssues>();
		ProgressDialog mProgressDialog = new ProgressDialog(myActivity);
		@Override
		protected void onPreExecute() {
			if (!isloadmore) {
				try {
						mProgressDialog.setMessage("Loading");
						mProgressDialog.show();
				} catch (Exception e) {
				}
			}
			mProgress.setVisibility(View.VISIBLE);
			magIssueList.clear();
			findViewById(R.id.mMainScroller).getParent()
					.requestDisallowInterceptTouchEvent(false);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (isTaskRunning) {
					final String NAMESPACE = "";
					final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineIssues";
					SoapObject request = new SoapObject(NAMESPACE,
							"getMagazineIssues");

					request.addProperty("magazine_id", Integer.parseInt(params[0]));
					request.addProperty("first_date", params[1]);
					request.addProperty("last_date", params[2]);
					request.addProperty("is_publisher", Integer.parseInt(params[3]));
					request.addProperty("country_code", params[4]);
					request.addProperty("device_name", params[5]);
					request.addProperty("language", params[6]);
					request.addProperty("store_id", params[7]);
					request.addProperty("user_id", params[8]);
					request.addProperty("age_rating", "" +params[9]);
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
							60000);
					androidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(MY_SOAP_ACTION, envelope);
					String result = androidHttpTransport.responseDump;
					getParsed_Issue_XML(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (isTaskRunning) {
						final String NAMESPACE = "";
						final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getMagazineIssues";
						SoapObject request = new SoapObject(NAMESPACE,
								"getMagazineIssues");
						
						request.addProperty("magazine_id", Integer.parseInt(params[0]));
						request.addProperty("first_date", params[1]);
						request.addProperty("last_date", params[2]);
						request.addProperty("is_publisher", Integer.parseInt(params[3]));
						request.addProperty("country_code", params[4]);
						request.addProperty("device_name", params[5]);
						request.addProperty("language", params[6]);
						request.addProperty("store_id", params[7]);
						request.addProperty("user_id", params[8]);
						request.addProperty("age_rating", "" +params[9]);

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);
						envelope.setOutputSoapObject(request);
						HttpTransportSE androidHttpTransport = new HttpTransportSE(
								"http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?",
								60000);
						androidHttpTransport
								.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						androidHttpTransport.debug = true;
						androidHttpTransport.call(MY_SOAP_ACTION, envelope);
						String result = androidHttpTransport.responseDump;
						getParsed_Issue_XML(result);
						return true;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isTaskRunning = false;
		}

		@Override
		protected void onProgressUpdate(GetMagIssues... progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mIssue_Main_Layout.setVisibility(View.VISIBLE);
			db.open();
			getMagIssueList_DB.clear();
			getMagIssueList_DB = db.getMagIssueRow(Constants.mag_Id,Constants.user_id,"","0");
			db.close();
			if (getMagIssueList_DB.size() == 1) {				
				mBackIssueLable.setVisibility(View.GONE);
			}
			setIssueDetails();
			mIssueAsyncTask = null;
			isTaskRunning = false;
			try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
			} catch (Exception e) {
			}
			mTxtLoading.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			
			if (isloadmore && (magIssueList.size() > 0)) {
				callTask(false, false, false);
			}else if(!isloadmore){
				callTask(false, false, true);
			}
			edit.putBoolean("onresume_call_mycollections", true);
			edit.commit();
			
				if(_IsSplEditionAvail.equalsIgnoreCase("1") && !isloadmore) { 
							String[] params_spl = { 
								 Constants.mag_Id,"",""
								 ,Constants.is_publisher,
								
								pref.getString("sim_country_code", ""),								"",
								"",
								pref.getString("store_id", "4"),							 
								Constants.user_id,
								""+ pref.getString("parental_age", "4") };					
								mSplIssueTask = new SplIssueTask();
								isSplTaskRunning = true;
								mSplIssueTask.execute(params_spl);
				}
				
				
				if(!_IsSplEditionAvail.equalsIgnoreCase("1")||isloadmore)
				{
					if(isloadmore)						
						isloadmore = false;
					comingFrom = "backIssues";
					String[] params = {"",comingFrom};
					isImgTaskRunning = true;
					mDownloadImageTask =  new DownloadImageTask();
					mDownloadImageTask.execute(params);
				
				}
			
		}

	}
	

	public class GetSubscribedMagazinesAsyncTask extends AsyncTask<String, GetSubscribedMagazines, Boolean> {
		private ProgressDialog mProgDialog = new ProgressDialog(myActivity);
		ArrayList<GetSubscribedMagazines> getSubscribedMagazinesList = new ArrayList<GetSubscribedMagazines>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSubscribedMagazinesList.clear();
			try {
					mProgDialog.setMessage("" +getString(R.string.service_label));
					mProgDialog.show();
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(String... params) {

			try {
				final String NAMESPACE = "";
				final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionDetails";

				SoapObject request = new SoapObject(NAMESPACE, "getSubscriptionDetails");

				request.addProperty("start_date", "");
				request.addProperty("magazine_id", "" + Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code",  params[0]);
				request.addProperty("device_name", params[1]);
				request.addProperty("language", params[2]);
				request.addProperty("store_id", params[3]);
				request.addProperty("user_id", params[4]);
				request.addProperty("age_rating", "" + params[5]);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);				
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");				
				androidHttpTransport.debug = true;				
				androidHttpTransport.call(MY_SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				getParsedMyXML(result);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					final String NAMESPACE = "";
					final String MY_SOAP_ACTION = "http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/getSubscriptionDetails";

					SoapObject request = new SoapObject(NAMESPACE, "getSubscriptionDetails");

					request.addProperty("start_date", "");
					request.addProperty("magazine_id", "" + Constants.mag_Id);
					request.addProperty("is_publisher", "");
					request.addProperty("country_code",  params[0]);
					request.addProperty("device_name", params[1]);
					request.addProperty("language", params[2]);
					request.addProperty("store_id", params[3]);
					request.addProperty("user_id", params[4]);
					request.addProperty("age_rating", "" + params[5]);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?", 60000);				
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");				
					androidHttpTransport.debug = true;				
					androidHttpTransport.call(MY_SOAP_ACTION, envelope);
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
		protected void onProgressUpdate(GetSubscribedMagazines... values) {
			super.onProgressUpdate(values);
			getSubscribedMagazinesList.add(values[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDateandTime = sdf.format(new Date());				
				edit.putString("sync_time", currentDateandTime);
				edit.commit();
			}
			Constants.sync_updated_time = pref.getString("sync_time", "");
			refreshView();
			try {
				if (mProgDialog != null && mProgDialog.isShowing()) {
					mProgDialog.dismiss();
				}
			} catch (Exception e) {
			}
			mProgress.setVisibility(View.GONE);
			if (toShowDialog) {
				toShowDialog = true;
			}
		}

		private void getParsedMyXML(String xml) throws Exception {

			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// Keep the parser from resolving external entities in the response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			/* Create a new ContentHandler and apply it to the XML-Reader */
			MyPurchasedIssueHandler mypurchasedIssueHandler = new MyPurchasedIssueHandler();
			xr.setContentHandler(mypurchasedIssueHandler);

			try {
				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				/* Parse the SOAP response held in memory. */
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (getSubscribedMagazinesList.size() > 0) {
				db.open();
				for (int i = 0; i < getSubscribedMagazinesList.size(); i++) {
					db.insertSubscriptionDetails(pref.getString("user_id", "0"), getSubscribedMagazinesList.get(i).getMagazineId(), getSubscribedMagazinesList.get(i).getMagazineStartDate(), getSubscribedMagazinesList.get(i).getMagazineEndDate());
				}
				db.close();
			}
		}

		public class MyPurchasedIssueHandler extends DefaultHandler {
			
			private GetSubscribedMagazines getSubscribedMagazines;
			private boolean isMagazineId;
			private boolean isMagazineStartDate;
			private boolean isMagazineEndDate;
			
			private String magazineId = "";
			private String magazineStartDate = "";
			private String magazineEndDate = "";

			@Override
			public void startDocument() throws SAXException {
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
				if (localName.equalsIgnoreCase("return")  || localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					magazineId = "";
					magazineStartDate = "";
					magazineEndDate = "";
					getSubscribedMagazines = new GetSubscribedMagazines();
				} else if (localName.equalsIgnoreCase("magazineId")) {
					isMagazineId = true;
				} else if (localName.equalsIgnoreCase("magazineStartDate")) {
					isMagazineStartDate = true;
				} else if (localName.equalsIgnoreCase("magazineEndDate")) {
					isMagazineEndDate = true;
				}
			}

			@Override
			public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
				if (localName.equalsIgnoreCase("return")  || localName.equalsIgnoreCase("sub_magazines")) {
				} else if (localName.equalsIgnoreCase("item")) {
					getSubscribedMagazinesList.add(getSubscribedMagazines);
				} else if (localName.equalsIgnoreCase("magazineId")) {
					getSubscribedMagazines.setMagazineId(magazineId);
					isMagazineId = false;
				} else if (localName.equalsIgnoreCase("magazineStartDate")) {
					getSubscribedMagazines.setMagazineStartDate(magazineStartDate);
					isMagazineStartDate = false;
				} else if (localName.equalsIgnoreCase("magazineEndDate")) {
					getSubscribedMagazines.setMagazineEndDate(magazineEndDate);
					isMagazineEndDate = false;
				}
			}
			@Override
			public void characters(char ch[], int start, int length) throws SAXException {
				String mValue = new String(ch, start, length);
				if (isMagazineId) {
					magazineId +=  mValue;
				} else if (isMagazineStartDate) {
					magazineStartDate += mValue;
				} else if (isMagazineEndDate) {
					magazineEndDate += mValue;
				}
			}
		}

	}
	
	
	public static class ViewHolder {
		Button subscribeIssue;
		private TextView subscribeNoOfIssue;
		private TextView subscribeIssueTime;
	}
	private LayoutInflater mInflater;
	
	private class GridAdapter extends BaseAdapter {
		public GridAdapter() {
		}
		@Override
		public int getCount() {
			return subscriptionDetailsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = mInflater.inflate( R.layout.issuesscreen_subsc_txt, null);
				holder = new ViewHolder();
				holder.subscribeNoOfIssue = (TextView) convertView.findViewById(R.id.no_of_issues);
				holder.subscribeIssueTime = (TextView) convertView.findViewById(R.id.subscription_period);
				holder.subscribeIssue = (Button) convertView.findViewById(R.id.subscription_rate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.subscribeIssue.setText("" +subscriptionDetailsList.get(position).getSubscriptionPrice());
			holder.subscribeNoOfIssue.setText(subscriptionDetailsList.get(position).getSubscriptionNoOfIssue() + " ISSUES");
				if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("2")) {
					holder.subscribeIssueTime.setText("1 Month");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("3")) {
					holder.subscribeIssueTime.setText("2 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("4")) {
					holder.subscribeIssueTime.setText("3 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("5")) {
					holder.subscribeIssueTime.setText("6 Months");
				} else if (subscriptionDetailsList.get(position).getSubscriptionDuration().trim().equals("6")) {
					holder.subscribeIssueTime.setText("1 Year");
				}
			
			holder.subscribeIssue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paymentDialog(position, null, 1);
					dialog.dismiss();
					edition_price = subscriptionDetailsList.get(position).getSubscriptionPrice();
					edition_name = Constants.mag_Name + "";
					FlurryAgent.onStartSession(myActivity, "YOUR_FLURRY_API_KEY");
					FlurryLogEvent _logevent = new FlurryLogEvent(myActivity);
					_logevent.flurrySubscription(edition_price);
					FlurryAgent.onEndSession(myActivity);
				}
			});
			return (convertView);
		}
	}
}
