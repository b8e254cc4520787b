/*
 * Holds the SQLite table name, column names and CREATE statement for the offpost table, whose rows
 * carry an INTEGER _id key, a varchar name, INTEGER sortid and accountid, and two extra text
 * columns. IF NOT EXISTS leaves an existing table untouched.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

public class OffPostTable {
        public static final String TABLE_NAME = "offpost";
        // columns
        public static final String COLUMN_ID = "_id";
        /**
         * Column order in the table follows CREATE_TABLE, where sortid precedes accountid.
         */
        public static final String COLUMN_Name = "name";
        public static final String COLUMN_AccountID = "accountid";
        public static final String COLUMN_SortID = "sortid";

        public static final String Expanding1 = "expanding1";
        public static final String Expanding2 = "expanding2";

        // table's create statement
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_Name + " varchar,"
                + COLUMN_SortID + " INTEGER,"
                + COLUMN_AccountID + " INTEGER,"
                + Expanding1 + " varchar,"
                + Expanding2 + " varchar" + ");";
}
