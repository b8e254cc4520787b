/*
 * Stores mobile contacts in an SQLite database whose file name is built from the absolute value of
 * the current member's organization ID. Each public method gets a writable database from the
 * shared DBHelper, runs its statements and closes the helper at the end, so no database handle is
 * kept between calls. Batch writes and the private-contact delete run in one transaction each and
 * report success as a boolean, logging failures instead of throwing them. A second table holds the
 * sync log of update time, count and success flag. getContactLogEntity reads that log and
 * updateTempTime overwrites it.
 */
package com.rentedex.saas.android.model.common.selector.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.selector.Entity.ContactLogEntity;
import com.rentedex.saas.android.model.common.selector.db.DBHelper;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.List;

public class MMobileContactDaoImpl implements MMobileContactDao {

    private static final String TAG = MMobileContactDaoImpl.class.getSimpleName();
    /**
     * Shared by all methods; each one opens a database from it and closes it before returning, so
     * the next call opens it again.
     */
    public DBHelper helper;
    /**
     * Both table names come from the helper and are concatenated straight into the SQL below.
     */
    private String contactTableName;
    private String updateTableName;
    /**
     * Codes compared with MMobileContact.getUpdateState(); in saveContacts any other value matches
     * no case and that contact is skipped without error.
     */
    private static final int INSERT = 0;    //添加
    private static final int UPDATE = 1;    //更新
    private static final int DELETE = 2;    //删除

    /**
     * Passes the schema version on to DBHelper; otherwise the same as the constructor below.
     */
    public MMobileContactDaoImpl(Context context, int version) {
        String dbName = getMemberDBName(context);
        helper = new DBHelper(context, version, dbName);
        contactTableName = helper.getContactTableName(context);
        updateTableName = helper.getContactUpdateTimeTableName(context);
    }

    public MMobileContactDaoImpl(Context context) {
        String dbName = getMemberDBName(context);
        helper = new DBHelper(context, dbName);
        contactTableName = helper.getContactTableName(context);
        updateTableName = helper.getContactUpdateTimeTableName(context);
    }

    /**
     * Falls back to ID 0 when the application, member or organization ID is missing, e.g. no
     * member gives m1_contact_0.db and org ID 42 gives m1_contact_42.db. The application context
     * must be an M1ApplicationContext, or the cast fails.
     */
    private String getMemberDBName(Context context) {
        M1ApplicationContext app = (M1ApplicationContext) context.getApplicationContext();
        StringBuilder DBName = new StringBuilder("m1_contact_");
        Long tempId = 0L;
        if (app != null) {
            MOrgMember orgMember = app.getCurrMember();
            if (orgMember != null) {
                Long id = orgMember.getOrgID();
                if (id != null) {
                    // Negative IDs share a file with their positive value, e.g. -7 and 7 both give
                    // m1_contact_7.db.
                    tempId = Math.abs(id);
                }
            }
        }
        DBName.append(tempId).append(".db");
        return DBName.toString();
    }

