/*
 * Holds a magazine id with start and end dates as strings, each defaulting to "". The setters
 * store values unchecked, so nothing enforces that the end follows the start.
 */
package com.evrorex.db;

public class GetSubscribedMagazines {
	private String magazineId = "";
	private String magazineStartDate = "";
	private String magazineEndDate = "";
	
	public String getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}
	public String getMagazineStartDate() {
		return magazineStartDate;
	}
	public void setMagazineStartDate(String magazineStartDate) {
		this.magazineStartDate = magazineStartDate;
	}
	public String getMagazineEndDate() {
		return magazineEndDate;
	}
	public void setMagazineEndDate(String magazineEndDate) {
		this.magazineEndDate = magazineEndDate;
	}
	
	
}
