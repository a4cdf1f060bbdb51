/*
 * Holds one edition's data: its identity, description, image, PDF and preview paths, price and
 * subscription details, purchase and subscription flags, plus a list of HtmlPage entries. Every
 * string starts as "" and the page list starts empty, and all values pass in and out unchanged
 * through getters and setters. editionsId is the only public field, so it can be read or written
 * directly as well as through its accessors.
 */
package com.evrorex.db;

import java.util.ArrayList;

public class GetMyCollections {
	
	/**
	 * Public, unlike the other fields, so code may change it directly and bypass setEditionsId;
	 * both routes touch the same value.
	 */
	public String editionsId="";
	private String editionsName="";	
	private String editionsDescription="";	
	private String editionsImage="";	
	private String editionPdf = "";
	private String editionPages = "";
	private String editionPriceIdentifier = "";
	private String editionPublished = "";
	/**
	 * Subscription and price values are text, not numbers; nothing here parses them or relates
	 * subscriptionPrice to priceVal.
	 */
	private String subscriptionIssues = "";
	private String subscriptionPrice = "";
	private String priceVal = "";
	private String magazinePdfPath = "";
	/**
	 * The two flags are strings held as given and never interpreted here.
	 */
	private String purchasedFlag = "";
	private String subscriptionFlag = "";
	private String magazinePreviewPath = "";
	/**
	 * editionPathEnc is stored separately from editionPdf, and neither is computed from the other
	 * in this class.
	 */
	private String editionPathEnc = "";
	/**
	 * Held and returned as plain text like every other field, with no masking or clearing.
	 */
	private String bucket_password = "";
	
	private ArrayList<HtmlPage> htmlPageList = new ArrayList<HtmlPage>();
	
	/**
	 * Returns the live list, so additions made by a caller change this object.
	 */
	public ArrayList<HtmlPage> getHtmlPageList() {
		return htmlPageList;
	}
	/**
	 * Replaces the list with the caller's reference; null is stored as given.
	 */
	public void setHtmlPageList(ArrayList<HtmlPage> htmlPageList) {
		this.htmlPageList = htmlPageList;
	}
	
	public String getEditionsId() {
		return editionsId;
	}
	public void setEditionsId(String editionsId) {
		this.editionsId = editionsId;
	}
	public String getEditionsName() {
		return editionsName;
	}
	public void setEditionsName(String editionsName) {
		this.editionsName = editionsName;
	}
	public String getEditionsDescription() {
		return editionsDescription;
	}
	public void setEditionsDescription(String editionsDescription) {
		this.editionsDescription = editionsDescription;
	}
	public String getEditionsImage() {
		return editionsImage;
	}
	public void setEditionsImage(String editionsImage) {
		this.editionsImage = editionsImage;
	}
	public String getEditionPdf() {
		return editionPdf;
	}
	public void setEditionPdf(String editionPdf) {
		this.editionPdf = editionPdf;
	}
	public String getEditionPages() {
		return editionPages;
	}
	public void setEditionPages(String editionPages) {
		this.editionPages = editionPages;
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
	public String getSubscriptionIssues() {
		return subscriptionIssues;
	}
	public void setSubscriptionIssues(String subscriptionIssues) {
		this.subscriptionIssues = subscriptionIssues;
	}
	public String getSubscriptionPrice() {
		return subscriptionPrice;
	}
	public void setSubscriptionPrice(String subscriptionPrice) {
		this.subscriptionPrice = subscriptionPrice;
	}
	public String getPriceVal() {
		return priceVal;
	}
	public void setPriceVal(String priceVal) {
		this.priceVal = priceVal;
	}
	public String getMagazinePdfPath() {
		return magazinePdfPath;
	}
	public void setMagazinePdfPath(String magazinePdfPath) {
		this.magazinePdfPath = magazinePdfPath;
	}
	public String getPurchasedFlag() {
		return purchasedFlag;
	}
	public void setPurchasedFlag(String purchasedFlag) {
		this.purchasedFlag = purchasedFlag;
	}
	public String getMagazinePreviewPath() {
		return magazinePreviewPath;
	}
	public void setMagazinePreviewPath(String magazinePreviewPath) {
		this.magazinePreviewPath = magazinePreviewPath;
	}
	public String getEditionPathEnc() {
		return editionPathEnc;
	}
	public void setEditionPathEnc(String editionPathEnc) {
		this.editionPathEnc = editionPathEnc;
	}
	public String getSubscriptionFlag() {
		return subscriptionFlag;
	}
	public void setSubscriptionFlag(String subscriptionFlag) {
		this.subscriptionFlag = subscriptionFlag;
	}
	public String getBucket_password() {
		return bucket_password;
	}
	public void setBucket_password(String bucket_password) {
		this.bucket_password = bucket_password;
	}
	
	
}
