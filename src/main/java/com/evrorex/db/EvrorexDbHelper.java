/*
 * Stores the app's local data in one SQLite file: home tiles, bookmarks and sub-bookmarks,
 * magazine issues, purchases, subscriptions, other-publisher magazines and a per-user collection.
 * A nested SQLiteOpenHelper creates five tables when the file is first made. The issue, purchase
 * and subscription tables come only from create_table_MYMagazineTable, which must run before any
 * method that reads or writes them. Every method works through the shared sqliteDatabase field,
 * which open() or getDB() fills, and close() does nothing, so one connection stays open across
 * calls. Issue rows pack their format and HTML page lists into delimited text columns, which the
 * two issue readers split apart again.
 */
package com.evrorex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrorex.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps one SQLiteOpenHelper and caches the writable database it returns; most public methods are
 * synchronized on this instance and call each other reentrantly.
 */
public class EvrorexDbHelper {

	/**
	 * File name of the database in the app's private storage; changing it starts a fresh, empty
	 * file.
	 */
	private static final String DATABASE_NAME = "EVROREX3.db";
	private static final String HOME_TILES_TABLE = "HomeTiles";
	private static final String BOOKMARK_TABLE = "Bookmarks";
	private static final String BOOKMARK_SUBTABLE = "Bookmarks_sub";
	/**
	 * Version handed to SQLiteOpenHelper; raising it makes the next open run onUpgrade, which
	 * drops every table and all cached data.
	 */
	private static int NEW_DATABASE_VERSION = 1;
	private DatabaseHelper databaseHelper;
	/**
	 * Shared handle set by open() and by every getDB() call; methods that use it directly without
	 * calling getDB() first need one of those to have run, or they hit a NullPointerException.
	 */
	private SQLiteDatabase sqliteDatabase;
    private static final String MAGAZINE_ISSUE_TABLE = "MagazineIssues";
    /**
     * Table names are used exactly as written here, even where they read like method names, so
     * renaming one orphans any existing data under the old name.
     */
    private static final String PURCHASED_ISSUES_TABLE = "getPurchasedIssues";
    private static final String GET_SUBSCRIPTION_DETAILS_TABLE = "getSubscriptionDetails";
    private static final String PUBLISHER_OTHER_MAGAZINE = "OtherMagazine";
    private static final String MY_COLLECTIONS = "MyCollections";


	/**
	 * HomeTiles has no key or unique constraint, so only the lookup in insertHomeTilesDetails
	 * keeps (item_id, unit_id) pairs from repeating.
	 */
	private static final String CREATE_HOME_TILES_TABLE = "create table "
			+ HOME_TILES_TABLE
			+ " (image text, unit_id text, order_id text, tile_type text, item_id text);";

	/**
	 * key_id is the only numeric column; pageIndex, percentage and bookmarkedDate are text, so
	 * sorting on them compares strings character by character.
	 */
	private static final String CREATE_BOOKMARK_TABLE = "create table "
			+ BOOKMARK_TABLE
			+ " (key_id integer primary key autoincrement, itemType text, bookType text, formatType text, magazineID text, bks_issue_id text, pageIndex text, percentage text, title text, bookmarkedDate text, bookMarkName text, id text);";

	/**
	 * Same columns as the bookmark table plus process and userid; getBookmark_sub filters on
	 * process.
	 */
	private static final String CREATE_BOOKMARK_SUBTABLE = "create table "
			+ BOOKMARK_SUBTABLE
			+ " (key_id integer primary key autoincrement, itemType text, bookType text, formatType text, magazineID text, bks_issue_id text, pageIndex text, percentage text, title text, bookmarkedDate text, bookMarkName text, id text, process text, userid text);";

    /**
     * magazine_id is an autoincrement primary key, but insertMagazines supplies its own ids, so
     * inserting an id already present is rejected for that row.
     */
    private static final String CREATE_PUBLISHER_OTHERMAGAZINE_TABLE = "create table " + PUBLISHER_OTHER_MAGAZINE
            + " (magazine_id integer primary key autoincrement, magazine_name text, magazine_desc text, magazine_image text, url text);";

    /**
     * edition_id alone is the primary key, so the table holds one row per edition across all
     * users, and the column order fixes the indexes that getMycollections reads by position
     * (user_id 0, edition_id 1, up to bucket_password 17).
     */
    private static final String CREATE_MY_COLLECTIONS_TABLE = "create table " + MY_COLLECTIONS
            + " (user_id INTEGER , edition_id INTEGER PRIMARY KEY, edition_name TEXT, editionsDescription TEXT, editionsImage TEXT, edition_pdf_url TEXT, total_pages TEXT, editionPriceIdentifier TEXT, edition_published TEXT, edition_subscription_issue TEXT, edition_subscription_price TEXT, price_value TEXT, magazine_pdf_path TEXT, purchased_flag TEXT, subcription_flag TEXT, magazine_preview_path TEXT, editionPathEnc TEXT, bucket_password TEXT );";


	/**
	 * Building the helper does not touch the file; the database is created or opened only on the
	 * first open() or getDB() call.
	 */
	public EvrorexDbHelper(Context ctx) {
		databaseHelper = new DatabaseHelper(ctx);
	}

