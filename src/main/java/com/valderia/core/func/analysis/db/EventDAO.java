/*
 * Stores each Event as one row keyed by its id and holding only its data JSON. The on-check flag,
 * try count and last try time are not written, so an event read back starts with zero tries. Every
 * public method is synchronized on the helper, so reads and writes from different threads run one
 * at a time, and the list methods wrap their work in one transaction.
 */
package com.valderia.core.func.analysis.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valderia.core.func.analysis.comman.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Events not yet uploaded, kept across launches in a small database (id, data JSON).
 */
public class EventDAO extends SQLiteOpenHelper {
    private static final String DB_NAME = "analyze_event.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "event";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATA = "data";

    public EventDAO(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, so an event has at most one row; SQLite also gives each row
        // an implicit rowid, which getAllEvent sorts on.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_DATA + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * In the order they were stored.
     */
    public synchronized List<Event> getAllEvent() {
        List<Event> events = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ID, COLUMN_DATA},
                null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // A row whose data cannot be parsed does not stop the scan: restore gives that
                // event empty data.
                events.add(Event.restore(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return events;
    }

    public synchronized boolean add(Event event) {
        return insert(getWritableDatabase(), event);
    }

    /**
     * All or none.
     */
    public synchronized boolean add(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Event event : events) {
                // The first failed insert returns before setTransactionSuccessful, so
                // endTransaction rolls back every row this call already inserted; an empty list
                // commits nothing and gives true.
                if (!insert(db, event)) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public synchronized boolean delete(Event event) {
        return delete(getWritableDatabase(), event);
    }

    /**
     * True when every event had a row.
     */
    public synchronized boolean delete(List<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        boolean result = true;
        db.beginTransaction();
        try {
            for (Event event : events) {
                // Unlike add, a missing row neither stops the loop nor the commit: the other
                // deletes still apply and only the result turns false.
                result &= delete(db, event);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    private boolean insert(SQLiteDatabase db, Event event) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, event.getId());
        values.put(COLUMN_DATA, event.getData().toString());
        // CONFLICT_REPLACE makes storing an id that already has a row overwrite it instead of
        // failing; -1 means the insert failed.
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private boolean delete(SQLiteDatabase db, Event event) {
        // The id is bound as an argument; the count of deleted rows is 0 when no row had that id.
        return db.delete(TABLE, COLUMN_ID + " = ?", new String[]{event.getId()}) > 0;
    }
}
