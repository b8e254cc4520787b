/*
 * Keeps the saved server connection entries in one SQLite table in "m1.db": url, port, connect
 * type, a hasStart active flag, a mark value and five spare text columns. When the database is
 * first created, the server entry that SettingDbAdapter returns for state "2" is copied in as the
 * active row. Each public method opens a handle, runs one operation and closes it again.
 * setConnectionInfo first clears hasStart on every row, then inserts or updates according to the
 * action in expandFild1. Deleting and id lookup match a row by the triple connectType, url and
 * port.
 */
package com.rentedex.saas.android.provider_local.setting.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.provider_local.setting.entity.MConnectionInfo;
import com.rentedex.saas.android.provider_local.upgrade.SettingDbAdapter;
import com.rentedex.saas.android.provider_local.upgrade.entity.RentedexServerConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:服务器连接设置的数据库.
 */
public class SettingDatabase extends SQLiteOpenHelper {
	/** 定义数据库名 **/
	private static final String C_sDataBaseName_Notification = "m1.db";
	/** 定义数据库数据库版本号 */
	private static final int C_iDataBaseVersion = 1;

	/** 定义数据库信息、连接日志表名 **/
	public static String C_sDataBaseTable_Name = "t_servicesetting";

	/** 上下文 */
	private Context context;

	public SettingDatabase(Context context) {
		super(context, C_sDataBaseName_Notification, null,
				C_iDataBaseVersion);
		// Kept only so migratingData can open SettingDbAdapter while onCreate is running.
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Dropping first guarantees an empty table with exactly this schema, even if a table with
		// this name already exists in the file.
		String C_sSQLField_Notification_Sync = "drop table if exists "
				+ C_sDataBaseTable_Name;
		sqLiteDatabase.execSQL(C_sSQLField_Notification_Sync);
		// url, port, connectType, hasStart and serviceMarkValue are NOT NULL. An insert with null
		// in any of them stores nothing, and SQLiteDatabase.insert then returns -1 rather than
		// throwing.
		C_sSQLField_Notification_Sync = "CREATE TABLE " + C_sDataBaseTable_Name
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "url TEXT NOT NULL,"
				+ "port TEXT NOT NULL,"
				+ "connectType INTEGER NOT NULL,"
				+ "hasStart INTEGER NOT NULL,"
				+ "serviceMarkValue TEXT NOT NULL,"
				+ "expandFild TEXT,"
				+ "expandFild1 TEXT,"
				+ "expandFild2 TEXT,"
				+ "expandFild3 TEXT,"
				+ "expandFild4 TEXT" + ");";
		sqLiteDatabase.execSQL(C_sSQLField_Notification_Sync);
		// Migration runs on the handle passed to onCreate, because getWritableDatabase cannot be
		// called again while onCreate is still running.
		migratingData(sqLiteDatabase);
	}

	private void migratingData(SQLiteDatabase sqLiteDatabase) {
		// 从设置数据库中获取当前的服务器地址
		SettingDbAdapter settingDB = new SettingDbAdapter(context);
		// Nothing is copied unless the old settings table exists and has an item for the state
		// argument "2". Otherwise the new table stays empty.
		if (settingDB.tabIsExist()) {
			String[] arg = new String[]{"2"};
			RentedexServerConfiguration ser = settingDB.selectItemByState(arg);
			if (ser != null) {
				// 备份当前使用的服务器地址
				MConnectionInfo info = new MConnectionInfo();
				info.setUrl(ser.getUrl());
				// The port is turned into text for the TEXT column, for example 8080 becomes
				// "8080".
				info.setPort(ser.getPort() + "");
				info.setHasStart(1);

				// Only the Safa connect type maps to MConnectionInfo's Safa value. Every other
				// type is stored as the Un value.
				if (ser.getConnectType() == RentedexServerConfiguration.C_iConnectType_Safa) {
					info.setConnectType(MConnectionInfo.C_iConnectionType_Safa);
				} else {
					info.setConnectType(MConnectionInfo.C_iConnectionType_Un);
				}
				info.setServiceMarkValue(ser.getServiceMark());
				this.setConnectionInfo(info, sqLiteDatabase);
			}
		}
	}

