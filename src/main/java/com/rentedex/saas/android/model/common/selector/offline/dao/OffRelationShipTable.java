/*
 * Holds the SQLite schema of the offrelationship table, whose rows store only integer ids
 * (levelid, postid, departid, memberid) plus sortid, accountid and a type code, with two extra
 * varchar columns. The statement declares no foreign keys, so nothing in the database checks that
 * these ids exist in the other offline tables. IF NOT EXISTS leaves an existing table unchanged.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;

public class OffRelationShipTable {
	
	/**
	 * Instance field; the schema constants below are static and need no instance.
	 */
	MOfflineOrgList orgList;
       
        // table's name
        public static final String TABLE_NAME = "offrelationship";

        // columns
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_LevelID = "levelid";
        public static final String COLUMN_SortID = "sortid";
        public static final String COLUMN_AccountID="accountid";
        public static final String COLUMN_PostID="postid";
        public static final String COLUMN_DepartID="departid";
        public static final String COLUMN_MemberID = "memberid";
        /**
         * INTEGER code whose values are not defined in this class.
         */
        public static final String COLUMN_Type = "type";

        public static final String Expanding1 = "expanding1";
        public static final String Expanding2 = "expanding2";

        // table's create statement
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_LevelID + " INTEGER,"
                + COLUMN_SortID + " INTEGER,"
                + COLUMN_AccountID + " INTEGER,"
                + COLUMN_PostID + " INTEGER,"
                + COLUMN_DepartID + " INTEGER,"
                + COLUMN_MemberID + " INTEGER,"
                + COLUMN_Type + " INTEGER,"
                + Expanding1 + " varchar,"
                + Expanding2 + " varchar" + ");";
        
private void noop(){
    	
    }

}
