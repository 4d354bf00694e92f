/*
 * Maps Event objects to the EVENT table for greenDAO. Each row holds an optional user id and the
 * serialized event. bindValues fills statements, and readKey and readEntity rebuild objects from
 * rows. After an insert, updateKeyAfterInsert writes the id SQLite chose back into the entity.
 */
package com.branorio.bury.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT, keyed by an auto-increment id.
 */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "EVENT";

    public static class Properties {
        /**
         * The key column _id is an INTEGER PRIMARY KEY, which SQLite makes the rowid, so the rowid
         * an insert returns is this id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property EventData = new Property(2, String.class, "eventData", false, "EVENT_DATA");
    }

    public EventDao(DaoConfig config) {
        super(config);
    }

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so new ids only grow.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'USER_ID' TEXT," +
                "'EVENT_DATA' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A new event has no id yet. Position 1 is then left NULL, and SQLite assigns the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String eventData = entity.getEventData();
        if (eventData != null) {
            stmt.bindString(3, eventData);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Event readEntity(Cursor cursor, int offset) {
        return new Event(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, Event entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // Storing the rowid in the entity lets later updates and deletes of this object find its
        // row. For example, the third insert into a new table gives id 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Event entity) {
        // Gives null for a null entity and for one that was never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
