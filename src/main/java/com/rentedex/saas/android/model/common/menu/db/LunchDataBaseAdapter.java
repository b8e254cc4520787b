/*
 * Wraps a single SQLite table through DatabaseHelper. open() must run before select, insert or
 * update, since they use the database it sets, and close() releases the helper. Rows are found by
 * user id and account id, both stored as text. insert adds a new row each time, and update
 * rewrites lundate on every matching row, so the caller chooses between them, for example by
 * checking select first.
 */
package com.rentedex.saas.android.model.common.menu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.saas.android.model.common.database.DatabaseHelper;

/**
 * 应用菜单布局（顺序、隐藏项）的存储：每个人员与单位一行，列 lundate 存菜单项列表的 JSON。
 */
public class LunchDataBaseAdapter {
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_USERID = "userid";
	public static final String COLUMN_DATA = "lundate";
	public static final String COLUMN_ACCOUNTID = "accountid";

	private static final String DB_NAME = "lunch.db";
	private static final String TABLE_NAME = "lunch";
	private static final int DB_VERSION = 1;
	/**
	 * Raising DB_VERSION makes DatabaseHelper drop and recreate this table, which loses every
	 * saved menu.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE lunch (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "userid varchar,lundate text,accountid varchar);";

	private Context mContext;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase mSQLiteDatabase;

	public LunchDataBaseAdapter(Context context) {
		mContext = context;
	}

	public void open() {
		dbHelper = new DatabaseHelper(mContext, DB_NAME, null, DB_VERSION, CREATE_TABLE, TABLE_NAME);
		mSQLiteDatabase = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/** 某人员在某单位下保存的菜单 */
	public Cursor select(long userID, long accountID) {
		// Returns every column; the caller owns the cursor and must close it. Ids are compared as
		// strings, the same way insert stores them.
		return mSQLiteDatabase.query(TABLE_NAME, null, COLUMN_USERID + "=? AND " + COLUMN_ACCOUNTID + "=?",
				new String[] { String.valueOf(userID), String.valueOf(accountID) }, null, null, null);
	}

	public long insert(long userID, String data, long accountID) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USERID, String.valueOf(userID));
		values.put(COLUMN_DATA, data);
		values.put(COLUMN_ACCOUNTID, String.valueOf(accountID));
		// Returns the new row id, or -1 on failure, as SQLiteDatabase.insert does.
		return mSQLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public int update(String data, long userID, long accountID) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA, data);
		// Returns the number of rows changed; 0 means no row exists yet for this user and account.
		return mSQLiteDatabase.update(TABLE_NAME, values, COLUMN_USERID + "=? AND " + COLUMN_ACCOUNTID + "=?",
				new String[] { String.valueOf(userID), String.valueOf(accountID) });
	}
}
