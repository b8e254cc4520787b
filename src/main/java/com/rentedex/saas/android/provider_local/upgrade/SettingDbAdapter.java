/*
 * Reads server connection settings from the SQLite file servicsetting.db, table t_servicesetting,
 * and turns rows into RentedexServerConfiguration objects. onCreate and onUpgrade do nothing, so
 * this helper never builds the table itself. tabIsExist lets callers learn whether the table is
 * present, since querying a missing table throws. selectItemByMark returns every row with a given
 * service mark, and selectItemByState returns the last row with a given hasStart value. Each
 * method opens its own readable database and closes it before returning, so the calls never share
 * an open connection.
 */
package com.rentedex.saas.android.provider_local.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.provider_local.upgrade.entity.RentedexServerConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器连接设置的数据操作类
 */

public class SettingDbAdapter extends SQLiteOpenHelper {

	/**
	 * Both select methods assign this field and close it before returning, while tabIsExist uses a
	 * local variable instead.
	 */
	private SQLiteDatabase db;
	private final static String C_sDataBaseName_Notification = "servicsetting.db";
	public static String C_sDataBaseTable_Name = "t_servicesetting";
	private final static int C_iDataBaseVersion = 1;

	/**
	 * 服务器设置表的字段名.
	 */
	class serviceSettingEntity {

		public static final String Id = "_id";
		public static final String Url = "url";
		public static final String Port = "port";
		public static final String serviceMarkValue = "serviceMarkValue";
		public static final String connectType = "connectType";
		public static final String hasStart = "hasStart";
		public static final String connectState = "connectState";
		public static final String expandFild = "expandFild";
		public static final String serviceType = "serviceType";
		/**
		 * The proFileType key maps to the column named expandFild1, not to a column of its own
		 * name.
		 */
		public static final String proFileType = "expandFild1";
	}

	public SettingDbAdapter(Context context) {
		super(context, C_sDataBaseName_Notification, null,
				C_iDataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 检测 表是否存在
	 * 
	 * @return
	 */
	public boolean tabIsExist() {
		// count(*) always yields one row, so result turns true only when the count is above 0. Any
		// exception, such as a failed open, leaves it false.
		boolean result = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
					+ C_sDataBaseTable_Name.trim() + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	

	

	/**
	 * The single ? in the where clause needs selectionArgs holding exactly one mark string. The
	 * cursor indexes below follow the projection order: 1 url, 2 port, 3 serviceType, 4
	 * serviceMarkValue, 5 connectType, 6 expandFild1.
	 */
	public List<RentedexServerConfiguration> selectItemByMark(String[] selectionArgs) {
		List<RentedexServerConfiguration> listInfo=null;
		db = this.getReadableDatabase();
		Cursor cursor = db
				.query(C_sDataBaseTable_Name,
						new String[] { serviceSettingEntity.Id,
								serviceSettingEntity.Url,
								serviceSettingEntity.Port,
								serviceSettingEntity.serviceType,
								serviceSettingEntity.serviceMarkValue,
								serviceSettingEntity.connectType,
								serviceSettingEntity.proFileType },
						serviceSettingEntity.serviceMarkValue + "=?",
						selectionArgs,null, null, null);
		cursor.moveToFirst();
		// The list is created before the count check, so no matching rows give an empty list
		// rather than null.
		listInfo = new ArrayList<RentedexServerConfiguration>();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RentedexServerConfiguration rentedexServerConfiguration = new RentedexServerConfiguration();
				rentedexServerConfiguration.setUrl(cursor.getString(1));
				// The port is read as an int and widened for the long setter. SQLite converts a
				// stored text value such as "8080" to 8080.
				rentedexServerConfiguration.setPort(cursor.getInt(2));
				rentedexServerConfiguration.setConnectType(cursor.getInt(5));
				rentedexServerConfiguration.setServerType(cursor.getString(3));
				rentedexServerConfiguration.setServiceMark(cursor.getString(4));
				// A null or empty expandFild1 leaves proFileType at its default 0. A non-numeric
				// value such as "x" is dropped by the empty catch and also leaves 0.
				if(cursor.getString(6)!=null &&!"".equals(cursor.getString(6))){
					try {
						rentedexServerConfiguration.setProFileType(Integer.parseInt(cursor.getString(6)));
					} catch (Exception e) {
						
					}
					
				}
				cursor.moveToNext();
				listInfo.add(rentedexServerConfiguration);
			}
		}
		cursor.close();
		db.close();
		return listInfo;
	}
	
	/**
	 * Each pass replaces the result, so the method returns the object for the last row the cursor
	 * visits, and null when no row matches hasStart.
	 */
	public RentedexServerConfiguration selectItemByState(String[] selectionArgs) {
		RentedexServerConfiguration rentedexServerConfiguration=null;
		db = this.getReadableDatabase();
		Cursor cursor = db.query(C_sDataBaseTable_Name,new String[] { serviceSettingEntity.Id,
								serviceSettingEntity.Url,
								serviceSettingEntity.Port,
								serviceSettingEntity.serviceType,
								serviceSettingEntity.serviceMarkValue,
								serviceSettingEntity.connectType,
								serviceSettingEntity.proFileType },
						serviceSettingEntity.hasStart + "=?",
						selectionArgs, null, null, null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				rentedexServerConfiguration= new RentedexServerConfiguration();
				rentedexServerConfiguration.setUrl(cursor.getString(1));
				rentedexServerConfiguration.setPort(cursor.getInt(2));
				rentedexServerConfiguration.setConnectType(cursor.getInt(5));
				rentedexServerConfiguration.setServerType(cursor.getString(3));
				rentedexServerConfiguration.setServiceMark(cursor.getString(4));
				if(cursor.getString(6)!=null &&!"".equals(cursor.getString(6))){
					try {
						rentedexServerConfiguration.setProFileType(Integer.parseInt(cursor.getString(6)));
					} catch (NumberFormatException e) {
						cursor.close();
						db.close();
						throw e;
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return rentedexServerConfiguration;
	}
}
