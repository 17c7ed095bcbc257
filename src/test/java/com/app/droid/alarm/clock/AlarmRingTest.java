/*
 * Robolectric tests for what happens when an alarm goes off. AlarmScheduler sets an activity
 * PendingIntent for the ring and a broadcast PendingIntent for each snooze wake-up, so
 * scheduled(false) and scheduled(true) separate the two. ring() fires the first kind and builds
 * AlarmNotiActivity from the started intent, and wakeUp() fires the second kind. The tests check
 * sound through AlarmReminder's static player, vibration, notification 1 and its buttons, a
 * three-minute snooze by tap, button or timeout, dismissal by button or swipe, the screen ignoring
 * broadcasts without its token, and AlarmScheduler.nextTime called by reflection.
 */
package com.app.droid.alarm.clock;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.*;
import android.widget.TextView;

import com.app.droid.alarm.clock.database.*;
import com.app.droid.alarm.clock.sysview.SlidingLayout;
import com.free.ptool.alarm.clock.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = app.getSystemService(AlarmManager.class);
    private ActivityController<AlarmNotiActivity> screen;

    @Before
    public void media() {
        // Gives every media source a one-hour duration and no preparation delay, so
        // ShadowMediaPlayer can play whatever sound AlarmReminder loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    @After
    public void silence() {
        // AlarmReminder's player is static, so it is stopped after each test to keep it from
        // reaching the next one.
        AlarmReminder.stop();
    }

    /**
     * Weekdays are Calendar constants, SUNDAY = 1 to SATURDAY = 7. The stored copy, which carries
     * the database id, is read back as the first entry, which assumes the new alarm comes first.
     */
    private AlarmClock store(int hour, int minute, int level, int... weekdays) {
        AlarmClock a = new AlarmClock(hour, minute);
        a.ringLevel = level;
        boolean[] d = days(weekdays);
        a.sunday = d[0]; a.monday = d[1]; a.tuesday = d[2]; a.wednesday = d[3];
        a.thursday = d[4]; a.friday = d[5]; a.saturday = d[6];
        AlarmClockDao.insert(app, a);
        return AlarmClockDao.queryAll(app).get(0);
    }

    /**
     * Maps Calendar weekdays to indexes 0 to 6, e.g. days(Calendar.MONDAY) sets only d[1].
     */
    private static boolean[] days(int... weekdays) {
        boolean[] d = new boolean[7];
        for (int w : weekdays) d[w - 1] = true;
        return d;
    }

    /**
     * false keeps activity intents, which are the rings; true keeps broadcast intents, which are
     * the snooze wake-ups.
     */
    private List<ScheduledAlarm> scheduled(boolean broadcast) {
        return shadowOf(am).getScheduledAlarms().stream()
                .filter(s -> shadowOf(s.operation).isBroadcastIntent() == broadcast).collect(Collectors.toList());
    }

    /**
     * The controller is kept in screen so tests can destroy the activity later.
     */
    private AlarmNotiActivity ring(AlarmClock a) {
        AlarmScheduler.schedule(app, a);
        shadowOf(am).fireAlarm(scheduled(false).get(0));
        screen = Robolectric.buildActivity(AlarmNotiActivity.class, shadowOf(app).getNextStartedActivity());
        return screen.setup().get();
    }

    private void wakeUp() {
        shadowOf(am).fireAlarm(scheduled(true).get(0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Inflates the custom view of notification 1 into the activity and clicks one of its views,
     * which sends that view's click PendingIntent.
     */
    private void clickInNotification(Activity act, int id) {
        shadowOf(nm(act)).getNotification(1).contentView.apply(act, null).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Uses the screen's action names but carries none of its token, as a broadcast from another
     * sender would.
     */
    private void foreign(String action) {
        app.sendBroadcast(new Intent("com.ivy.alarmclock." + action).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The static player field, which is null whenever nothing is playing.
     */
    private static MediaPlayer player() {
        return ReflectionHelpers.getStaticField(AlarmReminder.class, "player");
    }

    private static NotificationManager nm(Context c) {
        return c.getSystemService(NotificationManager.class);
    }

    private static boolean vibrating(Activity act) {
        return shadowOf(act.getSystemService(Vibrator.class)).isVibrating();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Uses the English locale so day and month names match the screen's English text.
     */
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Checks the snooze state; the single wake-up must be three minutes after the snooze, so for a
     * snooze at 10:00:00.5 the trigger is 10:03:00.5, and trigger minus 180000 ms must fall
     * between before and now. Notification 1 must be gone while the screen stays open.
     */
    private void assertSnoozed(Activity act, long before) {
        assertNull(player());
        assertFalse(vibrating(act));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.noti_clocklayout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.boot_rest_time).getVisibility());
        assertEquals(1, scheduled(true).size());
        long at = scheduled(true).get(0).triggerAtTime - 3 * 60000;
        assertTrue(at >= before && at <= System.currentTimeMillis());
        assertNull(shadowOf(nm(act)).getNotification(1));
        assertFalse(act.isFinishing());
    }

    private void assertRinging(Activity act) {
        assertTrue(player().isPlaying() && player().isLooping());
        assertTrue(vibrating(act));
        assertEquals(View.VISIBLE, act.findViewById(R.id.noti_clocklayout).getVisibility());
        assertNotNull(shadowOf(nm(act)).getNotification(1));
        assertFalse(act.isFinishing());
    }

    @Test // the fired alarm opens the ringing screen: time, date, ring, vibration, notification
    public void firedAlarmOpensRingingScreen() {
        String time = now("HH:mm"), date = now("EEEE,MMMM d");
        AlarmNotiActivity act = ring(store(7, 0, 7, Calendar.MONDAY));
        // Times are read both before and after the ring, so a minute or date change during setup
        // still matches one of them.
        assertTrue(Arrays.asList(time, now("HH:mm")).contains(text(act, R.id.clock_time_title)));
        assertTrue(Arrays.asList(date, now("EEEE,MMMM d")).contains(text(act, R.id.clock_date)));
        assertRinging(act);
        Notification n = shadowOf(nm(act)).getNotification(1);
        // From API 26 on, a notification whose channel does not exist is not shown, so the channel
        // must be created.
        assertTrue("notification 1 names no existing channel, so API 26+ drops it: " + n.getChannelId(),
                n.getChannelId() != null && nm(act).getNotificationChannel(n.getChannelId()) != null);
    }

    @Test // Shake (ring level 0, bell ring on): nothing plays, the phone vibrates
    public void shakeOnlyVibrates() {
        // Level 0 means vibration only, so no player exists at all.
        AlarmNotiActivity act = ring(store(7, 0, 0));
        assertNull(player());
        assertTrue(vibrating(act));
    }

    @Test // a tap on the clock snoozes with a countdown; the wake-up broadcast rings again
    public void tapOnClockSnoozesAndWakeUpRingsAgain() {
        AlarmNotiActivity act = ring(store(7, 0, 7));
        PowerManager.WakeLock first = null;
        for (int i = 0; i < 2; i++) {
            long before = System.currentTimeMillis();
            act.findViewById(R.id.noti_clocklayout).performClick();
            ShadowLooper.idleMainLooper();
            assertSnoozed(act, before);
            // The countdown starts at 03:00 and may already show 02:5x if seconds have passed.
            assertTrue(text(act, R.id.boot_rest_time).matches("03:00|02:5\\d"));
            wakeUp();
            assertRinging(act);
            assertEquals(View.GONE, act.findViewById(R.id.boot_rest_time).getVisibility());
            // Only the first wake-up's lock is kept, so after the second wake-up the test can
            // check that it was released.
            if (first == null) first = ShadowPowerManager.getLatestWakeLock();
        }
        // each wake-up holds one wake lock only, and leaving the screen releases it
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        screen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test // broadcasts without the screen's own token neither snooze, dismiss nor wake it
    public void foreignBroadcastsAreIgnored() {
        AlarmNotiActivity act = ring(store(7, 0, 7));
        // NAP and CLOSE without the token must leave the alarm ringing.
        foreign("NAP");
        foreign("CLOSE");
        assertRinging(act);
        act.findViewById(R.id.noti_clocklayout).performClick();
        // After a real snooze, a foreign BOOT_ALARM must not start the sound again or show the
        // clock.
        foreign("BOOT_ALARM");
        assertNull(player());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.noti_clocklayout).getVisibility());
    }

    @Test // the notification's Snooze button snoozes, its Close button dismisses
    public void notificationSnoozeAndCloseButtons() throws InterruptedException {
        // Threads are listed before the ring so that only TickThreads started by this test are
        // checked.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        AlarmNotiActivity act = ring(store(7, 0, 7));
        long before = System.currentTimeMillis();
        clickInNotification(act, R.id.notification_nap_whole);
        assertSnoozed(act, before);
        wakeUp();
        // The Close button dismisses the alarm after a wake-up as well as during the first ring.
        clickInNotification(act, R.id.notification_close_whole);
        assertTrue(act.isFinishing());
        screen.destroy();
        assertNull(player());
        assertNull(shadowOf(nm(act)).getNotification(1));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AlarmNotiActivity.TickThread && !earlier.contains(t)) {
                // Each new tick thread gets two seconds after destroy to end.
                t.join(2000);
                assertFalse("the clock thread outlives its screen", t.isAlive());
            }
        }
    }

    @Test // unanswered for 3 minutes it snoozes; the third time it dismisses
    public void unansweredSnoozesTwiceThenDismisses() {
        AlarmNotiActivity act = ring(store(7, 0, 7));
        for (int i = 0; i < 2; i++) {
            long before = System.currentTimeMillis();
            // Advancing three minutes with no answer triggers the automatic snooze; this happens
            // twice.
            ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
            assertSnoozed(act, before);
            wakeUp();
            assertRinging(act);
        }
        // The third unanswered ring dismisses the alarm instead of snoozing it.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertTrue(act.isFinishing());
    }

    /**
     * Presses at 95% of the height and moves up in ten steps by the given fraction; with a height
     * of 1000 and 0.25, the finger goes from 950 to 700. Eight draws, 100 ms apart, let the
     * slide-back animation advance.
     */
    private static void swipeUp(View v, float fraction) {
        int h = v.getHeight();
        float y = h * 0.95f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - h * fraction * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - h * fraction, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), h, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            v.getRootView().draw(canvas);
        }
    }

    @Test // a swipe up past a third of the screen dismisses; a shorter one slides back
    public void swipeUpPastAThirdDismisses() {
        AlarmNotiActivity act = ring(store(7, 0, 7));
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        SlidingLayout v = (SlidingLayout) decor.getChildAt(decor.getChildCount() - 1);
        swipeUp(v, 0.25f);
        // A quarter-height swipe stays under the one-third threshold, so the layout scrolls back
        // to 0.
        assertEquals(0, v.getScrollY());
        assertFalse(act.isFinishing());
        swipeUp(v, 0.5f);
        assertTrue(act.isFinishing());
        // The swipe dismissed a one-time alarm, so it is deleted.
        assertTrue(AlarmClockDao.queryAll(app).isEmpty());
    }

    @Test // dismissal deletes a one-time alarm, cancels its wake-up; a repeating one is set for its next day
    public void dismissDeletesOneTimeAndReschedulesRepeating() {
        Calendar now = Calendar.getInstance();
        // The alarm uses the current minute, which with seconds zeroed is already past, so today
        // cannot be its next ring.
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE), w = now.get(Calendar.DAY_OF_WEEK);
        AlarmClock once = store(h, m, 7);
        Intent wake = new Intent(app, AlarmNotiActivity.class);
        AlarmNotiActivity act = ring(once);
        // With FLAG_NO_CREATE this returns non-null only while the wake-up intent keyed by the
        // alarm id exists.
        assertNotNull(PendingIntent.getActivity(app, once.id, wake, PendingIntent.FLAG_NO_CREATE));
        clickInNotification(act, R.id.notification_close_whole);
        assertTrue(AlarmClockDao.queryAll(app).isEmpty());
        assertNull(PendingIntent.getActivity(app, once.id, wake, PendingIntent.FLAG_NO_CREATE));
        // (w + 1) % 7 + 1 is the day after tomorrow: Friday (6) gives Sunday (1), and Saturday (7)
        // gives Monday (2). Today's time has passed, so the next ring must be two days ahead.
        AlarmClock weekly = store(h, m, 7, w, (w + 1) % 7 + 1);
        clickInNotification(ring(weekly), R.id.notification_close_whole);
        List<ScheduledAlarm> next = scheduled(false);
        assertEquals(1, next.size());
        assertEquals(plusDays(now, 2), next.get(0).triggerAtTime);
        // The rescheduled ring must still carry this alarm's id.
        assertEquals(weekly.id, shadowOf(next.get(0).operation).getSavedIntent().getIntExtra("id", -1));
    }

    @Test // next ring: today if ahead and today is a day (or no day set), else the next such day
    public void nextTimeIsTodayIfAheadElseNextMatchingDay() {
        Calendar passed = Calendar.getInstance();
        // Two minutes past the current minute with seconds zeroed; a times a, whose fields are
        // used from here on, so a wrap past midnight stays consistent.
        long ahead = plusDays(passed, 0) + 2 * 60000;
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(ahead);
        int h = passed.get(Calendar.HOUR_OF_DAY), m = passed.get(Calendar.MINUTE), w = passed.get(Calendar.DAY_OF_WEEK);
        int ah = a.get(Calendar.HOUR_OF_DAY), am = a.get(Calendar.MINUTE), aw = a.get(Calendar.DAY_OF_WEEK);
        // An ahead time rings today when no day is set, or when its own weekday is set.
        assertEquals(ahead, nextTime(ah, am, days()));
        assertEquals(ahead, nextTime(ah, am, days(aw)));
        // If only the following weekday is set, the ring moves one day.
        assertEquals(plusDays(a, 1), nextTime(ah, am, days(aw % 7 + 1)));
        // A time that has passed with no day set rings tomorrow; with only today's weekday set, it
        // rings a week later.
        assertEquals(plusDays(passed, 1), nextTime(h, m, days()));
        assertEquals(plusDays(passed, 7), nextTime(h, m, days(w)));
    }

    /**
     * Computes the "any day set" flag that the private AlarmScheduler.nextTime takes, then calls
     * that method by reflection.
     */
    private static long nextTime(int hour, int minute, boolean[] days) {
        boolean any = false;
        for (boolean d : days) any |= d;
        return ReflectionHelpers.callStaticMethod(AlarmScheduler.class, "nextTime",
                ClassParameter.from(int.class, hour), ClassParameter.from(int.class, minute),
                ClassParameter.from(boolean[].class, days), ClassParameter.from(boolean.class, any));
    }

    /**
     * Works on a clone, so the caller's Calendar is unchanged; seconds and millis are zeroed to
     * match nextTime, and adding to DAY_OF_YEAR rolls over month and year ends.
     */
    private static long plusDays(Calendar c, int n) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        d.add(Calendar.DAY_OF_YEAR, n);
        return d.getTimeInMillis();
    }
}
