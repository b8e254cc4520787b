/*
 * Keeps one process-wide SQLiteDatabase, opened through an OffDatabaseHelper and shared by
 * counting how many callers hold it. The connection is opened on the first openDatabase and closed
 * only when closeDatabase brings the count back to zero, so each open must be paired with one
 * close. initializeInstance must run before getInstance, which otherwise throws.
 */
package com.rentedex.saas.android.model.common.selector.offline.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DatabaseManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    /**
     * If the "ChangeServer" preference "changeDb" is true, the helper is replaced with a new one
     * even when the instance already exists. The flag is not cleared here. On the first call the
     * helper is always created after the instance.
     */
    public static synchronized void initializeInstance(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ChangeServer",Context.MODE_PRIVATE);
        if(sp != null){
            if(sp.contains("changeDb") && sp.getBoolean("changeDb",false)){
                mDatabaseHelper = new OffDatabaseHelper(context, null);
                LogM.i("contact","need to change db");
            }
        }
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = new OffDatabaseHelper(context, null);
        }
    }

    public static synchronized DatabaseManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * The month argument is only logged. Only the call that raises the count to 1 calls
     * getWritableDatabase; for example, three opens give counts 1, 2 and 3, and all three return
     * the same mDatabase.
     */
    public synchronized SQLiteDatabase openDatabase(String month) {
        LogM.i("wochao","========openDatabase==========="+month+",counter: "+mOpenCounter.get());
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
            LogM.i("wochao", "path: "+mDatabase.getPath());
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        LogM.i("wochao","========closeDatabase==========="+mOpenCounter.get());
        // After two opens, the first close leaves the count at 1 and the second reaches 0, which
        // closes both the helper and the database.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabaseHelper.close();
            mDatabase.close();
            LogM.i("wochao","关闭数据库链接===========");
        }
    }
}
