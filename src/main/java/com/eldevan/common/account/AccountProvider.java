/*
 * Keeps two tables in one SQLite database and serves them through the ContentProvider interface. A
 * UriMatcher maps each URI to a table, and both authorities register the same two paths, so they
 * resolve to the same tables. Every operation first resolves the table through getTable, which
 * throws IllegalArgumentException for any other URI. It then passes the caller's projection,
 * selection, values and sort order straight to SQLiteDatabase. The open helper is made in
 * onCreate, and the database file is opened on the first read or write.
 */
package com.eldevan.common.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The account and its consume records, kept in SQLite. One class serves both the launcher's and
 * the child-end app's authority; the app that owns the authority registers it.
 */
public class AccountProvider extends ContentProvider {
	private static final String AUTHORITY_PARENT = "com.calnonor.qlauncher";
	private static final String AUTHORITY_CHILDEND = "com.eldevan.childend";

	private static final String TABLE_ACCOUNT = "account";
	private static final String TABLE_CONSUME = "consume";

	/**
	 * These are the URIs callers hand to a ContentResolver; the parent and child-end pairs differ
	 * only in authority, and each pair reaches the same table.
	 */
	public static final Uri URI_ACCOUNT_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + TABLE_ACCOUNT);
	public static final Uri URI_CONSUM_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + TABLE_CONSUME);
	public static final Uri URI_ACCOUNT_CHILDEND = Uri.parse("content://" + AUTHORITY_CHILDEND + "/" + TABLE_ACCOUNT);
	public static final Uri URI_CONSUM_CHILDEND = Uri.parse("content://" + AUTHORITY_CHILDEND + "/" + TABLE_CONSUME);

	private static final String DB_NAME = "account.db";
	private static final int DB_VERSION = 1;
	/**
	 * These are the codes sMatcher returns; any URI not added below gets UriMatcher.NO_MATCH,
	 * which is -1.
	 */
	private static final int MATCH_ACCOUNT = 1, MATCH_CONSUME = 2;

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY_PARENT, TABLE_ACCOUNT, MATCH_ACCOUNT);
		sMatcher.addURI(AUTHORITY_PARENT, TABLE_CONSUME, MATCH_CONSUME);
		sMatcher.addURI(AUTHORITY_CHILDEND, TABLE_ACCOUNT, MATCH_ACCOUNT);
		sMatcher.addURI(AUTHORITY_CHILDEND, TABLE_CONSUME, MATCH_CONSUME);
	}

	private SQLiteOpenHelper mHelper;

	/**
	 * onCreate runs only when account.db does not exist yet, and onUpgrade does nothing, so
	 * editing the column lists alone leaves an already created database unchanged.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Columns that AccountDB parses with Integer.valueOf are text, as AccountColumnDef says.
			db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (" + AccountColumnDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ AccountColumnDef.C_ACCOUNT_USERJID + " TEXT, " + AccountColumnDef.C_ACCOUNT_PWD + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_NICKNAME + " TEXT, " + AccountColumnDef.C_ACCOUNT_USER_ICON + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_GENDER + " TEXT, " + AccountColumnDef.C_ACCOUNT_CAREJID + " INTEGER, "
					+ AccountColumnDef.C_ACCOUNT_AGE + " TEXT, " + AccountColumnDef.C_ACCOUNT_HEIGHT + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_WEIGHT + " TEXT, " + AccountColumnDef.C_ACCOUNT_BIRTH + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_IDCARD + " TEXT, " + AccountColumnDef.C_ACCOUNT_MOBILE + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_EMAIL + " TEXT, " + AccountColumnDef.C_ACCOUNT_CREATED + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_UPDATE + " TEXT, " + AccountColumnDef.C_ACCOUNT_SESSIONID + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_BINDSTATE + " TEXT, " + AccountColumnDef.C_ACCOUNT_USER_TYPE + " INTEGER, "
					+ AccountColumnDef.C_ACCOUNT_DOU_AMOUNT + " INTEGER, " + AccountColumnDef.C_ACCOUNT_MEMBERSHIPLEV + " INTEGER, "
					+ AccountColumnDef.C_ACCOUNT_EXPENDAMOUNT + " INTEGER, " + AccountColumnDef.C_ACCOUNT_ICON_URL + " TEXT, "
					+ AccountColumnDef.C_ACCOUNT_THIRD_ID + " TEXT, " + AccountColumnDef.C_ACCOUNT_THIRD_KEY + " TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_CONSUME + " (" + AccountColumnDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ AccountColumnDef.C_CONSUME_ID + " INTEGER, " + AccountColumnDef.C_CONSUME_USERJID + " TEXT, "
					+ AccountColumnDef.C_CONSUME_TYPE + " INTEGER, " + AccountColumnDef.C_CONSUME_PRODUCT_ID + " INTEGER, "
					+ AccountColumnDef.C_CONSUME_PRODUCT_NAME + " TEXT, " + AccountColumnDef.C_CONSUME_TIME + " TEXT, "
					+ AccountColumnDef.C_CONSUME_PRODUCT_PRICE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the file; the database is created or opened on the
		// first getReadableDatabase or getWritableDatabase call.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * For example, the consume URIs of both authorities resolve to the consume table. A URI with
	 * an id appended, such as the account URI followed by /5, matches neither registered path and
	 * throws, and this includes the URIs that insert returns.
	 */
	private static String getTable(Uri uri) {
		switch (sMatcher.match(uri)) {
		case MATCH_ACCOUNT:
			return TABLE_ACCOUNT;
		case MATCH_CONSUME:
			return TABLE_CONSUME;
		default:
			throw new IllegalArgumentException("unknown uri " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are always null, and a null projection returns every column.
		return mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// For example, the parent account URI gives vnd.android.cursor.dir/vnd. followed by its
		// authority, a dot and account.
		return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null here; otherwise the new
		// row id is appended, so row 7 in the account table gives the account URI followed by /7.
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// This returns the number of rows removed; a null selection deletes every row of the
		// table.
		return mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// This returns the number of rows changed; a null selection updates every row of the
		// table.
		return mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
	}
}
