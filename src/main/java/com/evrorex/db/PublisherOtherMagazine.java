/*
 * Holds another magazine's id, name, description, image and link as strings defaulting to "", with
 * plain getters and setters.
 */
package com.evrorex.db;

public class PublisherOtherMagazine {
	private String magazineId = "";
	private String magazineName = "";
	private String magazineDescription = "";
	private String magazineImage = "";
	private String magazineURL = "";
	public String getMagazineId() {
		return magazineId;
	}
	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}
	public String getMagazineName() {
		return magazineName;
	}
	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}
	public String getMagazineDescription() {
		return magazineDescription;
	}
	public void setMagazineDescription(String magazineDescription) {
		this.magazineDescription = magazineDescription;
	}
	/**
	 * The accessor names end in URL, but they read and write the magazineImage field.
	 */
	public String getMagazineImageURL() {
		return magazineImage;
	}
	public void setMagazineImageURL(String magazineImageURL) {
		this.magazineImage = magazineImageURL;
	}
	/**
	 * Likewise backed by the magazineURL field, despite the DownloadURL name.
	 */
	public String getMagazineDownloadURL() {
		return magazineURL;
	}
	public void setMagazineDownloadURL(String magazineDownloadURL) {
		this.magazineURL = magazineDownloadURL;
	}
	

}
