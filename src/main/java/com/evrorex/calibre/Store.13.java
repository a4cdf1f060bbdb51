package com.evrorex.calibre;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.ScrollViewListener;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Store extends Activity implements  GestureDetector.OnGestureListener,
		ScrollViewListener {

	public static String PURCHASE_ISSUEID = "";

	private static String PURCHASE_SUBSCRIPTION = "";
	private static String PURCHASE_ISSUEPRICE = "";

	public static String PAYMENTMODE = "";

	private SharedPreferences.Editor edit;
	private SharedPreferences pref;

	public class UpdatePurchaseTask extends AsyncTask<Void, Void, Void> {
		private String purchased_result = "";
		private ProgressDialog dialog = new ProgressDialog(Store.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Verifying your purchase. Please wait..");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				try {
					SoapObject Connect = new SoapObject("", "setPurchaseIssue");
					Connect.addProperty("user_id", pref.getString("user_id", "0"));
					Connect.addProperty("issue_id",Integer.parseInt(PURCHASE_ISSUEID));
					Connect.addProperty("reference", Constants.REFRENCE);
					Connect.addProperty("device_name", pref.getString("device_name", "") );
					Connect.addProperty("device_model", pref.getString("device_model", "") );
					Connect.addProperty("manufacturer", pref.getString("manufacturer", "") );
					Connect.addProperty("device_hardware", pref.getString("device_hardware", ""));
					Connect.addProperty("fingerprint", pref.getString("fingerprint", ""));
					Connect.addProperty("imei", pref.getString("device_imei", ""));
					Connect.addProperty("os_version",pref.getString("osVersion", ""));
					Connect.addProperty("language", pref.getString("language", "") );
					Connect.addProperty("country", pref.getString("sim_country_code", "") );
					Connect.addProperty("device_serial", "" + Constants.mag_Name);
					Connect.addProperty("device_id", pref.getString("deviceid", "") );
					Connect.addProperty("device_type", pref.getString("devicetype", "") );
					
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						Connect.addProperty("device_user", pref.getString("id", "0"));
					}else{
						Connect.addProperty("device_user", pref.getString("user_id", "0"));
					}
					Connect.addProperty("price", PURCHASE_ISSUEPRICE );
					Connect.addProperty("payment",PAYMENTMODE+"");
	
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Connect);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/setPurchaseIssue", envelope);
					purchased_result="";

					purchased_result = envelope.getResponse().toString();
				} catch (Exception e) {
					
					e.printStackTrace();
					
					// Retry the request once with a plain transport
					SoapObject Connect = new SoapObject("", "setPurchaseIssue");
					Connect.addProperty("user_id", pref.getString("user_id", "0"));
					Connect.addProperty("issue_id",Integer.parseInt(PURCHASE_ISSUEID));
					Connect.addProperty("reference", Constants.REFRENCE);
					Connect.addProperty("device_name", pref.getString("device_name", "") );
					Connect.addProperty("device_model", pref.getString("device_model", "") );
					Connect.addProperty("manufacturer", pref.getString("manufacturer", "") );
					Connect.addProperty("device_hardware", pref.getString("device_hardware", ""));
					Connect.addProperty("fingerprint", pref.getString("fingerprint", ""));
					Connect.addProperty("imei", pref.getString("device_imei", ""));
					Connect.addProperty("os_version",pref.getString("osVersion", ""));
					Connect.addProperty("language", pref.getString("language", "") );
					Connect.addProperty("country", pref.getString("sim_country_code", "") );
					Connect.addProperty("device_serial", "" + Constants.mag_Name);
					Connect.addProperty("device_id", pref.getString("deviceid", "") );
					Connect.addProperty("device_type", pref.getString("devicetype", "") );
					
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						Connect.addProperty("device_user", pref.getString("id", "0"));
					}else{
						Connect.addProperty("device_user", pref.getString("user_id", "0"));
					}
					Connect.addProperty("price", PURCHASE_ISSUEPRICE );
					Connect.addProperty("payment",PAYMENTMODE+"");
	
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Connect);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/setPurchaseIssue", envelope);

					purchased_result = envelope.getResponse().toString();
				}

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			if (purchased_result.equalsIgnoreCase("1")) {
				edit.putBoolean("paypal_purchase", false);
				edit.commit();
			} else if (purchased_result.equalsIgnoreCase("-1")) {
				Toast.makeText(Store.this,"Your payment is under review. Please try after sometime.", Toast.LENGTH_SHORT).show();
				

				edit.putBoolean("paypal_purchase", true);
				edit.putString("paypal_purchaseissueid",PURCHASE_ISSUEID);
				edit.commit();
			}
			dialog.dismiss();
		}

	}

	public class UpdateSubscriptionTask extends
			AsyncTask<Void, Void, Void> {

		private String subResult = "";
		private ProgressDialog dialog = new ProgressDialog(Store.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Verifying your subscription. Please wait..");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
				SoapObject Connect = new SoapObject("", "insertSubscriptionAnt");

				Connect.addProperty("magazine_id", Constants.mag_Id);
				Connect.addProperty("user_id", pref.getString("user_id", "0"));
				Connect.addProperty("subscription_duration",PURCHASE_SUBSCRIPTION);
				Connect.addProperty("reference", Constants.REFRENCE);

				Connect.addProperty("device_name", pref.getString("device_name", "") );
				Connect.addProperty("device_model", pref.getString("device_model", "") );
				Connect.addProperty("manufacturer", pref.getString("manufacturer", "") );
				Connect.addProperty("device_hardware", pref.getString("device_hardware", ""));
				Connect.addProperty("fingerprint", pref.getString("fingerprint", ""));
				Connect.addProperty("imei", pref.getString("device_imei", ""));
				Connect.addProperty("os_version",pref.getString("osVersion", ""));
				Connect.addProperty("language", pref.getString("language", "") );
				Connect.addProperty("country", pref.getString("sim_country_code", "") );
				Connect.addProperty("device_serial", "" + Constants.mag_Name);
				Connect.addProperty("device_id", pref.getString("deviceid", "") );
				Connect.addProperty("device_type", pref.getString("devicetype", "") );
				if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
					Connect.addProperty("device_user", pref.getString("id", "0"));
				}else{
					Connect.addProperty("device_user", pref.getString("user_id", "0"));
				}
				Connect.addProperty("price", PURCHASE_ISSUEPRICE );
				Connect.addProperty("payment",PAYMENTMODE+"");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(Connect);
				HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/insertSubscriptionAnt", envelope);
				
				subResult = envelope.getResponse().toString();
				
				
				} catch(Exception e){
					// Retry the request once
					SoapObject Connect = new SoapObject("", "insertSubscriptionAnt");

					Connect.addProperty("magazine_id", Constants.mag_Id);
					Connect.addProperty("user_id", pref.getString("user_id", "0"));
					Connect.addProperty("subscription_duration",PURCHASE_SUBSCRIPTION);
					Connect.addProperty("reference", Constants.REFRENCE);

					Connect.addProperty("device_name", pref.getString("device_name", "") );
					Connect.addProperty("device_model", pref.getString("device_model", "") );
					Connect.addProperty("manufacturer", pref.getString("manufacturer", "") );
					Connect.addProperty("device_hardware", pref.getString("device_hardware", ""));
					Connect.addProperty("fingerprint", pref.getString("fingerprint", ""));
					Connect.addProperty("imei", pref.getString("device_imei", ""));
					Connect.addProperty("os_version",pref.getString("osVersion", ""));
					Connect.addProperty("language", pref.getString("language", "") );
					Connect.addProperty("country", pref.getString("sim_country_code", "") );
					Connect.addProperty("device_serial", "" + Constants.mag_Name);
					Connect.addProperty("device_id", pref.getString("deviceid", "") );
					Connect.addProperty("device_type", pref.getString("devicetype", "") );
					if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) {
						Connect.addProperty("device_user", pref.getString("id", "0"));
					}else{
						Connect.addProperty("device_user", pref.getString("user_id", "0"));
					}
					Connect.addProperty("price", PURCHASE_ISSUEPRICE );
					Connect.addProperty("payment",PAYMENTMODE+"");
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(Connect);
					HttpTransportSE androidHttpTransport = new HttpTransportSE("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
					androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call("http://api.newsstand.example/services/mobile/v3/newsstand/android_newsstand_services.php?/insertSubscriptionAnt", envelope);
					
					subResult = envelope.getResponse().toString();
				}
				
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (subResult.equalsIgnoreCase("1")) {
				edit.putBoolean("paypal_subscription", false);
				edit.commit();
				
			} else {
				Toast.makeText(Store.this,"Your purchase is still being processed. Please try again later", Toast.LENGTH_SHORT).show();

				edit.putBoolean("paypal_subscription", true);
				edit.putString("paypal_subscriptionduration",PURCHASE_SUBSCRIPTION);
				edit.commit();
			}
			dialog.dismiss();
		}
	}

	public static class ViewHolder {
		private TextView subscribeNoOfIssue;
		private TextView subscribeIssueTime;
		Button subscribeIssue;
	}

}
