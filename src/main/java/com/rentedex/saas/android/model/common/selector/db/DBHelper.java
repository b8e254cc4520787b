/*
 * Creates a SQLite database with two tables whose names end in a per-member suffix: a contact
 * table, and a bookkeeping table holding update time, update count and a success flag. Table names
 * are recomputed from the current member on the application context on every call, so callers get
 * the same names as onCreate only while the same member stays current. An upgrade just reruns
 * creation, and every statement uses IF NOT EXISTS, so existing tables are kept.
 */
package com.rentedex.saas.android.model.common.selector.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.utils.LogM;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    /**
     * Version used by the two-argument constructor; the three-argument constructor takes the
     * version from the caller instead.
     */
    private static final int DB_VERSION = 1;

    //temp table for update time
    public static final String T_COLUMN_NAME_ID = "_id";
    public static final String T_COLUMN_NAME_TIME = "update_time";
    public static final String T_COLUMN_NAME_COUNT = "update_count";
    public static final String T_COLUMN_NAME_SUCCESS = "is_success";

    /**
     * Prefix of the contact table name; getContactTableName appends the member suffix, so
     * organization id 42 gives m1_contact42.
     */
    private String mobileContact = "m1_contact";

    //temp table for update time
    private String tempUpdateTime = "m1_temp_time";

    public static final String CONTACT_PUBLIC = "0";
    public static final String CONTACT_PRIVATE = "1";

    public static final String COLUMN_NAME_ID = "contact_id";
    public static final String COLUMN_NAME_CONTACTNAME = "contact_name";
    public static final String COLUMN_NAME_PHONENUMBER = "phone_number";
    public static final String COLUMN_NAME_EMAILADDRESS = "email_address";
    public static final String COLUMN_NAME_ACCOUNTNAME = "account_name";
    public static final String COLUMN_NAME_ACCOUNTSHORTNAME = "account_short_name";
    public static final String COLUMN_NAME_POSTNAME = "post_name";
    public static final String COLUMN_NAME_EXPANDFIELD1 = "expand_field1";
    public static final String COLUMN_NAME_EXPANDFIELD2 = "expand_field2";
    public static final String COLUMN_NAME_EXPANDFIELD3 = "expand_field3";

    /**
     * Kept because onCreate and createTimeTable run later, when the database is first opened, and
     * need a context to compute the table names.
     */
    private Context context;

    public String getContactTableName(Context context) {
        return mobileContact + getMemberId(context);
    }

    public String getContactUpdateTimeTableName(Context context) {
        return tempUpdateTime + getMemberId(context);
    }

    /**
     * Returns the absolute organization id of the current member, so -42 and 42 both give 42. It
     * returns 0 when the application context, the member or the id is null. The cast throws
     * ClassCastException if the application context is not an M1ApplicationContext.
     */
    private Long getMemberId(Context context) {
        M1ApplicationContext applicationContext = (M1ApplicationContext) context.getApplicationContext();
        Long memberId = 0l;
        if (null != applicationContext) {
            MOrgMember member = applicationContext.getCurrMember();
            if (null != member) {
                Long orgId = member.getOrgID();
                if (null != orgId) {
                    memberId = Math.abs(orgId);
                }
            }
        }
        return memberId;
    }

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DBHelper(Context context, String dbName) {
        this(context, dbName, null, DB_VERSION);
        this.context = context;
    }

    public DBHelper(Context context, int dbver, String dbName) {
        this(context, dbName, null, dbver);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The names are resolved when the database is created, so only the tables for the member
        // current at that moment are created here.
        String contactTab = getContactTableName(context);
        String contactUpdateTime = getContactUpdateTimeTableName(context);
        LogM.i(TAG, "onCreate, contactTab=" + contactTab + ",contactUpdateTime=" + contactUpdateTime);
        //temp update time table
        createTimeTable(db);
        //contact table
        StringBuilder createChatSql = new StringBuilder();
        // contact_id is the primary key, so the table rejects a second row with the same id.
        createChatSql.append("CREATE TABLE IF NOT EXISTS ").append(contactTab).append("(")
                .append(COLUMN_NAME_ID).append(" varchar(30) primary key,")
                .append(COLUMN_NAME_CONTACTNAME).append(" varchar(20),")
                .append(COLUMN_NAME_PHONENUMBER).append(" varchar(20),")
                .append(COLUMN_NAME_EMAILADDRESS).append(" varchar(30),")
                .append(COLUMN_NAME_ACCOUNTNAME).append(" varchar(30),")
                .append(COLUMN_NAME_ACCOUNTSHORTNAME).append(" varchar(20),")
                .append(COLUMN_NAME_POSTNAME).append(" varchar(20),")
                .append(COLUMN_NAME_EXPANDFIELD1).append(" text,")
                .append(COLUMN_NAME_EXPANDFIELD2).append(" text,")
                .append(COLUMN_NAME_EXPANDFIELD3).append(" text ")
                .append(")");
        db.execSQL(createChatSql.toString());
    }

    /**
     * After this runs, the table holds at least one row: when it is empty, one row is inserted
     * with an empty time, count 0 and success 0. A table that already has rows gets nothing new.
     */
    private void createTimeTable(SQLiteDatabase db) {
        StringBuilder createTimeSql = new StringBuilder();
        String tabName = getContactUpdateTimeTableName(context);
        createTimeSql.append("CREATE TABLE IF NOT EXISTS ").append(tabName).append("(")
                .append(T_COLUMN_NAME_ID).append(" INTEGER primary key autoincrement,")
                .append(T_COLUMN_NAME_TIME).append(" varchar(30),")
                .append(T_COLUMN_NAME_COUNT).append(" INTEGER,")
                .append(T_COLUMN_NAME_SUCCESS).append(" INTEGER")
                .append(")");
        db.execSQL(createTimeSql.toString());
        String[] columns = {T_COLUMN_NAME_TIME};
        // Only checks whether any row exists; the selected value is never read.
        Cursor cursor = db.query(tabName, columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            LogM.i("TAG", "temp_update_time hava data");
            cursor.close();
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(T_COLUMN_NAME_TIME, "");
            values.put(T_COLUMN_NAME_COUNT, 0);
            values.put(T_COLUMN_NAME_SUCCESS, 0);
            db.insert(tabName, null, values);
            LogM.i("TAG", "insert temp_update_time one row");
        }
    }

    /**
     * Reruns onCreate on any version change. Tables that already exist keep their columns and
     * data; only tables missing for the current member's suffix are added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogM.i(TAG, "onUpgrade");
        onCreate(db);
    }

}
