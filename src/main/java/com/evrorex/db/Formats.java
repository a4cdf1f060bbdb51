/*
 * Holds ten string attributes of one item format and makes them Parcelable, so a Formats can
 * travel inside an Intent or Bundle. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, called through CREATOR, reads them back in that same order. Adding, removing
 * or reordering a field therefore means changing both places in step.
 */
package com.evrorex.db;

import android.os.Parcel;
import android.os.Parcelable;

public class Formats implements Parcelable {

	private String formatType = "";
	private String path = "";
	private String noOfPages = "";
	private String preview = "";
	private String version = "";
	private String minVersion = "";
	private String isRhtLht = "";
	private String encPswd = "";
	private String issthree = "";
	private String bucketname = "";

	/**
	 * Reads in exactly the order writeToParcel writes, from formatType first to bucketname tenth.
	 * Reading out of order would shift every later value into the wrong field.
	 */
	public Formats(Parcel in) {
		formatType = in.readString();
		path = in.readString();
		noOfPages = in.readString();
		preview = in.readString();
		version = in.readString();
		minVersion = in.readString();
		isRhtLht = in.readString();
		encPswd = in.readString();
		issthree = in.readString();
		bucketname = in.readString();
	}

	/**
	 * Stores the arguments as given, so a null argument replaces the empty-string default.
	 */
	public Formats(String formatType, String path, String noOfPages,
			String preview, String version, String minVersion, String isRhtLht,
			String encPswd, String issthree, String bucketname) {
		this.formatType = formatType;
		this.path = path;
		this.noOfPages = noOfPages;
		this.preview = preview;
		this.version = version;
		this.minVersion = minVersion;
		this.isRhtLht = isRhtLht;
		this.encPswd = encPswd;
		this.issthree = issthree;
		this.bucketname = bucketname;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getNoOfPages() {
		return noOfPages;
	}

	public void setNoOfPages(String noOfPages) {
		this.noOfPages = noOfPages;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getIsRhtLht() {
		return isRhtLht;
	}

	public void setIsRhtLht(String isRhtLht) {
		this.isRhtLht = isRhtLht;
	}

	public String getEncPswd() {
		return encPswd;
	}

	public void setEncPswd(String encPswd) {
		this.encPswd = encPswd;
	}

	/**
	 * Returns 0 because the contents hold no file descriptors; all ten fields are Strings.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field, including issthree and bucketname, whose accessors appear further down.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(formatType);
		dest.writeString(path);
		dest.writeString(noOfPages);
		dest.writeString(preview);
		dest.writeString(version);
		dest.writeString(minVersion);
		dest.writeString(isRhtLht);
		dest.writeString(encPswd);
		dest.writeString(issthree);
		dest.writeString(bucketname);

	}

	public String getBucketname() {
		return bucketname;
	}

	public void setBucketname(String bucketname) {
		this.bucketname = bucketname;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild a Formats from a Parcel. newArray only
	 * allocates the array, so its slots start as null.
	 */
	public static final Parcelable.Creator<Formats> CREATOR = new Parcelable.Creator<Formats>() {

		@Override
		public Formats createFromParcel(Parcel source) {
			return new Formats(source);
		}

		@Override
		public Formats[] newArray(int size) {
			return new Formats[size];
		}
	};

	public String getIssthree() {
		return issthree;
	}

	public void setIssthree(String issthree) {
		this.issthree = issthree;
	}

}
