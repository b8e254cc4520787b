/*
 * Opens "offcontact.db" at schema version 4 and creates offline tables for levels, members, posts,
 * units and the relationships between them. onCreate runs each CREATE TABLE statement in sqls in
 * order. onUpgrade drops every table named in tables and then calls onCreate, so any version
 * change discards all stored rows. The constructor copies the two static arrays into instance
 * fields, and the callbacks read those fields.
 */
package com.rentedex.saas.android.model.common.selector.offline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.model.common.utils.LogM;

/**
 * 数据库帮助类
 *
 */
public class OffDatabaseHelper extends SQLiteOpenHelper {

    /**
     * This is public, static and not final, and it is read only when a helper is constructed, so
     * it must be set before construction to pick another file.
     */
    public static String DB_NAME = "offcontact.db";

    private String[] statements;

    /**
     * Each name here is dropped by onUpgrade with DROP TABLE without IF EXISTS, so each table must
     * already exist in the old file or the upgrade throws.
     */
    private String[] tableNames;

    /**
     * Because every statement uses IF NOT EXISTS, rerunning one against an existing table changes
     * nothing. Flag columns are stored as varchar with DEFAULT false rather than as a boolean
     * type.
     */
    private final static String[] sqls = {
            "CREATE TABLE IF NOT EXISTS offlevel (" +
                    "_id INTEGER PRIMARY KEY," +
                    "name varchar," +
                    "sortid INTEGER," +
                    "accountid INTEGER," +
                    "levelnum INTEGER," +
                    "grouplevelid INTEGER," +
                    "expanding1 varchar," +
                    "expanding2 varchar);",
            "CREATE TABLE IF NOT EXISTS offmember (" +
                    "_id INTEGER PRIMARY KEY," +
                    "name varchar," + //姓名
                    "sortid INTEGER," +
                    "accountid INTEGER," +
                    "levelid INTEGER," +
                    "departid INTEGER," +
                    "officephone varchar," +
                    "mobilephone varchar," +
                    "insternal varchar," +
                    "isadmin varchar," +
                    "secondpost varchar," +
                    "email varchar," +
                    "shortname varchar," +
                    "workaddress varchar," +
                    "iconpath varchar," +
                    "icontype varchar," +
                    "icondate varchar," +
                    "iconsize varchar," +
                    "postid INTEGER," + // 主岗id
                    "comparename varchar," +
                    "parttimestring varchar," +
                    "workscope varchar," +
                    // 标识成员部分字段显示规则
                    "iscontactvisible varchar DEFAULT false," +
                    "isdocselectvisible varchar DEFAULT false," +
                    "isfromselectvisible varchar DEFAULT false," +
                    "isselectvisible varchar DEFAULT false," +
                    "expanding1 varchar," +
                    "expanding2 varchar ," +
                    "hideLevel varchar DEFAULT false," +
                    "hidePhoneNum varchar DEFAULT false" + ");",
            "CREATE TABLE IF NOT EXISTS offpost (" +
                    "_id INTEGER PRIMARY KEY," +
                    "name varchar," +
                    "sortid INTEGER," +
                    "accountid INTEGER," +
                    "expanding1 varchar," +
                    "expanding2 varchar);",
            "CREATE TABLE IF NOT EXISTS offunit (" +
                    "_id INTEGER PRIMARY KEY," +
                    "name varchar," +// 部门名称
                    "sortid INTEGER," + //排序号
                    "parentid INTEGER," +  // 上级组织id
                    "accountid INTEGER," +  // 账号id
                    "shortname varchar," + // 部门简称
                    "internal varchar," + // 内部
                    "orgtpye INTEGER," + // 组织机构版本类型
                    "levelscope INTEGER," + // 授权用户级别
                    "amount INTEGER DEFAULT 0," + // 包含子部门的人数
                    "amountselector INTEGER DEFAULT 0," + // 包含子部门和兼职人员的人数
                    "vlevel varchar," + // 授权用户级别
                    "tier INTEGER DEFAULT 0," + // 部门级别
                    "eleveldatail varchar," + // 最低级别详细
                    "elevelpath varchar," + // 部门节点链路
                    "expanding1 varchar," +
                    "expanding2 varchar);",
            "CREATE TABLE IF NOT EXISTS offrelationship (" +
                    "_id INTEGER PRIMARY KEY," +
                    "levelid INTEGER," + //职务级别id
                    "sortid INTEGER," +
                    "accountid INTEGER," +
                    "postid INTEGER," + // 岗位id
                    "departid INTEGER," + // 部门id
                    "memberid INTEGER," + // 成员id
                    "type INTEGER," +     // 关系类型
                    "expanding1 varchar," +
                    "expanding2 varchar);",
    };


    /**
     * These names are in the same order as the statements in sqls and name the same five tables,
     * so onUpgrade recreates exactly what it dropped.
     */
    private final static String[] tables = {
            "offlevel",
            "offmember",
            "offpost",
            "offunit",
            "offrelationship",
    };

    public OffDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The version passed here is what SQLiteOpenHelper compares with the version stored in the
        // file to decide whether to call onCreate or onUpgrade.
        super(context, DB_NAME, factory, DB_VERSION);
        LogM.i("wochao","初始化数据库");
        statements = sqls;
        tableNames = tables;
        LogM.i("contact","初始化数据库: "+DB_NAME);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        LogM.i("wochao","打开数据库");
    }

    /**
     * SQLiteOpenHelper calls this only for a new file that has no stored version yet, on the first
     * getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for(String sql : statements){
            db.execSQL(sql);
        }
    }

    /**
     * DatabaseManager calls this when its open count drops to zero.
     */
    @Override
    public synchronized void close() {
       LogM.i("wochao","##关闭数据库");
        super.close();
    }

    /**
     * For example, an installed file at version 3 opened with version 4 has its five tables
     * dropped and recreated empty, and the offline data must then be loaded again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // 丢弃表，不兼容的版本
        for(String tn:tableNames){
            db.execSQL("DROP TABLE "+tn);
        }

        onCreate(db);
    }
    /**
     * Raising this number makes the next open of an existing file run onUpgrade and wipe it.
     */
    private static final int DB_VERSION = 4;
}
