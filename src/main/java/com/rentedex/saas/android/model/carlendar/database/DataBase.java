/*
 * Stores and looks up one local table that ties a calendar id (column ID) to an integer row key
 * (column TEXT), along with a modify date and a reminder id (column Expanding1). The constructor
 * opens a writable database through MySQLiteOpenHelper. All find methods share one cursor field
 * and close the previous cursor before running a new query, so a result must be read before the
 * next lookup. close releases cursor, database and helper and sets them to null; only the
 * constructor and delete call open to recreate them.
 */
package com.rentedex.saas.android.model.carlendar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBase {
	private MySQLiteOpenHelper myOpenHelper = null;
	private SQLiteDatabase sqlitedb;
	private Cursor cur = null;
	private Context co;

	public DataBase(Context co) {
		this.co = co;
		open();
	}

	/**
	 * Creates the helper and the database only when they are null, so repeated calls reuse the
	 * open connection.
	 */
	private void open() {
		if (myOpenHelper == null) {
			myOpenHelper = new MySQLiteOpenHelper(co);
		}
		if (sqlitedb == null) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * The key values are written as strings. Because TEXT is the integer primary key, passing id
	 * 17 stores that row under key 17 instead of an autoincremented one.
	 */
	public void insert(long calendar_id, long id,
			String modifyDate, long remaindID) {

		ContentValues cv = new ContentValues();
		cv.put(MySQLiteOpenHelper.ID, String.valueOf(calendar_id));
		cv.put(MySQLiteOpenHelper.TEXT, String.valueOf(id));
		cv.put(MySQLiteOpenHelper.MODIFYDATE, modifyDate);
		cv.put(MySQLiteOpenHelper.Expanding1, remaindID);
		sqlitedb.insert(MySQLiteOpenHelper.TABLE_NAME, null, cv);
	}

	/**
	 * Reopens if needed, removes the rows whose TEXT key equals _id, then closes everything.
	 */
	public void delete(Long _id) {
		open();
		sqlitedb.delete(MySQLiteOpenHelper.TABLE_NAME, MySQLiteOpenHelper.TEXT
				+ "= " + _id, null);
		close();
	}

	/**
	 * The loop returns on the first matching row, so it acts as a single check. It yields that
	 * row's TEXT key parsed as a Long, or null when no row has this calendar id.
	 */
	public Long findCalendarId(int calendar_id) {
		if (cur != null) { cur.close(); }
		cur = sqlitedb.rawQuery("SELECT * FROM "+MySQLiteOpenHelper.TABLE_NAME+" where "+ MySQLiteOpenHelper.ID + "=" + calendar_id
				, null);
		while (cur != null && cur.moveToNext()) {
			String temp = cur.getString(cur
					.getColumnIndex(MySQLiteOpenHelper.TEXT));
			return Long.parseLong(temp);
		}
		return null;
	}

	
	/**
	 * For the first row whose TEXT key equals id, slot 0 holds the ID column and slot 1 holds the
	 * reminder id. A slot stays null when its column is null, e.g. a row with ID "8" and no
	 * reminder gives [8, null]. The method returns null when no row matches.
	 */
	public Long[] findId(long id) {
		Long[] id_int = new Long[2];
		if (cur != null) { cur.close(); }
		cur = sqlitedb.rawQuery("SELECT * FROM "+MySQLiteOpenHelper.TABLE_NAME+" where "+ MySQLiteOpenHelper.TEXT + "=" + id
				, null);
		while (cur != null && cur.moveToNext()) {
			String temp = cur.getString(cur
					.getColumnIndex(MySQLiteOpenHelper.ID));
			
			String remaind=cur.getString(cur
					.getColumnIndex(MySQLiteOpenHelper.Expanding1));
			if( temp != null){
				id_int[0]= Long.valueOf(temp);
			}
			if(remaind != null){
				id_int[1]= Long.valueOf(remaind);
				
			}
			return id_int;
		}
		return null;
	}
	
	/**
	 * Reminder id of the first row keyed by id, or null when there is no such row or its
	 * Expanding1 is null.
	 */
	public Long findRemiandId( long id){
		if (cur != null) { cur.close(); }
		cur = sqlitedb.rawQuery("SELECT * FROM "+MySQLiteOpenHelper.TABLE_NAME+" where "+ MySQLiteOpenHelper.TEXT + "=" + id
				, null);
		while (cur != null && cur.moveToNext()) {
			String temp = cur.getString(cur
					.getColumnIndex(MySQLiteOpenHelper.Expanding1));
			if (temp == null) {
				return null;
			}
			return Long.valueOf(temp);
		}
		
		return null;
	}

	/**
	 * Modify date of the first row keyed by id, or null when no row matches.
	 */
	public String findModifyDateByID(long id) {
		String string;
		if (cur != null) { cur.close(); }
		cur = sqlitedb.rawQuery("SELECT * FROM "+MySQLiteOpenHelper.TABLE_NAME+" where "+ MySQLiteOpenHelper.TEXT + "=" + id
				, null);

		while (cur != null && cur.moveToNext()) {
			string = cur.getString(cur
					.getColumnIndex(MySQLiteOpenHelper.MODIFYDATE));
			return string;
		}

		return null;

	}

	/**
	 * Rows are matched on the TEXT key.
	 */
	public void upDateMOdifyDate(long id, String modifyDate) {

		ContentValues cv = new ContentValues();
		cv.put(MySQLiteOpenHelper.MODIFYDATE, modifyDate);
		sqlitedb.update(MySQLiteOpenHelper.TABLE_NAME, cv,
				MySQLiteOpenHelper.TEXT + "=" + id, null);
	}
	
	/**
	 * Unlike upDateMOdifyDate, rows are matched on the ID column (the calendar id), not on the
	 * TEXT key.
	 */
	public void upDateRemaidID(long id, long remindID) {

		ContentValues cv = new ContentValues();
		cv.put(MySQLiteOpenHelper.Expanding1, remindID);
		sqlitedb.update(MySQLiteOpenHelper.TABLE_NAME, cv,
				MySQLiteOpenHelper.ID + "=" + id, null);
	}
	
	/**
	 * Writes sID into TEXT for rows whose ID equals canID, then writes the same value into rows
	 * whose reminder id equals remianID. Both filters are passed as bound arguments.
	 */
	public void upDateCandlerID(long sID,long canID,long remianID){
        
		ContentValues cv = new ContentValues();
		cv.put(MySQLiteOpenHelper.TEXT, sID);
		sqlitedb
		.update(MySQLiteOpenHelper.TABLE_NAME, cv,
				MySQLiteOpenHelper.ID + "=?",
				new String[] { String.valueOf(canID) });
		sqlitedb
		.update(MySQLiteOpenHelper.TABLE_NAME, cv,
				MySQLiteOpenHelper.Expanding1 + "=?",
				new String[] { String.valueOf(remianID) });
	}

	/**
	 * Resources are released cursor first, then database, then helper. Each is nulled so that open
	 * can create them again.
	 */
	public void close() {
		if (cur != null) {
			cur.close();
			cur = null;
		}
		if (sqlitedb != null) {
			sqlitedb.close();
			sqlitedb = null;
		}
		if (myOpenHelper != null) {
			myOpenHelper.close();
			myOpenHelper = null;
		}
	}

}
