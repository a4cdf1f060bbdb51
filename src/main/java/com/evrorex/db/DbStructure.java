/*
 * Groups the column and key names used for stored data into one nested interface per table or
 * record kind. Interface fields are implicitly public static final, so each entry is a
 * compile-time String constant that callers read as DbStructure.Table.NAME. Several interfaces
 * reuse the same text, such as item_id or user_id, so only the enclosing interface tells which
 * table a constant belongs to. Values are stored as written and do not always follow the
 * constant's name, so code must use the constants instead of retyping the strings.
 */
package com.evrorex.db;

public class DbStructure {

	/**
	 * LAST_UPDATE_DATE_TIME has the same text as in Sections.
	 */
	public interface Categories {
		String KEY_ID = "key_id";
		String ITEM_ID = "item_id";
		String CATEGORY_ID = "category_id";
		String CATEGORY_NAME = "category_Name";
		String MAIN_CATEGORY = "main_category";
		String IMAGE = "image";
		String LAST_UPDATE_DATE_TIME = "last_update_date_time";

	}

	/**
	 * The only KEY_ID here whose value is "_id"; every other KEY_ID uses "key_id".
	 */
	public interface Splash {
		String KEY_ID = "_id";
		String ITEM_ID = "item_id";
		String UNIT_ID = "unit_id";
		String SPLASH_IMAGE = "splash_img";
		String COUNTRY_CODE = "country_code";
		String STORE_ID = "store_id";
		String SPLASH_TITLE = "splash_title";
		String SPLASH_DESC = "splash_desc";
		String COLUMN1 = "column1";
		String COLUMN2 = "coulmn2";
		String COLUMN3 = "column3";
		String COLUMN4 = "column4";
		String USER_ID = "user_id";
		String SPLASH_ID = "splash_id";
	}

	/**
	 * These values are mostly camelCase, unlike the snake_case used elsewhere. USER_ID is "userid"
	 * with no underscore, and ISSUE_ID is prefixed as "bks_issue_id".
	 */
	public interface Bookmark {
		String KEY_ID = "key_id";
		String USER_ID = "userid";
		String ID = "id";
		String MAGAZINE_ID = "magazineID";
		String BOOK_TYPE = "bookType";
		String TITLE = "title";
		String BOOKMARKNAME = "bookMarkName";
		String BOOKMARKED_DATE = "bookmarkedDate";
		String PAGEINDEX = "pageIndex";
		String FORMAT_TYPE = "formatType";
		String PERCENTAGE = "percentage";
		String PROCESS = "process";
		String ITEM_TYPE = "itemType";
		String ISSUE_ID = "bks_issue_id";

	}

	/**
	 * Has no KEY_ID. ORDER_ID is the only name here that suggests how tiles are ordered.
	 */
	public interface HomeTiles {
		String ITEM_ID = "item_id";
		String TILE_TYPE = "tile_type";
		String UNIT_ID = "unit_id";
		String IMAGE = "image";
		String ORDER_ID = "order_id";
	}

	/**
	 * The user column constant is spelled USR_ID here, but its value is the usual "user_id".
	 */
	public interface Magazines {
		String KEY_ID = "key_id";
		String USR_ID = "user_id";
		String MAG_NAME = "magazine_Name";
		String MAG_DESC = "magazine_desc";
		String MAG_ID = "magazine_id";
		String MAG_COUNTRY = "magazine_country";
		String MAG_LANGUAGE = "magazine_language";
		String MAG_FIRST_DATE = "magazine_first_date";
		String MAG_LAST_DATE = "magazine_last_date";
		String MAG_CATEGORY_NAME = "magazine_category_name";
		String MAG_CATEGORY_ID = "magazine_category_id";
		String MAG_ISSUES_AVAILABLE = "magazine_issues_available";
		String MAG_LATEST_ISSUE_ID = "magazine_lates_tissue_id";
		String MAG_VERSION_NUM = "magazine_version_number";
		String MAG_AGE_RATING = "magazine_age_rating";
		String MAG_COLUMN1 = "magazine_column1";
		String MAG_COLUMN2 = "magazine_coulmn2";
		String MAG_COLUMN3 = "magazine_column3";
		String MAG_COLUMN4 = "magazine_column4";
		String MAG_PUBLISHER_NAME = "magazine_publisher_name";
		String MAG_IMG_URL = "magazine_img_url";
		String MAG_COUNT = "magazine_count";
		String MAG_IS_FAVOURITE = "magazine_is_favourite";

	}

