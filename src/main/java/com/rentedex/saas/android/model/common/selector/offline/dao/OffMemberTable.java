/*
 * Defines the SQLite schema of the offmember table: its name, one constant per column, two small
 * sets of integer codes, and a CREATE statement built only from those column constants. Because
 * the statement uses IF NOT EXISTS, changing a constant or adding a column alters only databases
 * created afterwards; an existing offmember table keeps its old columns. Ids and sortid are
 * INTEGER while phones, flags, icon data and dates are varchar, so every value in those text
 * columns is stored and compared as text.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

public class OffMemberTable {
         /**
          * Prefixed names keep these offline tables apart from any other tables in the same
          * database.
          */
         public static final String TABLE_NAME = "offmember";
         // columns
         public static final String COLUMN_ID = "_id";
         public static final String COLUMN_Name = "name";
         public static final String COLUMN_AccountID = "accountid";
         public static final String COLUMN_LevelID = "levelid";
         public static final String COLUMN_SortID = "sortid";
         public static final String COLUMN_DepartID = "departid";
         /**
          * Declared INTEGER but placed after iconsize in CREATE_TABLE, so its position in the
          * created table differs from its place in this list; any positional cursor read depends
          * on the statement's order.
          */
         public static final String COLUMN_PostID = "postid";
         public static final String COLUMN_OfficePhone = "officephone";
         public static final String COLUMN_MobilePhone = "mobilephone";
         /**
          * The stored column name is insternal as spelled, so SQL should use this constant rather
          * than a retyped name.
          */
         public static final String COLUMN_Insternal = "insternal";
         public static final String COLUMN_IsAdmin = "isadmin";
         public static final String COLUMN_SecondPost = "secondpost";
         public static final String COLUMN_Email = "email";
         public static final String COLUMN_ShortName = "shortname";
         public static final String COLUMN_workaddress = "workaddress";
         public static final String COLUMN_IconPath = "iconpath";
         public static final String COLUMN_IconType = "icontype";
         /**
          * Although the constant says ModifyDate, the column is icondate and is varchar, so the
          * value is kept as text.
          */
         public static final String COLUMN_IconModifyDate = "icondate";
         public static final String COLUMN_IconSize = "iconsize";
         public static final String COLUMN_CompareName = "comparename";
         public static final String COLUMN_PartTimeString="parttimestring";
         public static final String COLUMN_WorkScope="workscope";
         /**
          * These four flag columns are varchar with DEFAULT false, so an insert that leaves them
          * out gets the default instead of null.
          */
         public static final String COLUMN_IsContactVisible="iscontactvisible";
         public static final String COLUMN_IsDocSelectorVisible="isdocselectvisible";
         public static final String COLUMN_IsFromSelectorVisible="isfromselectvisible";
         public static final String COLUMN_IsSelectorVisible="isselectvisible";
        
         /**
          * Mixed-case names unlike the other columns; SQLite matches column names without regard
          * to case, so hidelevel would also find this column.
          */
         public static final String COLUMN_HideLevel="hideLevel";
         public static final String COLUMN_HidePhoneNum="hidePhoneNum";
         
         public static final String Expanding1 = "expanding1";
         public static final String Expanding2 = "expanding2";

         //type
         public static final  int hideType_Public = 1;       //公开
         /**
          * Codes 1 to 3 for how visibility is applied; the hideInfo codes below reuse the same
          * numbers with other meanings, so a value from one set must not be read as the other.
          */
         public static final  int hideType_PublicButHideSomeBody = 2; //公开但隐藏部分人 
         public static final  int hideType_HideButPublicSomeBody = 3;//隐藏但公开部分人 	
         
         //内容
         public static final int hideInfo_levelAndPhone = 1;//级别和电话
         /**
          * Codes 1 to 3 for which details are hidden; value 1 covers both level and phone.
          */
         public static final int hideInfo_Phone = 2;		//电话
         public static final int hideInfo_level = 3;		//级别
         // table's create statement
         public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                 + TABLE_NAME + " ("
                 + COLUMN_ID + " INTEGER PRIMARY KEY,"
                 + COLUMN_Name + " varchar,"
                 + COLUMN_SortID + " INTEGER,"
                 + COLUMN_AccountID + " INTEGER,"
                 + COLUMN_LevelID + " INTEGER,"
                 + COLUMN_DepartID + " INTEGER,"
                 + COLUMN_OfficePhone + " varchar,"
                 + COLUMN_MobilePhone + " varchar,"
                 + COLUMN_Insternal + " varchar,"
                 + COLUMN_IsAdmin + " varchar,"
                 + COLUMN_SecondPost + " varchar,"
                 + COLUMN_Email + " varchar,"
                 + COLUMN_ShortName + " varchar,"
                 + COLUMN_workaddress + " varchar,"
                 + COLUMN_IconPath + " varchar,"
                 + COLUMN_IconType + " varchar,"
                 + COLUMN_IconModifyDate + " varchar,"
                 + COLUMN_IconSize + " varchar,"
                 + COLUMN_PostID + " INTEGER,"
                 + COLUMN_CompareName + " varchar,"
                 + COLUMN_PartTimeString+ " varchar,"
                 + COLUMN_WorkScope + " varchar,"
                 + COLUMN_IsContactVisible + " varchar DEFAULT false,"
                 + COLUMN_IsDocSelectorVisible + " varchar DEFAULT false,"
                 + COLUMN_IsFromSelectorVisible + " varchar DEFAULT false,"
                 + COLUMN_IsSelectorVisible + " varchar DEFAULT false,"
                 + Expanding1 + " varchar,"
                 + Expanding2 + " varchar ,"
                 + COLUMN_HideLevel + " varchar DEFAULT false,"
                 + COLUMN_HidePhoneNum + " varchar DEFAULT false" 
                 
                 + ");";
        
}
