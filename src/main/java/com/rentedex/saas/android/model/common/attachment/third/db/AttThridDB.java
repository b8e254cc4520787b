/*
 * Keeps a local SQLite record of each downloaded attachment per user: the entity serialized to
 * JSON, its local file path and its download time. open must run before any other method, since
 * all of them use the database handle it sets, and close releases the helper. insert and update
 * write rows. getAttInfo and getSearchList read a user's rows, newest download first, turn the
 * JSON back into entities and drop rows whose local file is gone. deleteAttList removes both the
 * file and the row whose stored path matches it.
 */
package com.rentedex.saas.android.model.common.attachment.third.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  第三方文件 DB 操作
 */
public class AttThridDB {
	
	/**
	 * These three values are passed to DatabaseHelper in open, together with the CREATE_TABLE
	 * schema.
	 */
	private static final String DB_NAME = "thrid.db";//数据库名 
	private static final int DB_VERSION = 1;//版本号
	private static final String TABLE_NAME = "thridatt";//表名
	
	public static final String COLUMN_ID = "_id";//id
	public static final String COLUMN_ATTID = "attid";//附件ID
	public static final String COLUMN_Date = "modify";//附件修改时间
	public static final String Expanding1 = "expanding1";//用户ID
	public static final String Expanding2 = "expanding2";//附件EntityJson
	public static final String Expanding3 = "expanding3";//本地保存路径
	public static final String Expanding4 = "expanding4";//下载时间
	
	/**
	 * Every column except _id is varchar, so SQLite stores the modify and download times as text,
	 * and the "desc" ordering in the queries compares them as strings.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" 
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ COLUMN_ATTID + " varchar,"  
			+ COLUMN_Date + " varchar," 
			+ Expanding1 + " varchar," 
			+ Expanding2 + " varchar," 
			+ Expanding3 + " varchar," 
			+ Expanding4 + " varchar);";
	
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper databaseHelper = null;
	
	public AttThridDB(Context context) {
		this.mContext = context;	
	}
	
	/**
	 * The helper is built once and then reused, so calling open again only fetches the writable
	 * database again; close relies on open having created the helper.
	 */
	public void open(){
		if(databaseHelper == null){
			this.databaseHelper = new DatabaseHelper(mContext, DB_NAME, null, DB_VERSION, CREATE_TABLE, TABLE_NAME);
		}
		this.mSQLiteDatabase = this.databaseHelper.getWritableDatabase();
	}
	
	public void close(){
		this.databaseHelper.close();
	}
	
	/**
	 * 新插入文件记录
	 * @param _aEntity
	 */
	public void insert(AttEntity _aEntity, String uid,String url){
		ContentValues values = new ContentValues();
		values.put(COLUMN_ATTID, _aEntity.getId());
		values.put(COLUMN_Date, _aEntity.getModifyDate());
		values.put(Expanding1, uid);
		// If serialization throws, the row is still inserted with an empty JSON column.
		String json = "";
		try {
			//JSON 
			json = JSONUtil.writeEntityToJSONString(_aEntity);
		} catch (M1Exception e) {
		}
		values.put(Expanding2, json);
		values.put(Expanding3, url);
		values.put(Expanding4, _aEntity.getDownloadDate());
		// A new row is added without checking for an existing one; select(attid, uid) is the
		// lookup for that.
		this.mSQLiteDatabase.insert(TABLE_NAME, null, values);
	}
	
	public void update(AttEntity _aEntity, String uid,String url){
		ContentValues values = new ContentValues();
		values.put(COLUMN_Date, _aEntity.getModifyDate());
		String json = "";
		try {
			//JSON 
			json = JSONUtil.writeEntityToJSONString(_aEntity);
		} catch (M1Exception e) {
		}
		values.put(Expanding2, json);
		values.put(Expanding3, url);
		values.put(Expanding4, _aEntity.getDownloadDate());
		// Rows are matched by attachment id and user id, and neither of those is rewritten; when
		// nothing matches, no row is written and no insert takes place.
		this.mSQLiteDatabase.update(TABLE_NAME, values, "attid = ? and expanding1 = ?", new String[]{_aEntity.getId()+"",uid});
	}
	
