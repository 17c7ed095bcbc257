/*
 * Fills one AlarmClockLab through chained calls, each of which sets one field and returns the
 * builder. The setters cover the ringing screen's fields (name, ringPosition, ring, volume,
 * vibrate, remind) and the days, not the stored label or ring fields.
 */
package com.app.droid.alarm.clock.database;

/**
 * Fills an alarm field by field; build gives it its id.
 */
public class AlarmClockBuilder {
    /**
     * Created once per builder. Every call writes to this same object, so using a builder after
     * build changes the alarm it already returned.
     */
    private final AlarmClockLab alarm = new AlarmClockLab();

    public AlarmClockBuilder name(String name) {
        alarm.name = name;
        return this;
    }

    public AlarmClockBuilder enabled(boolean enabled) {
        alarm.enabled = enabled;
        return this;
    }

    public AlarmClockBuilder hour(int hour) {
        alarm.hour = hour;
        return this;
    }

    public AlarmClockBuilder minute(int minute) {
        alarm.minute = minute;
        return this;
    }

    public AlarmClockBuilder repeat(String repeat) {
        alarm.repeat = repeat;
        return this;
    }

    public AlarmClockBuilder sunday(boolean sunday) {
        alarm.sunday = sunday;
        return this;
    }

    public AlarmClockBuilder monday(boolean monday) {
        alarm.monday = monday;
        return this;
    }

    public AlarmClockBuilder tuesday(boolean tuesday) {
        alarm.tuesday = tuesday;
        return this;
    }

    public AlarmClockBuilder wednesday(boolean wednesday) {
        alarm.wednesday = wednesday;
        return this;
    }

    public AlarmClockBuilder thursday(boolean thursday) {
        alarm.thursday = thursday;
        return this;
    }

    public AlarmClockBuilder friday(boolean friday) {
        alarm.friday = friday;
        return this;
    }

    public AlarmClockBuilder saturday(boolean saturday) {
        alarm.saturday = saturday;
        return this;
    }

    public AlarmClockBuilder ringPosition(int ringPosition) {
        alarm.ringPosition = ringPosition;
        return this;
    }

    public AlarmClockBuilder ring(String ring) {
        alarm.ring = ring;
        return this;
    }

    public AlarmClockBuilder volume(int volume) {
        alarm.volume = volume;
        return this;
    }

    public AlarmClockBuilder vibrate(boolean vibrate) {
        alarm.vibrate = vibrate;
        return this;
    }

    public AlarmClockBuilder remind(int remind) {
        alarm.remind = remind;
        return this;
    }

    /**
     * Sets the id and returns the held object itself, not a copy. Fields never set keep their
     * defaults, so oneTime and tableType stay 0; for example, build(0) gives an alarm whose id is
     * 0.
     */
    public AlarmClockLab build(int id) {
        alarm.id = id;
        return alarm;
    }
}
