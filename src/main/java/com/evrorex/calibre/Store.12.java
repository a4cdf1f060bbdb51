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
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener {

    private EvrorexDbHelper db;

    private Boolean preview;

    private boolean isSplTaskRunning = false;

    private String _IsCouponAvail = "",
            _IsSplEditionAvail = "",
            _PublisherName = "",
            _Language = "",
            _Country = "",
            _versionNum = "",
            _Latest_Issue_Id = "",
            _First_Issue_Date = "",
            _HighRes = "",
            _Mag_Desc = "",
            _notes = "";

    // ----------------------------------------------------- Special Issues Asyntask
    private class SplIssueTask extends AsyncTask<String, GetMagIssues, Boolean> {

        /**
         * Collects one GetMagIssues per completed item element, in document order. It lives as
         * long as this task instance.
         */
        private ArrayList<GetMagIssues> magSplIssueList = new ArrayList<GetMagIssues>();

        /**
         * Parses the special-issue XML in _Result and, if the task is still running afterwards,
         * writes one database row per parsed item. Parser errors propagate to the caller; only an
         * encoding failure is caught here.
         */
        private void getParsed_SplIssue_XML(String _Result) throws Exception {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            SplIssueHandler splIssueHandler = new SplIssueHandler();

            xr.setContentHandler(splIssueHandler);
            // Resolve external entities to empty content instead of loading them
            xr.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            try {
                // The string is encoded as UTF-8 bytes so the parser reads the same characters
                // regardless of the platform default charset.
                InputStream is = new ByteArrayInputStream(_Result.getBytes("UTF-8"));
                xr.parse(new InputSource(is));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
            // After the parsing is ended ------
            if (isSplTaskRunning) {
                // Insert All data into database
                if (magSplIssueList.size() > 0 && !db.getDB().isOpen())
                    db.open();

                for (int i = 0; i < magSplIssueList.size(); i++) {
                    // Every row repeats the magazine-level values captured from the top of the
                    // document, such as _PublisherName and _Mag_Desc, next to the per-item values.
                    // All items from one parse share the same magazine fields.
                    db.insertMagIssues("", Constants.mag_Id, Constants.mag_Name,
                            _IsCouponAvail, _IsSplEditionAvail, _PublisherName, _Language,
                            _Country, _versionNum, _Latest_Issue_Id, _First_Issue_Date,
                            Constants.last_Issue_Date, _HighRes, _Mag_Desc,
                            magSplIssueList.get(i).getEditionId(),
                            magSplIssueList.get(i).getEditionName(),
                            magSplIssueList.get(i).getEditionDesc(),
                            magSplIssueList.get(i).getEditionImg(),
                            magSplIssueList.get(i).getEditionhighRes(),
                            magSplIssueList.get(i).getFormatList(),
                            magSplIssueList.get(i).getEditionPriceIdentifier(),
                            magSplIssueList.get(i).getEditionPublished(),
                            magSplIssueList.get(i).getNumberofSupplements(),
                            magSplIssueList.get(i).getIsSharing(),
                            magSplIssueList.get(i).getEditionPrice(),
                            magSplIssueList.get(i).getHtmlPageList(),
                            magSplIssueList.get(i).getEditionPdfPath(),
                            magSplIssueList.get(i).getEditionPages(),
                            "1", _notes, magSplIssueList.get(i).getUsdPrice());
                }
                // The database is closed once the loop finishes, even if it was already open
                // before this method ran.
                if (db != null)
                    db.close();
            }
        }

        /**
         * SAX handler that keeps one boolean flag per element name. startElement sets the flag,
         * characters() appends text while it is set, and endElement clears it and stores the
         * collected value. Magazine-level values go into the Store fields; per-item values go into
         * getMagSplIssues.
         */
        public class SplIssueHandler extends DefaultHandler {

            private boolean
                    isMagDesc, isCouponAvail, isSplEditionAvail, isLang,
                    isEditionId, isEditionName, isEditionDesc, isEditionImg,
                    isEditionHighRes, isFormats, isFormat, isFormatType,
                    isPath, isNumberofPages, isPreview, isVersion, isMinVersion,
                    isRhtLht, isEncPwd, isEditionPriceIdentifier, isNotes,
                    isEditionPublished, isNumberofSupplements, isSharing, isIssthree,
                    isEditionPrice, isUsdPrice, isAdvPages, isHtmlPage,
                    isTitle, isPage, isUrl, isPageType, isBucketName;

            private String coupenAvail = "",
                    splEditionAvail = "",
                    lang = "",
                    magDesc = "",
                    editionId = "",
                    editionName = "",
                    editionDesc = "",
                    editionImg = "",
                    editionHighRes = "",
                    formatType = "",
                    path = "",
                    noOfPages = "",
                    preview = "",
                    version = "",
                    minVersion = "",
                    isRhtLft = "",
                    encPwd = "",
                    editionPriceIdentifier = "",
                    editionPublished = "",
                    noOfSupplements = "",
                    is_Sharing = "",
                    editionPrice = "",
                    usd_Price = "",
                    htmlTitle = "",
                    htmlPage_to_NextOfPdfPage = "",
                    htmlUrl = "",
                    htmlPageType = "",
                    notes = "",
                    issthree = "",
                    bucketname = "";

            private ArrayList<Formats> formatList;

            private ArrayList<HtmlPage> htmlPageList;

            private GetMagIssues getMagSplIssues;
            private Formats format;
            private HtmlPage htmlPage;
            private StringBuilder image;

            public void startDocument() throws SAXException {
            }

            public void endDocument() throws SAXException {
            }

            public void startElement(String namespaceURI, String localName,
                                     String qName, Attributes atts) throws SAXException {

                // Every callback is gated on isSplTaskRunning. Clearing that flag during a parse
                // makes the rest of the document a no-op without aborting the parser.
                if (isSplTaskRunning) {
                    // A return element starts a fresh magazine-level block. Its buffers are
                    // emptied because characters() only ever appends to them.
                    if (localName.equalsIgnoreCase("return")) {
                        magDesc = "";
                        coupenAvail = "";
                        splEditionAvail = "";
                        lang = "";
                        notes = "";
                    } else if (localName.equalsIgnoreCase("magazineDescription")) {
                        isMagDesc = true;
                    } else if (localName.equalsIgnoreCase("isCouponAvailable")) {
                        isCouponAvail = true;
                    } else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
                        isSplEditionAvail = true;
                    } else if (localName.equalsIgnoreCase("magazine_language")) {
                        isLang = true;
                    } else if (localName.equalsIgnoreCase("notes")) {
                        isNotes = true;
                    } else if (localName.equalsIgnoreCase("item")) {
                        // The per-item buffers are cleared here because they are filled with +=.
                        // Without this reset, an item would carry over text from the previous
                        // item, for example editionId "12" followed by "13" would become "1213".
                        editionId = "";
                        editionName = "";
                        editionDesc = "";
                        editionImg = "";
                        editionHighRes = "";
                        editionPriceIdentifier = "";
                        editionPublished = "";
                        noOfSupplements = "";
                        is_Sharing = "";
                        editionPrice = "";
                        usd_Price = "";

                        // A new object is created per item so each list entry is distinct. The
                        // list holds references, so reusing one object would make every entry
                        // identical.
                        getMagSplIssues = new GetMagIssues();
                    } else if (localName.equalsIgnoreCase("editionId")) {
                        isEditionId = true;
                    } else if (localName.equalsIgnoreCase("editionName")) {
                        isEditionName = true;
                    } else if (localName.equalsIgnoreCase("editionDescription")) {
                        isEditionDesc = true;
                    } else if (localName.equalsIgnoreCase("editionImage")) {
                        isEditionImg = true;
                        // A fresh builder per editionImage element keeps image text from one item
                        // out of the next.
                        image = new StringBuilder();
                    } else if (localName.equalsIgnoreCase("highRes")) {
                        isEditionHighRes = true;
                    } else if (localName.equalsIgnoreCase("formats")) {
                        isFormats = true;
                        // A new list per formats element. It is attached to the current item only
                        // when formats closes.
                        formatList = new ArrayList<Formats>();
                    } else if (localName.equalsIgnoreCase("format")) {
                        // The format-level buffers are cleared for each format element, so values
                        // do not accumulate across sibling formats.
                        isFormat = true;
                        formatType = "";
                        path = "";
                        noOfPages = "";
                        preview = "";
                        version = "";
                        minVersion = "";
                        isRhtLft = "";
                        issthree = "";
                        bucketname = "";
                    } else if (localName.equalsIgnoreCase("format_type")) {
                        isFormatType = true;
                    } else if (localName.equalsIgnoreCase("path")) {
                        isPath = true;
                    } else if (localName.equalsIgnoreCase("number_pages")) {
                        isNumberofPages = true;
                    } else if (localName.equalsIgnoreCase("preview")) {
                        isPreview = true;
                    } else if (localName.equalsIgnoreCase("version")) {
                        isVersion = true;
                    } else if (localName.equalsIgnoreCase("minversion")) {
                        isMinVersion = true;
                    } else if (localName.equalsIgnoreCase("is_rht_lft")) {
                        isRhtLht = true;
                    } else if (localName.equalsIgnoreCase("enc_pwd")) {
                        isEncPwd = true;
                    } else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
                        isEditionPriceIdentifier = true;
                    } else if (localName.equalsIgnoreCase("editionPublished")) {
                        isEditionPublished = true;
                    } else if (localName.equalsIgnoreCase("numberofSupplements")) {
                        isNumberofSupplements = true;
                    } else if (localName.equalsIgnoreCase("editionPrice")) {
                        isEditionPrice = true;
                    } else if (localName.equalsIgnoreCase("usd_price")) {
                        isUsdPrice = true;
                    } else if (localName.equalsIgnoreCase("advPages")) {
                        isAdvPages = true;
                        // A new list per advPages element, attached to the current item when
                        // advPages closes.
                        htmlPageList = new ArrayList<HtmlPage>();
                    } else if (localName.equalsIgnoreCase("htmlPage")) {
                        isHtmlPage = true;
                        // The htmlPage buffers are cleared for each htmlPage so sibling pages do
                        // not share text.
                        htmlTitle = "";
                        htmlPage_to_NextOfPdfPage = "";
                        htmlUrl = "";
                        htmlPageType = "";
                    } else if (localName.equalsIgnoreCase("title")) {
                        isTitle = true;
                    } else if (localName.equalsIgnoreCase("page")) {
                        isPage = true;
                    } else if (localName.equalsIgnoreCase("url")) {
                        isUrl = true;
                    } else if (localName.equalsIgnoreCase("pagetype")) {
                        isPageType = true;
                    } else if (localName.equalsIgnoreCase("issthree")) {
                        isIssthree = true;
                    } else if (localName.equalsIgnoreCase("bucketname")) {
                        isBucketName = true;
                    }
                }
            }

            public void endElement(String namespaceURI, String localName,
                                   String qName) throws SAXException {

                if (isSplTaskRunning) {
                    if (localName.equalsIgnoreCase("return")) {

                    } else if (localName.equalsIgnoreCase("magazineDescription")) {
                        isMagDesc = false;
                        // Magazine-level values are copied into the outer Store fields on close,
                        // so the insert loop can read them after parsing ends.
                        _Mag_Desc = magDesc;
                    } else if (localName.equalsIgnoreCase("isCouponAvailable")) {
                        isCouponAvail = false;
                        _IsCouponAvail = coupenAvail;
                    } else if (localName.equalsIgnoreCase("isSpecialEditionAvailable")) {
                        isSplEditionAvail = false;
                        _IsSplEditionAvail = splEditionAvail;
                    } else if (localName.equalsIgnoreCase("magazine_language")) {
                        isLang = false;
                        _Language = lang;
                    } else if (localName.equalsIgnoreCase("notes")) {
                        isNotes = false;
                        // The notes text is rendered through Html.fromHtml and stored as plain
                        // text, so markup in the feed does not reach the database.
                        _notes = Html.fromHtml(notes).toString();
                    } else if (localName.equalsIgnoreCase("ITEM")) {
                        // The item is added only at its closing tag, after all its child setters
                        // have run. The name comparison ignores case, so ITEM and item both match.
                        magSplIssueList.add(getMagSplIssues);
                    } else if (localName.equalsIgnoreCase("editionId")) {
                        isEditionId = false;
                        getMagSplIssues.setEditionId(editionId);
                    } else if (localName.equalsIgnoreCase("editionName")) {
                        isEditionName = false;
                        getMagSplIssues.setEditionName(editionName);
                    } else if (localName.equalsIgnoreCase("editionDescription")) {
                        isEditionDesc = false;
                        getMagSplIssues.setEditionDesc(editionDesc);
                    } else if (localName.equalsIgnoreCase("editionImage")) {
                        isEditionImg = false;
                        getMagSplIssues.setEditionImg(image.toString());
                    } else if (localName.equalsIgnoreCase("highRes")) {
                        isEditionHighRes = false;
                        getMagSplIssues.setEditionhighRes(editionHighRes);
                    } else if (localName.equalsIgnoreCase("formats")) {
                        isFormats = false;
                        getMagSplIssues.setFormatList(formatList);
                    } else if (localName.equalsIgnoreCase("format")) {
                        isFormat = false;
                        // A Formats object is built from the buffers gathered since the matching
                        // format start, then appended to the current formatList.
                        format = new Formats(formatType, path, noOfPages, preview,
                                version, minVersion, isRhtLft, encPwd, issthree,bucketname);
                        formatList.add(format);
                    } else if (localName.equalsIgnoreCase("format_type")) {
                        isFormatType = false;
                    } else if (localName.equalsIgnoreCase("path")) {
                        isPath = false;
                        // The path is written to the item on every path close. When an item has
                        // several formats, the last format's path is the one kept on the item.
                        getMagSplIssues.setEditionPdfPath(path);
                    } else if (localName.equalsIgnoreCase("issthree")) {
                        isIssthree = false;
                    } else if (localName.equalsIgnoreCase("bucketname")) {
                        isBucketName = false;
                    } else if (localName.equalsIgnoreCase("number_pages")) {
                        isNumberofPages = false;
                        // As with path, the page count of the last format in an item overwrites
                        // earlier ones.
                        getMagSplIssues.setEditionPages(noOfPages);
                    } else if (localName.equalsIgnoreCase("preview")) {
                        isPreview = false;
                    } else if (localName.equalsIgnoreCase("version")) {
                        isVersion = false;
                    } else if (localName.equalsIgnoreCase("minversion")) {
                        isMinVersion = false;
                    } else if (localName.equalsIgnoreCase("is_rht_lft")) {
                        isRhtLht = false;
                    } else if (localName.equalsIgnoreCase("enc_pwd")) {
                        isEncPwd = false;
                    } else if (localName.equalsIgnoreCase("editionPriceIdentifier")) {
                        isEditionPriceIdentifier = false;
                        getMagSplIssues.setEditionPriceIdentifier(editionPriceIdentifier);
                    } else if (localName.equalsIgnoreCase("editionPublished")) {
                        isEditionPublished = false;
                        getMagSplIssues.setEditionPublished(editionPublished);
                    } else if (localName.equalsIgnoreCase("numberofSupplements")) {
                        isNumberofSupplements = false;
                        getMagSplIssues.setNumberofSupplements(noOfSupplements);
                    } else if (localName.equalsIgnoreCase("is_Shraing")) {
                        isSharing = false;
                        getMagSplIssues.setIsSharing(is_Sharing);
                    } else if (localName.equalsIgnoreCase("editionPrice")) {
                        isEditionPrice = false;
                        // A price containing "Free" is cut from its first space to the end. For
                        // example, "Free $1.99" becomes " $1.99", keeping the leading space.
                        if (editionPrice.contains("Free")) {
                            editionPrice = editionPrice.substring(editionPrice.indexOf(" "),
                                    editionPrice.length());
                        }
                        getMagSplIssues.setEditionPrice(editionPrice);
                    } else if (localName.equalsIgnoreCase("usd_price")) {
                        isUsdPrice = false;
                        getMagSplIssues.setUsdPrice(usd_Price);
                    } else if (localName.equalsIgnoreCase("advPages")) {
                        isAdvPages = false;
                        getMagSplIssues.setHtmlPageList(htmlPageList);
                    } else if (localName.equalsIgnoreCase("htmlPage")) {
                        isHtmlPage = false;
                        // An HtmlPage is built from the four buffers gathered since the matching
                        // htmlPage start and appended to htmlPageList.
                        htmlPage = new HtmlPage(htmlTitle, htmlPage_to_NextOfPdfPage,
                                htmlUrl, htmlPageType);
                        htmlPageList.add(htmlPage);
                    } else if (localName.equalsIgnoreCase("title")) {
                        isTitle = false;
                    } else if (localName.equalsIgnoreCase("page")) {
                        isPage = false;
                    } else if (localName.equalsIgnoreCase("url")) {
                        isUrl = false;
                    } else if (localName.equalsIgnoreCase("pagetype")) {
                        isPageType = false;
                    }
                }
            }

            /**
             * SAX may deliver one element's text across several calls, so each buffer is appended
             * to rather than assigned. Only the first flag that is true in this chain receives the
             * text, so the order of the checks decides where text goes if two flags are ever set
             * at once.
             */
            public void characters(char ch[], int start, int length)
                    throws SAXException {

                if (isSplTaskRunning) {
                    String value = new String(ch, start, length);

                    if (isCouponAvail) {
                        coupenAvail += value;
                    } else if (isSplEditionAvail) {
                        splEditionAvail += value;
                    } else if (isLang) {
                        lang += value;
                    } else if (isMagDesc) {
                        magDesc += value;
                    } else if (isEditionId) {
                        editionId += value;
                    } else if (isEditionName) {
                        editionName += value;
                    } else if (isEditionDesc) {
                        editionDesc += value;
                    } else if (isEditionImg) {
                        // Text for editionImage goes into the builder created at that element's
                        // start. It is read back with toString() in endElement.
                        image.append(editionImg + value);
                    } else if (isEditionHighRes) {
                        editionHighRes += value;
                    } else if (isFormatType) {
                        formatType += value;
                    } else if (isPath) {
                        path += value;
                    } else if (isIssthree) {
                        issthree += value;
                    } else if (isBucketName) {
                        bucketname += value;
                    } else if (isNumberofPages) {
                        noOfPages += value;
                    } else if (isPreview) {
                        preview += value;
                    } else if (isVersion) {
                        version += value;
                    } else if (isMinVersion) {
                        minVersion += value;
                    } else if (isRhtLht) {
                        isRhtLft += value;
                    } else if (isEncPwd) {
                        encPwd += value;
                    } else if (isEditionPriceIdentifier) {
                        editionPriceIdentifier += value;
                    } else if (isEditionPublished) {
                        editionPublished += value;
                    } else if (isNumberofSupplements) {
                        noOfSupplements += value;
                    } else if (isSharing) {
                        is_Sharing += value;
                    } else if (isEditionPrice) {
                        editionPrice += value;
                    } else if (isUsdPrice) {
                        usd_Price += value;
                    } else if (isTitle) {
                        htmlTitle += value;
                    } else if (isPage) {
                        htmlPage_to_NextOfPdfPage += value;
                    } else if (isUrl) {
                        htmlUrl += value;
                    } else if (isPageType) {
                        htmlPageType += value;
                    } else if (isNotes) {
                        notes += value;
                    }
                }
            }
        }
    }
}
