/*
 * Keeps the remembered login in a one-table SQLite database: name, password, auto-login and
 * save-password flags, and five spare text columns. Writers keep the table at one row by deleting
 * every existing row before inserting. getSavaUser reads only the first row back into an
 * MLoginInfo. When the database is first created, the table is seeded from the marked user of the
 * older user database, if there is one. Each public data method opens its own handle and closes it
 * before returning, so callers need no open or close order.
 */
package com.rentedex.saas.android.provider_local.login.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.provider_local.login.entity.MLoginInfo;
import com.rentedex.saas.android.provider_local.upgrade.UserDatabaseHelpere;

/**
 * @ClassName: LoginDataBase
 * @Description:登陆的数据表
 */
public class LoginDataBase extends SQLiteOpenHelper
{
    public static String C_sDataBaseTable_Name = "t_login";// 表名称
    /**
     * Version passed to SQLiteOpenHelper. onUpgrade is empty, so raising this number leaves the
     * existing table and its rows as they are.
     */
    private final static int C_iDataBaseVersion = 1;// 版本
    private final static String C_sDataBaseName_Notification = "m1_login.db";// 数据库名称
    /**
     * Kept so that onCreate can open the older user database during migration.
     */
    private Context context;

    public LoginDataBase(Context _context)
    {
        super(_context, C_sDataBaseName_Notification, null, C_iDataBaseVersion);
        this.context = _context;
    }

