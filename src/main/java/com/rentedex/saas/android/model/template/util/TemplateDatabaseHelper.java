/*
 * Keeps template list items in a local SQLite table, with one row per item tagged with a user ID,
 * and reads them back. Each public method first closes any connection held in the shared db field,
 * opens a fresh one through the helper, runs one statement, and closes it again, so the connection
 * does not outlive the call. TemplateField supplies the column names, which are used both to build
 * the table and as ContentValues keys and selection clauses. Lists come back newest-first by
 * lastModifyTime, capped at 20 rows. Lookups, updates and deletes are keyed on template ID plus
 * user ID, passed in that order as the selection arguments.
 */
package com.rentedex.saas.android.model.template.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemplateDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Passed to SQLiteOpenHelper with the database file name; onCreate runs only when that file
	 * has no table schema yet.
	 */
	private static final int    C_iDataBaseVersion               = 1;
	private static final String C_sDataBaseName_Template          = "template_v5.db";               // 数据库名称
	private static final String C_sDataBaseTable_Name            = "tb_template";                    // 数据库表名称
	/**
	 * Connection shared by all methods; each method replaces it and closes it before returning.
	 */
	private SQLiteDatabase db                                   = null;
	private Context context = null;
	
	/**
	 * Column names for tb_template, used when creating the table and when inserting, querying,
	 * updating and deleting rows.
	 */
	public class TemplateField {
		public static final String belongFolderID = "belongFolderID";
		public static final String createDate = "createDate";
		public static final String formID = "formID";
		public static final String formName = "formName";
		public static final String itemType = "itemType";
		public static final String lastModifyTime = "lastModifyTime";
		public static final String parentFolderID = "parentFolderID";
		public static final String templateFlowType = "templateFlowType";
		public static final String templateID = "templateID";
		public static final String templateName = "templateName";
		public static final String templateType = "templateType";
		public static final String startMemberName = "startMemberName";
		public static final String startMemberID = "startMemberID";
		public static final String title = "title";
		public static final String userID = "userID";
		public static final String expand1 = "expand1";
		public static final String expand2 = "expand2";
		public static final String expand3 = "expand3";
		public static final String expand4 = "expand4";
	}

	
	public TemplateDatabaseHelper(Context context) {
		super(context, C_sDataBaseName_Template, null, C_iDataBaseVersion);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets the create statement succeed even if a table of this name already
		// exists.
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name);
		// Columns marked NOT NULL, such as formName, templateName and userID, make an insert fail
		// when the item supplies null for them.
		String sql = "create table " + C_sDataBaseTable_Name + "(" +
				"_id integer primary key autoincrement," + 
				TemplateField.belongFolderID + " integer," +
				TemplateField.formID + " integer NOT NULL," +
				TemplateField.formName + " TEXT NOT NULL," +
				TemplateField.itemType + " integer," +
				TemplateField.lastModifyTime + " TEXT," +
				TemplateField.parentFolderID + " integer," +
				TemplateField.templateFlowType + " integer NOT NULL," +
				TemplateField.templateID + " integer NOT NULL," +
				TemplateField.templateName + " TEXT NOT NULL," +
				TemplateField.templateType + " integer NOT NULL," +
				TemplateField.createDate + " TEXT," +
				TemplateField.startMemberName + " TEXT," +
				TemplateField.startMemberID + " integer NOT NULL," +
				TemplateField.title + " TEXT," +
				TemplateField.userID + " TEXT NOT NULL," +
				TemplateField.expand1 + " TEXT," +
				TemplateField.expand2 + " TEXT," +
				TemplateField.expand3 + " TEXT," +
				TemplateField.expand4 + " TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	@Override
	public synchronized void close() {
		// The helper's own database is closed first, then the db field is closed too if it is
		// still open.
		super.close();
		closeCursor();
		closeDb();
	}
	
	private void closeDb() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
	
	private void closeCursor() {
	}
	
	/**
	 * Returns the new row ID, or -1 if SQLite rejects the row, for example on a NOT NULL
	 * violation.
	 */
	public long insert (MTemplateListItem mTemplate, String userID) {
		closeCursor();
		closeDb();
		db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(TemplateField.belongFolderID, mTemplate.getBelongFolderID());   
		values.put(TemplateField.formID, mTemplate.getFormID());   
		values.put(TemplateField.formName, mTemplate.getFormName());   
		values.put(TemplateField.itemType , mTemplate.getItemType());   
		// The fixed-width, zero-padded pattern makes text ordering of lastModifyTime match time
		// ordering, which getTemplateList relies on for its desc sort.
		values.put(TemplateField.lastModifyTime, TransitionDate.DateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));   
		values.put(TemplateField.parentFolderID, mTemplate.getParentFolderID());   
		values.put(TemplateField.templateFlowType, mTemplate.getTemplateFlowType());   
		values.put(TemplateField.templateID, mTemplate.getTemplateID());  
		values.put(TemplateField.templateName, mTemplate.getTemplateName());
		values.put(TemplateField.templateType, mTemplate.getTemplateType());   
		// Stores the value returned by TransitionDate.getDaysBeforeNow for the item's create date
		// and the context, rather than the raw date.
		values.put(TemplateField.createDate, TransitionDate.getDaysBeforeNow(mTemplate.getCreateDate(),context));   
		values.put(TemplateField.startMemberName, mTemplate.getStartMemberName());   
		values.put(TemplateField.startMemberID, mTemplate.getStartMemberID());   
		values.put(TemplateField.title, mTemplate.getTitle());   
		values.put(TemplateField.userID, userID); 
		values.put(TemplateField.expand1, "expand1");   
		values.put(TemplateField.expand2, "expand2");   
		values.put(TemplateField.expand3, "expand3");   
		values.put(TemplateField.expand4, "expand4");   
		long len = db.insert(C_sDataBaseTable_Name, null, values);
		closeDb();
		return len;
	}
	
	/**
	 * A null or empty list returns 0 without opening the database; otherwise the result is the sum
	 * of each insert's return value, so three rows with IDs 5, 6 and 7 give 18.
	 */
	public long insertTemplateList (List<MTemplateListItem> mtemplateList, String userID) {
		if (mtemplateList == null || mtemplateList.size() == 0) {
			return 0;
		}
		int result = 0;
		for (MTemplateListItem mt : mtemplateList) {
			result += insert(mt, userID);
		}
		return result;
	}
	
	/**
	 * userID must hold exactly one element, bound to the single placeholder; the count is the
	 * number of rows for that user.
	 */
	public int getTemplateCount(String[] userID) {
		closeCursor();
		closeDb();
		db = this.getWritableDatabase();
		
		Cursor c = db.query(C_sDataBaseTable_Name, new String[]{"_id"}, TemplateField.userID+" =?", userID, null, null, null);
		int length = c.getCount();
		c.close();
		closeDb();
		return length;
	}
	
	public List<MTemplateListItem> getTemplateList (String[] userID) {
		closeCursor();
		closeDb();
		db = this.getReadableDatabase();
		
		// Returns at most 20 rows for the user, newest lastModifyTime first, with columns in the
		// order listed here.
		Cursor c = db.query(C_sDataBaseTable_Name, new String[]{"_id",
															TemplateField.belongFolderID,
															TemplateField.createDate,
															TemplateField.formID,
															TemplateField.formName,
															TemplateField.itemType,
															TemplateField.lastModifyTime,
															TemplateField.parentFolderID,
															TemplateField.startMemberID,
															TemplateField.startMemberName,
															TemplateField.templateFlowType,
															TemplateField.templateID,
															TemplateField.templateName,
															TemplateField.templateType,
															TemplateField.title,
															TemplateField.userID

		}, TemplateField.userID+" = ?", userID, null, null, TemplateField.lastModifyTime + " desc", "20");
		// No matching rows gives null rather than an empty list, so callers must check for null.
		if (c.getColumnCount() < 1 || c.getCount() < 1) {
			c.close();
			closeDb();
			return null;
		}
		List<MTemplateListItem> result = new ArrayList<MTemplateListItem>();
		c.moveToFirst();

		while(!c.isAfterLast()) {
			MTemplateListItem mt = new MTemplateListItem();
			// Indexes follow the projection order above; index 0 (_id), 2 (createDate) and 15
			// (userID) are fetched but not copied into the item.
			mt.setBelongFolderID(c.getLong(1));
			mt.setFormID(c.getLong(3));
			mt.setFormName(c.getString(4));
			mt.setItemType(c.getInt(5));
			mt.setLastModifyTime(c.getString(6));
			mt.setParentFolderID(c.getLong(7));
			mt.setStartMemberID(c.getLong(8));
			mt.setStartMemberName(c.getString(9));
			mt.setTemplateFlowType(c.getInt(10));
			mt.setTemplateID(c.getLong(11));
			mt.setTemplateName(c.getString(12));
			mt.setTemplateType(c.getInt(13));
			mt.setTitle(c.getString(14));
			result.add(mt);
			c.moveToNext();
		}
		c.close();
		closeDb();
		return result;
	}
	
	/**
	 * userTempId must hold the template ID then the user ID, matching the placeholder order; true
	 * when at least one row matches.
	 */
	public boolean isTemplateExist (String[] userTempId) {
		closeCursor();		
		closeDb();
		db = this.getReadableDatabase();
		
		Cursor c = db.query(C_sDataBaseTable_Name, new String[]{"_id",
				TemplateField.templateID,
				TemplateField.templateName,
				TemplateField.userID

		}, TemplateField.templateID + "= ? and "+TemplateField.userID + "= ?", userTempId, null, null, null);
		int length = c.getCount();
		c.close();
		closeDb();
		return length == 0 ? false : true;
	}
	
	/**
	 * Writes newDate into lastModifyTime for the matching rows, which moves them within
	 * getTemplateList's ordering; returns the number of rows changed.
	 */
	public int updateTemplateModify (String[] userTempId, String newDate) {
		closeCursor();
		closeDb();
		db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(TemplateField.lastModifyTime, newDate);
		int result = db.update(C_sDataBaseTable_Name, values, TemplateField.templateID + "= ? and "+TemplateField.userID + "= ?", userTempId);
		closeDb();
		return result;
	}
	
	/**
	 * Same two-element selection as isTemplateExist; returns the number of rows deleted.
	 */
	public int deleteTemplateByID (String[] userTempId) {
		closeCursor();		
		closeDb();
		db = this.getReadableDatabase();
		int result = db.delete(C_sDataBaseTable_Name, TemplateField.templateID + "= ? and "+TemplateField.userID + "= ?", userTempId);
		closeDb();
		return result;
	}
	
}
