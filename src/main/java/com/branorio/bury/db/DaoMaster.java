/*
 * Ties the schema together by registering the Event and Account DAO classes under SCHEMA_VERSION.
 * It creates or drops both tables together and builds DaoSession objects from the registered
 * configs. OpenHelper creates the tables when Android first creates the database file.
 * DevOpenHelper handles a version rise by dropping and recreating every table, which discards
 * stored rows. DBHelper opens the database through DevOpenHelper and wraps it in a DaoMaster.
 */
package com.branorio.bury.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both greenDAO and SQLiteOpenHelper; raising it on an existing install triggers
     * onUpgrade, which here wipes both tables.
     */
    public static final int SCHEMA_VERSION = 1000;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
        registerDaoClass(AccountDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        EventDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        EventDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope means that, within one session, loading the same key returns the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only on a fresh database.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            StringBuilder sb = new StringBuilder();
            sb.append("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion).append(" by dropping all tables");
            // ifExists true lets missing tables pass without failing, then onCreate rebuilds the
            // current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