	/**
	 * With C_iDataBaseVersion at 1 this is never called. Raising the version without adding code
	 * here leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

	/**
	 * Called only from migratingData with the onCreate handle, so it never closes the database;
	 * the helper owns that handle. The table was created just before the call, so both queries
	 * find no rows and the insert runs.
	 */
	private void setConnectionInfo(MConnectionInfo connectionInfo,
			SQLiteDatabase database) {
		String[] WhereParameter = { connectionInfo.getConnectType() + "" };
		// Only the row count of this cursor is used, so one projected column is enough.
		Cursor allRows = database.query(C_sDataBaseTable_Name,
				new String[] { ConnectionInfoColumms.C_sServiceInfoColumn_connectType },
				null, null, null, null, null);
		if (allRows != null && allRows.getCount() > 0) {
			ContentValues contentValues = new ContentValues();
			contentValues
					.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart, 0);
			// A null where clause applies the update to every row, which clears the active flag
			// before the new row is written.
			database.update(C_sDataBaseTable_Name, contentValues, null, null);
		}
		if (allRows != null) {
			allRows.close();
		}
		final String C_sSQLField_WhereParameter = ConnectionInfoColumms.C_sServiceInfoColumn_connectType
				+ "=?";
		// Looks for any existing row with the same connect type. The url and port are not part of
		// this match.
		Cursor cursor = database.query(C_sDataBaseTable_Name,
				new String[] { ConnectionInfoColumms.C_sServiceInfoColumn_connectType },
				C_sSQLField_WhereParameter, WhereParameter, null, null, null);

