/*
 * Holds the SQLite table name, column names and CREATE statement for the offlevel table, so SQL
 * can use these constants instead of literal strings. IF NOT EXISTS makes the statement do nothing
 * on a database that already has the table.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

public class OffLevelTable {

	 public static final String TABLE_NAME = "offlevel";
     // columns
     public static final String COLUMN_ID = "_id";
     /**
      * Column order in the created table follows CREATE_TABLE, not this list: sortid and accountid
      * come before levelnum and grouplevelid.
      */
     public static final String COLUMN_Name = "name";
     public static final String COLUMN_AccountID = "accountid";
     public static final String COLUMN_GroupLevelID = "grouplevelid";
     public static final String COLUMN_SortID = "sortid";
     public static final String COLUMN_LevelNum = "levelnum";

     /**
      * Every table class here declares this same pair of varchar columns.
      */
     public static final String Expanding1 = "expanding1";
     public static final String Expanding2 = "expanding2";

     // table's create statement
     public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
             + TABLE_NAME + " ("
             + COLUMN_ID + " INTEGER PRIMARY KEY,"
             + COLUMN_Name + " varchar,"
             + COLUMN_SortID + " INTEGER,"
             + COLUMN_AccountID + " INTEGER,"
             + COLUMN_LevelNum + " INTEGER,"
             + COLUMN_GroupLevelID + " INTEGER,"
             + Expanding1 + " varchar,"
             + Expanding2 + " varchar" + ");";
}
