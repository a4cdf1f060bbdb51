package com.evrorex.calibre;
import android.app.Activity;
import android.text.Html;
import android.view.GestureDetector;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.db.Formats;
import com.evrorex.db.GetMagIssues;
import com.evrorex.db.HtmlPage;
import com.evrorex.db.EvrorexDbHelper;
import com.evrorex.utils.Constants;
import com.evrorex.utils.ScrollViewListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {
	private EvrorexDbHelper db;
	private Boolean preview;
	String country;

	private boolean isTaskRunning = false;
	private boolean isloadmore = false;

	private String _IsCouponAvail = "";
	private String _IsSplEditionAvail = "";
	private String _PublisherName = "";
	private String _Language = "";
	private String _Country = "";
	private String _versionNum = "";
	private String _Latest_Issue_Id = "";
	private String _First_Issue_Date = "";
	private String _HighRes = "";
	private String _Mag_Desc = "";
	private String _notes = "";
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	private int oldsize = 0;

	/**
	 * Background task whose parse step fills magIssueList from the issue XML and then writes every
	 * parsed issue to the local database.
	 */
	private class IssueAsyncTask extends AsyncTask<String, GetMagIssues, Boolean> {
		private ArrayList<GetMagIssues> magIssueList = new ArrayList<GetMagIssues>();

		/**
		 * Parses the issue XML and stores the magazine and its issues in the local database.
		 */
		private void getParsed_Issue_XML(String xmlSource) throws Exception {
			/* Handle xml*/
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();


			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities where the parser supports turning them off
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}

			/* Create a new ContentHandler and apply it to the XML-Reader*/
			IssueHandler myIssueHandler = new IssueHandler();
			xr.setContentHandler(myIssueHandler);

			/* Parse the xml string.*/
			try {
				// The string is parsed as UTF-8 bytes. If that encoding is refused, the error is
				// only logged and parsing is skipped, so the database step still runs with
				// whatever magIssueList already holds.
				InputStream is = new ByteArrayInputStream(xmlSource.getBytes("UTF-8"));
				xr.parse(new InputSource(is));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Rows are written only while the task is still flagged as running. Once isTaskRunning
			// is false, whatever was parsed is dropped and the database is neither opened nor
			// closed here.
			if (isTaskRunning) {
				if (!db.getDB().isOpen()) {
					db.open();
				}
				// When loading more, the old list size is saved before the new rows go in, so
				// callers can tell which entries are new.
				if (isloadmore) {
					oldsize = getMagIssueList_DB.size();
				}

				// Each issue becomes one row, and every row repeats the same magazine-level values
				// gathered from the current document.
				for (int i = 0; i < magIssueList.size(); i++) {
					db.insertMagIssues(Constants.user_id, Constants.mag_Id, Constants.mag_Name,
							_IsCouponAvail, _IsSplEditionAvail, _PublisherName,
							_Language, _Country, _versionNum, _Latest_Issue_Id,
							_First_Issue_Date, Constants.last_Issue_Date, _HighRes,
							_Mag_Desc, magIssueList.get(i).getEditionId(),
							magIssueList.get(i).getEditionName(),
							magIssueList.get(i).getEditionDesc(),
							magIssueList.get(i).getEditionImg(),
							magIssueList.get(i).getEditionhighRes(),
							magIssueList.get(i).getFormatList(),
							magIssueList.get(i).getEditionPriceIdentifier(),
							magIssueList.get(i).getEditionPublished(),
							magIssueList.get(i).getNumberofSupplements(),
							magIssueList.get(i).getIsSharing(),
							magIssueList.get(i).getEditionPrice(),
							magIssueList.get(i).getHtmlPageList(),
							magIssueList.get(i).getEditionPdfPath(),
							magIssueList.get(i).getEditionPages(), "0", _notes,
							magIssueList.get(i).getUsdPrice());
				}

				if (db != null) {
					// The database is closed after the inserts even if it was already open when
					// this method began.
					db.close();
				}
			}
		}

		/**
		 * SAX handler that keeps one flag per element and one value per field. Start tags set a
		 * flag and reset the fields in scope; end tags clear the flag and copy the value to the
		 * target object or outer field. Tag names are matched without regard to case, so "ITEM" at
		 * the end matches "item" at the start.
		 */
		public class IssueHandler extends DefaultHandler {
			private boolean ismagName, isMagDesc, isCouponAvail, isSplEditionAvail, isPublisherName, isLang, isCountry, isVersionNum, isLatestIssueId, isFirstIssueDate, isLastissueDate, isMagHighRes, isNotes;

			private String magName = "", coupenAvail = "", splEditionAvail = "", publisherName = "", lang = "", country = "", versionNum = "", latest_issue_id = "", first_issue_date = "", last_issue_date = "", magHighRes = "", magDesc = "", notes = "";

			private boolean isEditionId, isEditionName, isEditionDesc, isEditionImg, isEditionHighRes, isFormats, isFormat, isFormatType, isPath, isNumberofPages, isPreview, isVersion, isMinVersion, isRhtLht, isEncPwd, isEditionPriceIdentifier, isEditionPublished, isNumberofSupplements, isSharing, isEditionPrice, isUsdPrice;

			private String editionId = "", editionName = "", editionDesc = "", editionImg = "", editionHighRes = "";
			private String formatType = "", path = "", noOfPages = "", preview = "", version = "", minVersion = "", isRhtLft = "", encPwd = "", editionPriceIdentifier = "", editionPublished = "", noOfSupplements = "", is_Sharing = "", editionPrice = "", usd_Price = "";

			private boolean isAdvPages, isHtmlPage, isPage, isTitle, isUrl, isPageType;
			private String htmlTitle = "", htmlPage_to_NextOfPdfPage = "", htmlUrl = "", htmlPageType = "";
			private String issthree = "", bucketname = "";
			private boolean isIssthree, isBucketName;

			private ArrayList<Formats> formatList;
			private StringBuilder image;
			private ArrayList<HtmlPage> htmlPageList;
			private HtmlPage htmlPage;
			private Formats format;
			private GetMagIssues getMagIssues;

			public void startDocument() throws SAXException {
			}

			public void endDocument() throws SAXException {
			}

			public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException {
				// Every callback checks isTaskRunning, so once the flag is cleared the rest of the
				// document is read but no state changes.
				if (isTaskRunning) {

					// Each return element begins a new magazine record, so the magazine-level
					// values from an earlier one are cleared.
					if (localName.equalsIgnoreCase("return")) {
						this.magName = "";
						this.magDesc = "";
						this.coupenAvail = "";
						this.splEditionAvail = "";
						this.publisherName = "";
						this.lang = "";
						this.country = "";
						this.versionNum = "";
						this.latest_issue_id = "";
						this.first_issue_date = "";
						this.last_issue_date = "";
						this.magHighRes = "";
						this.notes = "";
					} else if (localName.equalsIgnoreCase("magazineName")) {
						this.ismagName = true;
					} else if (localName.equalsIgnoreCase("magazineDescription")) {
						this.isMagDesc = true;
					} else if (localName.equalsIgnoreCase("isCouponAvailable")) {
						this.isCouponAvail = true;
					} else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
						this.isSplEditionAvail = true;
					} else if (localName.equalsIgnoreCase("publisherName")) {
						this.isPublisherName = true;
					} else if (localName.equalsIgnoreCase("magazine_language")) {
						this.isLang = true;
					} else if (localName.equalsIgnoreCase("country")) {
						this.isCountry = true;
					} else if (localName.equalsIgnoreCase("versionNumber")) {
						this.isVersionNum = true;
					} else if (localName.equalsIgnoreCase("latest_issue_id")) {
						this.isLatestIssueId = true;
					} else if (localName.equalsIgnoreCase("first_issue_date")) {
						this.isFirstIssueDate = true;
					} else if (localName.equalsIgnoreCase("last_issue_date")) {
						this.isLastissueDate = true;
					} else if (localName.equalsIgnoreCase("maghighRes")) {
						this.isMagHighRes = true;
					} else if (localName.equalsIgnoreCase("notes")) {
						this.isNotes = true;
					}

					else if (localName.equalsIgnoreCase("item")) {
						this.editionId = "";
						this.editionName = "";
						this.editionDesc = "";
						this.editionImg = "";
						this.editionHighRes = "";
						this.editionPriceIdentifier = "";
						this.editionPublished = "";
						this.noOfSupplements = "";
						this.is_Sharing = "";
						this.editionPrice = "";
						this.usd_Price = "";
						getMagIssues = new GetMagIssues();
					} else if (localName.equalsIgnoreCase("editionId")) {
						this.isEditionId = true;
					} else if (localName.equalsIgnoreCase("editionName")) {
						this.isEditionName = true;
					} else if (localName.equalsIgnoreCase("editionDescription")) {
						this.isEditionDesc = true;
					} else if (localName.equalsIgnoreCase("editionImage")) {
						this.isEditionImg = true;
						// A new buffer for each editionImage keeps one edition's image text from
						// running into the next.
						this.image = new StringBuilder();
					} else if (localName.equalsIgnoreCase("highRes")) {
						this.isEditionHighRes = true;
					} else if (localName.equalsIgnoreCase("formats")) {
						this.isFormats = true;
						// Each formats block starts its own list, so editions never share a format
						// list.
						this.formatList = new ArrayList<Formats>();
					} else if (localName.equalsIgnoreCase("format")) {
						// Per-format values are reset so a format lacking a child element stores
						// an empty string instead of the previous format's value.
						this.isFormat = true;
						this.formatType = "";
						this.path = "";
						this.noOfPages = "";
						this.preview = "";
						this.version = "";
						this.minVersion = "";
						this.isRhtLft = "";
						this.encPwd = "";
						this.issthree = "";
						this.bucketname = "";
					} else if (localName.equalsIgnoreCase("format_type")) {
						this.isFormatType = true;
					} else if (localName.equalsIgnoreCase("path")) {
						this.isPath = true;
					} else if (localName.equalsIgnoreCase("number_pages")) {
						this.isNumberofPages = true;
					} else if (localName.equalsIgnoreCase("issthree")) {
						this.isIssthree = true;
					} else if (localName.equalsIgnoreCase("bucketname")) {
						this.isBucketName = true;
					} else if (localName.equalsIgnoreCase("preview")) {
						this.isPreview = true;
					} else if (localName.equalsIgnoreCase("version")) {
						this.isVersion = true;
					} else if (localName.equalsIgnoreCase("minversion")) {
						this.isMinVersion = true;
					} else if (localName.equalsIgnoreCase("is_rht_lft")) {
						this.isRhtLht = true;
					} else if (localName.equalsIgnoreCase("enc_pwd")) {
						this.isEncPwd = true;
					} else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
						this.isEditionPriceIdentifier = true;
					} else if (localName.equalsIgnoreCase("editionPublished")) {
						this.isEditionPublished = true;
					} else if (localName.equalsIgnoreCase("numberofSupplements")) {
						this.isNumberofSupplements = true;
					} else if (localName.equalsIgnoreCase("editionPrice")) {
						this.isEditionPrice = true;
					} else if (localName.equalsIgnoreCase("usd_price")) {
						this.isUsdPrice = true;
					}

					else if (localName.equalsIgnoreCase("advPages")) {
						this.isAdvPages = true;
						// Each advPages block gets a new list of HTML pages, which is attached to
						// the current edition when the block closes.
						this.htmlPageList = new ArrayList<HtmlPage>();
					} else if (localName.equalsIgnoreCase("htmlPage")) {
						// The page fields are reset so each htmlPage holds only its own title,
						// page, url and type.
						this.isHtmlPage = true;
						this.htmlTitle = "";
						this.htmlPage_to_NextOfPdfPage = "";
						this.htmlUrl = "";
						this.htmlPageType = "";
					} else if (localName.equalsIgnoreCase("title")) {
						this.isTitle = true;
					} else if (localName.equalsIgnoreCase("page")) {
						this.isPage = true;
					} else if (localName.equalsIgnoreCase("url")) {
						this.isUrl = true;
					} else if (localName.equalsIgnoreCase("pagetype")) {
						this.isPageType = true;
					}
				}
			}

			public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException {
				if (isTaskRunning) {
					if (localName.equalsIgnoreCase("return")) {

					} else if (localName.equalsIgnoreCase("magazineName")) {
						this.ismagName = false;
						// The magazine name is stored in the shared Constants field instead of on
						// this activity, so anything else reading Constants.mag_Name sees the
						// newest parsed value.
						Constants.mag_Name = this.magName;
					} else if (localName.equalsIgnoreCase("magazineDescription")) {
						this.isMagDesc = false;
						// Html.fromHtml turns the marked-up description into plain text, dropping
						// tags and decoding entities.
						_Mag_Desc = Html.fromHtml(magDesc).toString();
					} else if (localName.equalsIgnoreCase("isCouponAvailable")) {
						this.isCouponAvail = false;
						_IsCouponAvail = this.coupenAvail;
					} else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
						this.isSplEditionAvail = false;
						_IsSplEditionAvail = this.splEditionAvail;
					} else if (localName.equalsIgnoreCase("publisherName")) {
						this.isPublisherName = false;
						_PublisherName = this.publisherName;
					} else if (localName.equalsIgnoreCase("magazine_language")) {
						this.isLang = false;
						_Language = this.lang;
					} else if (localName.equalsIgnoreCase("country")) {
						this.isCountry = false;
						_Country = this.country;
					} else if (localName.equalsIgnoreCase("versionNumber")) {
						this.isVersionNum = false;
						_versionNum = this.versionNum;
					} else if (localName.equalsIgnoreCase("latest_issue_id")) {
						this.isLatestIssueId = false;
						_Latest_Issue_Id = this.latest_issue_id;
					} else if (localName.equalsIgnoreCase("first_issue_date")) {
						this.isFirstIssueDate = false;
						_First_Issue_Date = this.first_issue_date;
					} else if (localName.equalsIgnoreCase("last_issue_date")) {
						this.isLastissueDate = false;
						// The last issue date also goes to Constants, and it is passed from there
						// to every inserted row.
						Constants.last_Issue_Date = this.last_issue_date;
					} else if (localName.equalsIgnoreCase("maghighRes")) {
						this.isMagHighRes = false;
						_HighRes = this.magHighRes;
					} else if (localName.equalsIgnoreCase("notes")) {
						this.isNotes = false;
						// Notes are reduced to plain text the same way as the description.
						_notes = Html.fromHtml(notes).toString();
					} else if (localName.equalsIgnoreCase("ITEM")) {
						// The same GetMagIssues made at the item's start is added here, so fields
						// set after this point would still change it.
						magIssueList.add(getMagIssues);
					} else if (localName.equalsIgnoreCase("editionId")) {
						this.isEditionId = false;
						getMagIssues.setEditionId(editionId);
					} else if (localName.equalsIgnoreCase("editionName")) {
						this.isEditionName = false;
						getMagIssues.setEditionName(editionName);
					} else if (localName.equalsIgnoreCase("editionDescription")) {
						this.isEditionDesc = false;
						// Edition descriptions are reduced to plain text before they are stored.
						getMagIssues.setEditionDesc(Html.fromHtml(editionDesc).toString());
					} else if (localName.equalsIgnoreCase("editionImage")) {
						this.isEditionImg = false;
						getMagIssues.setEditionImg(image.toString());
					} else if (localName.equalsIgnoreCase("highRes")) {
						this.isEditionHighRes = false;
						getMagIssues.setEditionhighRes(editionHighRes);
					} else if (localName.equalsIgnoreCase("formats")) {
						this.isFormats = false;
						getMagIssues.setFormatList(formatList);
					} else if (localName.equalsIgnoreCase("format")) {
						this.isFormat = false;
						// The Formats object is built from the current per-format values when the
						// format closes, so child elements must appear inside their format.
						format = new Formats(formatType, path, noOfPages,
								preview, version, minVersion, isRhtLft, encPwd,
								issthree, bucketname);

						formatList.add(format);
					} else if (localName.equalsIgnoreCase("format_type")) {
						this.isFormatType = false;
					} else if (localName.equalsIgnoreCase("path")) {
						this.isPath = false;
						// The path also becomes the edition's PDF path. With several formats, the
						// last path closed wins.
						getMagIssues.setEditionPdfPath(path);
					} else if (localName.equalsIgnoreCase("issthree")) {
						this.isIssthree = false;
					} else if (localName.equalsIgnoreCase("bucketname")) {
						this.isBucketName = false;
					} else if (localName.equalsIgnoreCase("number_pages")) {
						this.isNumberofPages = false;
						// The page count works the same way, so the last format's value is the one
						// kept on the edition.
						getMagIssues.setEditionPages(noOfPages);
					} else if (localName.equalsIgnoreCase("preview")) {
						this.isPreview = false;
					} else if (localName.equalsIgnoreCase("version")) {
						this.isVersion = false;
					} else if (localName.equalsIgnoreCase("minversion")) {
						this.isMinVersion = false;
					} else if (localName.equalsIgnoreCase("is_rht_lft")) {
						this.isRhtLht = false;
					} else if (localName.equalsIgnoreCase("enc_pwd")) {
						this.isEncPwd = false;
					} else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
						this.isEditionPriceIdentifier = false;
						getMagIssues.setEditionPriceIdentifier(editionPriceIdentifier);
					} else if (localName.equalsIgnoreCase("editionPublished")) {
						this.isEditionPublished = false;
						getMagIssues.setEditionPublished(editionPublished);
					} else if (localName.equalsIgnoreCase("numberofSupplements")) {
						this.isNumberofSupplements = false;
						getMagIssues.setNumberofSupplements(noOfSupplements);
					} else if (localName.equalsIgnoreCase("is_Shraing")) {
						this.isSharing = false;
						getMagIssues.setIsSharing(is_Sharing);
					} else if (localName.equalsIgnoreCase("editionPrice")) {
						this.isEditionPrice = false;
						// Any price containing "Free" is cut from its first space to the end, and
						// the kept part starts with that space. For example, "Free X" becomes "
						// X".
						if (editionPrice.contains("Free")) {
							editionPrice = editionPrice.substring(editionPrice
									.indexOf(" "), editionPrice.length());
						}
						getMagIssues.setEditionPrice(editionPrice);
					} else if (localName.equalsIgnoreCase("usd_price")) {
						this.isUsdPrice = false;
						this.getMagIssues.setUsdPrice(usd_Price);
					}

					else if (localName.equalsIgnoreCase("advPages")) {
						this.isAdvPages = false;
						getMagIssues.setHtmlPageList(htmlPageList);
					} else if (localName.equalsIgnoreCase("htmlPage")) {
						this.isHtmlPage = false;
						// An HtmlPage is built from the values gathered since its start tag and
						// appended to the current list.
						htmlPage = new HtmlPage(htmlTitle,
								htmlPage_to_NextOfPdfPage, htmlUrl, htmlPageType);
						htmlPageList.add(htmlPage);
					} else if (localName.equalsIgnoreCase("title")) {
						this.isTitle = false;
					} else if (localName.equalsIgnoreCase("page")) {
						this.isPage = false;
					} else if (localName.equalsIgnoreCase("url")) {
						this.isUrl = false;
					} else if (localName.equalsIgnoreCase("pagetype")) {
						this.isPageType = false;
					}
				}
			}
		}
	}

}
