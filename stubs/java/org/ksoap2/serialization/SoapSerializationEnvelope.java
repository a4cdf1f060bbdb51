// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1 request
// from a SoapObject and turns the answer's body into the value getResponse() gives (text for a simple element,
// a SoapObject printed as name{key=value; } for a complex one).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** With a namespace, the operation's children are written in it (default xmlns) rather than unqualified. */
	public boolean dotNet;

	/** When true no xsi:type is written. */
	public boolean implicitTypes;

	private boolean addAdornments = true;

	/**
	 * The version is kept but ignored: only SOAP 1.1 is written and accepted, while ksoap2
	 * switches to SOAP 1.2 namespaces for VER12.
	 */
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** When false no xsi:type is written. */
	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	/**
	 * The child of the body's first element: its text when it is simple, a SoapObject when it has elements,
	 * null when there is none; several children give a Vector of them.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject wrapper = (SoapObject) bodyIn;
		if (wrapper.propertyValues.isEmpty()) {
			return null;
		}
		if (wrapper.propertyValues.size() == 1) {
			return wrapper.propertyValues.get(0);
		}
		return new Vector<Object>(wrapper.propertyValues);
	}

	@Override
	public String write() {
		StringBuilder sb = new StringBuilder();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append('"');
		if (encodingStyle != null) {
			sb.append(" soapenv:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		}
		sb.append("><soapenv:Body>");
		if (bodyOut instanceof SoapObject) {
			SoapObject op = (SoapObject) bodyOut;
			String tag = op.name;
			if (op.namespace.isEmpty()) {
				sb.append('<').append(tag).append('>');
			} else if (dotNet) {
				sb.append('<').append(tag).append(" xmlns=\"").append(escape(op.namespace)).append("\">");
			} else {
				tag = "n0:" + op.name;
				sb.append('<').append(tag).append(" xmlns:n0=\"").append(escape(op.namespace)).append("\">");
			}
			boolean types = addAdornments && !implicitTypes;
			for (int i = 0; i < op.propertyNames.size(); i++) {
				String name = op.propertyNames.get(i);
				Object value = op.propertyValues.get(i);
				sb.append('<').append(name);
				if (value == null) {
					sb.append(" xsi:nil=\"true\"/>");
					continue;
				}
				if (types) {
					sb.append(" xsi:type=\"xsd:").append(xsdType(value)).append('"');
				}
				sb.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
			}
			sb.append("</").append(tag).append('>');
		}
		return sb.append("</soapenv:Body></soapenv:Envelope>").toString();
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(in);
		} catch (SAXException e) {
			throw new XmlPullParserException("not well-formed: " + e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		Element envelope = doc.getDocumentElement();
		if (!is(envelope, ENV, "Envelope")) {
			throw new XmlPullParserException("expected a SOAP 1.1 Envelope, found <" + envelope.getTagName() + ">");
		}
		Element body = null;
		for (Element e = firstElement(envelope); e != null; e = nextElement(e)) {
			if (is(e, ENV, "Body")) {
				body = e;
				break;
			}
		}
		if (body == null) {
			throw new XmlPullParserException("SOAP Envelope without Body");
		}
		Element first = firstElement(body);
		if (first == null) {
			bodyIn = null;
		} else if (is(first, ENV, "Fault")) {
			// Only faultcode and faultstring are kept; ksoap2's SoapFault also reads faultactor
			// and detail.
			bodyIn = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
		} else {
			SoapObject wrapper = new SoapObject(ns(first), first.getLocalName());
			readChildren(first, wrapper);
			bodyIn = wrapper;
		}
	}

	private static void readChildren(Element parent, SoapObject into) throws XmlPullParserException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) n;
				into.addProperty(e.getLocalName(), read(e));
			} else if ((n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
					&& !n.getNodeValue().trim().isEmpty()) {
				throw new XmlPullParserException("text mixed with elements in <" + parent.getTagName() + ">");
			}
		}
	}

	private static Object read(Element e) throws XmlPullParserException {
		if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		if (firstElement(e) == null) {
			// Gives a String; ksoap2 gives a SoapPrimitive here, whose toString is this text.
			return e.getTextContent();
		}
		String type = e.getAttributeNS(XSI, "type");
		String name = type.isEmpty() ? "anyType" : type.substring(type.indexOf(':') + 1);
		SoapObject object = new SoapObject(ns(e), name);
		readChildren(e, object);
		return object;
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		}
		if (value instanceof Long) {
			return "long";
		}
		if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean is(Element e, String namespace, String localName) {
		return namespace.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
	}

	private static String ns(Element e) {
		return e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String childText(Element parent, String localName) {
		for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
			if (localName.equals(e.getLocalName())) {
				return e.getTextContent();
			}
		}
		return null;
	}
}
