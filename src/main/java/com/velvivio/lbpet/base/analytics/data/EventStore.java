package com.velvivio.lbpet.base.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待上传事件的本地存储（SQLite），按事件类型分批读取和删除
 */
public class EventStore {
    private static final String TABLE = "events";
    /**
     * Events older than this are dropped by clearOldEvents.
     */
    private static final long MAX_AGE_MILLIS = 5L * 24 * 60 * 60 * 1000;
    private static EventStore instance;
    private final SQLiteOpenHelper helper;

    private EventStore(Context context, String packageName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), packageName + ".analytics", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data TEXT NOT NULL, created_at INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void initialize(Context context, String packageName) {
        if (instance == null) {
            instance = new EventStore(context, packageName);
        }
    }

    /**
     * Null before initialize.
     */
    public static synchronized EventStore getInstance() {
        return instance;
    }

    /**
     * Returns how many events of this type are stored afterwards, or -1 when the event could not
     * be written.
     */
    public synchronized int addEvent(EventType eventType, JSONObject event) {
        ContentValues values = new ContentValues();
        values.put("type", eventType.name());
        values.put("data", event.toString());
        values.put("created_at", System.currentTimeMillis());
        if (helper.getWritableDatabase().insert(TABLE, null, values) < 0) {
            return -1;
        }
        return count(eventType);
    }

    /**
     * The oldest events of the type, at most limit of them: slot 0 is the id of the last one,
     * slot 1 the events as a JSON array. Null when none are stored.
     */
    public synchronized String[] getEvents(EventType eventType, int limit) {
        JSONArray array = new JSONArray();
        String lastId = null;
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, "type = ?",
                new String[]{eventType.name()}, null, null, "_id ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                lastId = c.getString(0);
                try {
                    array.put(new JSONObject(c.getString(1)));
                } catch (JSONException e) {
                    // An unreadable row is left out of the batch and removed with it.
                }
            }
        }
        if (lastId == null) {
            return null;
        }
        return new String[]{lastId, array.toString()};
    }

    /**
     * Deletes the events of the type up to and including lastId; returns how many of the type are
     * left.
     */
    public synchronized int removeEvents(EventType eventType, String lastId) {
        helper.getWritableDatabase().delete(TABLE, "type = ? AND _id <= ?", new String[]{eventType.name(), lastId});
        return count(eventType);
    }

    public synchronized void clearOldEvents() {
        long before = System.currentTimeMillis() - MAX_AGE_MILLIS;
        helper.getWritableDatabase().delete(TABLE, "created_at < ?", new String[]{String.valueOf(before)});
    }

    private int count(EventType eventType) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE type = ?",
                new String[]{eventType.name()})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
