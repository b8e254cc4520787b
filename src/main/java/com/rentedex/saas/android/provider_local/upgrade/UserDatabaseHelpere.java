package com.rentedex.saas.android.provider_local.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user table of the earlier client's database, read once when the login table is first made
 * so the user marked there keeps the saved login. Like SettingDbAdapter it never creates the
 * table: tabIsExist tells whether an earlier install left it.
 */
public class UserDatabaseHelpere extends SQLiteOpenHelper {

	private final static String	C_sDataBaseName		= "user.db";
	public static String		C_sDataBaseTable_Name	= "t_user";
	private final static int	C_iDataBaseVersion	= 1;

	/** One row of the earlier user table. */
	public static class UserEntity {
		public String	name;
		public String	passWord;
	}

	public UserDatabaseHelpere(Context context) {
		super(context, C_sDataBaseName, null, C_iDataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean tabIsExist() {
		boolean result = false;
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
					new String[] { C_sDataBaseTable_Name });
			if (cursor.moveToNext()) {
				result = cursor.getInt(0) > 0;
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			return false;
		}
		return result;
	}

	/** The user marked as the last one logged in (mark = 1), or null. */
	public UserEntity selectPersonByMark() {
		UserEntity entity = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(C_sDataBaseTable_Name, new String[] { "name", "password" }, "mark = ?",
				new String[] { "1" }, null, null, null);
		if (cursor.moveToFirst()) {
			entity = new UserEntity();
			entity.name = cursor.getString(0);
			entity.passWord = cursor.getString(1);
		}
		cursor.close();
		db.close();
		return entity;
	}
}
