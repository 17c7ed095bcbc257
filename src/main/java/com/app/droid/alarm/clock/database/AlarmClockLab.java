/*
 * Extends the alarm with oneTime, which toValues writes to the one_time column instead of working
 * it out from the days. It also adds setters that the screens and SlidingLayout call one field at
 * a time. Each setter only assigns and checks nothing.
 */
package com.app.droid.alarm.clock.database;

/**
 * The alarm that the screens fill before it is stored. oneTime is 1 for an alarm with no day set,
 * 0 for a repeating one.
 */
public class AlarmClockLab extends AlarmClock {
    /**
     * Defaults to 0, so a draft is stored as repeating unless this is set to 1.
     */
    public int oneTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public void setRingPosition(int ringPosition) {
        this.ringPosition = ringPosition;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public void setRingLevel(int ringLevel) {
        this.ringLevel = ringLevel;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setBellRing(boolean bellRing) {
        this.bellRing = bellRing;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Writes remindOffset, the stored remind_minutes value, not remind.
     */
    public void setRemindMinutes(int remindMinutes) {
        this.remindOffset = remindMinutes;
    }

    /**
     * Writes remind, the ringing screen's field, which AlarmClockDao does not store.
     */
    public void setRemind(int remind) {
        this.remind = remind;
    }

    public void setSnoozeMinutes(int snoozeMinutes) {
        this.snoozeMinutes = snoozeMinutes;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
}