	/**
	 * ISFAV keeps the camelCase value "isFav", unlike the book_-prefixed columns around it.
	 */
	public interface Books {
		String KEY_ID = "key_id";
		String USR_ID = "user_id";
		String BOOK_NAME = "book_name";
		String BOOK_ID = "book_id";
		String BOOK_CATEGORY_ID = "book_category_id";
		String BOOK_CATEGORY_NAME = "book_category_name";
		String BOOK_IMG_URL = "book_img_url";
		String BOOK_AGE_RATING = "book_age_rating";
		String BOOK_COLUMN2 = "book_coulmn2";
		String BOOK_COLUMN3 = "book_column3";
		String BOOK_COLUMN4 = "book_column4";
		String BOOK_VERSION_NUM = "book_version_number";
		String BOOK_COUNT = "book_count";
		String ISFAV = "isFav";
	}

	/**
	 * The id column is plain "id" rather than "key_id", and PurchasedIssues uses the same
	 * convention.
	 */
	public interface GetSubscriptionDetails {
		String ID = "id";
		String MAG_ID = "magazine_id";
		String USER_ID = " user_id";
		String MAG_START_DATE = "magazineStartDate";
		String MAG_END_DATE = "magazineEndDate";
	}

	public interface PurchasedIssues {

		String ID = "id";
		String MAG_ID = "magazine_id";
		String ISSUE_ID = "issue_id";
		String USER_ID = " user_id";

	}

	/**
	 * LOGIN_REQUIRED_STATUS is stored as "login_require_status", so the constant name and its
	 * value differ.
	 */
	public interface Sections {

		String KEY_ID = "key_id";
		String SERVER_ID = "server_id";
		String MAIN_SECTION_ID = "main_section_id";
		String SECTION_NAME = "section_Name";
		String USER_ID = "user_id";
		String LOGIN_REQUIRED_STATUS = "login_require_status";
		String NO_OF_MAGAZINES = "no_of_magazines";
		String LAST_UPDATE_DATE_TIME = "last_update_date_time";

	}

	/**
	 * USD_PRICE is stored in a generic column named "mag_column4". IS_SPL_ISSUE uses the camelCase
	 * "isSplIssue" beside the snake_case IS_SPL_EDITION_AVAIL.
	 */
	public interface MagazineIssues {

		String KEY_ID = "key_id";
		String USER_ID = "user_id";
		String MAG_ID = "mag_id";
		String MAG_NAME = "mag_name";
		String MAG_DESC = "mag_desc";
		String LANG = "language";
		String MAG_HIGH_RES = "mag_high_res";
		String EDITION_ID = "edition_id";
		String EDITION_NAME = "edition_name";
		String EDITION_IMAGE = "edition_img";
		String EDITION_DESC = "edition_desc";
		String EDITION_PRICE = "edition_price";
		String EDITION_PUBLISHED = "edition_published";
		String EDITION_HIGH_RES = "edition_high_res";
		String PUBLISHER_NAME = "publisher_name";
		String COUNTRY = "country";
		String VERSION_NUM = "version_num";
		String LAST_ISSUE_DATE = "last_issue_date";
		String FIRST_ISSUE_DATE = "first_issue_date";
		String LATEST_ISSUE_ID = "latest_issue_id";
		String IS_SPL_EDITION_AVAIL = "is_spl_edition_avail";
		String IS_SPL_ISSUE = "isSplIssue";
		String EDITION_PRICE_IDENTIFIER = "edition_price_id";
		String HTML_PAGES = "html_pages";
		String USD_PRICE = "mag_column4";
		String EDITION_PAGES = "editionPages";
		String MAG_NOTES = "notes";
		String EDITION_PATH = "editionPath";
		String IS_COUPON_AVAIL = "is_coupon_avail";
		String IS_SHARING = "is_sharing";
		String FORMAT_LIST = "format_list";
		String NO_OF_SUPPLEMENTS = "no_of_supplements";
	}