	/**
	 * getWritableDatabase creates the file and runs onCreate or onUpgrade on first use, and later
	 * calls return the same open instance; returning this lets callers chain open() onto the
	 * constructor.
	 */
	public synchronized EvrorexDbHelper open() throws SQLException {
		if (databaseHelper != null) {
			sqliteDatabase = databaseHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Every other method calls this for its isOpen() checks, so each check also refreshes
	 * sqliteDatabase from the helper before the field is used.
	 */
	public synchronized SQLiteDatabase getDB() throws SQLException {

		sqliteDatabase = databaseHelper.getWritableDatabase();
		return sqliteDatabase;
	}

	/**
	 * Owns the schema life cycle: the platform calls onCreate for a new file and onUpgrade when
	 * the stored version is lower than NEW_DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// A null cursor factory makes queries return the platform's default cursors.
			super(context, DATABASE_NAME, null, NEW_DATABASE_VERSION);
		}

		@Override
		public synchronized void onCreate(SQLiteDatabase db) {
			// Runs once per new file and creates five tables; MagazineIssues, getPurchasedIssues
			// and getSubscriptionDetails are not created here.
			db.execSQL(CREATE_HOME_TILES_TABLE);
			db.execSQL(CREATE_BOOKMARK_TABLE);
			db.execSQL(CREATE_BOOKMARK_SUBTABLE);
            db.execSQL(CREATE_PUBLISHER_OTHERMAGAZINE_TABLE);
            db.execSQL(CREATE_MY_COLLECTIONS_TABLE);
		}

		@Override
		public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			// All eight names are dropped, including the three tables onCreate does not make, so
			// after an upgrade those three exist again only once create_table_MYMagazineTable
			// runs.
			db.execSQL("DROP TABLE IF EXISTS " + HOME_TILES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PURCHASED_ISSUES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + GET_SUBSCRIPTION_DETAILS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MAGAZINE_ISSUE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + BOOKMARK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + BOOKMARK_SUBTABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PUBLISHER_OTHER_MAGAZINE);
            db.execSQL("DROP TABLE IF EXISTS " + MY_COLLECTIONS);
			// Recreating through onCreate keeps the upgraded schema identical to a fresh
			// install's.
			onCreate(db);
		}

		@Override
		public synchronized void onOpen(SQLiteDatabase db) {
			// Only delegates to the base class; no per-open settings are applied.
			super.onOpen(db);
		}

	}

	// No-op: the database is left open.
	public synchronized void close() {
	}

	/**
	 * Uses the cached field directly and is not synchronized, so open() or getDB() must have run
	 * first. IF NOT EXISTS lets it run repeatedly without error, and it leaves any table already
	 * present with its existing columns. The OtherMagazine table is not among the four it makes.
	 */
	public  void createTables() {

		// These locals shadow the static constants of the same names and differ from them only by
		// IF NOT EXISTS.
		String CREATE_HOME_TILES_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ HOME_TILES_TABLE
				+ " (image text, unit_id text, order_id text, tile_type text, item_id text);";

		String CREATE_BOOKMARK_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ BOOKMARK_TABLE
				+ " (key_id integer primary key autoincrement, itemType text, bookType text, formatType text, magazineID text, bks_issue_id text, pageIndex text, percentage text, title text, bookmarkedDate text, bookMarkName text, id text);";

		String CREATE_BOOKMARK_SUBTABLE = "CREATE TABLE IF NOT EXISTS "
				+ BOOKMARK_SUBTABLE
				+ " (key_id integer primary key autoincrement, itemType text, bookType text, formatType text, magazineID text, bks_issue_id text, pageIndex text, percentage text, title text, bookmarkedDate text, bookMarkName text, id text, process text, userid text);";

		String CREATE_MY_COLLECTIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + MY_COLLECTIONS
				+ "(user_id INTEGER , edition_id INTEGER PRIMARY KEY, edition_name TEXT, editionsDescription TEXT, editionsImage TEXT, edition_pdf_url TEXT, total_pages TEXT, editionPriceIdentifier TEXT, edition_published TEXT, edition_subscription_issue TEXT, edition_subscription_price TEXT, price_value TEXT, magazine_pdf_path TEXT, purchased_flag TEXT, subcription_flag TEXT, magazine_preview_path TEXT, editionPathEnc TEXT, bucket_password TEXT );";


		sqliteDatabase.execSQL(CREATE_HOME_TILES_TABLE);
		sqliteDatabase.execSQL(CREATE_BOOKMARK_TABLE);
		sqliteDatabase.execSQL(CREATE_BOOKMARK_SUBTABLE);
        sqliteDatabase.execSQL(CREATE_MY_COLLECTIONS_TABLE);
	}

	/**
	 * A null where clause makes delete remove every row while keeping the table.
	 */
	public synchronized void delete_table_HomeTiles() {
		// getDB() has already rebound sqliteDatabase by the time isOpen() is read, so the open()
		// branch only matters if the helper hands back a closed handle.
		if (getDB().isOpen() == false) {
			open();
		}
		sqliteDatabase.delete(HOME_TILES_TABLE, null, null);
		// close() is empty, so this check-and-close leaves the connection open for the next
		// caller, here and in every method below that repeats it.
		if (getDB().isOpen() == true) {
			close();
		}
	}

	/**
	 * Removes every bookmark whose id column equals the argument; String.valueOf on a null String
	 * yields the text "null", which then matches only rows storing that literal.
	 */
	public synchronized void delete_table_Bookmarks(String id) {
		if (getDB().isOpen() == false) {
			open();
		}
		sqliteDatabase.delete(BOOKMARK_TABLE, "id=?", new String[] { String.valueOf(id) });
		if (getDB().isOpen() == true) {
			close();
		}
	}

	/**
	 * Clears the whole bookmark table; the no-argument overload differs only in its null where
	 * clause.
	 */
	public synchronized void delete_table_Bookmarks() {
		if (getDB().isOpen() == false) {
			open();
		}
		sqliteDatabase.delete(BOOKMARK_TABLE, null, null);
		if (getDB().isOpen() == true) {
			close();
		}
	}

	/**
	 * Same as the bookmark delete by id, but on the sub-table.
	 */
	public synchronized void delete_table_Bookmarks_sub(String id) {
		if (getDB().isOpen() == false) {
			open();
		}
		sqliteDatabase.delete(BOOKMARK_SUBTABLE, "id=?", new String[] { String.valueOf(id) });
		if (getDB().isOpen() == true) {
			close();
		}
	}

	public synchronized void delete_table_Bookmarks_sub() {
		if (getDB().isOpen() == false) {
			open();
		}
		sqliteDatabase.delete(BOOKMARK_SUBTABLE, null, null);
		if (getDB().isOpen() == true) {
			close();
		}
	}

    /**
     * Not synchronized and skips the open check, so it depends on sqliteDatabase already being
     * set; getMagazines returns an empty list after it runs.
     */
    public void delete_table_magazines(){
        sqliteDatabase.delete(PUBLISHER_OTHER_MAGAZINE, null, null);
    }

    /**
     * Empties MyCollections for every user at once, since rows are not filtered by user_id here.
     */
    public void delete_my_collections(){
        sqliteDatabase.delete(MY_COLLECTIONS, null, null);
    }

    /**
     * MagazineIssues exists only after create_table_MYMagazineTable, so on a database where that
     * has not run, delete throws SQLiteException out to the caller.
     */
    public synchronized void deleteIssueTable() {
        if (getDB().isOpen() == false) {
            open();
        }
        sqliteDatabase.delete(MAGAZINE_ISSUE_TABLE, null, null);
        if (getDB().isOpen() == true) {
            close();
        }
    }

	/**
	 * Adds a new row on every call, so saving the same page twice leaves two rows. Any failure,
	 * including a missing table, is caught and dropped, so the caller cannot tell whether the
	 * bookmark was stored.
	 */
	public synchronized void insertBookmarkDetails(String itemtype,
			String booktype, String formattype, String magazineid,
			String issueid, String pageindex, String percentage, String title,
			String bookmarkdate, String bookmarkname, String id) {
		Cursor cursor = null;
		try {
			if (getDB().isOpen() == false) {
				open();
			}
			cursor = sqliteDatabase.query(BOOKMARK_TABLE,
					new String[] { "key_id" }, "magazineID=?",
					new String[] { String.valueOf(magazineid) }, null, null, null, null);
			ContentValues initialValues = new ContentValues();
			initialValues.put("itemType", itemtype);
			initialValues.put("bookType", booktype);
			initialValues.put("formatType", formattype);
			initialValues.put("magazineID", magazineid);
			initialValues.put("bks_issue_id", issueid);
			initialValues.put("pageIndex", pageindex);
			initialValues.put("percentage", percentage);
			initialValues.put("title", title);
			initialValues.put("bookmarkedDate", bookmarkdate);
			initialValues.put("bookMarkName", bookmarkname);
			initialValues.put("id", id);
			// insert reports constraint failures by returning -1 rather than throwing, and that
			// return value is ignored here.
			sqliteDatabase.insert(BOOKMARK_TABLE, null, initialValues);

			if (cursor != null) {
				cursor.close();

			}
			if (getDB().isOpen()) {
				close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		
			if (getDB().isOpen()) {
				close();
			}
	
		}

	}

	/**
	 * Works like insertBookmarkDetails but writes to the sub-table and also stores process and
	 * userid, which getBookmark_sub later filters on and returns.
	 */
	public synchronized void insertBookmarkDetails_subtable(String itemtype,
			String booktype, String formattype, String magazineid,
			String issueid, String pageindex, String percentage, String title,
			String bookmarkdate, String bookmarkname, String id, String process, String userid) {
		Cursor cursor = null;
		try {
			if (getDB().isOpen() == false) {
				open();
			}
			cursor = sqliteDatabase.query(BOOKMARK_SUBTABLE,
					new String[] { "key_id" }, "magazineID=?",
					new String[] { String.valueOf(magazineid) }, null, null, null, null);
			ContentValues initialValues = new ContentValues();
			initialValues.put("itemType", itemtype);
			initialValues.put("bookType", booktype);
			initialValues.put("formatType", formattype);
			initialValues.put("magazineID", magazineid);
			initialValues.put("bks_issue_id", issueid);
			initialValues.put("pageIndex", pageindex);
			initialValues.put("percentage", percentage);
			initialValues.put("title", title);
			initialValues.put("bookmarkedDate", bookmarkdate);
			initialValues.put("bookMarkName", bookmarkname);
			initialValues.put("id", id);
			initialValues.put("process", process);
			initialValues.put("userid", userid);
			sqliteDatabase.insert(BOOKMARK_SUBTABLE, null, initialValues);

			if (cursor != null) {
				cursor.close();

			}
			if (getDB().isOpen()) {
				close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		
			if (getDB().isOpen()) {
				close();
			}
		
		}

	}


    /**
     * Not synchronized and reads the cached field directly. An empty user_id is turned into 0, and
     * a non-numeric one throws NumberFormatException out of this method before any query runs.
     * Rows come back newest edition_id first.
     */
    public ArrayList<GetMyCollections> getMycollections(String user_id){
        ArrayList<GetMyCollections> myCollections = new ArrayList<GetMyCollections>();
        // The parsed int is concatenated straight into the SQL, so only digits can reach the
        // statement text.
        String query = "select * from " + MY_COLLECTIONS + " where user_id == "+Integer.parseInt(user_id.equals("") ? "0" : user_id)+" order by edition_id desc";
        Cursor c = sqliteDatabase.rawQuery(query, null);
        if(c!=null){
            if (c.moveToFirst()) {
                do {
                    GetMyCollections issues = new GetMyCollections();
                    // Columns are read by position in CREATE_MY_COLLECTIONS_TABLE order; index 0
                    // (user_id) is skipped, so reordering that schema silently mismaps every
                    // field.
                    issues.setEditionsId(c.getInt(1) + "");
                    issues.setEditionsName(c.getString(2));
                    issues.setEditionsDescription(c.getString(3));
                    issues.setEditionsImage(c.getString(4));
                    issues.setEditionPdf(c.getString(5));
                    // total_pages is a text column read as an int: text "48" becomes 48 and then
                    // "48", while text that is not a number comes back as 0.
                    issues.setEditionPages(c.getInt(6) + "");
                    issues.setEditionPriceIdentifier(c.getString(7));
                    issues.setEditionPublished(c.getString(8));
                    issues.setSubscriptionIssues(c.getString(9));
                    issues.setSubscriptionPrice(c.getString(10));
                    // Concatenating "" onto a null getString result gives the four-letter text
                    // "null", so a missing price or encoded path arrives as that string rather
                    // than null.
                    issues.setPriceVal(c.getString(11)+"");
                    issues.setMagazinePdfPath(c.getString(12));
                    issues.setPurchasedFlag(c.getString(13));
                    issues.setSubscriptionFlag(c.getString(14));
                    issues.setMagazinePreviewPath(c.getString(15));
                    issues.setEditionPathEnc(c.getString(16)+"");
                    issues.setBucket_password(c.getString(17));
                    myCollections.add(issues);
                } while (c.moveToNext());
            }
            c.close();
        }
        return myCollections;
    }

	/**
	 * An empty category returns every bookmark, and any other value keeps only rows whose itemType
	 * equals it, newest bookmarkedDate first by string order. Each row is also kept only if
	 * isIssues_Loaded finds its bks_issue_id in MagazineIssues, so when that table is empty or
	 * absent the result is empty. A null category throws before the try block.
	 */
	public synchronized ArrayList<GetBookmarks> getBookmark(String category)
			throws SQLiteException {
		ArrayList<GetBookmarks> bookmarkDetailList = new ArrayList<GetBookmarks>();
		Cursor cur;

		if (getDB().isOpen() == false) {
			open();
		}

		if (!category.equalsIgnoreCase("")) {
			// distinct=true drops rows that repeat across all eleven selected columns; the key_id
			// column is not selected, so rows stored twice with the same values collapse into one.
			cur = sqliteDatabase.query(true, BOOKMARK_TABLE, new String[] {
					"itemType", "bookType", "formatType", "magazineID", "bks_issue_id", "pageIndex",
					"percentage", "title","bookmarkedDate", "bookMarkName", "id" }, 
					"itemType=?",new String[] { category }, null, null, "bookmarkedDate DESC", null);
		} else {
			// With null columns every column, key_id included, is selected, so here distinct
			// removes nothing because each row's key_id differs.
			cur = sqliteDatabase.query(true, BOOKMARK_TABLE,null,null,null, null, null, "bookmarkedDate DESC", null);
		}
		try {
			if (cur.moveToFirst()) {
				do {
					GetBookmarks getbookmark = new GetBookmarks();
					String issue_Id = cur.getString(cur
							.getColumnIndex("bks_issue_id"));
					// isIssues_Loaded is synchronized on this same object, so the nested call
					// reenters the lock; it also calls getDB() again, which rebinds sqliteDatabase
					// to the same helper-owned handle that cur was read from.
					if (isIssues_Loaded(issue_Id)) {
						getbookmark.setItemType(cur.getString(cur
								.getColumnIndex("itemType")));
						getbookmark.setBookType(cur.getString(cur
								.getColumnIndex("bookType")));
						getbookmark.setFormatType(cur.getString(cur
								.getColumnIndex("formatType")));
						getbookmark.setMagazineID(cur.getString(cur
								.getColumnIndex("magazineID")));
						getbookmark.setBks_issue_id(cur.getString(cur
								.getColumnIndex("bks_issue_id")));
						getbookmark.setPageIndex(cur.getString(cur
								.getColumnIndex("pageIndex")));
						getbookmark.setPercentage(cur.getString(cur
								.getColumnIndex("percentage")));
						getbookmark.setTitle(cur.getString(cur
								.getColumnIndex("title")));
						getbookmark
								.setBookmarkedDate(cur.getString(cur
										.getColumnIndex("bookmarkedDate")));
						getbookmark.setBookMarkName(cur.getString(cur
								.getColumnIndex("bookMarkName")));
						getbookmark
								.setId(cur.getString(cur.getColumnIndex("id")));

						bookmarkDetailList.add(getbookmark);
					}
				} while (cur.moveToNext());

			}
			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}
		} catch (Exception e) {
			
			// Any failure inside the loop ends it but still returns the bookmarks gathered so far.
			e.printStackTrace();
			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}
			
		}

		return bookmarkDetailList;
	}

	/**
	 * A non-empty process filters on that column and sorts bookmarkedDate ascending as text; an
	 * empty one returns every row unsorted. Unlike the main bookmark reader, rows are not checked
	 * against MagazineIssues. A null process raises a NullPointerException inside the try, so the
	 * method prints it and returns an empty list.
	 */
	public synchronized ArrayList<GetBookmarks> getBookmark_sub(String process)
			throws SQLiteException {
		ArrayList<GetBookmarks> bookmarkDetailList_sub = new ArrayList<GetBookmarks>();
		Cursor cur = null;
		if (getDB().isOpen() == false) {
			open();
		}
		try {

			if (!process.equalsIgnoreCase("")) {
				cur = sqliteDatabase.query(true, BOOKMARK_SUBTABLE, new String[] {
						"itemType", "bookType", "formatType", "magazineID", "bks_issue_id", "pageIndex",
						"percentage", "title","bookmarkedDate", "bookMarkName", "id", "process" }, "process=?",
						new String[] { process }, null, null, "bookmarkedDate ASC", null);
			} else {
				cur = sqliteDatabase.query(true, BOOKMARK_SUBTABLE, null,
						null, null, null, null, null, null);
			}


			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						GetBookmarks getbookmark = new GetBookmarks();
						getbookmark.setItemType(cur.getString(cur
								.getColumnIndex("itemType")));
						getbookmark.setBookType(cur.getString(cur
								.getColumnIndex("bookType")));
						getbookmark.setFormatType(cur.getString(cur
								.getColumnIndex("formatType")));
						getbookmark.setMagazineID(cur.getString(cur
								.getColumnIndex("magazineID")));
						getbookmark.setBks_issue_id(cur.getString(cur
								.getColumnIndex("bks_issue_id")));
						getbookmark.setPageIndex(cur.getString(cur
								.getColumnIndex("pageIndex")));
						getbookmark.setPercentage(cur.getString(cur
								.getColumnIndex("percentage")));
						getbookmark.setTitle(cur.getString(cur
								.getColumnIndex("title")));
						getbookmark.setBookmarkedDate(cur.getString(cur
								.getColumnIndex("bookmarkedDate")));
						getbookmark.setBookMarkName(cur.getString(cur
								.getColumnIndex("bookMarkName")));
						getbookmark.setId(cur.getString(cur
								.getColumnIndex("id")));
						// process is read by name; in the empty-process branch all columns are
						// selected, so it is present in both query shapes.
						getbookmark.setProcess(cur.getString(cur
								.getColumnIndex("process")));

						bookmarkDetailList_sub.add(getbookmark);

					} while (cur.moveToNext());

				}
			}
			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}
			
		}

		return bookmarkDetailList_sub;
	}

	/**
	 * Upserts on the pair (item_id, unit_id): if any row matches, update rewrites all five columns
	 * of every matching row; otherwise a new row is inserted. Example: calling twice with item
	 * "A", unit "1" and order "2" then "5" leaves one row with order_id "5". Errors are caught
	 * without logging.
	 */
	public synchronized void insertHomeTilesDetails(String image,
			String unitId, String orderId, String tile_type,
			String itemId) {
		Cursor cursor = null;
		try {
			if (getDB().isOpen() == false) {
				open();
			}
			cursor = sqliteDatabase.query(HOME_TILES_TABLE, null,
					"item_id=?  AND unit_id=?",
					new String[] { String.valueOf(itemId), String.valueOf(unitId) }, null, null, null,
					null);

			// Only whether a match exists is used; the matched row's values are never read before
			// they are overwritten.
			if (cursor.moveToFirst()) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("image", image);
				initialValues.put("unit_id", unitId);
				initialValues.put("order_id", orderId);
				initialValues.put("tile_type", tile_type);
				initialValues.put("item_id", itemId);
				sqliteDatabase.update(HOME_TILES_TABLE, initialValues,
						"item_id=?  AND unit_id=?",
						new String[] { String.valueOf(itemId), String.valueOf(unitId) });
			} else {
				ContentValues initialValues = new ContentValues();
				initialValues.put("image", image);
				initialValues.put("unit_id", unitId);
				initialValues.put("order_id", orderId);
				initialValues.put("tile_type", tile_type);
				initialValues.put("item_id", itemId);
				sqliteDatabase.insert(HOME_TILES_TABLE, null, initialValues);
			}

			if (cursor != null) {
				cursor.close();

			}
			if (getDB().isOpen()) {
				close();
			}

		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		
			if (getDB().isOpen()) {
				close();
			}
	
		}
	}

	/**
	 * Matches on item_id alone, so every tile for that item is removed across all unit_id values.
	 */
	public synchronized void remove_HomeTiles(String mItemId) {
		try {
			if (getDB().isOpen() == false) {
				open();
			}
			sqliteDatabase.delete(HOME_TILES_TABLE, "item_id=?", new String[] { String.valueOf(mItemId) });
			if (getDB().isOpen()) {
				close();
			}
		

		} catch (Exception e) {
			e.printStackTrace();
			if (getDB().isOpen()) {
				close();
			}
		
		}
	}

	/**
	 * Two modes. An empty tileType returns tiles whose item_id equals itemId, ordered by tile_type
	 * as text. Any other tileType ignores itemId and returns every tile whose type differs from
	 * it. On failure the list gathered so far is returned.
	 */
	public synchronized ArrayList<GetHomeTiles> getHomeTilesDetails(String itemId, String tileType)
			throws SQLiteException {
		ArrayList<GetHomeTiles> getHomeTilesDetailList = new ArrayList<GetHomeTiles>();
		Cursor cur = null;
		try {
			if (getDB().isOpen() == false) {
				open();
			}
			if(tileType.equalsIgnoreCase("")){
				cur = sqliteDatabase.query(true, HOME_TILES_TABLE,null, "item_id=?",
						new String[] { String.valueOf(itemId) }, null, null, "tile_type ASC", null);
			}else{
				// SQL treats NULL != ? as unknown, so tiles with a null tile_type are left out of
				// this branch as well.
				cur = sqliteDatabase.query(true, HOME_TILES_TABLE, new String[] { "image",
								"unit_id", "order_id", "tile_type", "item_id" },"tile_type!=?",
						new String[] { tileType }, null, null, null, null);
			}

			if (cur.moveToFirst()) {
				do {
					GetHomeTiles getHome = new GetHomeTiles();
					getHome.setImage(cur.getString(cur.getColumnIndex("image")));
					getHome.setUnitId(cur.getString(cur.getColumnIndex("unit_id")));
					getHome.setOrderId(cur.getString(cur.getColumnIndex("order_id")));
					getHome.setTileType(cur.getString(cur.getColumnIndex("tile_type")));
					getHome.setItemId(cur.getString(cur.getColumnIndex("item_id")));

					getHomeTilesDetailList.add(getHome);

				} while (cur.moveToNext());
			}

			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}
		

		} catch (Exception e) {
			e.printStackTrace();
			if (cur != null) {
				cur.close();
			}
			if (getDB().isOpen()) {
				close();
			}
		
		}
		return getHomeTilesDetailList;
	}

    /**
     * Upserts one issue row keyed on (mag_id, edition_id); the update and insert branches build
     * the same values. A null formatList or htmlPageList throws inside the try, which is caught,
     * and nothing is written. Every error is swallowed without a trace, so a missing
     * MagazineIssues table goes unnoticed.
     */
    public synchronized void insertMagIssues(String userId, String magId, String magName,String isCoponAvail,
            String isSplEditionAvail,String publisherName,String lang,String country,String versionNum,String latestIssueId,
            String firstIssuedate,String lastIssueDate,String magHighres, String magDesc, String editionId,
            String editionName,String editionDesc, String editionImg,String editionHighRes,ArrayList<Formats> formatList,
            String editionPriceIdentifier,String editionPublished,String noofSupplements,String isSharing,String editionPrice,
            ArrayList<HtmlPage> htmlPageList,String pdfPath, String pdfPagesCount, String isSplIssue, String notes, String usdPrice) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            // Only the existence of a matching key_id matters; it decides between update and
            // insert.
            cursor = sqliteDatabase.query(MAGAZINE_ISSUE_TABLE,
                    new String[] { "key_id" }, "mag_id=?  AND edition_id=?",
                    new String[] { String.valueOf(magId), String.valueOf(editionId) }, null, null,
                    null, null);

            if (cursor.moveToFirst()) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("user_id", userId);
                initialValues.put("mag_id", magId);
                initialValues.put("mag_name", magName);
                initialValues.put("is_coupon_avail", isCoponAvail);
                initialValues.put("is_spl_edition_avail", isSplEditionAvail);
                initialValues.put("publisher_name", publisherName);
                initialValues.put("language", lang);
                initialValues.put("country", country);
                initialValues.put("version_num", versionNum);
                initialValues.put("latest_issue_id", latestIssueId);
                initialValues.put("first_issue_date", firstIssuedate);
                initialValues.put("last_issue_date", lastIssueDate);
                initialValues.put("mag_high_res", magHighres);
                initialValues.put("mag_desc", magDesc);
                initialValues.put("edition_id", editionId);
                initialValues.put("edition_name", editionName);
                initialValues.put("edition_desc", editionDesc);
                initialValues.put("edition_img", editionImg);
                initialValues.put("edition_high_res", editionHighRes);
                // With an empty formatList, format_list is left out of the values, so an update
                // keeps the row's previous format string and an insert leaves the column null.
                if (formatList.size() > 0) {
                    // Fields are separated by " ;", entries end with " ::"
                    StringBuffer formatBuff = new StringBuffer();
                    for(int i = 0; i < formatList.size(); i++){
                        Formats format = formatList.get(i);
                        // Example: two formats give "pdf ;a.pdf ;40 ;... ::epub ;b.epub ;40 ;...
                        // ::". Readers split on "::" and ";" and trim each piece, so the padding
                        // spaces disappear, and no field may itself contain ";" or "::".
                        formatBuff.append(format.getFormatType() + " ;" + format.getPath() + " ;" + format.getNoOfPages() + " ;" + format.getPreview() + " ;" + format.getVersion() + " ;" + format.getMinVersion() + " ;" + format.getIsRhtLht() + " ;" + format.getEncPswd() + " ;" + format.getIssthree() + " ;" + format.getBucketname() + " ::");
                    }
                    initialValues.put("format_list", formatBuff.toString());
                }
                initialValues.put("edition_price_id", editionPriceIdentifier);
                initialValues.put("edition_published", editionPublished);
                initialValues.put("no_of_supplements", noofSupplements);
                initialValues.put("is_sharing", isSharing);
                initialValues.put("edition_price", editionPrice);
                // Pages are stored as title,pageNo,url,type followed by "::"; readers split on ","
                // and take exactly four parts, so a title containing a comma shifts the url and
                // type fields when read back.
                if (htmlPageList.size() > 0) {
                    StringBuffer htmlPages = new StringBuffer();
                    for (int i = 0; i < htmlPageList.size(); i++){
                        htmlPages.append(htmlPageList.get(i).getHtmlTitle() + "," + htmlPageList.get(i).getHtmlPageNo() + "," + htmlPageList.get(i).getHtmlUrl() + "," + htmlPageList.get(i).getHtmlPageType() + "::");
                    }
                    initialValues.put("html_pages", htmlPages.toString());
                } else{
                    // An empty string rather than null is stored, because the readers call
                    // equals("") on this column and would throw on null.
                    initialValues.put("html_pages", "");
                }
                initialValues.put("editionPath", pdfPath);
                initialValues.put("editionPages", pdfPagesCount);
                initialValues.put("isSplIssue", isSplIssue);
                initialValues.put("notes", notes);
                // usdPrice is kept in mag_column4, which the readers return through setUsdPrice
                // from index 30.
                initialValues.put("mag_column4", usdPrice);
                sqliteDatabase.update(MAGAZINE_ISSUE_TABLE,
                        initialValues, "mag_id=?  AND edition_id=?",
                        new String[] { String.valueOf(magId), String.valueOf(editionId) });
            } else {

                ContentValues initialValues = new ContentValues();
                initialValues.put("user_id", userId);
                initialValues.put("mag_id", magId);
                initialValues.put("mag_name", magName);
                initialValues.put("is_coupon_avail", isCoponAvail);
                initialValues.put("is_spl_edition_avail", isSplEditionAvail);
                initialValues.put("publisher_name", publisherName);
                initialValues.put("language", lang);
                initialValues.put("country", country);
                initialValues.put("version_num", versionNum);
                initialValues.put("latest_issue_id", latestIssueId);
                initialValues.put("first_issue_date", firstIssuedate);
                initialValues.put("last_issue_date", lastIssueDate);
                initialValues.put("mag_high_res", magHighres);
                initialValues.put("mag_desc", magDesc);
                initialValues.put("edition_id", editionId);
                initialValues.put("edition_name", editionName);
                initialValues.put("edition_desc", editionDesc);
                initialValues.put("edition_img", editionImg);
                initialValues.put("edition_high_res", editionHighRes);
                if (formatList.size() > 0) {
                    StringBuffer formatBuff = new StringBuffer();
                    for(int i = 0; i < formatList.size(); i++){
                        Formats format = formatList.get(i);
                        formatBuff.append(format.getFormatType() + " ;" + format.getPath() + " ;" + format.getNoOfPages() + " ;" + format.getPreview() + " ;" + format.getVersion() + " ;" + format.getMinVersion() + " ;" + format.getIsRhtLht() + " ;" + format.getEncPswd() + " ;" + format.getIssthree() + " ;" + format.getBucketname() + " ::");
                    }
                    initialValues.put("format_list", formatBuff.toString());
                }
                initialValues.put("edition_price_id", editionPriceIdentifier);
                initialValues.put("edition_published", editionPublished);
                initialValues.put("no_of_supplements", noofSupplements);
                initialValues.put("is_sharing", isSharing);
                initialValues.put("edition_price", editionPrice);
                if (htmlPageList.size() > 0) {
                    StringBuffer htmlPages = new StringBuffer();
                    for (int i = 0; i < htmlPageList.size(); i++){
                        htmlPages.append(htmlPageList.get(i).getHtmlTitle() + "," + htmlPageList.get(i).getHtmlPageNo() + "," + htmlPageList.get(i).getHtmlUrl() + "," + htmlPageList.get(i).getHtmlPageType() + "::");
                    }
                    initialValues.put("html_pages", htmlPages.toString());
                } else{
                    initialValues.put("html_pages", "");
                }
                initialValues.put("editionPath", pdfPath);
                initialValues.put("editionPages", pdfPagesCount);
                initialValues.put("isSplIssue", isSplIssue);
                initialValues.put("notes", notes);
                initialValues.put("mag_column4", usdPrice);
                sqliteDatabase.insert(MAGAZINE_ISSUE_TABLE, null, initialValues);
            }

            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }
    }

    /**
     * Adds one row per call, so the same purchase recorded twice gives two rows;
     * isIssues_Purchased only tests for at least one. The table exists only after
     * create_table_MYMagazineTable; otherwise the failure is caught and nothing is stored.
     */
    public synchronized void insertPurchasedIssueDetails(String user_id, String magazineId, String issueId, String bookId) {
        Cursor cursor = null;
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm::ss");
        sdf.format(new Date());
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(PURCHASED_ISSUES_TABLE, null, null, null, null, null,
                    null, null);
            ContentValues initialValues = new ContentValues();
            initialValues.put(" user_id", user_id);
            initialValues.put("magazine_id", magazineId);
            initialValues.put("issue_id", issueId);
            sqliteDatabase.insert(PURCHASED_ISSUES_TABLE, null, initialValues);

            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }

        }

    }

    /**
     * Appends one subscription period per call without replacing earlier ones. isDateInPeriod
     * later parses both dates as yyyy-MM-dd HH:mm:ss, and a period whose dates are in another form
     * never matches any issue.
     */
    public synchronized void insertSubscriptionDetails(String user_id, String magazineId,
                                        String magazineStartDate, String magazineEndDate) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(GET_SUBSCRIPTION_DETAILS_TABLE, null, null, null,
                    null, null, null, null);
            ContentValues initialValues = new ContentValues();
            initialValues.put(" user_id", user_id);
            initialValues.put("magazine_id", magazineId);
            initialValues.put("magazineStartDate", magazineStartDate);
            initialValues.put("magazineEndDate", magazineEndDate);
            sqliteDatabase.insert(GET_SUBSCRIPTION_DETAILS_TABLE, null, initialValues);

            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }

        }
    }

    /**
     * Not synchronized and uses the cached field directly. Each magazine is inserted separately,
     * so one rejected row does not stop the rest. An id already present is refused by insert with
     * a -1 return, not a throw, so refreshing the list needs delete_table_magazines first. A null
     * list is caught by the outer catch and nothing is inserted.
     */
    public void insertMagazines(List<PublisherOtherMagazine> magazine_List) {

        try {
            if (magazine_List.size() > 0) {
                for (int i = 0; i < magazine_List.size(); i++) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("magazine_id", magazine_List.get(i).getMagazineId());
                    initialValues.put("magazine_name", magazine_List.get(i).getMagazineName());
                    initialValues.put("magazine_desc", magazine_List.get(i).getMagazineDescription());
                    initialValues.put("magazine_image", magazine_List.get(i).getMagazineImageURL());
                    initialValues.put("url", magazine_List.get(i).getMagazineDownloadURL());

                    try {
                        sqliteDatabase.insert(PUBLISHER_OTHER_MAGAZINE, null, initialValues);
                    } catch (SQLiteException s) {
                        s.printStackTrace();
                    }
                }
            }
        } catch (SQLiteException s) {

        } catch (Exception e) {
        }
    }

    /**
     * Reads by position in CREATE_PUBLISHER_OTHERMAGAZINE_TABLE order: id, name, description,
     * image URL, download URL. magazine_id is read as an int and turned back into a string.
     */
    public ArrayList<PublisherOtherMagazine> getMagazines(){
        ArrayList<PublisherOtherMagazine> magazine_list = new ArrayList<PublisherOtherMagazine>();
        String query = "select * from " + PUBLISHER_OTHER_MAGAZINE;

        Cursor c = sqliteDatabase.rawQuery(query, null);

        if (c != null) {

            if (c.moveToFirst()) {
                do {
                    PublisherOtherMagazine magazines = new PublisherOtherMagazine();
                    magazines.setMagazineId(c.getInt(0) + "");
                    magazines.setMagazineName(c.getString(1));
                    magazines.setMagazineDescription(c.getString(2));
                    magazines.setMagazineImageURL(c.getString(3));
                    magazines.setMagazineDownloadURL(c.getString(4));
                    magazine_list.add(magazines);
                } while (c.moveToNext());
            }
            c.close();
        }

        return magazine_list;
    }

    /**
     * Returns issues of one magazine, newest edition_published first by text order. With an
     * issueId it fetches that edition, further narrowed by isSplIssue when issplIssue is
     * non-empty. Without one, it filters on isSplIssue equal to issplIssue, so an empty issplIssue
     * matches only rows storing "", not every row. On any failure the rows built so far are
     * returned.
     */
    public synchronized ArrayList<GetMagIssues> getMagIssueRow(String magazineId, String userId,
                                                          String issueId, String issplIssue) throws SQLiteException {
        ArrayList<GetMagIssues> getmagazine_issue = new ArrayList<GetMagIssues>();
        Cursor cur = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            if (!issueId.equalsIgnoreCase("")) {
                if (issplIssue.equalsIgnoreCase("")) {
                    cur = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?  AND edition_id=?",
                            new String[] { String.valueOf(magazineId), String.valueOf(issueId) }, null, null, "edition_published DESC",
                            null);
                } else {
                    cur = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?  AND edition_id=?  AND isSplIssue=?",
                            new String[] { String.valueOf(magazineId), String.valueOf(issueId), String.valueOf(issplIssue) }, null, null, "edition_published DESC",
                            null);
                }
            } else if (issueId.equalsIgnoreCase("")) {
                cur = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?  AND isSplIssue=?",
                        new String[] { String.valueOf(magazineId), String.valueOf(issplIssue) }, null, null, "edition_published DESC",
                        null);
            }

            // Values below are read by position in the MagazineIssues schema from
            // create_table_MYMagazineTable: key_id 0 and user_id 1 are skipped, mag_id is 2, and
            // on through notes at 31.
            if (cur.moveToFirst() && cur != null) {
                do {
                    GetMagIssues issues = new GetMagIssues();
                    issues.setMagId(cur.getString(2));
                    issues.setMagName(cur.getString(3));
                    issues.setIsCouponAvail(cur.getString(4));
                    issues.setIsSplEditionAvail(cur.getString(5));
                    issues.setPublisherName(cur.getString(6));
                    issues.setLang(cur.getString(7));
                    issues.setCountry(cur.getString(8));
                    issues.setVersionNum(cur.getString(9));
                    issues.setLatest_Issue_Id(cur.getString(10));
                    issues.setFirst_Issue_Date(cur.getString(11));
                    issues.setLast_Issue_Date(cur.getString(12));
                    issues.setMag_highRes(cur.getString(13));
                    issues.setMagDesc(cur.getString(14));
                    issues.setEditionId(cur.getString(15));
                    issues.setEditionName(cur.getString(16));
                    issues.setEditionDesc(cur.getString(17));
                    issues.setEditionImg(cur.getString(18));
                    issues.setEditionhighRes(cur.getString(19));

                    String formatStr = cur.getString(20);
                    ArrayList<Formats> formatList = new ArrayList<Formats>();
                    if(formatStr != null && formatStr.length()>0){
                        // String.split drops trailing empty strings, so the closing "::" adds no
                        // empty entry: "pdf ;a ;...::" gives one entry.
                        String[] formatStrArray = formatStr.split("::");
                        for(int i=0; i<formatStrArray.length;i++){
                            String[] formatArray = formatStrArray[i].split(";");
                            // Each entry must hold ten ";"-separated fields; an entry with fewer
                            // throws ArrayIndexOutOfBoundsException, which ends the whole read and
                            // returns only the issues gathered before it.
                            Formats format =new Formats(formatArray[0].trim(),formatArray[1].trim(),formatArray[2].trim(),formatArray[3].trim(),formatArray[4].trim(),formatArray[5].trim(),formatArray[6].trim(),formatArray[7].trim(), formatArray[8].trim(), formatArray[9].trim());
                            formatList.add(format);
                        }
                        issues.setFormatList(formatList);
                    }else{
                        issues.setFormatList(formatList);
                    }
                    issues.setEditionPriceIdentifier(cur.getString(21));
                    issues.setEditionPublished(cur.getString(22));
                    issues.setNumberofSupplements(cur.getString(23));
                    issues.setIsSharing(cur.getString(24));
                    issues.setEditionPrice(cur.getString(25));
                    String htmlPages = cur.getString(26);
                    ArrayList<HtmlPage> htmlPageList= new ArrayList<HtmlPage>();
                    if(!htmlPages.equals("")){
                        String[] htmlPageArray = htmlPages.split("::");
                        for(int i=0; i<htmlPageArray.length;i++){
                            String[] htmls=  htmlPageArray[i].split(",");
                            // Each page needs exactly four comma-separated parts in the order
                            // insertMagIssues wrote them; fewer throws and ends the read the same
                            // way.
                            HtmlPage htmlPage = new HtmlPage(htmls[0],htmls[1],htmls[2],htmls[3]);
                            htmlPageList.add(htmlPage);
                        }
                        issues.setHtmlPageList(htmlPageList);
                    } else{
                        issues.setHtmlPageList(htmlPageList);
                    }
                    issues.setEditionPdfPath(cur.getString(27));
                    issues.setEditionPages(cur.getString(28));
                    // Index 29 is the isSplIssue column, returned through setColumn3; index 30 is
                    // mag_column4, the USD price.
                    issues.setColumn3(cur.getString(29));
                    issues.setUsdPrice(cur.getString(30));
                    String issue_Id = "";
                    // Without an issueId each row's own edition_id is used; otherwise the
                    // requested id is used, which equals the row's edition_id because the query
                    // filtered on it.
                    if (issueId.equalsIgnoreCase("")) {
                        issue_Id = cur.getString(cur
                                .getColumnIndex("edition_id"));
                    } else if (!issueId.equalsIgnoreCase("")) {
                        issue_Id = issueId;
                    }

                    // Only the purchases table is consulted here; subscriptions do not set this
                    // flag, unlike in getPurchasedIssueRow.
                    if (isIssues_Purchased(userId, issue_Id)) {
                        issues.setIsIssuePurchased("1");
                    } else {
                        issues.setIsIssuePurchased("0");
                    }

                    issues.setNotes(cur.getString(31));

                    getmagazine_issue.add(issues);
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }

        return getmagazine_issue;
    }

    /**
     * Returns only the issues of magazineId that the user owns, newest edition_published first.
     * Ownership means a row in the purchases table or a subscription period covering the issue's
     * edition_published value. The subscription lookup uses Constants.mag_Id rather than the
     * magazineId argument. Owned issues are returned with isIssuePurchased set to "1".
     */
    public synchronized ArrayList<GetMagIssues> getPurchasedIssueRow(String magazineId, String userId) throws SQLiteException {
        ArrayList<GetMagIssues> getmagazine_issue = new ArrayList<GetMagIssues>();
        Cursor cur = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cur = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?",
                    new String[] { String.valueOf(magazineId) }, null, null, "edition_published DESC", null);

            if (cur.moveToFirst()) {
                do {
                    GetMagIssues issues = new GetMagIssues();
                    String issue_Id = cur.getString(cur.getColumnIndex("edition_id"));
                    String published = cur.getString(cur.getColumnIndex("edition_published"));
                    // The purchase check runs first, and || skips the subscription query whenever
                    // it already succeeds.
                    if (isIssues_Purchased(userId, issue_Id) || isIssueSubscribed(Constants.mag_Id, issue_Id, userId, published)) {
                        issues.setIsIssuePurchased("1");
                        // edition_published is set from the value read by name above, which is why
                        // index 22 is not read again below.
                        issues.setEditionPublished(published);
                        issues.setMagId(cur.getString(2));
                        issues.setMagName(cur.getString(3));
                        issues.setIsCouponAvail(cur.getString(4));
                        issues.setIsSplEditionAvail(cur.getString(5));
                        issues.setPublisherName(cur.getString(6));
                        issues.setLang(cur.getString(7));
                        issues.setCountry(cur.getString(8));
                        issues.setVersionNum(cur.getString(9));
                        issues.setLatest_Issue_Id(cur.getString(10));
                        issues.setFirst_Issue_Date(cur.getString(11));
                        issues.setLast_Issue_Date(cur.getString(12));
                        issues.setMag_highRes(cur.getString(13));
                        issues.setMagDesc(cur.getString(14));
                        issues.setEditionId(cur.getString(15));
                        issues.setEditionName(cur.getString(16));
                        issues.setEditionDesc(cur.getString(17));
                        issues.setEditionImg(cur.getString(18));
                        issues.setEditionhighRes(cur.getString(19));

                        String formatStr = cur.getString(20);
                        ArrayList<Formats> formatList = new ArrayList<Formats>();
                        if (formatStr != null && formatStr.length() > 0) {
                            String[] formatStrArray = formatStr.split("::");
                            for (int i = 0; i < formatStrArray.length; i++) {
                                String[] formatArray = formatStrArray[i].split(";");
                                Formats format = new Formats(formatArray[0].trim(), formatArray[1].trim(), formatArray[2].trim(), formatArray[3].trim(), formatArray[4].trim(), formatArray[5].trim(), formatArray[6].trim(), formatArray[7].trim(), formatArray[8].trim(), formatArray[9].trim());
                                formatList.add(format);
                            }
                            issues.setFormatList(formatList);
                        } else {
                            issues.setFormatList(formatList);
                        }
                        issues.setEditionPriceIdentifier(cur.getString(21));
                        issues.setNumberofSupplements(cur.getString(23));
                        issues.setIsSharing(cur.getString(24));
                        issues.setEditionPrice(cur.getString(25));
                        String htmlPages = cur.getString(26);
                        ArrayList<HtmlPage> htmlPageList = new ArrayList<HtmlPage>();
                        if (!htmlPages.equals("")) {
                            String[] htmlPageArray = htmlPages.split("::");
                            for (int i = 0; i < htmlPageArray.length; i++) {
                                String[] htmls = htmlPageArray[i].split(",");
                                HtmlPage htmlPage = new HtmlPage(htmls[0], htmls[1], htmls[2], htmls[3]);
                                htmlPageList.add(htmlPage);
                            }
                            issues.setHtmlPageList(htmlPageList);
                        } else {
                            issues.setHtmlPageList(htmlPageList);
                        }
                        issues.setEditionPdfPath(cur.getString(27));
                        issues.setEditionPages(cur.getString(28));
                        issues.setColumn3(cur.getString(29));
                        issues.setUsdPrice(cur.getString(30));
                        issues.setNotes(cur.getString(31));

                        getmagazine_issue.add(issues);
                    }
                } while (cur.moveToNext());
            }
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }

        return getmagazine_issue;
    }

    /**
     * The query runs before the open check, so sqliteDatabase must already be set when this is
     * called.
     */
    public synchronized void updateIssueTable(String user_id) {
        Cursor cursor = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?",
                new String[] { String.valueOf(Constants.mag_Id) }, null, null, null, null);
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put(user_id, cursor.getCount());
            sqliteDatabase.update(MAGAZINE_ISSUE_TABLE, initialValues, "mag_id=?",
                    new String[] { String.valueOf(Constants.mag_Id) });
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            if (getDB().isOpen()) {
                close();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        if (getDB().isOpen()) {
            close();
        }
    }

    /**
     * Returns true as soon as one subscription row for this user and magazine has a period
     * covering pubDate, and false when none does, when no rows exist or on any error. issueID
     * plays no part in the decision.
     */
    public synchronized boolean isIssueSubscribed(String magazineID, String issueID, String userId, String pubDate) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(GET_SUBSCRIPTION_DETAILS_TABLE, null,
                    " user_id=?  AND magazine_id=?",
                    new String[] { String.valueOf(userId), String.valueOf(magazineID) },
                    null, null, null, null);
            // getCount() forces the cursor to run its query, so an empty result skips the loop
            // entirely.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String startDate = cursor.getString(cursor
                                .getColumnIndex("magazineStartDate"));
                        String endDate = cursor.getString(cursor
                                .getColumnIndex("magazineEndDate"));
                        if (isDateInPeriod(pubDate, startDate, endDate)) {
                            if (getDB().isOpen()) {
                                close();
                            }
                            // The finally block still runs after this return and closes the
                            // cursor.
                            return true;
                        }
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Checks a covering subscription period first, then falls back to a purchase row for this user
     * and issue. The fallback query is the same in both branches, so a user with no subscription
     * rows is still found through a purchase. Any exception yields false.
     */
    public synchronized boolean isIssuePurchased(String magazineID, String issueID, String userId, String pubDate) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(GET_SUBSCRIPTION_DETAILS_TABLE, null,
                    " user_id=?  AND magazine_id=?",
                    new String[] { String.valueOf(userId), String.valueOf(magazineID) },
                    null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String startDate = cursor.getString(cursor
                                .getColumnIndex("magazineStartDate"));
                        String endDate = cursor.getString(cursor
                                .getColumnIndex("magazineEndDate"));
                        if (isDateInPeriod(pubDate, startDate, endDate)) {
                            if (getDB().isOpen()) {
                                close();
                            }
                            return true;
                        }
                    } while (cursor.moveToNext());

                }
                if (cursor != null) {
                    cursor.close();
                }

                // Reached only when subscription rows exist but none cover pubDate; the cursor is
                // reassigned so the finally block closes this second cursor.
                cursor = sqliteDatabase.query(PURCHASED_ISSUES_TABLE, null, " user_id=?  AND issue_id=?",
                        new String[] { String.valueOf(userId), String.valueOf(issueID) }, null, null, null, null);
                if (cursor.getCount() > 0) {
                    if (getDB().isOpen()) {
                        close();
                    }
                    return true;
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return false;
                }

            } else {
                if (cursor != null) {
                    cursor.close();
                }

                cursor = sqliteDatabase.query(PURCHASED_ISSUES_TABLE, null,
                        " user_id=?  AND issue_id=?",
                        new String[] { String.valueOf(userId), String.valueOf(issueID) }, null,
                        null, null, null);
                if (cursor.getCount() > 0) {
                    if (getDB().isOpen()) {
                        close();
                    }
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }
    }

    // True when the issue date falls within the subscription period (inclusive).
    private synchronized boolean isDateInPeriod(String issue_date, String start_date, String end_date) {
        // Parsing uses the default lenient SimpleDateFormat in the device time zone, which is the
        // same for all three values, so comparisons stay consistent. parse(String) ignores text
        // after a complete match, so trailing fractional seconds are accepted. A date with no time
        // part fails to parse and gives false.
        boolean result = false;
        Date issuedate;
        try {
            issuedate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(issue_date);
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start_date);
            Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end_date);
            if (issuedate.compareTo(startDate) >= 0 && issuedate.compareTo(endDate) <= 0) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;


    }

    /**
     * True when at least one purchase row pairs this user with this issue, since recording a
     * purchase twice creates duplicate rows. Any error, including the purchases table not existing
     * yet, returns false.
     */
    public synchronized boolean isIssues_Purchased(String userId, String issueId) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }

            cursor = sqliteDatabase.query(true, PURCHASED_ISSUES_TABLE, null,
                    " user_id=?  AND issue_id=?",
                    new String[] { String.valueOf(userId), String.valueOf(issueId) }, null,
                    null, null, null);
            // Returning from inside try still runs finally, which closes the cursor a second time;
            // closing an already closed cursor is harmless.
            if (cursor.getCount() > 0) {
                if (cursor != null) {
                    cursor.close();

                }
                if (getDB().isOpen()) {
                    close();
                }
                return true;
            }

            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }

            e.printStackTrace();

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        }

        return false;

    }

    /**
     * Same effect as deleteIssueTable: clears every issue row and throws if MagazineIssues has not
     * been created.
     */
    public synchronized void delete_MagIssueTable() {
        if (getDB().isOpen() == false) {
            open();
        }
        sqliteDatabase.delete(MAGAZINE_ISSUE_TABLE, null, null);
        if (getDB().isOpen() == true) {
            close();
        }
    }

    /**
     * Creates the three tables the nested helper leaves out and must run before any issue,
     * purchase or subscription method. IF NOT EXISTS lets it run on every start, but a table
     * already present keeps its old column list, and the issue readers depend on this exact order.
     */
    public synchronized void create_table_MYMagazineTable() {
        if (getDB().isOpen() == false) {
            open();
        }

        // The column order here fixes the positional indexes in the issue readers: format_list 20,
        // html_pages 26, editionPath 27, isSplIssue 29, mag_column4 30, notes 31.
        String CREATE_MAGAZINE_ISSUE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + MAGAZINE_ISSUE_TABLE
                + " (key_id integer primary key autoincrement, user_id text, mag_id text, mag_name text, is_coupon_avail text, is_spl_edition_avail text, publisher_name text,language text, country text, version_num text,latest_issue_id text,first_issue_date text,last_issue_date text,mag_high_res text,mag_desc text,edition_id text,edition_name text,edition_desc text,edition_img text,edition_high_res text,format_list text,edition_price_id text,edition_published text,no_of_supplements text,is_sharing text,edition_price text,html_pages text,editionPath text, editionPages text, isSplIssue text, mag_column4 text, notes text);";

        String CREATE_GET_PURCHASED_ISSUES_TABLE =
                "CREATE TABLE IF NOT EXISTS " + PURCHASED_ISSUES_TABLE
                        + " (id integer primary key autoincrement,  user_id text, magazine_id text, issue_id text);";

        String CREATE_SUBSCRIPTION_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS "
                + GET_SUBSCRIPTION_DETAILS_TABLE
                + " (id integer primary key autoincrement,  user_id text, magazine_id text, magazineStartDate text, magazineEndDate text);";

        sqliteDatabase.execSQL(CREATE_MAGAZINE_ISSUE_TABLE);
        sqliteDatabase.execSQL(CREATE_GET_PURCHASED_ISSUES_TABLE);
        sqliteDatabase.execSQL(CREATE_SUBSCRIPTION_DETAILS_TABLE);
        if (getDB().isOpen()) {
            close();
        }
    }

    /**
     * Not synchronized. A non-numeric editionId throws NumberFormatException to the caller.
     * Because edition_id is the table's primary key, at most one row matches, and the loop just
     * copies its id.
     */
    public boolean isIssuePurchasedCollections(String editionId){
        boolean isIssueAvailable = false;
        int edition_id = 0;
        String query = "select edition_id from "+ MY_COLLECTIONS +" where edition_id == "+Integer.parseInt(editionId)+" order by edition_id desc";
        Cursor c = getDB().rawQuery(query, null);
        if(c!=null) {
            if (c.moveToFirst()) {
                do {

                    edition_id = c.getInt(0);

                } while (c.moveToNext());

            }
            c.close();

        }

        // The result is true when the stored id equals the requested one, i.e. when a collection
        // row for that edition exists.
        if(edition_id == Integer.parseInt(editionId)){
            isIssueAvailable = true;
        }
        return isIssueAvailable;
    }

    /**
     * Reports whether the edition's collection row holds a non-empty magazine_pdf_path; no row, a
     * null path and an empty path all give false. A non-numeric edition_id throws
     * NumberFormatException.
     */
    public Boolean getMagazinePdfPath(String edition_id){
        String pdf_path ="";
        Boolean isPathAvailable = false;
        String query = "select magazine_pdf_path from "+ MY_COLLECTIONS +" where edition_id == "+Integer.parseInt(edition_id)+" order by edition_id desc";
        Cursor c = getDB().rawQuery(query, null);
        if(c!=null) {
            if (c.moveToFirst()) {
                do {
                    pdf_path = c.getString(0);

                } while (c.moveToNext());

            }
            c.close();

        }

        if(pdf_path != null && !pdf_path.isEmpty()){
            isPathAvailable = true;
        }

        return isPathAvailable;
    }

    /**
     * Finds the issue whose editionPath equals url exactly and returns its mag_id, or null when
     * none matches. If several rows share the path, the first one the cursor returns is used.
     */
    public synchronized String getMagazineId(String url) {
        String maglabel = null;
        if (getDB().isOpen() == false) {
            open();
        }
        Cursor cursor = sqliteDatabase
                .query(MAGAZINE_ISSUE_TABLE, null,
                        "editionPath=?", new String[] { String.valueOf(url) }, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                maglabel = cursor.getString(cursor.getColumnIndex("mag_id"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (getDB().isOpen())
            close();
        return maglabel;
    }

    /**
     * Same lookup by editionPath as getMagazineId, returning edition_id instead; null when no
     * issue has that path.
     */
    public synchronized String getEditionId(String url) {
        String editionId = null;
        if (getDB().isOpen() == false) {
            open();
        }
        Cursor cursor = sqliteDatabase
                .query(MAGAZINE_ISSUE_TABLE, null,
                        "editionPath=?", new String[] { String.valueOf(url) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                editionId = cursor.getString(cursor
                        .getColumnIndex("edition_id"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (getDB().isOpen())
            close();
        return editionId;
    }

    /**
     * Takes the newest edition of the magazine by edition_published text order and returns the
     * eighth field (getEncPswd) from its format_list, or "" when the list is empty. A format entry
     * with fewer than eight fields throws ArrayIndexOutOfBoundsException, which is not caught
     * here.
     */
    public synchronized String getEncPwd(String id) {
        String encPwd = "";
        if (getDB().isOpen() == false) {
            open();
        }
        Cursor cursor = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "mag_id=?",
                new String[] { String.valueOf(id) }, null, null, "edition_published DESC",
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String formatStr = cursor.getString(20);
                if(formatStr == null || formatStr.length()<=0){
                    encPwd = "";
                }else{
                    // The last format entry's password field wins
                    String[] formatStrArray = formatStr.split("::");
                    for(int i=0; i<formatStrArray.length;i++){
                        String[] formatArray = formatStrArray[i].split(";");
                        encPwd = formatArray[7].trim();
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (getDB().isOpen())
            close();
        return encPwd;
    }

    /**
     * Returns the editionPages text of the issue whose editionPath equals url, or null when no
     * issue has that path.
     */
    public synchronized String getPageCount(String url) {
        String pageCount = null;
        if (getDB().isOpen() == false) {
            open();
        }
        Cursor cursor = sqliteDatabase
                .query(MAGAZINE_ISSUE_TABLE, null,
                        "editionPath=?", new String[] { String.valueOf(url) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                pageCount = cursor.getString(cursor
                        .getColumnIndex("editionPages"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (getDB().isOpen())
            close();
        return pageCount;
    }

    /**
     * Matches user_id against the bookmark table's id column together with bks_issue_id, and
     * returns true for any match. The finally block runs after either return. A missing table
     * throws to the caller, since no catch is present.
     */
    public synchronized boolean checkIfBookmarkExist(String user_id, String issue_id) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(true, BOOKMARK_TABLE, null,
                    "id=?  AND bks_issue_id=?",
                    new String[] { String.valueOf(user_id), String.valueOf(issue_id) }, null, null, null,
                    null);
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }
    }

    /**
     * Returns the bookmarks for one exact magazine and issue pair, in no set order. The query runs
     * before the try, so errors from it reach the caller. getColumnIndexOrThrow raises
     * IllegalArgumentException for an absent column, which the catch turns into a partial list.
     */
    public synchronized ArrayList<GetBookmarks> getBookmark(String magazineid, String issueid)
            throws SQLException {
        ArrayList<GetBookmarks> bookmarkList = new ArrayList<GetBookmarks>();
        if (getDB().isOpen() == false) {
            open();
        }

        Cursor cur = sqliteDatabase.query(true, BOOKMARK_TABLE, new String[] { "itemType",
                        "bookType", "formatType", "magazineID", "bks_issue_id", "pageIndex",
                        "percentage", "title", "bookmarkedDate", "bookMarkName", "id" },
                        "magazineID=? and bks_issue_id=?", new String[] { magazineid, issueid }, null,
                        null, null, null);

        try {

            if (cur.moveToFirst())
            {
                do {
                    GetBookmarks allbookmark = new GetBookmarks();

                    allbookmark.setItemType(cur.getString(cur
                            .getColumnIndexOrThrow("itemType")));
                    allbookmark.setBookType(cur.getString(cur
                            .getColumnIndexOrThrow("bookType")));
                    allbookmark.setFormatType(cur.getString(cur
                            .getColumnIndexOrThrow("formatType")));
                    allbookmark.setMagazineID(cur.getString(cur
                            .getColumnIndexOrThrow("magazineID")));
                    allbookmark.setBks_issue_id(cur.getString(cur
                            .getColumnIndexOrThrow("bks_issue_id")));
                    allbookmark.setPageIndex(cur.getString(cur
                            .getColumnIndexOrThrow("pageIndex")));
                    allbookmark.setPercentage(cur.getString(cur
                            .getColumnIndexOrThrow("percentage")));
                    allbookmark.setTitle(cur.getString(cur
                            .getColumnIndexOrThrow("title")));
                    allbookmark.setBookmarkedDate(cur.getString(cur
                            .getColumnIndexOrThrow("bookmarkedDate")));
                    allbookmark.setBookMarkName(cur.getString(cur
                            .getColumnIndexOrThrow("bookMarkName")));
                    allbookmark
                            .setId(cur.getString(cur.getColumnIndexOrThrow("id")));
                    bookmarkList.add(allbookmark);
                } while (cur.moveToNext());

            }
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            if (getDB().isOpen()) {
                close();
            }

        }

        return bookmarkList;
    }

    /**
     * True when the user has at least one row in the subscription table (flag true) or the
     * purchase table (flag false). Not synchronized. Errors, including a missing table, give
     * false.
     */
    public boolean checkCursorCount(boolean isSubscriptionTable, String userId) {
        boolean hasMagazines = false;
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            if (isSubscriptionTable) {
                cursor = sqliteDatabase.query(GET_SUBSCRIPTION_DETAILS_TABLE, null, " user_id=?",
                        new String[] { String.valueOf(userId) }, null, null, null, null);
            } else if (!isSubscriptionTable) {
                cursor = sqliteDatabase.query(PURCHASED_ISSUES_TABLE, null, " user_id=?",
                        new String[] { String.valueOf(userId) }, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                hasMagazines = true;
            } else {
                if (cursor != null) {
                    cursor.close();

                }
                if (getDB().isOpen()) {
                    close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }
        }

        return hasMagazines;
    }


    /**
     * Always attempts an insert. Because edition_id is the primary key, a second insert for an
     * edition already present, for any user, is refused with a -1 return and the stored row keeps
     * its old values. edition_id must be an integer string for the insert to succeed. Failures are
     * caught silently.
     */
    public synchronized void insertMyCollections(String user_id, String edition_id,
                                                 String edition_name, String edition_description, String edition_image,
                                               String pdf_url, String total_issue_pages, String edition_price_identifier,
                                               String edition_published, String subscription_issue, String sub_price,
                                               String price_values, String magazine_pdf_path, String purchase_flag, String Subscription_flag,
                                               String preview_path,String path_enc,String bucket_pass) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }
            cursor = sqliteDatabase.query(MY_COLLECTIONS,
                    null, "user_id=?  AND edition_id=?",
                    new String[] { String.valueOf(user_id), String.valueOf(edition_id) }, null, null,
                    null, null);

                ContentValues initialValues = new ContentValues();
                initialValues.put("user_id", user_id);
                initialValues.put("edition_id", edition_id);
                initialValues.put("edition_name", edition_name);
                initialValues.put("editionsDescription", edition_description);
                initialValues.put("editionsImage", edition_image);
                initialValues.put("edition_pdf_url", pdf_url);
                initialValues.put("total_pages", total_issue_pages);
                initialValues.put("editionPriceIdentifier", edition_price_identifier);
                initialValues.put("edition_published", edition_published);
                initialValues.put("edition_subscription_issue", subscription_issue);
                initialValues.put("edition_subscription_price", sub_price);
                initialValues.put("price_value", price_values);
                initialValues.put("magazine_pdf_path", magazine_pdf_path);
                initialValues.put("purchased_flag", purchase_flag);
                initialValues.put("subcription_flag", Subscription_flag);
                initialValues.put("magazine_preview_path", preview_path);
                initialValues.put("editionPathEnc", path_enc);
                initialValues.put("bucket_password",bucket_pass);
                sqliteDatabase.insert(MY_COLLECTIONS, null, initialValues);


            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }

        }

    }


    /**
     * True when MagazineIssues holds any row with this edition_id; getBookmark(category) uses it
     * to hide bookmarks for issues no longer cached. An absent table or any error gives false,
     * which hides every bookmark.
     */
    public synchronized boolean isIssues_Loaded(String issueId) {
        Cursor cursor = null;
        try {
            if (getDB().isOpen() == false) {
                open();
            }

            // distinct=true over all columns cannot merge rows, because key_id differs per row, so
            // getCount is simply the number of issue rows for this edition.
            cursor = sqliteDatabase.query(true, MAGAZINE_ISSUE_TABLE, null, "edition_id=?",
                    new String[] { String.valueOf(issueId) }, null, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor != null) {
                    cursor.close();

                }
                if (getDB().isOpen()) {
                    close();
                }
                return true;
            }

            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (getDB().isOpen()) {
                close();
            }

            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            if (getDB().isOpen()) {
                close();
            }
        }

        return false;

    }


}
