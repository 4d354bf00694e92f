/*
 * Shares one SQLiteDatabase behind a use count: getDatabase opens it on demand and counts one
 * user, and closeDatabase uncounts one and closes it at zero. Helper calls
 * SearchHistoryTable.createTable when the file is created, and dropTable then createTable on a
 * version change. Both methods are synchronized on the class, so all threads work with one count.
 */
package com.taldelor.sevenfresh.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldelor.sevenfresh.app.XstoreApp;

/**
 * Opens the app's search history database. Every getDatabase is paired with a closeDatabase; the
 * database is really closed when the last user closes it.
 */
public class DatabaseManager {

    private static final String DB_NAME = "sevenfresh_search.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;
    private static int openCount;

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new Helper(XstoreApp.getContext());
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
            // A fresh open starts the count over, because any earlier count belonged to a database
            // that is now closed.
            openCount = 0;
        }
        openCount++;
        return database;
    }

    public static synchronized void closeDatabase() {
        // Extra closes never push the count below 0.
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SearchHistoryTable.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any stored history is lost on a version change.
            SearchHistoryTable.dropTable(db);
            SearchHistoryTable.createTable(db);
        }
    }
}
