/*
 * SQLite helper for "cmp_portal.db", which holds two tables with the same columns: a portal config
 * table and a desktop table, where a row is identified by the triple server_id, user_id and
 * column_id. The write methods look up rows by that triple and then insert, update, or delete
 * duplicates and re-insert. The read methods copy every column back onto an
 * MPortalItemForDatabase. Each method that touches the database opens the writable database itself
 * and closes it in finally, so callers never hold a connection. Exceptions are logged through
 * CMPLog and turned into false, an empty list or null.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;

import java.util.ArrayList;
import java.util.List;

public class MPortalDatabase extends SQLiteOpenHelper {
	
	private static final String C_sDataBaseName_Portal = "cmp_portal.db";
	/**
	 * onUpgrade is empty, so raising this number leaves existing tables and their columns exactly
	 * as they are.
	 */
	private static final int C_iDataBaseVersion = 1;

	/**
	 * Both table names feed the same column layout, so a column added to one CREATE statement must
	 * also be added to the other and to the write and read mappings below.
	 */
	public static String C_sDataBaseTable_Name = "cmp_portal_config";
	public static String C_sDataBaseTable_Desktop = "cmp_portal_desktop";
	
	public MPortalDatabase(Context context) {
		super(context, C_sDataBaseName_Portal, null, C_iDataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only server_id, user_id and column_id are NOT NULL, and nothing makes the triple unique,
		// which is why the write methods must detect and clear duplicate rows themselves.
		String sql = "CREATE TABLE " + C_sDataBaseTable_Name 
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "server_id TEXT NOT NULL,"
				+ "user_id TEXT NOT NULL,"
				+ "column_id TEXT NOT NULL,"
				+ "title TEXT,"
				+ "app_category INTEGER,"
				+ "display INTEGER,"
				+ "loadDataFun TEXT,"
				+ "page_size INTEGER,"
				+ "services_params TEXT,"
				+ "prev_id TEXT,"
				+ "ref_res_link TEXT,"
				+ "resource_type INTEGER,"
				+ "version TEXT,"
				+ "view_more_addr TEXT,"
				+ "show_type INTEGER,"
				+ "service_url TEXT,"
				+ "service_type INTEGER,"
				+ "view_more_type INTEGER,"
				+ "view_more_params TEXT,"
				+ "template_package TEXT,"
				+ "extend_field1 TEXT,"
				+ "extend_field2 TEXT,"
				+ "extend_field3 TEXT,"
				+ "template_container_path TEXT,"
				+ "refreshData TEXT,"
				+ "template_content_path TEXT,"
				+ "base_dir TEXT"  + ");";
		// Dropping first lets this statement run even when a table of that name already exists, at
		// the cost of discarding its rows.
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name);
		db.execSQL(sql);

		// Same schema as the config table; the desktop write and read methods rely on identical
		// column names.
		String sqlDeskTop = "CREATE TABLE " + C_sDataBaseTable_Desktop
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "server_id TEXT NOT NULL,"
				+ "user_id TEXT NOT NULL,"
				+ "column_id TEXT NOT NULL,"
				+ "title TEXT,"
				+ "app_category INTEGER,"
				+ "display INTEGER,"
				+ "loadDataFun TEXT,"
				+ "page_size INTEGER,"
				+ "services_params TEXT,"
				+ "prev_id TEXT,"
				+ "ref_res_link TEXT,"
				+ "resource_type INTEGER,"
				+ "version TEXT,"
				+ "view_more_addr TEXT,"
				+ "show_type INTEGER,"
				+ "service_url TEXT,"
				+ "service_type INTEGER,"
				+ "view_more_type INTEGER,"
				+ "view_more_params TEXT,"
				+ "template_package TEXT,"
				+ "extend_field1 TEXT,"
				+ "extend_field2 TEXT,"
				+ "extend_field3 TEXT,"
				+ "template_container_path TEXT,"
				+ "refreshData TEXT,"
				+ "template_content_path TEXT,"
				+ "base_dir TEXT"  + ");";
		db.execSQL("drop table if exists " + C_sDataBaseTable_Desktop);
		db.execSQL(sqlDeskTop);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Upserts one item into the config table, keyed by server, user and column id. It returns true
	 * when the insert yields a positive row id or the update reports affected rows. A null key
	 * cannot satisfy the NOT NULL columns, so such an item ends in false.
	 */
	public boolean setPortalItem(MPortalItemForDatabase portal){
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		String serverID = portal.getServerId();
		String userID = portal.getUserId();
		String portalID = portal.getColumnId();
		String where = "server_id= ? and "
					 + "user_id= ? and "
					 + "column_id= ?";
		String[] whereArgs = {serverID,userID,portalID};
		// Null string fields are left out rather than stored as NULL, so on update those columns
		// keep their previous values. Int fields are always written.
		ContentValues RContent = new ContentValues();
		this.setColumnsStringValue(RContent, "server_id", serverID);
		this.setColumnsStringValue(RContent, "user_id", userID);
		this.setColumnsStringValue(RContent, "column_id", portalID);
		this.setColumnsStringValue(RContent, "title", portal.getTitle());
		this.setColumnsStringValue(RContent, "prev_id", portal.getPrevId());
		this.setColumnsStringValue(RContent, "loadDataFun", portal.getLoadDataFun());
		this.setColumnsStringValue(RContent, "services_params", portal.getServicesParams());
		this.setColumnsStringValue(RContent, "ref_res_link", portal.getRefResLink());
		this.setColumnsStringValue(RContent, "view_more_addr", portal.getViewMoreAddr());
		this.setColumnsStringValue(RContent, "service_url", portal.getServiceUrl());
		this.setColumnsStringValue(RContent, "template_package", portal.getTemplatePackage());
		this.setColumnsStringValue(RContent, "version", portal.getVersion());
		this.setColumnsINTValue(RContent, "page_size", portal.getPageSize());
		this.setColumnsINTValue(RContent, "display", portal.getDisplay());
		this.setColumnsINTValue(RContent, "resource_type", portal.getResourceType());
		this.setColumnsINTValue(RContent, "app_category", portal.getAppCategory());
		this.setColumnsINTValue(RContent, "show_type", portal.getShowType());
		this.setColumnsINTValue(RContent, "service_type", portal.getServiceType());
		this.setColumnsStringValue(RContent, "extend_field1", portal.getExtendField1());
		this.setColumnsStringValue(RContent, "extend_field2", portal.getExtendField2());
		this.setColumnsStringValue(RContent, "extend_field3", portal.getExtendField3());
		this.setColumnsINTValue(RContent, "view_more_type", portal.getViewMoreType());
		this.setColumnsStringValue(RContent, "view_more_params", portal.getViewMoreParams());
		this.setColumnsStringValue(RContent, "template_container_path", portal.getTplContainerPath());
		this.setColumnsStringValue(RContent, "template_content_path", portal.getTplContentPath());
		this.setColumnsStringValue(RContent, "base_dir", portal.getBaseDir());
		this.setColumnsStringValue(RContent, "refreshData", portal.getRefreshData());

		try{
			// Only _id is fetched: the count picks the branch, and the ids are needed to delete
			// duplicates.
			Cursor cursor = db.query(C_sDataBaseTable_Name, new String[]{"_id"}, where, whereArgs, null, null, null);
			long resultNumber = 0;
			if(cursor != null){
				resultNumber = cursor.getCount();
				// Worked cases: 0 matches inserts and insert returns the new row id, for example
				// 7, giving true. 1 match updates and returns 1 affected row, giving true. 3
				// matches deletes all three by _id and inserts once.
				if(resultNumber == 0){
					resultNumber = db.insert(C_sDataBaseTable_Name, null, RContent);
				}else if(resultNumber == 1){
					resultNumber = db.update(C_sDataBaseTable_Name, RContent, where, whereArgs);
				}else if(resultNumber > 1){
					// duplicates: drop them all, then insert a single fresh row
					while(cursor.moveToNext()){
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						db.delete(C_sDataBaseTable_Name, "_id= ?", new String[]{_id + ""});
					}
					// The replacement row gets a new AUTOINCREMENT _id, so ids seen earlier for
					// this triple no longer exist.
					resultNumber = db.insert(C_sDataBaseTable_Name, null, RContent);
				}
			}else{
				// Without a cursor there is no way to know whether the row exists, so it is
				// inserted.
				resultNumber = db.insert(C_sDataBaseTable_Name, null, RContent);
			}
			if(cursor != null) cursor.close();
			// insert returns -1 on failure and update returns 0 when nothing matched; both map to
			// false here.
			result = resultNumber > 0;
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			// Closing after every call means each call reopens the database through
			// getWritableDatabase.
			db.close();
		}
		// Logged whether or not the write succeeded.
		CMPLog.i("插入数据：==================================" + portal.getColumnId());
		return result;
	}
	
	
	public boolean getLastPortalItem(String serverID,String userID){
		
		return false;
	}
	
	/**
	 * Returns every config row for the server and user in whatever order SQLite yields, since no
	 * ORDER BY is given. It returns an empty list when nothing matches or the query fails, and
	 * never null.
	 */
	public List<MPortalItemForDatabase> getPortalItemList(String serverID, String userID){
		SQLiteDatabase db = this.getWritableDatabase();
		List<MPortalItemForDatabase> result = new ArrayList<MPortalItemForDatabase>();
		String where = "server_id= ? and "
					 + "user_id= ?";
		String[] whereArgs = {serverID,userID};
		try{
			// A null column array selects all columns, which the mapping below reads by name.
			Cursor cursor = db.query(C_sDataBaseTable_Name, null, where, whereArgs, null, null, null);
			if(cursor != null){
				MPortalItemForDatabase ip;
				while(cursor.moveToNext()){
					ip = new MPortalItemForDatabase();
					ip.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					ip.setAppCategory(cursor.getInt(cursor.getColumnIndex("app_category")));
					ip.setDisplay(cursor.getInt(cursor.getColumnIndex("display")));
					ip.setPageSize(cursor.getInt(cursor.getColumnIndex("page_size")));
					ip.setShowType(cursor.getInt(cursor.getColumnIndex("show_type")));
					// String columns that were never written read back as null.
					ip.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					ip.setResourceType(cursor.getInt(cursor.getColumnIndex("resource_type")));
					ip.setColumnId(cursor.getString(cursor.getColumnIndex("column_id")));
					ip.setLoadDataFun(cursor.getString(cursor.getColumnIndex("loadDataFun")));
					ip.setServicesParams(cursor.getString(cursor.getColumnIndex("services_params")));
					ip.setPrevId(cursor.getString(cursor.getColumnIndex("prev_id")));
					ip.setRefResLink(cursor.getString(cursor.getColumnIndex("ref_res_link")));
					ip.setServerId(cursor.getString(cursor.getColumnIndex("server_id")));
					ip.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					ip.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					ip.setViewMoreAddr(cursor.getString(cursor.getColumnIndex("view_more_addr")));
					ip.setServiceUrl(cursor.getString(cursor.getColumnIndex("service_url")));
					ip.setServiceType(cursor.getInt(cursor.getColumnIndex("service_type")));
					ip.setTemplatePackage(cursor.getString(cursor.getColumnIndex("template_package")));
					ip.setViewMoreType(cursor.getInt(cursor.getColumnIndex("view_more_type")));
					ip.setViewMoreParams(cursor.getString(cursor.getColumnIndex("view_more_params")));
					ip.setExtendField1(cursor.getString(cursor.getColumnIndex("extend_field1")));
					ip.setExtendField2(cursor.getString(cursor.getColumnIndex("extend_field2")));
					ip.setExtendField3(cursor.getString(cursor.getColumnIndex("extend_field3")));
					ip.setTplContainerPath(cursor.getString(cursor.getColumnIndex("template_container_path")));
					ip.setTplContentPath(cursor.getString(cursor.getColumnIndex("template_content_path")));
					ip.setBaseDir(cursor.getString(cursor.getColumnIndex("base_dir")));
					ip.setRefreshData(cursor.getString(cursor.getColumnIndex("refreshData")));
					// Duplicate rows for one column id, if present, appear here as separate items.
					result.add(ip);
				}
			}
			if(cursor != null) cursor.close();
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			db.close();
		}
		return result;
	}
	
	/**
	 * Removes every config row matching the triple, duplicates included; true when at least one
	 * row was deleted, false on no match or error.
	 */
	public boolean deletePortalItem(String serverID, String userID, String column_id){
		SQLiteDatabase db = this.getWritableDatabase();
		int result = 0;
		String where = "server_id= ? and "
				+ "user_id= ? and "
				+ "column_id= ?";
		String[] whereArgs = {serverID, userID, column_id};
		try{
			result = db.delete(C_sDataBaseTable_Name, where, whereArgs);
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			db.close();
		}
		return result > 0;
	}

	/**
	 * Same upsert as setPortalItem but against the desktop table: an existing row is updated,
	 * duplicates are replaced by one fresh row, and a missing row is inserted. The return value
	 * follows the same rules.
	 */
	public boolean insertPortalItemForDesktop(MPortalItemForDatabase portal){
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		String serverID = portal.getServerId();
		String userID = portal.getUserId();
		String portalID = portal.getColumnId();
		String where = "server_id= ? and "
				+ "user_id= ? and "
				+ "column_id= ?";
		String[] whereArgs = {serverID,userID,portalID};
		ContentValues RContent = new ContentValues();
		this.setColumnsStringValue(RContent, "server_id", serverID);
		this.setColumnsStringValue(RContent, "user_id", userID);
		this.setColumnsStringValue(RContent, "column_id", portalID);
		this.setColumnsStringValue(RContent, "title", portal.getTitle());
		this.setColumnsStringValue(RContent, "prev_id", portal.getPrevId());
		this.setColumnsStringValue(RContent, "loadDataFun", portal.getLoadDataFun());
		this.setColumnsStringValue(RContent, "services_params", portal.getServicesParams());
		this.setColumnsStringValue(RContent, "ref_res_link", portal.getRefResLink());
		this.setColumnsStringValue(RContent, "view_more_addr", portal.getViewMoreAddr());
		this.setColumnsStringValue(RContent, "service_url", portal.getServiceUrl());
		this.setColumnsStringValue(RContent, "template_package", portal.getTemplatePackage());
		this.setColumnsStringValue(RContent, "version", portal.getVersion());
		this.setColumnsINTValue(RContent, "page_size", portal.getPageSize());
		this.setColumnsINTValue(RContent, "display", portal.getDisplay());
		this.setColumnsINTValue(RContent, "resource_type", portal.getResourceType());
		this.setColumnsINTValue(RContent, "app_category", portal.getAppCategory());
		this.setColumnsINTValue(RContent, "show_type", portal.getShowType());
		this.setColumnsINTValue(RContent, "service_type", portal.getServiceType());
		this.setColumnsStringValue(RContent, "extend_field1", portal.getExtendField1());
		this.setColumnsStringValue(RContent, "extend_field2", portal.getExtendField2());
		this.setColumnsStringValue(RContent, "extend_field3", portal.getExtendField3());
		this.setColumnsINTValue(RContent, "view_more_type", portal.getViewMoreType());
		this.setColumnsStringValue(RContent, "view_more_params", portal.getViewMoreParams());
		this.setColumnsStringValue(RContent, "template_container_path", portal.getTplContainerPath());
		this.setColumnsStringValue(RContent, "template_content_path", portal.getTplContentPath());
		this.setColumnsStringValue(RContent, "base_dir", portal.getBaseDir());
		this.setColumnsStringValue(RContent, "refreshData", portal.getRefreshData());

		try{
			// The count of matched _id rows selects insert, update or duplicate replacement,
			// exactly as in the config-table version.
			Cursor cursor = db.query(C_sDataBaseTable_Desktop, new String[]{"_id"}, where, whereArgs, null, null, null);
			long resultNumber = 0;
			if(cursor != null){
				resultNumber = cursor.getCount();
				if(resultNumber == 0){
					resultNumber = db.insert(C_sDataBaseTable_Desktop, null, RContent);
				}else if(resultNumber == 1){
					resultNumber = db.update(C_sDataBaseTable_Desktop, RContent, where, whereArgs);
				}else if(resultNumber > 1){
					// duplicates: drop them all, then insert a single fresh row
					while(cursor.moveToNext()){
						int _id = cursor.getInt(cursor.getColumnIndex("_id"));
						db.delete(C_sDataBaseTable_Desktop, "_id= ?", new String[]{_id + ""});
					}
					resultNumber = db.insert(C_sDataBaseTable_Desktop, null, RContent);
				}
			}else{
				resultNumber = db.insert(C_sDataBaseTable_Desktop, null, RContent);
			}
			if(cursor != null) cursor.close();
			// A failed insert (-1) or an update touching no row (0) both yield false.
			result = resultNumber > 0;
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			db.close();
		}
		CMPLog.i("插入数据：==================================" + portal.getColumnId());
		return result;
	}

	/**
	 * Loads the first desktop row matching the triple, or null when none matches or the query
	 * fails. If duplicates exist, which one comes first is not defined, because no ORDER BY is
	 * given.
	 */
	public MPortalItemForDatabase getPortalItemForDesktop(String serverID, String userID, String columnsID){
		SQLiteDatabase db = this.getWritableDatabase();
		MPortalItemForDatabase ip = null;
		String where = "server_id= ? and "
				+ "user_id= ? and "
				+ "column_id= ?";
		String[] whereArgs = {serverID, userID, columnsID};
		try{
			Cursor cursor = db.query(C_sDataBaseTable_Desktop, null, where, whereArgs, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				// Required because a fresh cursor sits before the first row, and reading columns
				// there would throw.
				cursor.moveToFirst();
				ip = new MPortalItemForDatabase();
				ip.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				ip.setAppCategory(cursor.getInt(cursor.getColumnIndex("app_category")));
				ip.setDisplay(cursor.getInt(cursor.getColumnIndex("display")));
				ip.setPageSize(cursor.getInt(cursor.getColumnIndex("page_size")));
				ip.setShowType(cursor.getInt(cursor.getColumnIndex("show_type")));
				ip.setVersion(cursor.getString(cursor.getColumnIndex("version")));
				ip.setResourceType(cursor.getInt(cursor.getColumnIndex("resource_type")));
				ip.setColumnId(cursor.getString(cursor.getColumnIndex("column_id")));
				ip.setLoadDataFun(cursor.getString(cursor.getColumnIndex("loadDataFun")));
				ip.setServicesParams(cursor.getString(cursor.getColumnIndex("services_params")));
				ip.setPrevId(cursor.getString(cursor.getColumnIndex("prev_id")));
				ip.setRefResLink(cursor.getString(cursor.getColumnIndex("ref_res_link")));
				ip.setServerId(cursor.getString(cursor.getColumnIndex("server_id")));
				ip.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				ip.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				ip.setViewMoreAddr(cursor.getString(cursor.getColumnIndex("view_more_addr")));
				ip.setServiceUrl(cursor.getString(cursor.getColumnIndex("service_url")));
				ip.setServiceType(cursor.getInt(cursor.getColumnIndex("service_type")));
				ip.setTemplatePackage(cursor.getString(cursor.getColumnIndex("template_package")));
				ip.setViewMoreType(cursor.getInt(cursor.getColumnIndex("view_more_type")));
				ip.setViewMoreParams(cursor.getString(cursor.getColumnIndex("view_more_params")));
				ip.setExtendField1(cursor.getString(cursor.getColumnIndex("extend_field1")));
				ip.setExtendField2(cursor.getString(cursor.getColumnIndex("extend_field2")));
				ip.setExtendField3(cursor.getString(cursor.getColumnIndex("extend_field3")));
				ip.setTplContainerPath(cursor.getString(cursor.getColumnIndex("template_container_path")));
				ip.setTplContentPath(cursor.getString(cursor.getColumnIndex("template_content_path")));
				ip.setBaseDir(cursor.getString(cursor.getColumnIndex("base_dir")));
				ip.setRefreshData(cursor.getString(cursor.getColumnIndex("refreshData")));
			}
			if(cursor != null){
				cursor.close();
			}
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			db.close();
		}
		// Callers must handle null, which stands for both "not stored" and "read failed".
		return ip;
	}

	/**
	 * Deletes all desktop rows for the triple; true only when at least one row was removed.
	 */
	public boolean deletePortalItemForDesktop(String serverID, String userID, String column_id){
		SQLiteDatabase db = this.getWritableDatabase();
		int result = 0;
		String where = "server_id= ? and "
				+ "user_id= ? and "
				+ "column_id= ?";
		String[] whereArgs = {serverID, userID, column_id};
		try{
			result = db.delete(C_sDataBaseTable_Desktop, where, whereArgs);
		}catch(Exception e){
			CMPLog.d(e.toString());
		}finally{
			db.close();
		}
		return result > 0;
	}

	/**
	 * Omitting a null value means that on insert the column is stored as NULL, or the insert fails
	 * for a NOT NULL key column, while on update the column is left unchanged.
	 */
	private void setColumnsStringValue(ContentValues contentValues, String key, String value){
		if(value != null) contentValues.put(key, value);
	}

	/**
	 * Primitive ints cannot be null, so every int field is written, with 0 whenever the item left
	 * it unset.
	 */
	private void setColumnsINTValue(ContentValues contentValues, String key, int value){
		contentValues.put(key, value);
	}
}