	/**
	 * EDITION_IMAGE and EDITION_DESCRIPTION are stored under the names "editionsImage" and
	 * "editionsDescription".
	 */
	public interface MyCollections {
		String KEY_ID = "key_id";
		String USER_ID = "user_id";
		String EDITION_ID = "edition_id";
		String EDITION_NAME = "edition_name";
		String EDITION_IMAGE = "editionsImage";
		String EDITION_DESCRIPTION = "editionsDescription";
		String EDITION_PUBLISHED = "edition_published";
		String TOTAL_ISSUE_PAGES = "total_pages";
		String EDITION_PATH_ENC = "editionPathEnc";
		String EDITION_PRICE_IDENTIFIER = "editionPriceIdentifier";
		String EDITION_PREICE_VALUE = "price_value";
		String EDITION_SUBSCRIPTION_FLAG = "subcription_flag";
		String EDITION_SUBSCRIPTION_PRICE = "edition_subscription_price";
		String EDITION_SUBSCRIPTION_ISSUE = "edition_subscription_issue";
		String EDITION_PURCHASED_FLAG = "purchased_flag";
		String EDITION_BUCKET_PASSWORD = "bucket_password";
		String EDITION_MAGAZINE_PREVIEW_PATH = "magazine_preview_path";
		String EDITION_MAGAZINE_PDF_PATH = "magazine_pdf_path";
		String EDITION_PDF_URL = "edition_pdf_url";
	}

	public interface FacebookFriends {
		String KEY_ID = "key_id";
		String ID = "id";
		String NAME = "name";
	}

	/**
	 * Has no key column, and MAGAZINE_URL is stored as the bare name "url".
	 */
	public interface GetPublisherOtherMagazines {

		String MAGAZINE_ID = "magazine_id";
		String MAGAZINE_NAME = "magazine_name";
		String MAGAZINE_IMAGE = "magazine_image";
		String MAGAZINE_DESC = "magazine_desc";
		String MAGAZINE_URL = "url";
	}

	/**
	 * PUBLISHER_NAME and BOOK_PUBLISHER are separate columns with different values.
	 * BOOK_PUBLISH_DATE is stored without the book_ prefix.
	 */
	public interface BookDetail {
		String KEY_ID = "key_id";
		String USER_ID = "user_id";
		String BOOK_IDENTIFIER = "book_identifier";
		String BOOK_ID = "book_id";
		String BOOK_NAME = "book_name";
		String BOOK_PRICE = "book_price";
		String BOOK_IMG = "book_img";
		String IS_BOOK_PURCHASED = "is_book_purchased";
		String BOOK_AUTHOR = "book_author";
		String BOOK_PUBLISH_DATE = "publish_date";
		String PUBLISHER_NAME = "publisher_name";
		String BOOK_PUBLISHER = "book_publisher";
		String FORMAT_LIST = "format_list";
		String BOOK_COLUMN1 = "book_column1";
		String BOOK_COLUMN2 = "book_column2";
		String BOOK_COLUMN3 = "book_column3";
		String BOOK_COLUMN4 = "book_column4";
		String IS_SHARING = "is_sharing";
		String BOOK_VERSION = "version";
		String IS_PREVIEW_AVAIL = "is_preview_avail";
		String AGE_RATING = "age_rating";
		String COUNTRY = "country";
		String BOOK_DESC = "book_desc";
		String LANG = "lang";
		String IS_COUPON_AVAIL = "is_coupon_avail";
	}

}
