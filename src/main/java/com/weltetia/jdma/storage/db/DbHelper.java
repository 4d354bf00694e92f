/*
 * SQLite store of records waiting to be reported, shared as a singleton built on the application
 * context. Rows are appended with insert, read oldest first with query, and removed by id with
 * delete once they have been sent. Every method is synchronized on the one instance, so the writer
 * thread and the report workers never touch the database at the same time.
 */
package com.weltetia.jdma.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltetia.jdma.data.LogRecord;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Database of records waiting to be reported; one table per record kind, each row holding the
 * record's JSON and a time.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jdma.db";
    private static final int DB_VERSION = 1;
    /**
     * Each name here becomes a table; LogTask's tableName must be one of these.
     */
    private static final String[] TABLES = {"statistic"};

    private static DbHelper instance;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new DbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // IF NOT EXISTS makes this safe to run again from onUpgrade.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, uptime INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps the existing tables and their rows, and only creates missing ones.
        onCreate(db);
    }

    public synchronized void insert(String table, LogRecord record, long uptime) {
        ContentValues values = new ContentValues();
        values.put("data", record.getData());
        values.put("uptime", uptime);
        // The row id is autoincremented, so insertion order is also report order.
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * The oldest records of table, at most limit, as row id to JSON.
     */
    public synchronized LinkedHashMap<Long, String> query(String table, long limit) {
        LinkedHashMap<Long, String> result = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"_id", "data"}, null, null, null, null,
                "_id ASC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Keys keep the cursor's order, so the caller sees the same ascending ids.
                result.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public synchronized void delete(String table, Collection<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (Long id : ids) {
            // One delete per id; an id that is already gone simply deletes nothing.
            db.delete(table, "_id=?", new String[]{String.valueOf(id)});
        }
    }
}