    /**
     * 增量更新.
     */
    @Override
    public boolean saveContacts(List<MMobileContact> contacts) {
        boolean flag = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // One transaction for the whole list: an exception from any statement skips
            // setTransactionSuccessful, so endTransaction rolls back every row written so far and
            // the method returns false.
            db.beginTransaction();
            for (MMobileContact mMobileContact : contacts) {
                int updateState = mMobileContact.getUpdateState();
                StringBuilder sql = new StringBuilder();
                // Each contact is inserted, updated or deleted according to its own state, so one
                // list can mix all three operations.
                switch (updateState) {
                    case INSERT:
                        sql.append("insert into ").append(contactTableName).append("(")
                                .append("contact_id")
                                .append(",").append("contact_name")
                                .append(",").append("phone_number")
                                .append(",").append("email_address")
                                .append(",").append("account_name")
                                .append(",").append("account_short_name")
                                .append(",").append("post_name")
                                .append(",").append("expand_field1")
                                .append(") ").append("values(?,?,?,?,?,?,?,?) ");
                        String[] bindArgs = new String[8];
                        bindArgs[0] = mMobileContact.getContactId();
                        bindArgs[1] = mMobileContact.getContactName();
                        bindArgs[2] = mMobileContact.getPhoneNumber();
                        bindArgs[3] = mMobileContact.getEmailAddress();
                        bindArgs[4] = mMobileContact.getAccountName();
                        bindArgs[5] = mMobileContact.getAccountShortName();
                        bindArgs[6] = mMobileContact.getPostName();
                        // expand_field1 holds the private flag as the string 1 or 0;
                        // updatePrivateContacts deletes the rows where it is 1.
                        bindArgs[7] = mMobileContact.isPrivateContact() ? "1" : "0";
                        db.execSQL(sql.toString(), bindArgs);
                        break;
                    case UPDATE:
                        sql.append("update ").append(contactTableName).append(" set ")
                                .append("contact_name").append("=?,")
                                .append("phone_number").append("=?,")
                                .append("email_address").append("=?,")
                                .append("account_name").append("=?,")
                                .append("account_short_name").append("=?,")
                                .append("post_name").append("= ?, ").append("expand_field1").append("= ? ")
                                .append(" where ").append("contact_id")
                                .append("=?");
                        // Bind order must follow the placeholders: the six field values, then the
                        // private flag, then contact_id for the WHERE clause.
                        String[] bindArgs_ = new String[8];
                        bindArgs_[0] = mMobileContact.getContactName();
                        bindArgs_[1] = mMobileContact.getPhoneNumber();
                        bindArgs_[2] = mMobileContact.getEmailAddress();
                        bindArgs_[3] = mMobileContact.getAccountName();
                        bindArgs_[4] = mMobileContact.getAccountShortName();
                        bindArgs_[5] = mMobileContact.getPostName();
                        bindArgs_[6] = mMobileContact.isPrivateContact() ? "1" : "0";
                        bindArgs_[7] = mMobileContact.getContactId();
                        db.execSQL(sql.toString(), bindArgs_);
                        break;
                    case DELETE:
                        sql.append("delete from ").append(contactTableName)

                                .append(" where ").append("contact_id")
                                .append("=?");
                        String[] bindArgs__ = {
                                mMobileContact.getContactId()
                        };
                        db.execSQL(sql.toString(), bindArgs__);
                        break;
                }

            }
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
            flag = false;
            LogM.e(TAG, "批量插入" + contactTableName + "失败=" + e);
        } finally {
            // Runs on success and on failure, so the transaction is always ended and the helper
            // closed before the flag is returned.
            db.endTransaction();
            helper.close();
        }
        return flag;
    }

    @Override
    public boolean updateContacts(List<MMobileContact> contacts) {
        boolean flag = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (MMobileContact mMobileContact : contacts) {
                StringBuilder deleteSql = new StringBuilder();
                deleteSql.append("delete from ").append(contactTableName)

                        .append(" where ").append("contact_id")
                        .append("=?");
                String[] bindArgs__ = {
                        mMobileContact.getContactId()
                };
                // A failing delete is caught here so that the insert still runs for that contact;
                // only a failing insert aborts the loop and rolls back the batch.
                try{
                    db.execSQL(deleteSql.toString(), bindArgs__);
                }catch (Exception e){
                    e.printStackTrace();
                }
                StringBuilder insertSql = new StringBuilder();
                insertSql.append("insert into ").append(contactTableName).append("(")
                        .append("contact_id")
                        .append(",").append("contact_name")
                        .append(",").append("phone_number")
                        .append(",").append("email_address")
                        .append(",").append("account_name")
                        .append(",").append("account_short_name")
                        .append(",").append("post_name")
                        .append(",").append("expand_field1")
                        .append(") ").append("values(?,?,?,?,?,?,?,?) ");
                String[] bindArgs = new String[8];
                bindArgs[0] = mMobileContact.getContactId();
                bindArgs[1] = mMobileContact.getContactName();
                bindArgs[2] = mMobileContact.getPhoneNumber();
                bindArgs[3] = mMobileContact.getEmailAddress();
                bindArgs[4] = mMobileContact.getAccountName();
                bindArgs[5] = mMobileContact.getAccountShortName();
                bindArgs[6] = mMobileContact.getPostName();
                bindArgs[7] = mMobileContact.isPrivateContact() ? "1" : "0";
                int updateState = mMobileContact.getUpdateState();
                // The insert is built for every contact but runs only when the state is not
                // DELETE, e.g. state 0 or 1 puts the row back, while state 2 leaves it removed.
                if (updateState != DELETE) {
                    db.execSQL(insertSql.toString(), bindArgs);
                }
            }
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
            flag = false;
            LogM.e(TAG, "批量插入" + contactTableName + "失败=" + e);
        } finally {
            db.endTransaction();
            helper.close();
        }
        return flag;
    }

    @Override
    public MMobileContact queryContactByPhoneNumber(String phoneNumber) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append(contactTableName).append(" d ")
                .append(" where ").append("phone_number")
                .append("=?");
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), new String[]{phoneNumber});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        MMobileContact c = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                // contact_id and the private flag are not read back, so the returned contact has
                // those values unset.
                c = new MMobileContact();
                c.setPhoneNumber(cur.getString(cur.getColumnIndex("phone_number")));
                c.setEmailAddress(cur.getString(cur.getColumnIndex("email_address")));
                c.setContactName(cur.getString(cur.getColumnIndex("contact_name")));
                c.setAccountName(cur.getString(cur.getColumnIndex("account_name")));
                c.setAccountShortName(cur.getString(cur.getColumnIndex("account_short_name")));
                c.setPostName(cur.getString(cur.getColumnIndex("post_name")));

            }
            cur.close();
        }
        helper.close();
        return c;
    }

    @Override
    public ContactLogEntity getContactLogEntity() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] columns = {"update_time",
                "update_count",
                "is_success"};
        //查询更新时间、更新次数和是否成功
        Cursor cursor = db.query(updateTableName,
                columns,
                null,
                null,
                null,
                null,
                null);

        ContactLogEntity entity = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = new ContactLogEntity();
                String updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
                int updateCount = cursor.getInt(cursor.getColumnIndex("update_count"));
                int success = cursor.getInt(cursor.getColumnIndex("is_success"));
                entity.setUpdateTime(updateTime);
                entity.setUpdateCount(updateCount);
                entity.setSuccess(success);
                LogM.i(TAG, "tempTime=" + updateTime + ",count=" + updateCount);
            }
            cursor.close();
        }
        helper.close();
        return entity;
    }

    @Override
    public void updateTempTime(String tempTime, int count, int success) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An empty or null time leaves the stored update_time unchanged, while count and success
        // are still written.
        if (!TextUtils.isEmpty(tempTime)) values.put("update_time", tempTime);
        values.put("update_count", count);
        values.put("is_success", success);
        db.update(updateTableName, values, null, null);
        helper.close();
    }

    @Override
    public int queryContactSize() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select count(*) as size from " + contactTableName;
        Cursor cursor = db.rawQuery(sql, null);
        int size = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getInt(cursor.getColumnIndex("size"));
            }
        }
        cursor.close();
        helper.close();
        return size;
    }

    @Override
    public boolean updatePrivateContacts(String ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean result;

        String table = contactTableName;
        StringBuilder where = new StringBuilder();
        where.append("expand_field1").append(" = ?");

        List<String> whereArgList = new ArrayList<String>();
        whereArgList.add("1");

        // For ids "a,b" the clause becomes expand_field1 = ? and contact_id not in (?,?), with
        // arguments 1, a, b.
        if (!TextUtils.isEmpty(ids)) {
            where.append(" and ").append("contact_id").append(" not in (");
            // Each ID is bound as an argument rather than pasted into the SQL; split does not
            // trim, so spaces around commas become part of the ID.
            String[] values = ids.split(",");
            for (String val : values) {
                whereArgList.add(val);
                where.append("?,");
            }
            where.deleteCharAt(where.length() - 1);
            where.append(")");
        }

        String whereClause = where.toString();
        String[] whereArgs = whereArgList.toArray(new String[whereArgList.size()]);

        LogM.i("i", "whereClause=" + whereClause);
        try {
            // A failing delete skips setTransactionSuccessful, so nothing is removed and false is
            // returned.
            db.beginTransaction();
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            result = false;
            LogM.e(TAG, "批量删除私人通讯录" + contactTableName + "失败=" + e);
        } finally {
            db.endTransaction();
            helper.close();
        }
        return result;
    }
}
