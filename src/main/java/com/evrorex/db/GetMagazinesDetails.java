/*
 * Holds a magazine's image, first and last dates, version number and latest issue id as strings,
 * each defaulting to "" and read or replaced through a matching getter and setter.
 */
package com.evrorex.db;

public class GetMagazinesDetails {
	private String magazineImage = "";
	/**
	 * Dates are kept as unparsed text, and no ordering between first and last is checked.
	 */
	private String firstDate = "";
	private String lastDate = "";
	private String versionNumber = "";
	private String latest_issue_id = "";

	public String getMagazineImage() {
		return magazineImage;
	}
	public void setMagazineImage(String magazineImage) {
		this.magazineImage = magazineImage;
	}
	public String getFirstDate() {
		return firstDate;
	}
	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public String getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}
	public String getLatest_issue_id() {
		return latest_issue_id;
	}
	public void setLatest_issue_id(String latest_issue_id) {
		this.latest_issue_id = latest_issue_id;
	}
}
