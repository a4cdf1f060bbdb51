/*
 * Holds one HTML page's title, page number, URL and type as four strings, and implements Android's
 * Parcelable so instances can be passed in a Parcel. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * The two must change together, or fields will be swapped.
 */
package com.evrorex.db;

import android.os.Parcel;
import android.os.Parcelable;

public class HtmlPage implements Parcelable{
	
	private String htmlTitle = "";
	private String htmlPageNo = "";
	private String htmlUrl = "";
	private String htmlPageType = "";
	
	public HtmlPage(Parcel in){
		htmlTitle = in.readString();
		htmlPageNo = in.readString();
		htmlUrl = in.readString();
		htmlPageType = in.readString();
	    
	}
	
	/**
	 * Stores the arguments as given, so passing null overrides the "" defaults.
	 */
	public HtmlPage(String htmlTitle, String htmlPageNo, String htmlUrl, String htmlPageType){
		this.htmlTitle = htmlTitle;
		this.htmlPageNo = htmlPageNo;
		this.htmlUrl = htmlUrl;
		this.htmlPageType = htmlPageType;
	}
	
	public String getHtmlTitle() {
		return htmlTitle;
	}
	public void setHtmlTitle(String htmlTitle) {
		this.htmlTitle = htmlTitle;
	}
	public String getHtmlPageNo() {
		return htmlPageNo;
	}
	public void setHtmlPageNo(String htmlPageNo) {
		this.htmlPageNo = htmlPageNo;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getHtmlPageType() {
		return htmlPageType;
	}
	public void setHtmlPageType(String htmlPageType) {
		this.htmlPageType = htmlPageType;
	}

	/**
	 * Zero means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(htmlTitle);
		dest.writeString(htmlPageNo);
		dest.writeString(htmlUrl);
		dest.writeString(htmlPageType);
	}
	
	public static final Parcelable.Creator<HtmlPage> CREATOR = new Parcelable.Creator<HtmlPage>() {
        @Override
        public HtmlPage createFromParcel(Parcel in) {
            return new HtmlPage(in); 
        }

        @Override
        public HtmlPage[] newArray(int size) {
            return new HtmlPage[size];
        }
    };
}
