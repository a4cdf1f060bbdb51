/*
 * Gets ak, sk and st either from encrypted values cached in preferences or from a SOAP call whose
 * XML reply goes through a SAX handler. callTask is the entry point: it checks the stored expiry,
 * then reuses the cache or fetches, then clears the clients of EvrorexApp.clientManager. The
 * handler decrypts each value as its element closes and writes the encrypted values, the expiry
 * and the key to preferences when the return element closes. As a result, preferences and
 * EvrorexApp's static fields are the state shared between runs and other classes.
 */
package com.evrorex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evrorex.newstand.jncrypt.Security;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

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

/**
 * Fetches ak, sk and st from a SOAP service. It keeps them encrypted in "pref_evrorex" along with
 * their expiry and publishes decrypted copies in EvrorexApp.
 */
public class SThreeCredentialsTask {

	private Context context;
	/**
	 * Builds the request's k and p values and, through getDecryptPassword, decrypts the reply.
	 */
	private String key;
	private SharedPreferences pref;
	/**
	 * One editor shared with the handler; nothing it holds is saved until commit runs in the
	 * return branch.
	 */
	private SharedPreferences.Editor edit;

	public SThreeCredentialsTask(String key, Context context) {
		this.key = key;
		this.context = context;
		pref = context.getSharedPreferences("pref_evrorex",
				Context.MODE_PRIVATE);
		edit = pref.edit();
	}

