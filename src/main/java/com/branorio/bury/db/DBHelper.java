/*
 * Opens the SQLite database named bury-db once and keeps the resulting DaoMaster and DaoSession in
 * static fields, so AccountLog and EventLog share one session. getInstance rejects a null context,
 * and its first call also turns on greenDAO's SQL and value logging.
 */
package com.branorio.bury.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

public class DBHelper {

    private static Context sContext;
    private static DaoSession sDaoSession;
    private static DBHelper sDBHelper;
    private static DaoMaster sDaoMaster;

    /**
     * 是否打印数据库操作日志
     */
    public static void enableQueryBuilderLog() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * 获取DBHelper的实例
     * @param context 应用程序上下文
     * @return DBHelper实例
     */
    public static DBHelper getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (sDBHelper == null) {
            sDBHelper = new DBHelper();
            if (sContext == null) {
                // Only the first context is kept; it feeds the open helper below.
                sContext = context;
            }
            // DevOpenHelper drops and recreates both tables when the stored schema version is
            // lower than SCHEMA_VERSION, so an upgrade loses stored accounts and events.
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(sContext, "bury-db", null).getWritableDatabase();
            if (sDaoMaster == null) {
                sDaoMaster = new DaoMaster(db);
            }
            if (sDaoSession == null) {
                sDaoSession = sDaoMaster.newSession();
            }
            // The return values are discarded; these calls only fetch DAOs the session constructor
            // already built.
            sDaoSession.getAccountDao();
            sDaoSession.getEventDao();
            enableQueryBuilderLog();
        }
        return sDBHelper;
    }

    public DaoSession getDaoSession() {
        return sDaoSession;
    }
}
