/*
 * Full-screen alarm ringing screen: it rebuilds the alarm from intent extras, shows a live clock
 * and date, plays the ring and vibration, and posts notification 1, whose nap and close buttons
 * come back as broadcasts. An auto-nap timer snoozes an unanswered alarm after three minutes and
 * dismisses it at the third timeout. A snooze stops the ring, schedules an exact BOOT_ALARM
 * broadcast remind minutes later and shows a countdown; the BOOT_ALARM receiver wakes the screen
 * and starts ringing again. Each broadcast carries a random token for this instance, which the
 * three receivers check.
 */
package com.app.droid.alarm.clock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockBuilder;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.database.AlarmClockLab;
import com.app.droid.alarm.clock.database.AlarmReminder;
import com.app.droid.alarm.clock.database.AlarmScheduler;
import com.app.droid.alarm.clock.sysview.LJTextView;
import com.app.droid.alarm.clock.sysview.SlidingLayout;
import com.app.droid.alarm.clock.sysview.WaveView;
import com.free.ptool.alarm.clock.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmNotiActivity extends AppCompatActivity {
    private ImageView clockIcon;
    private LJTextView clockTimeView;
    private LJTextView dateView;
    private AlarmClock alarm;
    private FrameLayout clockLayout;
    private LinearLayout cancelLayout;
    private LJTextView restTimeView;
    private WaveView waveView;

    /**
     * Copy of alarm's fields, filled by storeAlarm; dismissAlarm writes it back with
     * AlarmClockDao.update when it disables a one-time alarm.
     */
    private AlarmClockLab clockLab;

    private Handler napHandler;
    private Runnable napRunnable;
    private TickThread tickThread;

    private BroadcastReceiver bootReceiver;
    private BroadcastReceiver napReceiver;
    private BroadcastReceiver closeReceiver;

    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Counts auto-nap timeouts across every ring of this instance; the third timeout dismisses
     * instead of snoozing.
     */
    private int napCount = 0;
    private Vibrator vibrator;

    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;

    private static final String EXTRA_BROADCAST_TOKEN = "broadcastToken";
    /**
     * A fresh random value for each activity instance, so receivers act only on intents this same
     * instance built with ownBroadcast.
     */
    private final String broadcastToken = Long.toHexString(new SecureRandom().nextLong());

    /**
     * setPackage limits delivery to this app, and the token extra lets isOwnBroadcast recognise
     * the intent.
     */
    private Intent ownBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_BROADCAST_TOKEN, broadcastToken);
        return intent;
    }

    /**
     * A null intent or a missing or different token gives false.
     */
    private boolean isOwnBroadcast(Intent intent) {
        return intent != null && broadcastToken.equals(intent.getStringExtra(EXTRA_BROADCAST_TOKEN));
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_noti);

        // The alarm has to be read first because storeAlarm, the sliding layout, vibration and
        // auto-nap all use it.
        alarm = readAlarmFromIntent();
        storeAlarm(alarm);

        SlidingLayout mSlidingLayout = new SlidingLayout(this);
        mSlidingLayout.attachToDecor(this , alarm);

        Calendar ca = Calendar.getInstance();
        restTimeView = findViewById(R.id.boot_rest_time);
        clockIcon = findViewById(R.id.noti_clock);
        clockTimeView = findViewById(R.id.clock_time_title);
        dateView = findViewById(R.id.clock_date);
        clockLayout = findViewById(R.id.noti_clocklayout);
        cancelLayout = findViewById(R.id.cancel_layout);

        waveView  = findViewById(R.id.animateview);
        waveView.setmRadiusMax(176);
        waveView.setmRadiusMin(90);
        waveView.startWave();

        String[] month = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] day = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th",
                "8th", "9th", "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th",
                "19th", "20th", "21st", "22nd", "23rd", "24th","25th", "26th",
                "27th", "28th", "29th", "30th", "31st"};
        String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
                "Saturday",};


        // DAY_OF_WEEK runs 1 (Sunday) to 7, hence the minus one, and MONTH is already 0-based; for
        // example, Tuesday the 5th of March shows "Tuesday,March 5".
        dateView.setText(week[ca.get(Calendar.DAY_OF_WEEK) - 1] + ","
                + month[ca.get(Calendar.MONTH)] + " "
                + ca.get(Calendar.DAY_OF_MONTH));

        // Zero-pads the hour and minute, so 7:05 shows "07:05" and 14:30 shows "14:30".
        String hr = "";
        if (ca.get(Calendar.HOUR_OF_DAY) < 10) {
            hr = "0";
        }
        hr += ca.get(Calendar.HOUR_OF_DAY);
        String min = "";
        if (ca.get(Calendar.MINUTE) < 10) {
            min += "0" + ca.get(Calendar.MINUTE);
        } else {
            min += ca.get(Calendar.MINUTE) + "";
        }
        clockTimeView.setText(hr + ":" + min);


        // buildNotification must come first: updateNotification, called by startAutoNap, skips
        // silently while notificationManager or notification is null.
        buildNotification();
        startAutoNap();

        if (alarm.vibrate) {
            // start vibration
            startVibration();
        }


        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               snooze();

                // Cancelling the pending auto-nap keeps a manual snooze from being followed by an
                // automatic one that would also advance napCount.
                if (napHandler!=null && napRunnable!=null){
                    napHandler.removeCallbacks(napRunnable);
                }
                SdkLifecycle.trackEvent("稍后提醒","点击次数","",1);

            }
        });

        // Registered after the views are bound, because each receiver touches clockLayout or
        // restTimeView.
        registerReceivers();


        // Updates the clock once a second until onDestroy interrupts it.
        tickThread = new TickThread();
        tickThread.start();

    }

    private  void storeAlarm( AlarmClock alarm){
        AlarmClockBuilder builder = new AlarmClockBuilder();
        // The id passed to build is replaced by alarm.id on the next line, and every other field
        // is copied over one by one.
        clockLab = builder.build(0);
        clockLab.setId(alarm.id);
        clockLab.setName(alarm.name);
        clockLab.setEnabled(alarm.enabled);
        clockLab.setHour(alarm.hour);
        clockLab.setMinute(alarm.minute);
        clockLab.setRepeat(alarm.repeat);
        clockLab.setRingPosition(alarm.ringPosition);
        clockLab.setRing(alarm.ring);
        clockLab.setVolume(alarm.volume);
        clockLab.setVibrate(alarm.vibrate);
        clockLab.setRemind(alarm.remind);

        clockLab.setMonday(alarm.monday);
        clockLab.setTuesday(alarm.tuesday);
        clockLab.setWednesday(alarm.wednesday);
        clockLab.setThursday(alarm.thursday);
        clockLab.setFriday(alarm.friday);
        clockLab.setSaturday(alarm.saturday);

        clockLab.setSunday(alarm.sunday);

    }



    /**
     * Undoes everything onCreate and the receivers started: the ring, vibration, the three
     * receivers, the pending auto-nap, notification 1, the wake lock and the tick thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkLifecycle.onDestroy();

        Intent intent=new Intent();
        intent.setAction("com.ivy.alarmclock.REST_TIME");
        sendBroadcast(intent);
        // stop reminder ring
        stopReminder();
        // Vibration was only started when alarm.vibrate is set, so stopping it follows the same
        // flag.
        if (alarm.vibrate) {
            // stop vibration
            stopVibration();
        }

        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }

        if (napReceiver != null) {
            unregisterReceiver(napReceiver);
        }

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }

        if (napHandler!=null && napRunnable!=null){
            napHandler.removeCallbacks(napRunnable);
        }

        cancelNotification();
        // Interrupting breaks the thread's sleep with InterruptedException, which ends its loop.
        tickThread.interrupt();

        // setWakeLock(false) releases without checking, so this guard avoids releasing a lock that
        // is not held or was never created.
        if (wakeLock != null && wakeLock.isHeld()) {
            setWakeLock(false);
        }
    }

    /**
     * Missing extras become 0, false or null, except remind, which defaults to 3 and is read as
     * minutes by snooze.
     */
    private AlarmClock readAlarmFromIntent() {
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", 0);
        String name = intent.getStringExtra("name");
        boolean enable = intent.getBooleanExtra("enable", false);
        int hour = intent.getIntExtra("hour", 0);
        int min = intent.getIntExtra("minute", 0);
        String repeat = intent.getStringExtra("repeat");
        boolean sun = intent.getBooleanExtra("sunday", false);
        boolean mon = intent.getBooleanExtra("monday", false);
        boolean tue = intent.getBooleanExtra("tuesday", false);
        boolean wed = intent.getBooleanExtra("wednesday", false);
        boolean thu = intent.getBooleanExtra("thursday", false);
        boolean fri = intent.getBooleanExtra("friday", false);
        boolean sat = intent.getBooleanExtra("saturday", false);
        int ringPosition = intent.getIntExtra("ringPosition", 0);
        String ring = intent.getStringExtra("ring");
        int volume = intent.getIntExtra("volume", 0);
        boolean vibrate = intent.getBooleanExtra("vibrate", false);
        int remind = intent.getIntExtra("remind", 3);
        return new AlarmClockBuilder().name(name).enabled(enable).hour(hour).minute(min).repeat(repeat).sunday(sun)
                .monday(mon).tuesday(tue).wednesday(wed).thursday(thu).friday(fri).saturday(sat).ringPosition(ringPosition).ring(ring)
                .volume(volume).vibrate(vibrate).remind(remind).build(id);
    }

    private void buildNotification() {

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_content);


        Intent napIntent = ownBroadcast("com.ivy.alarmclock.NAP");
        // Both broadcasts use request code 0, but their actions differ, so the system keeps them
        // as separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an existing one
        // with this instance's token.
        PendingIntent napPendingIntent = PendingIntent.getBroadcast(this, 0, napIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent closeIntent = ownBroadcast("com.ivy.alarmclock.CLOSE");
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent openIntent = new Intent(getApplicationContext(), AlarmNotiActivity.class);
        PendingIntent openPendingIntent = PendingIntent.getActivity(this, 0, openIntent, 0);


        // Three click targets: nap, close, and the rest of the notification, which opens this
        // activity.
        remoteViews.setOnClickPendingIntent(R.id.notification_nap_whole, napPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_close_whole, closePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_whole, openPendingIntent);

        notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist from API 26; the builder below must use the same "alarm" id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new android.app.NotificationChannel(
                    "alarm", "Alarm", NotificationManager.IMPORTANCE_HIGH));
        }
        notificationBuilder = new NotificationCompat.Builder(this, "alarm");
        // Title and text stay empty because the custom RemoteViews supplies everything shown.
        notification = notificationBuilder
                .setCustomContentView(remoteViews)
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.mipmap.notification)
                .build();

    }




    /**
     * if not stop alarm, auto nap and reminder again
     */
    private void startAutoNap() {
        // Each ring posts the notification and plays the ring only when volume is above 0, then
        // arms a timer 3*60*1000 = 180000 ms ahead. napCount moves 0→1 and 1→2 with a snooze each
        // time, and 2→3 dismisses, so the third unanswered ring ends the alarm.
        updateNotification();
        if (alarm.volume > 0) {
            AlarmReminder.play(this,alarm.ringPosition,true,alarm.volume);
        }

        napRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "autoNap");
                napCount++;
                if (napCount < 3) {
                    snooze();
                } else {
                    dismissAlarm();
                }
            }
        };
        // A new handler and runnable are created for each ring; the BOOT_ALARM receiver calls this
        // again after every snooze.
        napHandler = new Handler();
        napHandler.postDelayed(napRunnable, 3*60*1000);
    }

    private void stopReminder() {
        AlarmReminder.stop();
    }


    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern starts with a 1000 ms pause and then alternates 1000 ms on and off. Repeat
        // index 2 loops from the third entry until cancel is called.
        long[] pattern = {1000, 1000, 1000, 1000};
        vibrator.vibrate(pattern, 2);
    }

    @SuppressLint("MissingPermission")
    private void stopVibration() {
        // vibrator is set only by startVibration, so it stays null when vibration never started.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Sends one message per second to timeHandler, which redraws the clock on the main thread,
     * until it is interrupted.
     */
    public class TickThread extends Thread {
        /**
         * A new Message is sent to timeHandler for each tick, so the drawing happens on the
         * handler's thread and not on this one.
         */
        public void run(){
            while (true){
                try {
                    sleep(1000);
                    Message msg = new Message();
                    timeHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Created during construction without a looper argument, so it binds to the thread that
     * creates the activity, and handleMessage may touch views.
     */
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Calendar ca = Calendar.getInstance();
            String hr = "";
            if(ca.get(Calendar.HOUR_OF_DAY)<10){
                hr ="0";
            }
            hr += ca.get(Calendar.HOUR_OF_DAY);
            String min = "";
            if (ca.get(Calendar.MINUTE)<10){
                min += "0"+ca.get(Calendar.MINUTE);
            } else {
                min += ca.get(Calendar.MINUTE) + "";
            }
            clockTimeView.setText(hr+":"+min);
        }
    };


    /**
     * hh:mm is a 12-hour clock and aa is the AM/PM marker for the default locale; 14:05 becomes
     * "02:05" and "PM". The notification is rebuilt from the changed RemoteViews, and notify with
     * id 1 replaces any earlier one.
     */
    private void updateNotification() {
        if (notificationManager != null && notification != null) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");
            SimpleDateFormat noonFormat = new SimpleDateFormat("aa");
            String time = timeFormat.format(date);
            String noon = noonFormat.format(date);

            if (remoteViews != null && notificationBuilder != null) {
                remoteViews.setTextViewText(R.id.notification_time, time);
                remoteViews.setTextViewText(R.id.notification_noon, noon);
                notification = notificationBuilder.setCustomContentView(remoteViews).build();
            }
            notificationManager.notify(1, notification);
        }
    }


    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
    }


    /***
     * 稍后提醒 snooze the alarm
     */
    private void snooze() {
        // stop reminder ring
        stopReminder();
        // cancel notification
        cancelNotification();

        // stop vibration
        if (alarm.vibrate && vibrator.hasVibrator()) {
            // When alarm.vibrate is true, onCreate has already started vibration, so vibrator is
            // set here.
            stopVibration();
        }

        // invisible clock layout, visible countdown text
        clockLayout.setVisibility(View.INVISIBLE);
        // Countdown text takes the clock's place; the BOOT_ALARM receiver swaps them back.
        restTimeView.setVisibility(View.VISIBLE);

        // ring again after the remind interval (in minutes) from now
        long triggerTime = System.currentTimeMillis() + alarm.remind * 60 * 1000;
        Intent intent = ownBroadcast("com.ivy.alarmclock.BOOT_ALARM");
        // The request code is alarm.id and FLAG_CANCEL_CURRENT is set, so a later snooze of the
        // same alarm replaces the pending one instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(this, alarm.id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Since KitKat, set may defer or batch the alarm, so setExact keeps the ring on time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { // 把api 更好的兼容
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }

        // countdown to the snoozed alarm
        final Handler handler = new Handler();
        Runnable updateThread = new Runnable() {
            @Override
            public void run() {
                // Whole seconds left, split into minutes and seconds; for example, 185 seconds
                // becomes "03:05" and 9 seconds becomes "00:09".
                long time = (triggerTime - System.currentTimeMillis()) / 1000;
                long second =  (int)(time % 60);
                long minute =(int) time / 60;
                String secondStr = String.valueOf(second);
                String minuteStr = String.valueOf(minute);
                if (second < 10) secondStr = "0" + secondStr;
                if (minute < 10) minuteStr = "0" + minuteStr;
                restTimeView.setText(minuteStr + ":" + secondStr);
                // Re-posts itself each second, and once time reaches 0 or less it removes that
                // pending post, which ends the countdown.
                handler.postDelayed(this, 1000);
                if (time <= 0) {
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(updateThread, 0);
    }


    private void dismissAlarm() {
        // Repeating alarms get their next occurrence scheduled. A one-time alarm is cancelled and
        // deleted, and when its type is 1 it is first disabled and saved through clockLab. finish
        // then leads to onDestroy's cleanup.
        if (!alarm.repeat.equals("Only once")) {
            AlarmScheduler.scheduleNext(this,alarm);
            Log.d("TAG", "Only once");
        } else {
            if (alarm.type == 1) {
                alarm.setEnabled(false);
                clockLab.setEnabled(false);
                AlarmClockDao.update(this, clockLab);
            }
            AlarmScheduler.cancel(this,alarm.id);
            AlarmClockDao.delete(this,alarm.id);
        }
        finish();
    }


    private void registerReceivers() {
        bootReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isOwnBroadcast(intent)) {
                    return;
                }
                // Fires when the snooze alarm goes off: it wakes the screen, brings this activity
                // forward, restores the clock view and starts ringing, the auto-nap timer and
                // vibration again.
                setWakeLock(true);
                startActivity(new Intent(context, AlarmNotiActivity.class));
                restTimeView.setVisibility(View.GONE);
                clockLayout.setVisibility(View.VISIBLE);
                startAutoNap();
                if (alarm.vibrate) {
                    // start vibration
                    startVibration();
                }

            }
        };

        IntentFilter bootFilter = new IntentFilter();
        bootFilter.addAction("com.ivy.alarmclock.BOOT_ALARM");
        registerReceiver(bootReceiver, bootFilter);

        napReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isOwnBroadcast(intent)) {
                    return;
                }
                // Snoozes only while ringing, so a nap tap during the countdown does not
                // reschedule; the pending auto-nap is cancelled either way.
                if (clockLayout.getVisibility() == View.VISIBLE) {
                    snooze();
                }
                if (napHandler!=null && napRunnable!=null){
                    napHandler.removeCallbacks(napRunnable);
                }
                SdkLifecycle.trackEvent("状态栏稍后提醒按钮","点击次数","",1);

            }
        };
        IntentFilter napFilter = new IntentFilter();
        napFilter.addAction("com.ivy.alarmclock.NAP");
        registerReceiver(napReceiver, napFilter);

        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isOwnBroadcast(intent)) {
                    return;
                }
                // Closing from the notification dismisses the alarm the same way the third
                // auto-nap timeout does.
                dismissAlarm();
                SdkLifecycle.trackEvent("状态栏关闭闹钟按钮","点击次数","",1);
            }
        };
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("com.ivy.alarmclock.CLOSE");
        registerReceiver(closeReceiver, closeFilter);
    }


    /**
     * true acquires a new bright wake lock whose ACQUIRE_CAUSES_WAKEUP turns the screen on, after
     * releasing one still held from an earlier wake-up. false releases the current lock, so callers
     * must check isHeld first.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void setWakeLock(boolean open) {

        if (open) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            powerManager = (PowerManager) getSystemService(POWER_SERVICE);

            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire();

            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("unLock");

        } else {
            wakeLock.release();
        }

    }

}
