package com.app.droid.alarm.clock.database;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.app.droid.alarm.clock.AlarmNotiActivity;
import com.free.ptool.alarm.clock.R;

import java.util.Calendar;

/**
 * Sets an alarm's ring with the system's AlarmManager. The ring opens AlarmNotiActivity with the
 * alarm in the extras that it reads.
 */
public class AlarmScheduler {

    /**
     * An alarm as stored: its ring index, ring name, ring level, bell ring and remind minutes
     * become the ringing screen's ringPosition, ring, volume, vibrate and remind.
     */
    public static void schedule(Context context, AlarmClock alarm) {
        set(context, alarm, alarm.label, alarm.ringIndex, alarm.ringName, alarm.ringLevel, alarm.bellRing,
                alarm.remindOffset);
    }

    /**
     * An alarm as the ringing screen read it from its intent, set again for its next day.
     */
    public static void scheduleNext(Context context, AlarmClock alarm) {
        set(context, alarm, alarm.name, alarm.ringPosition, alarm.ring, alarm.volume, alarm.vibrate, alarm.remind);
    }

    public static void cancel(Context context, int id) {
        PendingIntent pi = PendingIntent.getActivity(context, id, new Intent(context, AlarmNotiActivity.class),
                PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
    }

    /**
     * A swipe's dismissal: a repeating alarm is set for its next day, a one-time alarm is
     * cancelled and deleted.
     */
    public static void dismiss(Activity activity, AlarmClock alarm) {
        if (!activity.getString(R.string.only_once).equals(alarm.repeat)) {
            scheduleNext(activity, alarm);
        } else {
            cancel(activity, alarm.id);
            AlarmClockDao.delete(activity, alarm.id);
        }
    }

    private static void set(Context context, AlarmClock alarm, String name, int ringPosition, String ring,
                            int volume, boolean vibrate, int remind) {
        boolean[] days = {alarm.sunday, alarm.monday, alarm.tuesday, alarm.wednesday, alarm.thursday,
                alarm.friday, alarm.saturday};
        boolean anyDay = false;
        for (boolean day : days) {
            anyDay |= day;
        }
        Intent intent = new Intent(context, AlarmNotiActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", alarm.id);
        intent.putExtra("name", name);
        intent.putExtra("enable", alarm.enabled);
        intent.putExtra("hour", alarm.hour);
        intent.putExtra("minute", alarm.minute);
        intent.putExtra("repeat", anyDay ? "Repeat" : context.getString(R.string.only_once));
        intent.putExtra("sunday", alarm.sunday);
        intent.putExtra("monday", alarm.monday);
        intent.putExtra("tuesday", alarm.tuesday);
        intent.putExtra("wednesday", alarm.wednesday);
        intent.putExtra("thursday", alarm.thursday);
        intent.putExtra("friday", alarm.friday);
        intent.putExtra("saturday", alarm.saturday);
        intent.putExtra("ringPosition", ringPosition);
        intent.putExtra("ring", ring);
        intent.putExtra("volume", volume);
        intent.putExtra("vibrate", vibrate);
        intent.putExtra("remind", remind);
        PendingIntent pi = PendingIntent.getActivity(context, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, nextTime(alarm.hour, alarm.minute, days, anyDay), pi);
    }

    /**
     * Today at hour:minute if that is still ahead and today is one of the days (or there is no
     * day), else the first such day after today. days is indexed from Sunday, as
     * Calendar.DAY_OF_WEEK - 1.
     */
    static long nextTime(int hour, int minute, boolean[] days, boolean anyDay) {
        long now = System.currentTimeMillis();
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(now);
        ring.set(Calendar.HOUR_OF_DAY, hour);
        ring.set(Calendar.MINUTE, minute);
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        if (ring.getTimeInMillis() <= now) {
            ring.add(Calendar.DAY_OF_YEAR, 1);
        }
        while (anyDay && !days[ring.get(Calendar.DAY_OF_WEEK) - 1]) {
            ring.add(Calendar.DAY_OF_YEAR, 1);
        }
        return ring.getTimeInMillis();
    }
}
