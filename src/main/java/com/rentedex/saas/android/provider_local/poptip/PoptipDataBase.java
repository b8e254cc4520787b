/*
 * Stores an integer state for pop-up tips, keyed by user id and pop-up type, in its own SQLite
 * database. The lookup and update both select rows by the userId and popType pair. insert adds a
 * row without checking for an existing one, so inserting the same pair twice leaves two rows, and
 * the lookup reads only the first. Each method opens a handle into the db field and closes it
 * before returning.
 */
package com.rentedex.saas.android.provider_local.poptip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.provider_local.poptip.entity.PopEntity;

public class PoptipDataBase extends SQLiteOpenHelper
{
    public static String C_sDataBaseTable_Name = "t_pop";// 表名称
    private final static int C_iDataBaseVersion = 1;// 版本
    private final static String C_sDataBaseName_Sign = "poptip.db";// 数据库名称
    /**
     * Holds only the handle of the current call. Each method reassigns it and closes it before
     * returning.
     */
    private SQLiteDatabase db;

    public PoptipDataBase(Context context)
    {
        super(context, C_sDataBaseName_Sign, null, C_iDataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase _db)
    {

        // Drops the table, then creates it, the same sequence onUpgrade uses, so both end with an
        // empty table.
        _db.execSQL("drop table if exists " + C_sDataBaseTable_Name);

        String table_SQL = "create table " + C_sDataBaseTable_Name +
                " (_id integer primary key autoincrement,userId text not null," +
                "popType integer not null,hasState integer not null," +
                "expandFild1 text,expandFild2 text,expandFild3 text);";

        _db.execSQL(table_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Raising the version discards every stored tip state, because the table is dropped and
        // recreated.
        db.execSQL("drop table if exists " + C_sDataBaseTable_Name);

        String table_SQL = "create table " + C_sDataBaseTable_Name +
                " (_id integer primary key autoincrement,userId text not null," +
                "popType integer not null,hasState integer not null," +
                "expandFild1 text,expandFild2 text,expandFild3 text);";

        db.execSQL(table_SQL);
    }


    /**
     * @param entity
     * @return void
     * @Title: insert
     * @Description: 插入弹出提示数据
     */
    public void insert(PopEntity entity)
    {
        db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PoptipEntityPer.userId, entity.userId);
        contentValues.put(PoptipEntityPer.popType, entity.popType);
        // The spare columns are never written, so they stay NULL.
        contentValues.put(PoptipEntityPer.hasState, entity.hasState);

        db.insert(C_sDataBaseTable_Name, null, contentValues);
        db.close();
    }

    /**
     * @param selectionArgs 用户id和弹出类型
     * @return PopEntity
     * @Title: getSignEntityByUserIDAndPopType
     */
    public PopEntity getSignEntityByUserIDAndPopType(String[] selectionArgs)
    {
        db = getReadableDatabase();
        String selection = "userId=? and popType=? ";
        // selectionArgs must hold exactly two values, userId then popType as text. SQLite compares
        // the popType text against the INTEGER column by applying numeric affinity.
        Cursor c = db.query(C_sDataBaseTable_Name, new String[]{PoptipEntityPer.userId, PoptipEntityPer.popType, PoptipEntityPer.hasState}, selection, selectionArgs, null, null, null);
        PopEntity entity = null;
        // If no row matches, null is returned. If several match, only the first row read is used.
        if (c != null && c.getCount() > 0)
        {
            entity = new PopEntity();
            c.moveToFirst();
            // Indexes 0 to 2 follow the projection order: userId, popType, hasState.
            entity.userId = c.getString(0);
            entity.popType = c.getInt(1);
            entity.hasState = c.getInt(2);
        }
        c.close();
        db.close();
        return entity;
    }

    /**
     * @return void
     * @Title: update
     * @Description: 更新弹出提示状态
     */
    public void update(PopEntity entity)
    {
        db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only hasState changes; userId and popType select the row.
        contentValues.put(PoptipEntityPer.hasState, entity.hasState);

        // popType + "" turns the int into text, so 2 becomes "2". If no row matches, nothing is
        // updated.
        String[] args2 = {entity.userId + "", entity.popType + ""};

        db.update(C_sDataBaseTable_Name, contentValues, "userId=? and popType=? ", args2);
        db.close();
    }

    /**
     * @ClassName: PoptipEntityPer
     * @Description: 弹出提示数据表字段
     */
    class PoptipEntityPer
    {
        /**
         * Column names used as ContentValues keys and in the query projection. They must match the
         * create statement above.
         */
        public static final String Id = "_id";
        public static final String userId = "userId";
        public static final String popType = "popType";

        public static final String hasState = "hasState";
        //扩展字段
        public static final String expandFild1 = "expandFild1";
        public static final String expandFild2 = "expandFild2";
        public static final String expandFild3 = "expandFild3";

    }
}
