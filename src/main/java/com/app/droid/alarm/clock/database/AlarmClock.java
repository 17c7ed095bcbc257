/*
 * Carries one alarm between the database, the scheduler and the screens, and across processes as a
 * Parcelable. Two sets of fields describe the same ring settings, and which set is filled depends
 * on where the alarm came from, so code that reads one set must know its source. The Parcel
 * constructor and writeToParcel must keep exactly the same field order, because a Parcel holds no
 * field names.
 */
package com.app.droid.alarm.clock.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alarm. The stored fields (label, ringIndex, ringName, ringLevel, bellRing, remindOffset)
 * are what the create and edit screen fills; the ringing screen reads the same alarm from its
 * intent as name, ringPosition, ring, volume, vibrate and remind.
 */
public class AlarmClock implements Parcelable {
    public int id;
    public long time;
    public boolean enabled;
    public int hour;
    public int minute;
    public String label;
    public String name;
    public String repeat;
    public int repeatMode;
    public int type;
    public int tableType;
    public int ringIndex;
    public int ringPosition;
    public String ringName;
    public String ring;
    public String ringtoneName;
    public String ringtonePath;
    public int ringLevel;
    public int volume;
    public boolean bellRing;
    public boolean vibrate;
    public int remindOffset;
    public int remind;
    public int snoozeMinutes;
    public String timeText;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    public boolean sunday;

    /**
     * Leaves every field at its Java default; queryAll fills it column by column.
     */
    public AlarmClock() {
    }

    /**
     * A new alarm, off, with the defaults that the create screen gives: ring "Sweet morning" at
     * index 0, ring level 7, bell ring on, remind after 3 minutes.
     */
    public AlarmClock(int hour, int minute) {
        // id stays 0 here; AlarmClockDao.insert lets the database choose the row id and does not
        // write it back to this object.
        this.hour = hour;
        this.minute = minute;
        ringName = "Sweet morning";
        ringLevel = 7;
        bellRing = true;
        remindOffset = 3;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    /**
     * Reads in the order writeToParcel writes, so a new field must go at the same position in
     * both. Booleans arrive as ints, and any nonzero value means true.
     */
    protected AlarmClock(Parcel in) {
        id = in.readInt();
        time = in.readLong();
        enabled = in.readInt() != 0;
        hour = in.readInt();
        minute = in.readInt();
        label = in.readString();
        name = in.readString();
        repeat = in.readString();
        repeatMode = in.readInt();
        type = in.readInt();
        tableType = in.readInt();
        ringIndex = in.readInt();
        ringPosition = in.readInt();
        ringName = in.readString();
        ring = in.readString();
        ringtoneName = in.readString();
        ringtonePath = in.readString();
        ringLevel = in.readInt();
        volume = in.readInt();
        bellRing = in.readInt() != 0;
        vibrate = in.readInt() != 0;
        remindOffset = in.readInt();
        remind = in.readInt();
        snoozeMinutes = in.readInt();
        timeText = in.readString();
        // readBooleanArray needs an array of the written length, seven, or it throws. Index 0 is
        // Monday here, while AlarmScheduler's day arrays start at Sunday.
        boolean[] days = new boolean[7];
        in.readBooleanArray(days);
        monday = days[0];
        tuesday = days[1];
        wednesday = days[2];
        thursday = days[3];
        friday = days[4];
        saturday = days[5];
        sunday = days[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(time);
        // Written as 1 or 0 so the constructor can read it back with readInt.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(label);
        dest.writeString(name);
        dest.writeString(repeat);
        dest.writeInt(repeatMode);
        dest.writeInt(type);
        dest.writeInt(tableType);
        dest.writeInt(ringIndex);
        dest.writeInt(ringPosition);
        dest.writeString(ringName);
        dest.writeString(ring);
        dest.writeString(ringtoneName);
        dest.writeString(ringtonePath);
        dest.writeInt(ringLevel);
        dest.writeInt(volume);
        dest.writeInt(bellRing ? 1 : 0);
        dest.writeInt(vibrate ? 1 : 0);
        dest.writeInt(remindOffset);
        dest.writeInt(remind);
        dest.writeInt(snoozeMinutes);
        dest.writeString(timeText);
        // Written last and Monday first, matching days[0] to days[6] in the constructor.
        dest.writeBooleanArray(new boolean[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds alarms from a Parcel, for
     * example from intent extras.
     */
    public static final Creator<AlarmClock> CREATOR = new Creator<AlarmClock>() {
        @Override
        public AlarmClock createFromParcel(Parcel in) {
            return new AlarmClock(in);
        }

        @Override
        public AlarmClock[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new AlarmClock[size];
        }
    };
}
