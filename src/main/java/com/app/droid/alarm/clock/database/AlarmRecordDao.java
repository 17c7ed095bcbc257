package com.app.droid.alarm.clock.database;

import android.content.Context;

/**
 * What the system keeps for an alarm outside the database: its scheduled ring.
 */
public class AlarmRecordDao {

    /**
     * The first step of deleting an alarm, so that a deleted alarm never rings.
     */
    public static void delete(Context context, int alarmId) {
        AlarmScheduler.cancel(context, alarmId);
    }
}
