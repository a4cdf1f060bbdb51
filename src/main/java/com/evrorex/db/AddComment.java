/*
 * Plain data holder for the fields of a comment posted on an item page: the item and issue, the
 * page number, the nickname and text, and the poster's language, store, age rating, country,
 * device and user. It has no logic beyond getters and setters, so whatever a caller sets is read
 * back unchanged.
 */
package com.evrorex.db;

public class AddComment {

	/**
	 * The two numeric ids start at 0 and every String field starts as "", so an unset field reads
	 * as empty rather than null unless a setter is passed null.
	 */
	private int item_id = 0;
	private int issue_id = 0;
	/**
	 * Kept as a String, not an int like the ids above, so callers pass page numbers as text.
	 */
	private String page_number = "";
	private String nick_name = "";
	private String comment = "";
	private String is_publisher = "";
	private String language = "";
	private String store_id = "";
	private String age_rating = "";
	private String country_code = "";
	private String device_name = "";
	private String user_id = "";

	public int getIssue_id() {
		return issue_id;
	}

	public void setIssue_id(int issue_id) {
		this.issue_id = issue_id;
	}

	public String getPage_number() {
		return page_number;
	}

	public void setPage_number(String page_number) {
		this.page_number = page_number;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIs_publisher() {
		return is_publisher;
	}

	public void setIs_publisher(String is_publisher) {
		this.is_publisher = is_publisher;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getAge_rating() {
		return age_rating;
	}

	public void setAge_rating(String age_rating) {
		this.age_rating = age_rating;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

}
