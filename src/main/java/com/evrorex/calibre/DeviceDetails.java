/*
 * Reports this device and its user to a web service in one SOAP 1.1 call, run off the main thread
 * as a task of the bundled AsyncTask class. The constructor opens the "pref_evrorex" preferences,
 * and doInBackground reads each field from them, builds an insertDeviceDetails request and sends
 * it. No response is read and nothing is returned, so the caller gets no sign of whether the call
 * worked.
 */
package com.evrorex.calibre;

import android.content.Context;
import android.content.SharedPreferences;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexApp;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceDetails extends AsyncTask<Void, Void, Void>
{
	Context mContext;
	SharedPreferences pref;
	
	public DeviceDetails(Context c) 
	{
		mContext = c;
		// Preferences are opened once here, so the Context passed in must not be null.
		pref = mContext.getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);		
	}
	@Override
	protected Void doInBackground(Void... params)
	{
		// The request uses an empty namespace with insertDeviceDetails as the method name.
		SoapObject request = new SoapObject("", "insertDeviceDetails");

		// A key that is missing from preferences is sent as an empty string.
		request.addProperty("device_name",pref.getString("device_name", ""));
		request.addProperty("device_model",pref.getString("device_model", ""));
		request.addProperty("manufacturer",pref.getString("manufacturer", ""));
		request.addProperty("device_hardware",pref.getString("device_hardware", ""));
		request.addProperty("fingerprint",pref.getString("fingerprint", ""));
		request.addProperty("imei",pref.getString("device_imei", ""));
		request.addProperty("os_version",pref.getString("osVersion", ""));
		request.addProperty("language",pref.getString("language", ""));
		request.addProperty("country",pref.getString("sim_country_code", ""));
		// device_serial carries the magazine name; the empty-string prefix turns a null name into
		// "null".
		request.addProperty("device_serial",""+Constants.mag_Name);
		request.addProperty("device_id",pref.getString("deviceid", ""));
		request.addProperty("device_type",pref.getString("devicetype", ""));
		
		// The user comes from the "id" key when login_type matches the FACEBOOK constant's name,
		// ignoring case, and from "user_id" otherwise; in both cases it defaults to "0".
		if (pref.getString("login_type", "").equalsIgnoreCase(EvrorexApp.USER_LOGIN_TYPE.FACEBOOK.name())) 
		{
			request.addProperty("device_user",pref.getString("id", "0"));
		}
		else
		{
			request.addProperty("device_user",pref.getString("user_id", "0"));
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// With debug on, ksoap2 keeps the raw request and response text on the transport.
		androidHttpTransport.debug = true;
		try {
			
			// Failures are only printed to the log, and the task goes on to return normally.
			androidHttpTransport.call("http://www.publisher.example/services/mobile/v3/newsstand/android_newsstand_services.php?/insertDeviceDetails", envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		
		return null;
	}
	
	
}
