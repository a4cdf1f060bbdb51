/*
 * Holds one bookmark's fields with plain getters and setters that store and return values as
 * given, with no parsing or checks. A null passed to a setter replaces the "" default, and the
 * matching getter then returns null.
 */
package com.evrorex.db;

/**
 * One bookmark row of the Bookmarks and Bookmarks_sub tables, all Strings defaulting to "".
 */
public class GetBookmarks {
	private String itemType = "";
	private String bookType = "";
	private String formatType = "";
	private String magazineID = "";
	private String bks_issue_id = "";
	/**
	 * Every field is text, even ones holding numbers such as the page index and the percentage, so
	 * any comparison or ordering on them is textual.
	 */
	private String pageIndex = "";
	/**
	 * Kept as text; nothing here checks that it is numeric or within a range.
	 */
	private String percentage = "";
	private String title = "";
	private String bookmarkedDate = "";
	private String bookMarkName = "";
	private String id = "";
	private String process = "";

	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getBookType() {
		return bookType;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	public String getFormatType() {
		return formatType;
	}
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}
	public String getMagazineID() {
		return magazineID;
	}
	public void setMagazineID(String magazineID) {
		this.magazineID = magazineID;
	}
	public String getBks_issue_id() {
		return bks_issue_id;
	}
	public void setBks_issue_id(String bks_issue_id) {
		this.bks_issue_id = bks_issue_id;
	}
	public String getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBookmarkedDate() {
		return bookmarkedDate;
	}
	public void setBookmarkedDate(String bookmarkedDate) {
		this.bookmarkedDate = bookmarkedDate;
	}
	public String getBookMarkName() {
		return bookMarkName;
	}
	public void setBookMarkName(String bookMarkName) {
		this.bookMarkName = bookMarkName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProcess(String process) {
		this.process = process;
	}
}
