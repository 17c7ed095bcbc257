/*
 * Keeps alarms in the alarm_clock table of alarm_clock.db. Each public method opens its own helper
 * and database and closes it in a finally block, so no connection stays open between calls.
 * toValues maps an alarm to columns for insert and update, and queryAll maps rows back. The
 * ringing screen's fields are not stored.
 */
package com.app.droid.alarm.clock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alarms, in a SQLite database of its own.
 */
public class AlarmClockDao {
    private static final String TABLE = "alarm_clock";
    /**
     * Column names in Monday-first order, the same order as the day booleans in toValues and
     * queryAll.
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1. onCreate runs only when the database file does not exist yet.
            super(context, "alarm_clock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is AUTOINCREMENT and toValues never writes it, so the database assigns ids on
            // insert. Booleans are kept as INTEGER 0 or 1.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER,"
                    + " enabled INTEGER, hour INTEGER, minute INTEGER, label TEXT, ring_index INTEGER,"
                    + " ring_name TEXT, ring_level INTEGER, bell_ring INTEGER, remind_minutes INTEGER,"
                    + " monday INTEGER, tuesday INTEGER, wednesday INTEGER, thursday INTEGER, friday INTEGER,"
                    + " saturday INTEGER, sunday INTEGER, one_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static void insert(Context context, AlarmClock alarm) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        try {
            // insert returns the new row id, but it is discarded here, so the passed alarm keeps
            // its old id. queryAll's first item is the newest row.
            db.insert(TABLE, null, toValues(alarm));
        } finally {
            db.close();
        }
    }

    public static void update(Context context, AlarmClock alarm) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        try {
            // Matches by alarm.id. An id with no row changes nothing and raises no error.
            db.update(TABLE, toValues(alarm), "id = ?", new String[]{String.valueOf(alarm.id)});
        } finally {
            db.close();
        }
    }

    public static void delete(Context context, int id) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        try {
            // A missing id deletes zero rows without an error.
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    /**
     * Newest row first, so get(0) is the alarm inserted last.
     */
    public static List<AlarmClock> queryAll(Context context) {
        // An empty table gives an empty list, not null.
        List<AlarmClock> alarms = new ArrayList<>();
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                AlarmClock alarm = new AlarmClock();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so
                // the schema and these names must stay in step.
                alarm.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                alarm.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                alarm.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0;
                alarm.hour = cursor.getInt(cursor.getColumnIndexOrThrow("hour"));
                alarm.minute = cursor.getInt(cursor.getColumnIndexOrThrow("minute"));
                alarm.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
                alarm.ringIndex = cursor.getInt(cursor.getColumnIndexOrThrow("ring_index"));
                alarm.ringName = cursor.getString(cursor.getColumnIndexOrThrow("ring_name"));
                alarm.ringLevel = cursor.getInt(cursor.getColumnIndexOrThrow("ring_level"));
                alarm.bellRing = cursor.getInt(cursor.getColumnIndexOrThrow("bell_ring")) != 0;
                alarm.remindOffset = cursor.getInt(cursor.getColumnIndexOrThrow("remind_minutes"));
                boolean[] days = new boolean[DAYS.length];
                for (int i = 0; i < DAYS.length; i++) {
                    days[i] = cursor.getInt(cursor.getColumnIndexOrThrow(DAYS[i])) != 0;
                }
                alarm.monday = days[0];
                alarm.tuesday = days[1];
                alarm.wednesday = days[2];
                alarm.thursday = days[3];
                alarm.friday = days[4];
                alarm.saturday = days[5];
                alarm.sunday = days[6];
                alarms.add(alarm);
            }
        } finally {
            // The cursor is closed before its database.
            cursor.close();
            db.close();
        }
        return alarms;
    }

    private static ContentValues toValues(AlarmClock alarm) {
        ContentValues values = new ContentValues();
        values.put("time", alarm.time);
        // ContentValues holds booleans as Boolean and SQLite stores them as 1 or 0, which queryAll
        // reads back with != 0.
        values.put("enabled", alarm.enabled);
        values.put("hour", alarm.hour);
        values.put("minute", alarm.minute);
        values.put("label", alarm.label);
        values.put("ring_index", alarm.ringIndex);
        values.put("ring_name", alarm.ringName);
        values.put("ring_level", alarm.ringLevel);
        values.put("bell_ring", alarm.bellRing);
        values.put("remind_minutes", alarm.remindOffset);
        boolean[] days = {alarm.monday, alarm.tuesday, alarm.wednesday, alarm.thursday, alarm.friday, alarm.saturday, alarm.sunday};
        // For example, a plain AlarmClock with only Friday set gets one_time 0, and one with no
        // day gets 1. An AlarmClockLab uses its own oneTime whatever its days.
        boolean anyDay = false;
        for (int i = 0; i < DAYS.length; i++) {
            values.put(DAYS[i], days[i]);
            anyDay |= days[i];
        }
        // The screens' draft says itself whether it rings once; an alarm from the list is one-time
        // when it has no day.
        values.put("one_time", alarm instanceof AlarmClockLab ? ((AlarmClockLab) alarm).oneTime : (anyDay ? 0 : 1));
        return values;
    }
}
