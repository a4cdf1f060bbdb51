/*
 * Collects registration details from a form, checks them on the UI thread, and sends them with
 * stored device settings to a SOAP registration service from a background task. onCreate binds the
 * views, sizes the layout and attaches listeners. The register button copies the fields into the
 * str_ members, which UserRegistrationAsyncTask then reads off the UI thread. While the response
 * is parsed, its userId is written into the "pref_evrorex" preferences, and onPostExecute reads it
 * back from there to choose between an error toast and storing the login and opening LoginScreen.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.FlurryLogEvent;
import com.evrorex.utils.EvrorexApp;
import com.evrorex.utils.EvrorexTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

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

public class RegisterScreen extends Activity{
	protected static final int PROGRESS_BAR_DIALOG = 1;
	/**
	 * Id passed to showDialog for the date picker; onCreateDialog maps it to a DatePickerDialog.
	 */
	static final int DATE_DIALOG_ID=999;
	private EvrorexTextView mloginTxt;
	private ImageView mbtnClose;
	private Button mBackBtn;
	private EvrorexTextView tvDisplayDate;
	private DatePicker dpResult;
	private Button btnRegister;
	private LinearLayout logoLayout;
	
	private EditText editFirstName;
	private EditText editLastName;
	private EditText editEmailId;
	private EditText editEmailPassword;
	private EditText edit_RetypeEmailPassword;
	private RadioButton radiobtnMale;
	private RadioButton radiobtnFemale;
	private CheckBox    checkboxReceive;
	private CheckBox    checkboxAccept;
	private ProgressBar progress_register;
	boolean isCountriesExists;
	private UserRegistrationAsyncTask userRegistrationAsyncTask;
	private EvrorexDbHelper db;

	private SharedPreferences pref;
	/**
	 * Shared editor over pref; the XML handler and onPostExecute both write user_id through it and
	 * commit each time.
	 */
	private SharedPreferences.Editor edit;
	
	private String str_EmailId = "";
	private String str_FirstName = "";
	private String str_LastName = "";
	private String str_EmailPwd = "";
	private String str_RetypeEmailPwd = "";
	private String str_ChooseMale = "";
	private String str_ChooseFemale = "";
	private String str_CheckboxReceive = "";
	private String str_CheckboxAccept = "";
	private String str_Datepicker = "";
	private String str_date_add = "";
	String dateOfBirth;
	/**
	 * Date of birth sent as the dob property, in year-month-day form without zero padding; it
	 * stays null until a date is picked.
	 */
	String dobStr;
	// Variable for storing current date and time
	final Calendar c=Calendar.getInstance();
	/**
	 * These start at today's date when the activity object is built; onDateSet overwrites them
	 * with the chosen date, with the month counted from 0.
	 */
	private int year=c.get(Calendar.YEAR);
	private int month=c.get(Calendar.MONTH);
	private int day=c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Message codes for handler; SHOW_PROGRESS_BAR_DIALOG has the same value 1 as
	 * PROGRESS_BAR_DIALOG, but one is a message code and the other a dialog id.
	 */
	private static final int SHOW_PROGRESS_BAR_DIALOG = 1;
	private static final int HIDE_PROGRESS_BAR_DIALOG = 2;
	private static final int SHOW_IMAGE = 3;
	public Context myActivityreg;
	private Dialog progress_dialog = null;
	/**
	 * Activity the handler acts on; the handler does nothing while this is null.
	 */
	private static RegisterScreen ACTIVITY = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myActivityreg=this;
		setContentView(R.layout.register_screen);
		// Keeps the keyboard closed on entry; the key listeners in RegisterFunction switch it to
		// visible once typing starts.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Same preferences file the registration task reads device settings from and writes
		// user_id into.
		pref=getSharedPreferences("pref_evrorex", MODE_PRIVATE);
	edit=pref.edit();
	db=new EvrorexDbHelper(this);
		if(progress_dialog !=null)
		handler.sendEmptyMessage(HIDE_PROGRESS_BAR_DIALOG);
		isCountriesExists=true;
		// init must run first because checkScreen, clickable and RegisterFunction all use the
		// views it looks up.
		init();
		checkScreen();
		clickable();
		RegisterFunction();
		
		
	}
	private void checkScreen(){
		// Hides the logo on screens up to 6 inches and shows it on larger ones, e.g. 5.5 hides it
		// and 7 shows it.
		if (Constants.device_inch <= 6) {
			logoLayout.setVisibility(View.GONE);

		} else if (Constants.device_inch > 6) {
			logoLayout.setVisibility(View.VISIBLE);

		}
	}

	
	private void init() {
		mloginTxt = (EvrorexTextView) findViewById(R.id.txt_login);
		mbtnClose = (ImageView) findViewById(R.id.btnClose);
		mBackBtn = (Button) findViewById(R.id.BackBtn);
		tvDisplayDate = (EvrorexTextView) findViewById(R.id.txtDate);
		dpResult = (DatePicker) findViewById(R.id.dpResult);
		editFirstName = (EditText) findViewById(R.id.editFirstName);
		editLastName = (EditText) findViewById(R.id.editLastName);
		editEmailId = (EditText) findViewById(R.id.editEmailId);
		editEmailPassword = (EditText) findViewById(R.id.edit_Password);
		edit_RetypeEmailPassword = (EditText) findViewById(R.id.editre_enter_pass);
		radiobtnMale = (RadioButton) findViewById(R.id.male);
		radiobtnFemale = (RadioButton) findViewById(R.id.female);
		checkboxReceive = (CheckBox) findViewById(R.id.checkBox_receivemail);
		checkboxAccept = (CheckBox) findViewById(R.id.checkBox_accept);
		btnRegister = (Button) findViewById(R.id.btn_save_register);
		progress_register = (ProgressBar) findViewById(R.id.progress_register);
		logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
	}

	private void clickable() {
		mloginTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen and finishes this one, so Back from there does not return
				// here.
				Intent i = new Intent(RegisterScreen.this, LoginScreen.class);
				startActivity(i);
				finish();
			}
		});
		mBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mbtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				finish();
			}
		});
		// add button listener
		   tvDisplayDate.setOnClickListener(new OnClickListener() {
			 
				@Override
				public void onClick(View v) {
				// Managed dialog: the first call builds it through onCreateDialog, and later calls
				// reuse that same instance.
				showDialog(DATE_DIALOG_ID);
				
					
					}
		  
		});
	}

	private  void RegisterFunction()
	{
		// Each of these five listeners shows the keyboard on any key; returning false lets the
		// EditText still handle the key.
		editEmailId.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		editFirstName.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		editLastName.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		editEmailPassword.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		edit_RetypeEmailPassword.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence text_fill = getString(R.string.please_fill_in_the_blank_fields);
				CharSequence text_pswmatch = getString(R.string.passwords_do_not_match);

				// The keyboard is set visible, the fields are read, and then it is set hidden
				// again before validation.
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				str_FirstName = editFirstName.getText().toString();
				btnRegister.setFocusable(true);
				str_LastName = editLastName.getText().toString();
				str_EmailId = editEmailId.getText().toString();
				str_EmailPwd = editEmailPassword.getText().toString();
				str_RetypeEmailPwd = edit_RetypeEmailPassword.getText()
						.toString();
				// The male, receive-mail and accept values are their labels while checked, "" while not.
				str_ChooseMale = radiobtnMale.isChecked() ? radiobtnMale.getText().toString() : "";
				str_ChooseFemale = radiobtnFemale.getText().toString();
				str_CheckboxReceive = checkboxReceive.isChecked() ? checkboxReceive.getText().toString() : "";
				str_CheckboxAccept = checkboxAccept.isChecked() ? checkboxAccept.getText().toString() : "";
				str_date_add = tvDisplayDate.getText().toString();
				RegisterScreen.this
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Every text field must be non-empty and the terms accepted. Only an exact empty
				// string is rejected, so whitespace passes.
				if (!str_FirstName.equals("") && !str_LastName.equals("")
						&& !str_EmailId.equals("") && !str_EmailPwd.equals("")
						&& !str_RetypeEmailPwd.equals("") && !str_CheckboxAccept.equals("")) {
					// contentEquals is an exact, case-sensitive comparison, so "Pass" and "pass"
					// count as a mismatch.
					if (!str_EmailPwd.contentEquals(str_RetypeEmailPwd)) {
						
						// The global user id is reset to "0" on every outcome of the click, before
						// any request is made.
						Constants.user_id = "0";
						Toast.makeText(RegisterScreen.this, text_pswmatch, Toast.LENGTH_SHORT)
								.show();
						
					} else {
						Constants.user_id = "0";
						userRegistrationAsyncTask = new UserRegistrationAsyncTask();
						// The str_ fields are assigned before execute, so doInBackground sees this
						// click's values.
						userRegistrationAsyncTask.execute();
					}

				} else {
					Toast.makeText(RegisterScreen.this, text_fill, Toast.LENGTH_SHORT).show();
					Constants.user_id = "0";
				}

			}
		});


		

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
	    // Opens on year, month and day as they stand when the dialog is first built; after that
	    // the reused dialog keeps its own state.
	    case DATE_DIALOG_ID:
	       // set date picker as current date
	       return new DatePickerDialog(this, datePickerListener, 
                         year, month,day);
	    }
	    return null;
	}
	
	
	/**
	 * Runs on the UI thread when the user confirms a date; it is the only place dobStr is set.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {
 
// when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
          
          
          
            
             
            // set selected date into textview
            tvDisplayDate.setText(new StringBuilder().append(month + 1)
               .append("-").append(day).append("-").append(year)
               .append(" "));
 
            // set selected date into datepicker also
            dpResult.init(year, month, day, null);
            // For 5 March 2001, selectedMonth is 2, so the label reads "3-5-2001 " and dobStr
            // becomes "2001-3-5"; single digits are not padded.
            StringBuilder sb = new StringBuilder();
            sb.append(year) .append("-").append(month + 1).append("-").append(day);

            dobStr=sb.toString();
        }
    };

	@Override
	public void onBackPressed() {
		finish();
	}
	
	//=======Registers the user in the background ==
	private class UserRegistrationAsyncTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Runs on the UI thread before doInBackground and shows the inline spinner that
		 * onPostExecute hides.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_register.setVisibility(View.VISIBLE);

		}


		/**
		 * Runs on a worker thread, so it only reads fields and preferences and leaves all UI work
		 * to onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			int sex = 0;
			// Sex is sent as 1 (male checked) or 2.
			if (str_ChooseMale.equals("")) {
				sex = 2;
			} else {
				sex = 1;
			}
			
			
			// A network or parse failure returns false; otherwise onPostExecute decides from
			// the user_id the answer stored.
			try {
				
				SoapObject request = new SoapObject("", "userRegistration");
				// Form values come from the str_ fields; device and store details come from
				// preferences, each using the fallback shown when its key is missing.
				request.addProperty("fname", str_FirstName);
				request.addProperty("lname", str_LastName);
				request.addProperty("email", str_EmailId);
				request.addProperty("password", str_EmailPwd);
				request.addProperty("udid", "");
				request.addProperty("ispromomails", str_CheckboxReceive);
				request.addProperty("sex", sex);
				request.addProperty("dob", dobStr);
				request.addProperty("is_publisher", "");
				// country_code and country both read sim_country_code but fall back differently:
				// "IN" here and an empty string further down.
				request.addProperty("country_code", ""+ pref.getString("sim_country_code", "IN"));
				request.addProperty("device_name", pref.getString("device_name", ""));
				request.addProperty("language", pref.getString("language", ""));
				request.addProperty("store_id",""+ pref.getString("store_id", "1"));
				request.addProperty("user_id", "");
				request.addProperty("age_rating",""+ pref.getString("parental_age", "4"));
				request.addProperty("device_model", pref.getString("device_model", ""));
				request.addProperty("manufacturer", pref.getString("manufacturer", ""));
				request.addProperty("device_hardware", pref.getString("device_hardware", ""));
				request.addProperty("fingerprint", pref.getString("fingerprint", ""));
				request.addProperty("imei", pref.getString("device_imei", ""));
				request.addProperty("os_version", pref.getString("osVersion",""));
				request.addProperty("country", pref.getString("sim_country_code",""));
				request.addProperty("device_serial", Constants.mag_Name);
				request.addProperty("device_id", pref.getString("deviceid", ""));
				request.addProperty("device_type", pref.getString("devicetype", ""));
				// device_user carries any user id already stored, or "0" if none.
				request.addProperty("device_user", pref.getString("user_id", "0"));
				request.addProperty("user_source", "Play Store");

				

				// SOAP 1.1 envelope in .NET style; bodyOut and setOutputSoapObject both point at
				// the same request.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = request;
				envelope.dotNet = true;

				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?");
				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// debug must be true for HttpTransportSE to keep the raw reply in responseDump,
				// which is the text that gets parsed.
				androidHttpTransport.debug = true;
				androidHttpTransport.call("http://api.example/services/mobile/v3/newsstand/android_newsstand_services.php?/userRegistration", envelope);
				String result = androidHttpTransport.responseDump;

				// Parsing stores the returned user id in preferences; nothing is returned from
				// here.
				getParsedMyXML(result);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
		}

		/**
		 * Parses the reply with SAX, with external entities turned off. SAX errors propagate to
		 * doInBackground and make it return false, and so does a null xml, which fails at
		 * getBytes.
		 */
		private void getParsedMyXML(String xml) throws Exception {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities in the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/* Create a new ContentHandler as defined below. */

			MyUserRegistrationHandler myExampleHandler = new MyUserRegistrationHandler();

			/*
			 * Assign the ContentHandler to the XMLReader above and parse the
			 * response.
			 */

			xr.setContentHandler(myExampleHandler);

			try {

				InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				xr.parse(new InputSource(is));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			
		}

		/**
		 * Runs on the UI thread with doInBackground's result, but takes the id from what the
		 * handler stored rather than from a value passed in.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			CharSequence text_check = getString(R.string.check_your_user_ID_Password);
			CharSequence text_regsucess = getString(R.string.registration_successful);
			CharSequence text_checkcon = getString(R.string.check_your_internet_connection);
			progress_register.setVisibility(View.INVISIBLE);

	
				Constants.user_id = "0";
				// This is the user_id written while parsing; if the reply had no userId element,
				// it is whatever was stored before.
				Constants.user_id = pref.getString("user_id", "0");
			
				if (result)
				{

					// A leading minus marks a refusal. The stored id is reset to "0", and because
					// Constants.user_id is then "0" the first check below matches, so exactly one
					// check-ID toast shows, e.g. for "-3".
					if (Constants.user_id.startsWith("-")) {

						edit.putString("user_id", "0");
						edit.commit();
						Constants.user_id = "0";

						if (Constants.user_id.startsWith("-1")
								|| Constants.user_id.startsWith("-2") || Constants.user_id.equals("0")) {
							Toast.makeText(RegisterScreen.this, text_check, Toast.LENGTH_SHORT)
									.show();
						}
						if (Constants.user_id.startsWith("-3")) {

							Toast.makeText(RegisterScreen.this, text_check, Toast.LENGTH_SHORT).show();
						}

					} else {

						
						// Any other id counts as success: it is saved with the email as user name
						// and the login type, then Constants is reloaded from preferences so the
						// globals match what was committed.
						Toast.makeText(RegisterScreen.this, text_regsucess, Toast.LENGTH_SHORT).show();
						
						edit.putString("user_id", Constants.user_id);
						edit.putString("user_name",str_EmailId);
						edit.putString("login_type",
								EvrorexApp.USER_LOGIN_TYPE.EVROREX.name());
						edit.commit();
						Constants.user_id = pref.getString("user_id", "0");
						Constants.user_name = pref.getString("user_name", "0");
						Constants.login_type = pref.getString("login_type", "");
						
						// A short analytics session wraps the single registration event.
						FlurryAgent.onStartSession(myActivityreg, "YOUR_FLURRY_API_KEY");
						FlurryLogEvent flurry= new FlurryLogEvent(myActivityreg);
						flurry.flurryRegistration();
						FlurryAgent.onEndSession(myActivityreg);

						// Registration leads to the login screen rather than logging in here, and
						// this screen is finished.
						Intent i = new Intent(RegisterScreen.this, LoginScreen.class);
						startActivity(i);
						finish();
					}

				} else {

					// Network, SOAP or parse failure.
					Toast.makeText(RegisterScreen.this, text_checkcon, Toast.LENGTH_SHORT)
							.show();
				}

		
		}
	
		//===============================Parsing REGister Xml========================
			public class MyUserRegistrationHandler extends DefaultHandler {
				
				/**
				 * True between the start and end of a userId element, so only that element's text
				 * is captured; the name match ignores case.
				 */
				private boolean isUserId = false;
				/**
				 * Accumulates the element text; reset at each userId start.
				 */
				private String userId = "";
				
				public MyUserRegistrationHandler() {
					super();
				}

				/** Called when the start of the XML is parsed/read at the start. */
				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
				}

				/** Called when the end of the XML is parsed or if the document ends. */
				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
				}
				
				/** Called when the start of any XML element is parsed. */
				@Override
				public void startElement(String uri,String localName, String qName, Attributes attributes) throws SAXException 
				{
					if (localName
							.equalsIgnoreCase("userId")) {
						this.isUserId = true;
						this.userId = "";
					}
					
				}

				/** Called when the end of any XML element is parsed. */
				@Override
				public void endElement(String uri, String localName, String qName)throws SAXException {
			
					if (localName.equalsIgnoreCase("userId")) {
						this.isUserId = false;
					} 
				}
				
				/** Called as character data is parsed. */
				@Override
				public void characters(char ch[], int start, int length)throws SAXException {
					// SAX may deliver one element's text in several chunks; each chunk is appended
					// and the running value committed, so the stored user_id ends up as the whole
					// text.
					String value =new String(ch, start, length);
					if (!value.equals(null) && value.length()>0) {
						if(isUserId){
							this.userId+=value;
							edit.putString("user_id", this.userId);
							edit.commit();
						}
					} 
				}
			}

		}
		
	
	
	
	
	/**
	 * Runs on the main thread; forwards show and hide message codes to ACTIVITY's managed dialog
	 * PROGRESS_BAR_DIALOG and ignores other codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (ACTIVITY != null)
				switch (msg.what) {
				case SHOW_PROGRESS_BAR_DIALOG:
					ACTIVITY.showDialog(PROGRESS_BAR_DIALOG);
					break;

				

				case HIDE_PROGRESS_BAR_DIALOG:
					ACTIVITY.dismissDialog(PROGRESS_BAR_DIALOG);
					break;



			}
		}
	};
	
}
