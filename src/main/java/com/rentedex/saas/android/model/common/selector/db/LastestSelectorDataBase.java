/*
 * Keeps a list of recent contact entries (NodeEntity) in one table of its own database. It holds
 * at most one row per user id, and at most 20 rows after a full read. open must be called before
 * any other method, since every query goes through the handle it creates. insert replaces any
 * earlier row for the same user, so the newest choice has the highest _id; select reads in
 * descending _id to return newest first and trims the older rows. Numeric fields are stored as
 * text and parsed back on read.
 */
package com.rentedex.saas.android.model.common.selector.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.saas.android.model.common.database.DatabaseHelper;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;

import java.util.ArrayList;
import java.util.List;

public class LastestSelectorDataBase {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACCID = "accountid";
    public static final String COLUMN_USERID = "userid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ACCNAME = "accountname";
    public static final String COLUMN_AMOUNT = "amount";

    public static final int C_iDBFirstHint = 1;
    
    public static final int C_iDBSecondHint = 2;
    
    public static final String COLUMN_POSTName = "postname";

    //备用字段
    public static final String Expanding1 = "expanding1";
    public static final String Expanding2 = "expanding2";
    public static final String Expanding3 = "expanding3";
    public static final String Expanding4 = "expanding4";
    private static final String DB_NAME = "selector.db";
    private static final String TABLE_NAME = "selector";
    private static final int DB_VERSION = 1;

    private Context mContext = null;
    private SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper dbHelper = null;
    /**
     * Every value column is varchar, so ids, type and amount are stored as text; the read methods
     * parse them with Long.valueOf or Integer.valueOf.
     */
    private static final String CREATE_TABLE = "CREATE TABLE selector (_id INTEGER PRIMARY KEY AUTOINCREMENT,userid varchar,type varchar,name varchar,accountid varchar,accountname varchar,amount varchar,postname varchar,expanding1 varchar,expanding2 varchar,expanding3 varchar,expanding4 varchar);";
    
    public LastestSelectorDataBase(Context context) {
        mContext = context;
    }

    /**
     * Must run before the other methods; they use mSQLiteDatabase directly and throw
     * NullPointerException while it is still null.
     */
    public void open() {
        dbHelper = new DatabaseHelper(mContext, DB_NAME, null,
                DB_VERSION, CREATE_TABLE, TABLE_NAME);
        mSQLiteDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * Calling this before open throws NullPointerException, because dbHelper is only assigned in
     * open.
     */
    public void close() {
         dbHelper.close();
    }

    /**
     * 数据库中是否含有最近联系人数据
     */
    public boolean isHasLastest() {
        // Any row at all counts as having recent data; the count covers the whole table.
        String sql = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Each entity replaces any earlier row for its user, so a user chosen again moves to the
     * newest _id rather than appearing twice. An exception stops the loop and is only printed, so
     * entities already handled stay written. The expansion columns are left null.
     */
    public void insert(List<NodeEntity> listEntity) {
        try {
            for (NodeEntity entity : listEntity) {

                // Deleting first keeps user ids unique, which lets select treat _id order as
                // recency.
                delete(entity.getId());

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_USERID, entity.getId());
                cv.put(COLUMN_TYPE, entity.getType());
                cv.put(COLUMN_NAME, entity.getName());
                cv.put(COLUMN_ACCID, entity.getAccountID());
                cv.put(COLUMN_ACCNAME, entity.getAccountName());
                cv.put(COLUMN_AMOUNT, entity.getAmount());
                cv.put(COLUMN_POSTName, entity.getPostName());

                mSQLiteDatabase.insert(TABLE_NAME, null, cv);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
     
    public void update(String date, long userID) {
        try {
            ContentValues cv = new ContentValues();
            mSQLiteDatabase.update(TABLE_NAME, cv, "userid=" + userID, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The id is a long, so the concatenated where clause is always a plain numeric comparison. It
     * removes every matching row, or none if there is no match.
     */
    public void delete(long userID) {
        try {
            mSQLiteDatabase.delete(TABLE_NAME, "userid=" + userID, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty NodeEntity when no row matches, never null. If a field fails to parse, the
     * fields set before it are kept. Only the first matching row is read.
     */
    public NodeEntity selectByUserID(long userID) {
        NodeEntity entity = new NodeEntity();
        try {
            String sql = "SELECT * FROM selector" + " where userid=" + userID;
            Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                entity.setId(Long.valueOf(cursor.getString(cursor
                        .getColumnIndex(COLUMN_USERID))));
                entity.setType(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex(COLUMN_TYPE))));
                entity.setName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_NAME)));
                entity.setAccountID(Long.valueOf(cursor.getString(cursor
                        .getColumnIndex(COLUMN_ACCID))));
                entity.setAccountName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_ACCNAME)));
                entity.setAmount(Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex(COLUMN_AMOUNT))));
                entity.setPostName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_POSTName)));
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return entity;
    }

    public List<NodeEntity> select() {
        List<NodeEntity> listEntity = new ArrayList<NodeEntity>();
        try {
            // Descending _id puts the most recently inserted rows first.
            String sql = "SELECT * FROM " + TABLE_NAME+" order by "+"_id"+" desc";
            Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
            int num = cursor.getCount();
            // With 25 rows, for example, positions 0 to 19 are returned and positions 20 to 24 are
            // deleted. With 20 rows or fewer, all are returned and none are deleted.
            if (num > 20) {
            	// keep the newest 20 rows, the older ones are deleted below
            	while(cursor.moveToNext() && cursor.getPosition() < 20){
            		NodeEntity entity = new NodeEntity();
                    entity.setId(Long.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_USERID))));
                    entity.setType(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TYPE))));
                    entity.setName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_NAME)));
                    entity.setAccountID(Long.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_ACCID))));
                    entity.setAccountName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_ACCNAME)));
                    entity.setAmount(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_AMOUNT))));
                    entity.setPostName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_POSTName)));
                    listEntity.add(entity);
            	}
            	
                // Rows are deleted by user id. For rows written by insert, user ids are unique, so
                // each call removes only the row at that position.
                for(int i = 20;i<num;i++){
                	cursor.moveToPosition(i);
                	long userid = Long.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_USERID)));
                	delete(userid);
                }
            } else {
                // The cursor starts before the first row, so moveToNext visits every row, starting
                // with the newest.
                while (cursor.moveToNext()) {
                    NodeEntity entity = new NodeEntity();
                    entity.setId(Long.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_USERID))));
                    entity.setType(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_TYPE))));
                    entity.setName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_NAME)));
                    entity.setAccountID(Long.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_ACCID))));
                    entity.setAccountName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_ACCNAME)));
                    entity.setAmount(Integer.valueOf(cursor.getString(cursor
                            .getColumnIndex(COLUMN_AMOUNT))));
                    entity.setPostName(cursor.getString(cursor
                            .getColumnIndex(COLUMN_POSTName)));
                    listEntity.add(entity);
                }
            }
            // A parse exception jumps past this to the catch, which prints it; the list built so
            // far is still returned.
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Never null; it is empty when the table is empty or the first row fails to parse.
        return listEntity;
    }
    


}