	/**
	 * The network call runs on the calling thread, so this must not be called from the Android
	 * main thread. All failures are swallowed, and the EvrorexApp fields may stay null.
	 */
	public void callTask() {
		// Expiry in epoch milliseconds; if it was never stored it defaults to 0, so the check
		// fails and a fetch is made.
		long ex = pref.getLong("ex", 0);
		// Stored credentials have not expired yet: reuse them
		if (ex - System.currentTimeMillis() > 0) {
			// Only ak is tested; sk and st are decrypted together with it, and a process that
			// already holds values keeps them.
			if (EvrorexApp.ak == null) {
				// The password comes from the key saved with the cached values, not from this
				// task's key.
				String storedKey = pref.getString("key", "");
				EvrorexApp.ak = Security.decryptData(
						pref.getString("ak", ""), Security.getDecryptPassword(storedKey));
				EvrorexApp.sk = Security.decryptData(
						pref.getString("sk", ""), Security.getDecryptPassword(storedKey));
				EvrorexApp.st = Security.decryptData(
						pref.getString("st", ""), Security.getDecryptPassword(storedKey));
			}
		} else {

			// Only building or sending the request can reach the catch below, because
			// getParsedSThreeXML catches its own exceptions, so a reply that parses badly does not
			// trigger the retry.
			try {
				SoapObject request = new SoapObject("", "sthree_credentials");
				request.addProperty("k", Security.getEncryptedKey(key));
				request.addProperty("p", Security.getPass(key));
				request.addProperty("d", "android");
				request.addProperty("c", "");
				// Sends the device as manufacturer and model joined by a colon, such as
				// "MAKER:M1".
				request.addProperty("l", Build.MANUFACTURER + ":" + Build.MODEL);
				request.addProperty("id", "0");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						"https://service.example/digital/as/digital4.php?");

				androidHttpTransport
						.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// debug must be true because the raw reply is read from responseDump rather than
				// from the envelope.
				androidHttpTransport.debug = true;
				androidHttpTransport.call(
						"https://service.example/digital/as/digital4.php?/sthree_credentials",
						envelope);
				String response = androidHttpTransport.responseDump;
				getParsedSThreeXML(response);
			} catch (Exception e) {

				// Retry with explicit SOAP encoding and no type adornments
				try {
					// If this attempt also fails, the error is dropped, the stored expiry is
					// unchanged and the next callTask tries again.
					SoapObject request = new SoapObject("", "sthree_credentials");
					request.addProperty("k", Security.getEncryptedKey(key));
					request.addProperty("p", Security.getPass(key));
					request.addProperty("d", "android");
					request.addProperty("c", "");
					request.addProperty("l", Build.MANUFACTURER + ":" + Build.MODEL);
					request.addProperty("id", "0");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
					envelope.setAddAdornments(false);
					envelope.implicitTypes = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							"https://service.example/digital/as/digital4.php?");

					androidHttpTransport
							.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					androidHttpTransport.debug = true;
					androidHttpTransport.call(
							"https://service.example/digital/as/digital4.php?/sthree_credentials",
							envelope);
					String response = androidHttpTransport.responseDump;
					getParsedSThreeXML(response);
				} catch (Exception ex1) {

				}
			}
		}

		// The S3 client is rebuilt with the credentials set above.
		EvrorexApp.clientManager.clearClients();
	}

	/**
	 * Parse errors are swallowed. Because the handler publishes each value as its element closes,
	 * a partial response can still update EvrorexApp.
	 */
	private void getParsedSThreeXML(String response) throws SAXException {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			STHreeHandler mySTHreeHandler = new STHreeHandler();
			xr.setContentHandler(mySTHreeHandler);
			try {
				// When there is no dump the response is null, so this line throws and the outer
				// catch swallows it.
				InputStream is = new ByteArrayInputStream(
						response.getBytes("UTF-8"));
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Collects the text of the AK, ST, SK and EX elements into separate buffers, guided by one
	 * flag per element.
	 */
	private class STHreeHandler extends DefaultHandler {
		/**
		 * Buffers are appended to rather than set, because SAX may deliver one element's text over
		 * several characters calls.
		 */
		private String ak = "", st = "", sk = "", ex = "";
		private boolean isAK = false;
		private boolean isST = false;
		private boolean isSK = false;
		private boolean isEX = false;

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

			// Reset at the start of each document so values from an earlier parse do not carry
			// over.
			ak = "";
			st = "";
			sk = "";
			ex = "";
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Flags are set when an element opens and cleared when it closes; text outside these
			// four elements is ignored.
			if (localName.equals("AK")) {
				isAK = true;
			} else if (localName.equals("ST")) {
				isST = true;
			} else if (localName.equals("SK")) {
				isSK = true;
			} else if (localName.equals("EX")) {
				isEX = true;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			synchronized (this) {
				super.endElement(uri, localName, qName);
				// Expects return to close after the four inner elements, so ex already holds the
				// decrypted expiry here while the three buffers still hold encrypted text.
				if (localName.equals("return")) {

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Removing T and Z makes the text fit sdf; the Z says UTC, so sdf reads it in UTC.
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					ex = ex.replace("T", " ").replace("Z", "");
					try {
						// On ParseException the expiry is not written, so the earlier value (or 0)
						// stays, yet the credentials below are still saved.
						Date date = sdf.parse(ex);
						edit.putLong("ex", date.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The stored values stay encrypted; only the EvrorexApp copies are decrypted.
					edit.putString("ak", ak);
					edit.putString("st", st);
					edit.putString("sk", sk);
					// Saved so that the cached branch of callTask can later derive the same
					// decrypt password.
					edit.putString("key", key);
					edit.commit();
				} else if (localName.equals("AK")) {
					isAK = false;
					// The decrypted value is visible to other code at once, before return closes
					// and before anything is committed.
					EvrorexApp.ak = Security.decryptData(ak, Security.getDecryptPassword(key));
				} else if (localName.equals("ST")) {
					isST = false;
					EvrorexApp.st = Security.decryptData(st, Security.getDecryptPassword(key));
				} else if (localName.equals("SK")) {
					isSK = false;
					EvrorexApp.sk = Security.decryptData(sk, Security.getDecryptPassword(key));
				} else if (localName.equals("EX")) {
					isEX = false;
					
					// ex is replaced by its decrypted text, which the return branch then parses as
					// a UTC time.
					ex = Security.decryptData(ex, Security.getDecryptPassword(key));
				}
			}
		};

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String characters = new String(ch, start, length);
			// Text goes only to the buffer of the open element; if two flags were set, the earlier
			// one in AK, ST, SK, EX order takes it.
			if (isAK) {
				ak += characters;
			} else if (isST) {
				st += characters;
			} else if (isSK) {
				sk += characters;
			} else if (isEX) {
				ex += characters;
			}
		}
	}
}
