/*
 * Carries one book's details as plain strings, plus a list of Formats objects, with a getter and
 * setter per field and no logic of its own. Every string field starts as an empty string and the
 * format list starts as an empty ArrayList, so a new instance returns "" or an empty list rather
 * than null until a setter replaces them. Callers fill it field by field through the setters and
 * read it back through the getters. Nothing here validates, parses or links the values.
 */
package com.evrorex.db;

import java.util.ArrayList;

public class GetBookDetails {

	/**
	 * Fields default to "" so getters return an empty string instead of null when a value was
	 * never set. A setter given null still stores null.
	 */
	private String bookId = "";
	private String bookName = "";
	private String bookDesc = "";
	private String bookPublishDate = "";
	private String bookImg = "";
	private String bookIdentifier = "";
	/**
	 * Price is held as text and nothing here parses it, so any numeric handling, and handling of
	 * the empty default, falls to the caller.
	 */
	private String bookPrice = "";
	private String bookVersion = "";
	private String lang = "";
	private String publisherName = "";
	private String ageRating = "";
	private String bookPublisher= "";
	private String country = "";
	private String bookAuthor = "";
	/**
	 * These flags are strings, not booleans, and are never interpreted here; whatever text a
	 * caller stores is returned unchanged.
	 */
	private String isPreviewAvail = "";
	private String isCouponAvail = "";
	private String isSharing = "";
	private String isIssuePurchased = "";

	/**
	 * Four generic string slots with no meaning assigned in this class; like the rest, they
	 * default to "".
	 */
	private String column1 = "";
	private String column2 = "";
	private String column3 = "";
	private String column4 = "";

	private ArrayList<Formats> formatList = new ArrayList<Formats>();	

	/**
	 * Returns the held list itself, so a caller that adds to it changes this object's contents.
	 */
	public ArrayList<Formats> getFormatList() {
		return formatList;
	}
	/**
	 * Stores the given reference as-is, so later changes the caller makes to that list show
	 * through getFormatList. Passing null replaces the empty default with null.
	 */
	public void setFormatList(ArrayList<Formats> formatList) {
		this.formatList = formatList;
	}
	public String getbookId() {
		return bookId;
	}
	public void setbookId(String bookId) {
		this.bookId = bookId;
	}
	public String getbookName() {
		return bookName;
	}
	public void setbookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookDesc() {
		return bookDesc;
	}
	public void setBookDesc(String bookDesc) {
		this.bookDesc = bookDesc;
	}
	public String getBookPublishDate() {
		return bookPublishDate;
	}
	public void setBookPublishDate(String bookPublishDate) {
		this.bookPublishDate = bookPublishDate;
	}
	public String getBookImg() {
		return bookImg;
	}
	public void setBookImg(String bookImg) {
		this.bookImg = bookImg;
	}
	public String getBookIdentifier() {
		return bookIdentifier;
	}
	public void setBookIdentifier(String bookIdentifier) {
		this.bookIdentifier = bookIdentifier;
	}
	public String getBookPrice() {
		return bookPrice;
	}
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	public String getBookVersion() {
		return bookVersion;
	}
	public void setBookVersion(String bookVersion) {
		this.bookVersion = bookVersion;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getPublisherName() {
		return publisherName;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public String getAgeRating() {
		return ageRating;
	}
	public void setAgeRating(String ageRating) {
		this.ageRating = ageRating;
	}
	public String getBookPublisher() {
		return bookPublisher;
	}
	public void setBookPublisher(String bookPublisher) {
		this.bookPublisher = bookPublisher;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getBookAuthor() {
		return bookAuthor;
	}
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	public String getisPreviewAvail() {
		return isPreviewAvail;
	}
	public void setisPreviewAvail(String isPreviewAvail) {
		this.isPreviewAvail = isPreviewAvail;
	}
	public String getIsCouponAvail() {
		return isCouponAvail;
	}
	public void setIsCouponAvail(String isCouponAvail) {
		this.isCouponAvail = isCouponAvail;
	}
	public String getIsSharing() {
		return isSharing;
	}
	public void setIsSharing(String isSharing) {
		this.isSharing = isSharing;
	}
	public String getIsIssuePurchased() {
		return isIssuePurchased;
	}
	public void setIsIssuePurchased(String isIssuePurchased) {
		this.isIssuePurchased = isIssuePurchased;
	}
	public String getColumn1() {
		return column1;
	}
	public void setColumn1(String column1) {
		this.column1 = column1;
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
	public String getColumn4() {
		return column4;
	}
	public void setColumn4(String column4) {
		this.column4 = column4;
	}


}
