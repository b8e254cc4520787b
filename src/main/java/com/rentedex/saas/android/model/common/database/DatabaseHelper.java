package com.rentedex.saas.android.model.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database holding one table, created by the given statement. A new version drops the
 * table and creates it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String createTable;
	private final String tableName;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			String createTable, String tableName) {
		super(context, name, factory, version);
		this.createTable = createTable;
		this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}
}