		// Builds the same column set as getContentValues.
		ContentValues contentValues = new ContentValues();
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_url, connectionInfo.getUrl());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_Port, connectionInfo.getPort());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_connectType, connectionInfo.getConnectType());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart, connectionInfo.getHasStart());
		contentValues.put(
				ConnectionInfoColumms.C_sServiceInfoColumn_serviceMarkValue,
				connectionInfo.getServiceMarkValue());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild,
						connectionInfo.getExpandFild());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild1,
						connectionInfo.getExpandFild1());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild2,
						connectionInfo.getExpandFild2());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild3,
						connectionInfo.getExpandFild3());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild4,
						connectionInfo.getExpandFild4());
		// An insert happens only when no row of this connect type exists. An existing row of that
		// type is left untouched apart from the earlier hasStart reset.
		if (cursor == null || cursor.getCount() < 1) {
			database.insert(C_sDataBaseTable_Name, null, contentValues);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 功能:插入服务安全连接信息
	 * 
	 * @param connectionInfo
	 */
	public void setConnectionInfo(MConnectionInfo connectionInfo) {
		// The handle opened here is closed at the end of the method, after the cursor.
		SQLiteDatabase database = getWritableDatabase();
		// Argument order must follow the where clause built below: connectType, then url, then
		// port.
		String[] WhereParameterId = { connectionInfo.getConnectType() + "",
				connectionInfo.getUrl(), connectionInfo.getPort() };
		Cursor allRows = database.query(C_sDataBaseTable_Name,
				new String[] { ConnectionInfoColumms.C_sServiceInfoColumn_connectType },
				null, null, null, null, null);
		// Every row loses hasStart first. Afterwards a row can only be active if this call writes
		// it with hasStart 1.
		if (allRows != null && allRows.getCount() > 0) {
			ContentValues contentValues = new ContentValues();
			contentValues
					.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart,
							0);
			database.update(C_sDataBaseTable_Name, contentValues, null, null);
		}
		if (allRows != null) {
			allRows.close();
		}

		final String C_sSQLField_WhereParameterId = ConnectionInfoColumms.C_sServiceInfoColumn_connectType
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_url
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_Port + " = ?";
		// The projection puts _id at index 1, so cursor.getString(1) below is the _id of the first
		// row matching the new triple.
		Cursor cursor = database
				.query(C_sDataBaseTable_Name,
						new String[] {
								ConnectionInfoColumms.C_sServiceInfoColumn_connectType,
								ConnectionInfoColumms.C_sServiceInfoColumn_id },
						C_sSQLField_WhereParameterId, WhereParameterId, null,
						null, null);
		ContentValues contentValues = this.getContentValues(connectionInfo);
		cursor.moveToFirst();
		// expandFild1 must not be null. Values other than "new" and "edit" write nothing, yet
		// hasStart has already been cleared on all rows.
		String handleType = connectionInfo.getExpandFild1();
		if (handleType.equals("new")) {
			// When the triple is not yet stored, a row is inserted. Otherwise every row holding
			// that triple is overwritten with the new values.
			if (cursor == null || cursor.getCount() < 1) {
				database.insert(C_sDataBaseTable_Name, null, contentValues);
			} else {
				database.update(C_sDataBaseTable_Name, contentValues,
						C_sSQLField_WhereParameterId, WhereParameterId);
			}
		} else if (handleType.equals("edit")) {
			// In the edit path expandFild2 carries the _id, as text, of the row being edited.
			String[] oldArgs = new String[] { connectionInfo.getExpandFild2() };
			// The new triple is not stored yet, so the edited row is rewritten in place by its
			// _id.
			if (cursor == null || cursor.getCount() < 1) {
				database.update(C_sDataBaseTable_Name, contentValues,
						ConnectionInfoColumms.C_sServiceInfoColumn_id + " = ?",
						oldArgs);
			} else {
				String clickItem = connectionInfo.getExpandFild3();
				// For "lisitem" the edited row is updated by its own _id even though another row
				// may already hold the same triple.
				if (clickItem != null && clickItem.equals("lisitem")) {
					database.update(C_sDataBaseTable_Name, contentValues,
							ConnectionInfoColumms.C_sServiceInfoColumn_id
									+ " = ?", oldArgs);
				} else {
					// When the matching row is the edited row itself, it is updated and marked
					// active. Otherwise the edited row is deleted and the matching row takes the
					// new values with hasStart 1. Example: editing _id "3" to the triple held by
					// _id "5" deletes row 3 and rewrites row 5 as the active entry.
					if (connectionInfo.getExpandFild2().equals(
							cursor.getString(1))) {
						contentValues
								.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart,
										1);
						database.update(C_sDataBaseTable_Name, contentValues,
								ConnectionInfoColumms.C_sServiceInfoColumn_id
										+ " = ?",
								new String[] { cursor.getString(1) });
					} else {
						database.delete(
								C_sDataBaseTable_Name,
								ConnectionInfoColumms.C_sServiceInfoColumn_id
										+ " = ?", oldArgs);
						contentValues
								.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart,
										1);
						database.update(C_sDataBaseTable_Name, contentValues,
								ConnectionInfoColumms.C_sServiceInfoColumn_id
										+ " = ?",
								new String[] { cursor.getString(1) });
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
	}

	/**
	 * Maps every column except _id. Updates therefore never change a row's id, and inserts get the
	 * next autoincrement value.
	 */
	private ContentValues getContentValues(MConnectionInfo connectionInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_url, connectionInfo.getUrl());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_Port, connectionInfo.getPort());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_connectType, connectionInfo.getConnectType());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart, connectionInfo.getHasStart());
		contentValues.put(
				ConnectionInfoColumms.C_sServiceInfoColumn_serviceMarkValue,
				connectionInfo.getServiceMarkValue());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild,
						connectionInfo.getExpandFild());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild1,
						connectionInfo.getExpandFild1());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild2,
						connectionInfo.getExpandFild2());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild3,
						connectionInfo.getExpandFild3());
		contentValues
				.put(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild4,
						connectionInfo.getExpandFild4());
		return contentValues;
	}

	/**
	 * 功能:获取所有的连接信息记录
	 */
	public List<MConnectionInfo> selectConnectionInfo() {
		// Reads every row with no ordering clause, so the list follows SQLite's scan order. An
		// empty table gives an empty list, never null.
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(C_sDataBaseTable_Name, null, null, null,
				null, null, null, null);
		cursor.moveToFirst();
		List<MConnectionInfo> connectionInfiList = new ArrayList<MConnectionInfo>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MConnectionInfo sc = new MConnectionInfo();
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
				// TEXT columns that hold null come back as null.
				sc.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_url)));
				sc.setPort(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_Port)));
				sc.setConnectType(cursor.getInt(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_connectType)));
				sc.setHasStart(cursor.getInt(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_hasStart)));
				sc.setServiceMarkValue(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_serviceMarkValue)));
				sc.setExpandFild(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild)));
				sc.setExpandFild1(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild1)));
				sc.setExpandFild2(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild2)));
				sc.setExpandFild3(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild3)));
				sc.setExpandFild4(cursor.getString(cursor.getColumnIndexOrThrow(ConnectionInfoColumms.C_sServiceInfoColumn_expandFild4)));
				// Advancing before add is harmless, because the object was filled from the current
				// row before the move.
				cursor.moveToNext();
				connectionInfiList.add(sc);
			}
		}
		cursor.close();
		database.close();
		return connectionInfiList;
	}

	/**
	 * 功能:获取所有的连接信息记录:条数
	 */
	public int getUrlCount() {
		SQLiteDatabase database = getReadableDatabase();
		// Counts all rows by running a full query and reading getCount.
		Cursor cursor = database.query(C_sDataBaseTable_Name, null, null, null,
				null, null, null, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		database.close();
		return count;
	}

	/**
	 * 功能:删除一条数据
	 */
	public int deleteUrl(MConnectionInfo connectionInfo) {
		// The delete uses the handle from getReadableDatabase, which normally opens the database
		// writable as well.
		SQLiteDatabase database = getReadableDatabase();
		String[] args = new String[] { connectionInfo.getConnectType() + "",
				connectionInfo.getUrl(), connectionInfo.getPort() };
		String whereClause = ConnectionInfoColumms.C_sServiceInfoColumn_connectType
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_url
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_Port + " = ?";
		// Returns the number of rows removed. That is 0 when no row holds the triple, and more
		// than 1 if several rows share it.
		int result = database.delete(C_sDataBaseTable_Name, whereClause, args);
		database.close();
		return result;
	}

	/**
	 * Returns the _id of the first row matching connectType, url and port as text, for example
	 * "5", or "" when none matches. That text form is what the edit path of setConnectionInfo
	 * expects in expandFild2.
	 */
	public String getConnectionInfoId(MConnectionInfo connectionInfo) {
		SQLiteDatabase database = getReadableDatabase();
		String[] args = new String[] { connectionInfo.getConnectType() + "",
				connectionInfo.getUrl(), connectionInfo.getPort() };
		String[] selectColumn = new String[] { ConnectionInfoColumms.C_sServiceInfoColumn_id };
		String whereClause = ConnectionInfoColumms.C_sServiceInfoColumn_connectType
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_url
				+ " = ? and "
				+ ConnectionInfoColumms.C_sServiceInfoColumn_Port + " = ?";
		Cursor cursor = database.query(C_sDataBaseTable_Name, selectColumn,
				whereClause, args, null, null, null);
		String itemId = "";
		if (cursor.moveToFirst()) {
			itemId = cursor.getString(0);
		}
		cursor.close();
		database.close();
		return itemId;
	}
}