	/**
	 * 查询指定用户的所有文件
	 * @param userId
	 * @return
	 */
	public List<AttEntity> getAttInfo(String userId) {
		// Column 0 is the JSON, column 1 the local path and column 2 the download time, sorted by
		// download time descending.
		Cursor cursor = this.mSQLiteDatabase.query(
				TABLE_NAME, new String[] { Expanding2,Expanding3,Expanding4 },
				Expanding1 + " = ?", new String[] { userId }, null, null, Expanding4 + " desc");
		List<AttEntity> res = new ArrayList<AttEntity>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AttEntity entity = null;
			//如果多个用户相互切换的时候，发现cursor中还有其他用户的数据，
			//此时，应该去除，不显示，因此判断文件路径是否存在，是否包含当前用户的UID
			String fullPath = cursor.getString(1);
			//获取文件的保存地址
			String md5 = FileUtils.getSaveFilePath(userId+"", "");
			if (new File(fullPath).exists() && fullPath.contains(md5)){
				String json = cursor.getString(0);
				try {
					// A parse failure is logged and the row is skipped.
					entity = JSONUtil.parseJSONString(json,AttEntity.class);
				} catch (M1Exception e1) {
					e1.printStackTrace();
				}
				if (entity != null) {
					res.add(entity);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return res;
	}
	
	public int deleteAttList(List<AttEntity> attInfo, String uid) {
		int res = 0;
		// Each path is rebuilt from uid and the entity name and must equal the stored expanding3
		// exactly, or no row is removed; the return value is the total rows deleted, which is 0
		// for an empty list.
		for(AttEntity entity : attInfo){
			//根据名称删除
			//获取文件的保存地址
			String md5 = FileUtils.getSaveFilePath(uid+"", entity.getName());
			res = res+delete(md5);
		}
		return res;
	}
	
	/**
	 * 根据路径删除
	 * @param md5
	 * @return
	 */
	private int delete(String md5) {
		// The file is removed before the row, whatever the database result; a failing row delete
		// is logged and counts as 0.
		File file = new File(md5);
		if (file.exists())
			file.delete();
		int res = 0;
		try {
			res = this.mSQLiteDatabase.delete(TABLE_NAME, Expanding3 + " = ?",
					new String[] { md5 });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 查询指定用户的指定附件
	 * @param attid
	 * @param uid
	 * @return
	 */
	public Cursor select(long attid,String uid){
		// All columns are returned, and the caller owns the cursor and must close it.
		return this.mSQLiteDatabase.query(TABLE_NAME, null, COLUMN_ATTID + " = ? and " + Expanding1 + " = ?", new String[]{attid + "",uid}, null, null, null);
	}
	
	/**
	 * 根据搜索条件搜索
	 * @param key
	 * @param uid
	 * @return
	 */
	public List<AttEntity> getSearchList(String uid,String key) {
		// Unlike getAttInfo, this only checks that the file exists, not that it is under the
		// user's folder.
		Cursor cursor = this.mSQLiteDatabase.query(
				TABLE_NAME, new String[] { Expanding2,Expanding3 },
				Expanding1 + " = ?", new String[] { uid }, null, null, Expanding4 + " desc");
		List<AttEntity> res = new ArrayList<AttEntity>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AttEntity entity = null;
			String fullPath = cursor.getString(1);
			if (new File(fullPath).exists()){
				String json = cursor.getString(0);
				try {
					entity = JSONUtil.parseJSONString(json,AttEntity.class);
				} catch (M1Exception e1) {
					e1.printStackTrace();
				}
				// The name filter is a case-sensitive substring test, so an empty key keeps every
				// parsed entity.
				if(entity != null && entity.getName().contains(key)){
					res.add(entity);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return res;
	}

}