    @Override
    public void onCreate(SQLiteDatabase _db)
    {
        // The two flags are TEXT columns holding "true" or "false" as written by Boolean.toString.
        // name and isauto are NOT NULL, so a row with a null name is rejected.
        String table_SQL = "CREATE TABLE " + C_sDataBaseTable_Name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + LoginInfoColumns.C_sLoginInfoColumn_name + " TEXT NOT NULL," + LoginInfoColumns.C_sLoginInfoColumn_password + " TEXT," + LoginInfoColumns.C_sLoginInfoColumn_isAuto + " TEXT NOT NULL," + LoginInfoColumns.C_sLoginInfoColumn_isSavePassword + " TEXT," + LoginInfoColumns.C_sServiceInfoColumn_expandFild + " TEXT," + LoginInfoColumns.C_sServiceInfoColumn_expandFild1 + " TEXT," + LoginInfoColumns.C_sServiceInfoColumn_expandFild2 + " TEXT," + LoginInfoColumns.C_sServiceInfoColumn_expandFild3 + " TEXT," + LoginInfoColumns.C_sServiceInfoColumn_expandFild4 + " TEXT);";

        // Drops any table of the same name before creating it, so onCreate always starts from an
        // empty table.
        _db.execSQL("drop table if exists " + C_sDataBaseTable_Name);

        _db.execSQL(table_SQL);

        // Runs inside onCreate on the handle being created, so migration happens only once, when
        // the login database is first made.
        migratingData(_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * @param db
     * @return void
     * @Title: migratingData
     * @Description: 将老的数据库中标记的用户迁移到新的登陆表中
     */
    private void migratingData(SQLiteDatabase db)
    {
        UserDatabaseHelpere settingDB = new UserDatabaseHelpere(context);
        // If the old table is missing, or it has no marked user, the new table is left empty.
        if (settingDB.tabIsExist())
        {
            UserDatabaseHelpere.UserEntity userEntity = settingDB.selectPersonByMark();
            if (userEntity != null)
            {
                MLoginInfo info = new MLoginInfo();
                // The migrated user never logs in automatically, but its password is kept as
                // saved.
                info.setAuto(false);
                info.setName(userEntity.name);
                info.setPassword(userEntity.passWord);
                info.setSavePassword(true);
                // Uses the private overload with the handle given to onCreate. Calling
                // getWritableDatabase here would re-enter the helper while it is still creating
                // the database, which SQLiteOpenHelper rejects.
                setLoginInfo(info, db);
            }
        }
    }

    /**
     * @param loginInfo
     * @param db
     * @return void
     * @Title: setLoginInfo
     * @Description: 为数据库设置登陆信息
     */
    private void setLoginInfo(MLoginInfo loginInfo, SQLiteDatabase db)
    {
        // Does the same write as the public overload, but on a handle it is given and without
        // closing it, because the caller owns that handle.
        ContentValues contentValues = new ContentValues();
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_name, loginInfo.getName());
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_password, loginInfo.getPassword());
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isAuto, Boolean.toString(loginInfo.isAuto()));
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isSavePassword, Boolean.toString(loginInfo.isSavePassword()));
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild, loginInfo.getExpandFild());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild1, loginInfo.getExpandFild1());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild2, loginInfo.getExpandFild2());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild3, loginInfo.getExpandFild3());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild4, loginInfo.getExpandFild4());
        try
        {
            String[] args = { LoginInfoColumns.C_sLoginInfoColumn_id };
            // Fetches every _id so each row can be deleted one at a time. Afterwards the table
            // holds only the row inserted below.
            Cursor cursor = db.query(C_sDataBaseTable_Name, args, null, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 1)
            {// 先删除之前的数据
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String[] args2 = { cursor.getInt(0) + "" };
                    db.delete(C_sDataBaseTable_Name, LoginInfoColumns.C_sLoginInfoColumn_id + "= ?", args2);
                    cursor.moveToNext();
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }
            // A failure anywhere in the try block is only logged, so the caller cannot tell
            // whether the row was written.
            db.insert(C_sDataBaseTable_Name, null, contentValues);
        }
        catch (Exception e)
        {
            LogM.i(e.toString());
        }
    }

    /**
     * @param loginInfo 登陆信息
     * @return void
     * @Title: setLoginInfo
     * @Description: 为数据库设置登陆信息，出错时只记录日志
     */
    public void setLoginInfo(MLoginInfo loginInfo)
    {
        // Opens its own writable handle. The handle is closed at the end whether or not the write
        // failed, because the catch only logs.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_name, loginInfo.getName());
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_password, loginInfo.getPassword());
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isAuto, Boolean.toString(loginInfo.isAuto()));
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isSavePassword, Boolean.toString(loginInfo.isSavePassword()));
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild, loginInfo.getExpandFild());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild1, loginInfo.getExpandFild1());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild2, loginInfo.getExpandFild2());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild3, loginInfo.getExpandFild3());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild4, loginInfo.getExpandFild4());
        try
        {
            String[] args = { LoginInfoColumns.C_sLoginInfoColumn_id };
            Cursor cursor = db.query(C_sDataBaseTable_Name, args, null, null, null, null, null);
            // Example: with rows of _id 3 and 5 present, both are deleted and the new row gets a
            // higher id, such as 6, from AUTOINCREMENT.
            if (cursor != null && cursor.getCount() >= 1)
            {   // 先删除之前的数据
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String[] args2 = { cursor.getInt(0) + "" };
                    db.delete(C_sDataBaseTable_Name, LoginInfoColumns.C_sLoginInfoColumn_id + "= ?", args2);
                    cursor.moveToNext();
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }
            db.insert(C_sDataBaseTable_Name, null, contentValues);
        }
        catch (Exception e)
        {
            LogM.i(e.toString());
        }
        db.close();
    }

    /**
     * @return boolean
     * @Title: clearCurreUser
     * @Description: 注销当前的用户，将保存的密码、自动登陆等信息重置为默认值
     */
    public boolean clearCurreUser()
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A fresh MLoginInfo supplies the default values written over every row. The name column
        // is left out of the update, so the user name survives sign-out.
        MLoginInfo loginInfo = new MLoginInfo();
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_password, loginInfo.getPassword());
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isAuto, Boolean.toString(loginInfo.isAuto()));
        contentValues.put(LoginInfoColumns.C_sLoginInfoColumn_isSavePassword, Boolean.toString(loginInfo.isSavePassword()));
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild, loginInfo.getExpandFild());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild1, loginInfo.getExpandFild1());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild2, loginInfo.getExpandFild2());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild3, loginInfo.getExpandFild3());
        contentValues.put(LoginInfoColumns.C_sServiceInfoColumn_expandFild4, loginInfo.getExpandFild4());
        try
        {
            String[] args = { LoginInfoColumns.C_sLoginInfoColumn_id };
            Cursor cursor = db.query(C_sDataBaseTable_Name, args, null, null, null, null, null);
            if (cursor != null && cursor.getCount() >= 1)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String[] args2 = { cursor.getInt(0) + "" };
                    // Updates the row instead of deleting it, which keeps the row and its id.
                    db.update(C_sDataBaseTable_Name, contentValues, LoginInfoColumns.C_sLoginInfoColumn_id + "= ?", args2);
                    cursor.moveToNext();
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Closes the handle and reports false. true means no step threw, not that any row
            // existed; an empty table also returns true.
            LogM.i(e.toString());
            db.close();
            return false;
        }
        db.close();
        return true;
    }


    /**
     * @return MLoginInfo
     * @Title: getSavaUser
     * @Description: 获取保存的用户
     */
    public MLoginInfo getSavaUser()
    {
        final SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        MLoginInfo sc = null;
        try
        {
            // Queries all columns of all rows but reads only the first. With an empty table, sc
            // stays null.
            cursor = db.query(C_sDataBaseTable_Name, null, null, null, null, null, null, null);
            cursor.moveToFirst();
            LogM.i(" =================   保存的用户数目 " + cursor.getCount());
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                sc = new MLoginInfo();
                // getColumnIndexOrThrow throws if a column is missing; the catch below handles it.
                sc.setId(cursor.getInt(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sLoginInfoColumn_id)));
                sc.setName(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sLoginInfoColumn_name)));
                sc.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sLoginInfoColumn_password)));
                // Boolean.valueOf gives true only for the text "true", in any case, and false for
                // null or any other text.
                sc.setAuto(Boolean.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sLoginInfoColumn_isAuto))));
                sc.setSavePassword(Boolean.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sLoginInfoColumn_isSavePassword))));
                sc.setExpandFild(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sServiceInfoColumn_expandFild)));
                sc.setExpandFild1(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sServiceInfoColumn_expandFild1)));
                sc.setExpandFild2(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sServiceInfoColumn_expandFild2)));
                sc.setExpandFild3(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sServiceInfoColumn_expandFild3)));
                sc.setExpandFild4(cursor.getString(cursor.getColumnIndexOrThrow(LoginInfoColumns.C_sServiceInfoColumn_expandFild4)));
            }
            cursor.close();
            db.close();
        }
        catch (Exception e)
        {
            // On any failure the error is logged and sc is returned as it stands. It is null if
            // the failure came before sc was created, otherwise a partly filled object.
            LogM.i(e.toString());
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            if (db.isOpen())
            {
                db.close();
            }
        }
        return sc;
    }

    /**
     * @param username
     * @param name
     * @param password
     * @param isSava
     * @return void
     * @Title: updateByUsername
     * @Description: 根据用户名来修改表中的内容
     */
    public void updateByUsername(String username, String name, String password, String isSava)
    {
        // Matches rows by their current name in username and can rename them to name. The
        // auto-login and spare columns are left unchanged. isSava is stored as given, and
        // getSavaUser reads it as true only if it is the text "true".
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LoginInfoColumns.C_sLoginInfoColumn_name, name);
        cv.put(LoginInfoColumns.C_sLoginInfoColumn_password, password);
        cv.put(LoginInfoColumns.C_sLoginInfoColumn_isSavePassword, isSava);
        // If no name matches, nothing is updated and no signal is given. Unlike the writers above,
        // there is no try block, so a database error propagates to the caller.
        db.update(C_sDataBaseTable_Name, cv, LoginInfoColumns.C_sLoginInfoColumn_name + "=?", new String[] { username });
        db.close();
    }

    /**
     * @param username
     * @return void
     * @Title: deleteByUsername
     * @Description: 根据用户名来删除数据
     */
    public void deleteByUsername(String username)
    {
        // Deletes every row whose name equals username. If none match, nothing is deleted.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(C_sDataBaseTable_Name, LoginInfoColumns.C_sLoginInfoColumn_name + "=?", new String[] { username });
        db.close();
    }
}
