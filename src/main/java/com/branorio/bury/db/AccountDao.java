/*
 * Maps Account objects to the ACCOUNT table for greenDAO. The framework calls these hooks:
 * bindValues fills insert and update statements, readKey and readEntity rebuild objects from
 * cursor rows, and getKey and updateKeyAfterInsert give an entity's identity. Three things must
 * agree: the column order in createTable, the Properties ordinals, and the positions used for
 * binding and reading.
 */
package com.branorio.bury.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT, keyed by the user id (MD5 of the serialized account).
 */
public class AccountDao extends AbstractDao<Account, String> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Ordinal i is the column's place in a row, so it is bound at position i+1 and read at cursor
     * offset+i; e.g. CurrentUser, ordinal 2, is bound at 3 and read at offset+2.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property AccountData = new Property(1, String.class, "accountData", false, "ACCOUNT_DATA");
        public final static Property CurrentUser = new Property(2, boolean.class, "currentUser", false, "CURRENT_USER");
    }

    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating an existing table a no-op rather than an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT' (" +
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," +
                "'ACCOUNT_DATA' TEXT," +
                "'CURRENT_USER' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // The framework reuses the statement, so old bindings are cleared first. A null userId or
        // accountData is then stored as SQL NULL, not as the previous row's value.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String accountData = entity.getAccountData();
        if (accountData != null) {
            stmt.bindString(2, accountData);
        }
        // The column is NOT NULL, so the flag is always bound, as 1 for true and 0 for false.
        stmt.bindLong(3, entity.getCurrentUser() ? 1L : 0L);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected Account readEntity(Cursor cursor, int offset) {
        // Any nonzero value in column offset+2 reads as true: 1 gives true and 0 gives false.
        return new Account(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setUserId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setAccountData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurrentUser(cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(Account entity, long rowId) {
        // The key is the text USER_ID, not the SQLite rowid, so rowId is ignored and the entity's
        // own id is kept.
        return entity.getUserId();
    }

    @Override
    protected String getKey(Account entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
