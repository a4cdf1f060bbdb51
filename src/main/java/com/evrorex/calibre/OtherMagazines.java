/*
 * Lists the publisher's other magazines, one row each with name, description and cover image, and
 * opens a tapped row's download URL with whatever app handles it. When a network is available,
 * onCreate starts GetOtherMagazinesTask: it sends a SOAP getPublisherMagazines request, parses the
 * raw response with a SAX handler into magazineList and, if the call went through, replaces the
 * stored rows with that list. Either way the task ends in showMagazines, which reloads
 * magazineList_DB from the database. Offline, onCreate calls showMagazines directly. The adapter
 * and the click listener read only magazineList_DB, so the rows on screen come from the table, not
 * straight from the parse.
 */
package com.evrorex.calibre;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.db.PublisherOtherMagazine;
import com.evrorex.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The publisher's other magazines: fetched from the service into the OtherMagazine table when
 * online, and listed from that table. A tap opens the magazine's download URL.
 */
public class OtherMagazines extends Activity {

	private SharedPreferences pref;
	private EvrorexDbHelper db;
	private ListView mList;
	private ProgressBar mProgress;
	/**
	 * Filled by the SAX handler on the worker thread and read only in onPostExecute, where it is
	 * written to the table.
	 */
	private ArrayList<PublisherOtherMagazine> magazineList = new ArrayList<PublisherOtherMagazine>();
	/**
	 * Backs both the adapter and the click listener. showMagazines assigns it a new list rather
	 * than changing it in place, so the adapter has to be notified after each reload.
	 */
	private ArrayList<PublisherOtherMagazine> magazineList_DB = new ArrayList<PublisherOtherMagazine>();
	private OtherMagazinesAdapter mAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_magazines);
		// Read in doInBackground for the country_code property; an empty string is sent when
		// sim_country_code is absent.
		pref = getSharedPreferences("pref_evrorex", Context.MODE_PRIVATE);
		db = new EvrorexDbHelper(this);
		// The helper is opened once here and then used by showMagazines and by the task's
		// onPostExecute.
		db.open();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rows show the gallery icon while a cover loads and when its URL is empty; loaded covers
		// are kept in memory.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(android.R.drawable.ic_menu_gallery)
				.showImageForEmptyUri(android.R.drawable.ic_menu_gallery).cacheInMemory(true)
				.build();

		mProgress = (ProgressBar) findViewById(R.id.progressOtherMagazines);
		mList = (ListView) findViewById(R.id.listOtherMagazines);
		mAdapter = new OtherMagazinesAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes magazineList_DB, the same list the adapter draws from, so the
				// URL opened belongs to the tapped row.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(magazineList_DB
						.get(position).getMagazineDownloadURL()));
				startActivity(intent);
			}
		});

		// Offline, the service is skipped and the rows stored by the last successful fetch are
		// shown.
		if (Constants.check_NetworkConnection_Availabilty(this)) {
			new GetOtherMagazinesTask().execute();
		} else {
			showMagazines();
		}
	}

	/**
	 * Runs on the UI thread, from onCreate or from onPostExecute: it hides the spinner, takes the
	 * table's current rows and redraws the list.
	 */
	private void showMagazines() {
		mProgress.setVisibility(View.GONE);
		magazineList_DB = db.getMagazines();
		mAdapter.notifyDataSetChanged();
	}

	private class OtherMagazinesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return magazineList_DB.size();
		}

		@Override
		public Object getItem(int position) {
			return magazineList_DB.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and only their texts and image are reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(OtherMagazines.this).inflate(
						R.layout.other_magazine_row, parent, false);
			}
			PublisherOtherMagazine magazine = magazineList_DB.get(position);
			((TextView) convertView.findViewById(R.id.txtOtherMagazineName))
					.setText(magazine.getMagazineName());
			((TextView) convertView.findViewById(R.id.txtOtherMagazineDesc))
					.setText(magazine.getMagazineDescription());
			// The image loads asynchronously into the row's ImageView with the options built in
			// onCreate.
			mImageLoader.displayImage(magazine.getMagazineImageURL(),
					(ImageView) convertView.findViewById(R.id.imgOtherMagazine), mOptions);
			return convertView;
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so
	 * magazineList is filled off the UI thread and consumed on it.
	 */
	private class GetOtherMagazinesTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			// Clearing stops a rerun from appending to rows left over from an earlier parse.
			magazineList.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends is_publisher, language and user_id as empty strings and device_name as
			// android, with a 60000 ms (60 s) timeout, then parses the raw response text.
			try {
				String METHOD_NAME = "getPublisherMagazines";
				SoapObject request = new SoapObject("", METHOD_NAME);
				request.addProperty("magazine_id", Constants.mag_Id);
				request.addProperty("is_publisher", "");
				request.addProperty("country_code", pref.getString("sim_country_code", ""));
				request.addProperty("device_name", "android");
				request.addProperty("language", "");
				request.addProperty("user_id", "");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				String URL = "http://services.example/services/mobile/v3/newsstand/android_newsstand_services.php?";
				// The SOAP action is the endpoint URL, a slash and the method name.
				String SOAP_ACTION = URL + "/" + METHOD_NAME;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 60000);
				androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				// responseDump, which is parsed below, is only recorded when debug is on.
				androidHttpTransport.debug = true;
				androidHttpTransport.call(SOAP_ACTION, envelope);
				String result = androidHttpTransport.responseDump;
				getParsedbyXML(result);
				// Reaching here counts as success whatever the parse produced, because
				// getParsedbyXML catches its own exceptions.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the table is emptied and then refilled from magazineList. On failure the
			// table is left as it was, a toast is shown, and the stored rows are listed.
			if (result) {
				// The list replaces what the table held.
				db.delete_table_magazines();
				db.insertMagazines(magazineList);
			} else {
				Toast.makeText(OtherMagazines.this,
						getString(R.string.unable_to_connect_to_evrorex_server),
						Toast.LENGTH_SHORT).show();
			}
			showMagazines();
		}

		/**
		 * Encodes the dump as UTF-8 and feeds it to a SAX reader whose handler appends to
		 * magazineList. Any parse error ends the parse quietly, keeping the magazines completed
		 * before it.
		 */
		private void getParsedbyXML(String responseBody) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(new OtherMagazinesHandler());
				try {
					InputStream is = new ByteArrayInputStream(
							responseBody.getBytes("UTF-8"));
					xr.parse(new InputSource(is));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Tracks which child element is open with one flag per field and builds up its text, since
		 * SAX may split one element's text across several characters calls.
		 */
		private class OtherMagazinesHandler extends DefaultHandler {
			private boolean isId, isName, isDescription, isImage, isUrl;
			private String mId, mName, mDescription, mImage, mUrl;
			private PublisherOtherMagazine mMagazine;

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				// Each magazine element starts a new object and clears the buffers, so text from
				// one magazine does not run into the next.
				if (localName.equals("magazine")) {
					mMagazine = new PublisherOtherMagazine();
					mId = "";
					mName = "";
					mDescription = "";
					mImage = "";
					mUrl = "";
				}
				if (localName.equals("magazineId"))
					isId = true;
				else if (localName.equals("magazineName"))
					isName = true;
				else if (localName.equals("magazineDescription"))
					isDescription = true;
				else if (localName.equals("magazineImage"))
					isImage = true;
				else if (localName.equals("downloadUrl"))
					isUrl = true;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// A magazine is added to the list only when its closing tag is reached.
				if (localName.equals("magazine"))
					magazineList.add(mMagazine);
				if (localName.equals("magazineId"))
					isId = false;
				else if (localName.equals("magazineName"))
					isName = false;
				else if (localName.equals("magazineDescription"))
					isDescription = false;
				else if (localName.equals("magazineImage"))
					isImage = false;
				else if (localName.equals("downloadUrl"))
					isUrl = false;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				// Each chunk is appended and the whole buffer is set again on the object. A name
				// delivered as "Mar" then "ch" therefore ends as "March". Text outside the five
				// tracked elements is ignored.
				String value = new String(ch, start, length);
				if (isId) {
					mId += value;
					mMagazine.setMagazineId(mId);
				} else if (isName) {
					mName += value;
					mMagazine.setMagazineName(mName);
				} else if (isDescription) {
					mDescription += value;
					mMagazine.setMagazineDescription(mDescription);
				} else if (isImage) {
					mImage += value;
					mMagazine.setMagazineImageURL(mImage);
				} else if (isUrl) {
					mUrl += value;
					mMagazine.setMagazineDownloadURL(mUrl);
				}
			}
		}
	}
}
