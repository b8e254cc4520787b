/*
 * Creates the local database file AndyDemo.db and the single table that DataBase reads and writes.
 * At version 1, onCreate makes TEXT the autoincrementing integer key and every other column
 * varchar. onUpgrade only writes a log line, so raising VERSION leaves the schema as it is.
 */
package com.rentedex.saas.android.model.carlendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.model.common.utils.LogM;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "AndyDemo.db";
	public static final int VERSION = 1;
	public static final String TABLE_NAME = "andy";
	/**
	 * Despite the names, ID holds a calendar id as text while TEXT is the integer row key.
	 */
	public static final String ID = "id";
	public static final String MODIFYDATE = "modifydate";
	public static final String TEXT = "text";
	public static final String Expanding1 = "expanding1";
	public static final String Expanding2 = "expanding2";
	public static final String Expanding3 = "expanding3";
	public static final String Expanding4 = "expanding4";

	public MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order in this statement does not matter to DataBase, which reads every column
		// by name.
		String strSQL = "CREATE TABLE " + TABLE_NAME + "(" + TEXT
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ MODIFYDATE + " varchar,"
				+ ID + " varchar," 
				+Expanding1 + " varchar,"
				+ Expanding2 + " varchar," 
				+ Expanding3 + " varchar,"
				+ Expanding4 + " varchar"
				+ ");";
		db.execSQL(strSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		LogM.e("AndyDemo", "onUpgrade");
	}

}
