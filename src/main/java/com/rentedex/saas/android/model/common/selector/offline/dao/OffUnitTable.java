/*
 * Holds the SQLite schema of the offunit table: its name, one constant per column and the CREATE
 * statement built from them. Apart from the INTEGER _id key, the ids, orgtpye, levelscope and the
 * counters are INTEGER, while names and the vlevel fields are varchar. IF NOT EXISTS means edits
 * to the statement do not reach an existing table.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

public class OffUnitTable {
	
	 public static final String TABLE_NAME = "offunit";
     // columns
     public static final String COLUMN_ID = "_id";
     public static final String COLUMN_Name = "name";
     public static final String COLUMN_AccountID = "accountid";
     /**
      * An INTEGER id with no foreign-key constraint in the statement.
      */
     public static final String COLUMN_ParentID = "parentid";
     public static final String COLUMN_SortID = "sortid";
     public static final String COLUMN_ShortName = "shortname";
     public static final String COLUMN_Internal = "internal";
     /**
      * The stored column name is orgtpye as spelled, so queries should use this constant.
      */
     public static final String COLUMN_OrgType = "orgtpye";
     public static final String COLUMN_LevelScope = "levelscope";
     /**
      * Both count columns default to 0, so a row inserted without them reads 0 rather than null.
      */
     public static final String COLUMN_Amount = "amount";
     public static final String COLUMN_AmountForSelector = "amountselector";
     /**
      * Defaults to 0 and is placed after vlevel in CREATE_TABLE, not after amountselector.
      */
     public static final String COLUMN_Tier = "tier";
     public static final String COLUMN_VLevel = "vlevel";
     /**
      * These columns are stored as eleveldatail and elevelpath, not the names the constants
      * suggest.
      */
     public static final String COLUMN_VLevelDetail = "eleveldatail";
     public static final String COLUMN_VLevelPath = "elevelpath";
     

     public static final String Expanding1 = "expanding1";
     public static final String Expanding2 = "expanding2";

     // table's create statement
     public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
             + TABLE_NAME + " ("
             + COLUMN_ID + " INTEGER PRIMARY KEY,"
             + COLUMN_Name + " varchar,"
             + COLUMN_SortID + " INTEGER,"
             + COLUMN_ParentID + " INTEGER,"
             + COLUMN_AccountID + " INTEGER,"
             + COLUMN_ShortName + " varchar,"
             + COLUMN_Internal + " varchar,"
             + COLUMN_OrgType + " INTEGER,"
             + COLUMN_LevelScope + " INTEGER,"
             + COLUMN_Amount + " INTEGER DEFAULT 0,"
             + COLUMN_AmountForSelector + " INTEGER DEFAULT 0,"
             + COLUMN_VLevel + " varchar,"
             + COLUMN_Tier + " INTEGER DEFAULT 0,"
             + COLUMN_VLevelDetail+" varchar,"
             + COLUMN_VLevelPath+" varchar,"
             + Expanding1 + " varchar,"
             + Expanding2 + " varchar" + ");";
}
