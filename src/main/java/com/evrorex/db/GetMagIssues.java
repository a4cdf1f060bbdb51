/*
 * Carries a magazine's details together with one edition's details as strings, plus lists of
 * HtmlPage and Formats objects, exposed through getters and setters with no other logic.
 * Magazine-level fields (name, publisher, language, version, first and latest issue) and
 * edition-level fields (name, image, price, pages, subscription terms, PDF path) sit side by side
 * in one object. Unlike the other string fields, several magazine-level fields start with
 * non-empty literal text rather than "", so their getters return that text until a setter
 * overwrites it. Both lists start empty and non-null.
 */
package com.evrorex.db;

import java.util.ArrayList;

public class GetMagIssues {
	private String magId = "";
	/**
	 * From here through Mag_highRes, except last_Issue_Date, each default is a fixed literal, so
	 * an unset field reads back as that literal. Code that tests for "" to detect a missing value
	 * will not catch these fields.
	 */
	private String magName = "mag_name";
	private String isCouponAvail = "is_coupon_avail";
	private String isSplEditionAvail = "is_spl_edition_avail";
	private String publisherName = "publisher_name";
	private String lang = "language";
	private String country = "country";
	private String versionNum = "version_num";
	private String latest_Issue_Id = "latest_issue_id";
	private String first_Issue_Date = "first_issue_date";
	private String last_Issue_Date = "";
	private String Mag_highRes = "mag_high_res";
	/**
	 * The remaining magazine and edition fields default to "", so an unset one reads back as an
	 * empty string.
	 */
	private String magDesc = "";
	private String editionId = "";
	private String editionName = "";
	private String editionDesc = "";
	private String editionImg = "";
	private String editionhighRes = "";
	private String editionPriceIdentifier = "";
	private String editionPublished = "";
	/**
	 * Counts such as pages, issues and supplements are stored as text and never parsed here, so a
	 * caller converting them must handle the empty default.
	 */
	private String editionPages = "";
	private String editionSubscriptionDuration = "";
	private String editionNoOfIssue = "";
	private String numberofSupplements = "";
	private String isSharing = "";
	/**
	 * Two separate price strings are kept. Neither is derived from the other, so each must be set
	 * on its own.
	 */
	private String editionPrice = "";
	private String usdPrice = "";
	private String isIssuePurchased = "";

	private String column2 = "";
	private String column3 = "";
	private String column4 = "";
	private String editionPdfPath = "";
	private String notes = "";

	/**
	 * Both lists start as empty ArrayLists, so their getters return a non-null list until a setter
	 * replaces it.
	 */
	private ArrayList<HtmlPage> htmlPageList = new ArrayList<HtmlPage>();
	private ArrayList<Formats> formatList = new ArrayList<Formats>();	

