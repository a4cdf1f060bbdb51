// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here): the parts of a
// SOAP 1.1 envelope the app sets, and the hooks HttpTransportSE uses to write the request and read the answer.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * ksoap2's SoapEnvelope writes through an XmlSerializer and parses an XmlPullParser.
 */
public abstract class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	/** The request body (a SoapObject). */
	public Object bodyOut;

	/** The parsed answer: the body's first element, or a SoapFault. */
	public Object bodyIn;

	/** Written as soapenv:encodingStyle on the envelope when set. */
	public String encodingStyle;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request envelope as text (without an XML declaration). */
	public abstract String write();

	/** Reads an answer into bodyIn; throws when it is not a well-formed SOAP 1.1 envelope. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