	public String getEditionPdfPath() {
		return editionPdfPath;
	}
	public void setEditionPdfPath(String editionPdfPath) {
		this.editionPdfPath = editionPdfPath;
	}
	/**
	 * Returns the held list itself, so adding to it changes this object.
	 */
	public ArrayList<Formats> getFormatList() {
		return formatList;
	}
	/**
	 * Stores the caller's list reference, so the caller and this object then share one list.
	 */
	public void setFormatList(ArrayList<Formats> formatList) {
		this.formatList = formatList;
	}
	/**
	 * As with the format list, the returned list is the live field.
	 */
	public ArrayList<HtmlPage> getHtmlPageList() {
		return htmlPageList;
	}
	public void setHtmlPageList(ArrayList<HtmlPage> htmlPageList) {
		this.htmlPageList = htmlPageList;
	}
	public String getMagId() {
		return magId;
	}
	public void setMagId(String magId) {
		this.magId = magId;
	}
	public String getMagName() {
		return magName;
	}
	public void setMagName(String magName) {
		this.magName = magName;
	}
	public String getIsCouponAvail() {
		return isCouponAvail;
	}
	public void setIsCouponAvail(String isCouponAvail) {
		this.isCouponAvail = isCouponAvail;
	}
	public String getIsSplEditionAvail() {
		return isSplEditionAvail;
	}
	public void setIsSplEditionAvail(String isSplEditionAvail) {
		this.isSplEditionAvail = isSplEditionAvail;
	}
	public String getPublisherName() {
		return publisherName;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
	public String getLatest_Issue_Id() {
		return latest_Issue_Id;
	}
	public void setLatest_Issue_Id(String latest_Issue_Id) {
		this.latest_Issue_Id = latest_Issue_Id;
	}
	public String getFirst_Issue_Date() {
		return first_Issue_Date;
	}
	public void setFirst_Issue_Date(String first_Issue_Date) {
		this.first_Issue_Date = first_Issue_Date;
	}
	public String getLast_Issue_Date() {
		return last_Issue_Date;
	}
	public void setLast_Issue_Date(String last_Issue_Date) {
		this.last_Issue_Date = last_Issue_Date;
	}
	public String getMag_highRes() {
		return Mag_highRes;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment writes the field without needing this.
	 */
	public void setMag_highRes(String mag_highRes) {
		Mag_highRes = mag_highRes;
	}

	public String getEditionhighRes() {
		return editionhighRes;
	}
	public void setEditionhighRes(String editionhighRes) {
		this.editionhighRes = editionhighRes;
	}
	public String getIsSharing() {
		return isSharing;
	}
	public void setIsSharing(String isSharing) {
		this.isSharing = isSharing;
	}
	public String getEditionName() {
		return editionName;
	}


	public String getEditionPages() {
		return editionPages;
	}
	public void setEditionPages(String editionPages) {
		this.editionPages = editionPages;
	}
	public String getEditionId() {
		return editionId;
	}
	public void setEditionId(String editionId) {
		this.editionId = editionId;
	}
	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}
	public String getEditionPriceIdentifier() {
		return editionPriceIdentifier;
	}
	public void setEditionPriceIdentifier(String editionPriceIdentifier) {
		this.editionPriceIdentifier = editionPriceIdentifier;
	}
	public String getEditionPublished() {
		return editionPublished;
	}
	public void setEditionPublished(String editionPublished) {
		this.editionPublished = editionPublished;
	}
	public String getNumberofSupplements() {
		return numberofSupplements;
	}
	public void setNumberofSupplements(String numberofSupplements) {
		this.numberofSupplements = numberofSupplements;
	}
	public void setEditionPrice(String editionPrice) {
		this.editionPrice = editionPrice;
	}
	public String getEditionPrice() {
		return editionPrice;
	}
	public void setUsdPrice(String usdPrice) {
		this.usdPrice = usdPrice;
	}
	public String getUsdPrice() {
		return usdPrice;
	}
	/**
	 * Purchase state is a string held as given; nothing here interprets it.
	 */
	public String getIsIssuePurchased() {
		return isIssuePurchased;
	}
	public void setIsIssuePurchased(String isIssuePurchased) {
		this.isIssuePurchased = isIssuePurchased;
	}
	public String getEditionDesc() {
		return editionDesc;
	}
	public void setEditionDesc(String editionDesc) {
		this.editionDesc = editionDesc;
	}

	public String getEditionImg() {
		return editionImg;
	}
	public void setEditionImg(String editionImg) {
		this.editionImg = editionImg;
	}
	public String getMagDesc() {
		return magDesc;
	}

	public void setMagDesc(String magDesc) {
		this.magDesc = magDesc;
	}

	public String getColumn2() {
		return column2;
	}
	public void setColumn2(String column2) {
		this.column2 = column2;
	}
	public String getColumn3() {
		return column3;
	}
	public void setColumn3(String column3) {
		this.column3 = column3;
	}

	public String getEditionSubscriptionDuration() {
		return editionSubscriptionDuration;
	}
	/**
	 * Subscription duration and issue count are separate strings, and nothing here checks that
	 * they agree.
	 */
	public void setEditionSubscriptionDuration(
			String editionSubscriptionDuration) {
		this.editionSubscriptionDuration = editionSubscriptionDuration;
	}
	public String getEditionNoOfIssue() {
		return editionNoOfIssue;
	}
	public void setEditionNoOfIssue(String editionNoOfIssue) {
		this.editionNoOfIssue = editionNoOfIssue;
	}
	/**
	 * Free-text notes, defaulting to "" like the edition fields.
	 */
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
