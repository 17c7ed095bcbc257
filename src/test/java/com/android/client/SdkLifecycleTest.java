/*
 * Robolectric tests that run SdkLifecycle through the app's screens and through its static calls
 * setupSdk, getDataJson and showAd. SdkLifecycle holds its state in static fields, so each test
 * first clears them by reflection. The tests then fill or clear the "sdk_local_storage"
 * preferences to choose which config setup finds. Ad calls are counted from Robolectric's log
 * entries under the tag "Ads", matched by message prefix. Stderr is captured during activity
 * lifecycles so that any exception printed there, other than the expected ones, fails the test. A
 * last test checks that the wheel pickers pass their positions to CreatColckActivity's draft and
 * to TimerFragment.
 */
package com.android.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.app.droid.alarm.clock.CreatColckActivity;
import com.app.droid.alarm.clock.MainActivity;
import com.app.droid.alarm.clock.fragment.TimerFragment;
import com.free.ptool.alarm.clock.R;
import com.wx.wheelview.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SdkLifecycleTest {
    /**
     * A stored config whose "data" object holds nothing but version 2;
     * configDataAndFirstOpenComeFromStorage checks that getDataJson returns exactly this object,
     * so its length must be 1.
     */
    private static final String CF = "{\"data\":{\"version\":2},\"ads\":{},\"analyse\":[]}";
    private Application app;

    /**
     * Nulls all four static fields so each test starts as though setupSdk had never run;
     * showAdReportsFailureBeforeAndAfterSetup depends on this to see the call fail with no ad
     * service in place.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "appContext", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "config", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "activityRef", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "options", null);
    }

    /**
     * The preferences SdkLifecycle reads "cf" from and writes "FIRST_OPEN" to.
     */
    private SharedPreferences store() {
        return app.getSharedPreferences("sdk_local_storage", Context.MODE_PRIVATE);
    }

    /**
     * Clears only appContext and config, leaving activityRef and options alone, so that the next
     * setup reads the stored config again.
     */
    private void unset() {
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "appContext", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "config", null);
    }

    // Both BaseActivity screens go create..destroy through SdkLifecycle, printing only the expected exceptions.
    @Test
    public void baseActivitiesRunLifecycleThroughSdkWithoutUnexpectedErrors() throws Exception {
        // The two arrays pair up by index: MainActivity starts with no stored config, and
        // CreatColckActivity for alarm id 1 starts with CF.
        Intent[] intents = {new Intent(app, MainActivity.class), CreatColckActivity.createIntent(app, 1, null)};
        String[] configs = {null, CF};
        // Keeps the real stderr so the finally block can restore it; otherwise later tests would
        // print into this buffer.
        PrintStream err = System.err;
        for (int i = 0; i < intents.length; i++) {
            unset();
            // Storage is cleared on every pass, so the FIRST_OPEN check below proves the value was
            // written during this pass.
            store().edit().clear().commit();
            if (configs[i] != null) store().edit().putString("cf", configs[i]).commit();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Autoflush makes each printed line reach buf before it is read.
            System.setErr(new PrintStream(buf, true));
            try {
                // The activity class comes from the intent's component, so one loop can build
                // controllers for both screens.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(
                        intents[i].getComponent().getClassName()).asSubclass(Activity.class), intents[i]);
                c.setup();
                // Runs work posted to the main looper during startup while stderr is still
                // captured.
                ShadowLooper.idleMainLooper();
                // Completes the lifecycle so onPause and onStop also run through SdkLifecycle.
                c.pause().stop().destroy();
            } finally {
                System.setErr(err);
            }
            List<String> bad = new ArrayList<>();
            for (String line : buf.toString().split("\n")) {
                String t = line.trim();
                // Stack frames and "... N more" lines belong to a trace already judged by its
                // header line, so they are skipped.
                if (t.startsWith("at ") || t.matches("\\.\\.\\. \\d+ more")) continue;
                // These three messages are the expected ones; any other line naming an Exception,
                // Error or Throwable counts as unexpected.
                if (t.startsWith("org.json.JSONException: End of input at character 0")
                        || t.equals("org.json.JSONException: No value for version")
                        || t.startsWith("java.lang.ClassNotFoundException: com.kp.checkout.Payment")) continue;
                if (t.matches(".*(Exception|Error|Throwable).*")) bad.add(t);
            }
            assertTrue(intents[i].getComponent() + " printed " + bad, bad.isEmpty());
            // The expected failure must actually be printed: "No value for version" on the pass
            // with no config, and the Payment ClassNotFoundException on the pass with CF.
            assertTrue(buf.toString().contains(i == 0 ? "No value for version" : "com.kp.checkout.Payment"));
            // ShadowLog keeps entries for the whole test, so after pass i each lifecycle call has
            // been logged i + 1 times, e.g. twice each after the second screen.
            for (String call : new String[]{"onStart", "onResume", "onPause", "onStop"})
                assertEquals(call, i + 1, adLogs(call));
            // The stored context must be the Application itself, not the activity that triggered
            // setup.
            assertSame(app, ReflectionHelpers.getStaticField(SdkLifecycle.class, "appContext"));
            assertTrue(store().getLong("FIRST_OPEN", 0L) > 0);
        }
    }

    // Stored "cf" gives getDataJson its data object, none gives "{}"; FIRST_OPEN is written once.
    @Test
    public void configDataAndFirstOpenComeFromStorage() throws Exception {
        SdkLifecycle.setupSdk(app);
        // With no "cf" stored, getDataJson falls back to "{}".
        assertEquals("{}", SdkLifecycle.getDataJson());
        long first = store().getLong("FIRST_OPEN", 0L);
        assertTrue(first > 0);

        store().edit().putString("cf", CF).commit();
        unset();
        // The 5 ms pause means a FIRST_OPEN written again would carry a different time, so the
        // equality check below can catch it.
        Thread.sleep(5);
        SdkLifecycle.setupSdk(app);
        assertEquals(2, new JSONObject(SdkLifecycle.getDataJson()).getInt("version"));
        assertEquals(1, new JSONObject(SdkLifecycle.getDataJson()).length());
        // An unchanged FIRST_OPEN shows that a second setup does not overwrite it.
        assertEquals(first, store().getLong("FIRST_OPEN", 0L));
    }

    // showAd fails the callback before setup (no ad service) and after it (ad service has no ad).
    @Test
    public void showAdReportsFailureBeforeAndAfterSetup() {
        // A one-element array lets the anonymous callback count failures, because a captured local
        // must be effectively final.
        final int[] failed = {0};
        AdCallback cb = new AdCallback() {
            @Override
            public void onAdFailed() {
                failed[0]++;
            }
        };
        SdkLifecycle.showAd("full_ad", cb);
        assertEquals(1, failed[0]);
        // Before setup the call fails at once and never logs a show request.
        assertEquals(0, adLogs("show"));

        SdkLifecycle.setupSdk(app);
        SdkLifecycle.showAd("full_ad", cb);
        assertEquals(2, failed[0]);
        // After setup the request is logged once as "show full_ad", yet it still fails because no
        // ad is loaded.
        assertEquals(1, adLogs("show full_ad"));
    }

    /**
     * Counts "Ads" log entries by prefix, so "show" would also match "show full_ad".
     */
    private int adLogs(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) if (item.msg.startsWith(prefix)) n++;
        return n;
    }

    // Dragging or setting a wheel writes the position into the create screen's draft and the timer.
    @Test
    public void wheelsHandTheirPositionToTheScreens() {
        CreatColckActivity create = Robolectric.buildActivity(CreatColckActivity.class,
                CreatColckActivity.createIntent(app, 1, null)).setup().get();
        ShadowLooper.idleMainLooper();
        WheelView minute = create.findViewById(R.id.minute_view);
        WheelView hour = create.findViewById(R.id.hour_view);
        // The test treats the wheel as three rows tall; a height of 0 would mean no layout ran and
        // the drag below would be meaningless.
        int row = minute.getHeight() / 3;
        assertTrue("wheel not laid out", row > 0);
        int startMinute = create.alarmDraft.minute;
        long t = SystemClock.uptimeMillis();
        // The drag starts in the middle of the bottom row and moves up 1.5 rows: with a height of
        // 300, row is 100, so it goes down at 250 and lifts at 100.
        float y = 2.5f * row;
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - 1.5f * row, 0));
        minute.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - 1.5f * row, 0));
        // One step forward, wrapping at 60, so a start of 59 expects 0.
        assertEquals((startMinute + 1) % 60, create.alarmDraft.minute);
        // Five hours ahead with wrap, e.g. 22 gives 3; setSelection alone must update the draft.
        int h = (create.alarmDraft.hour + 5) % 24;
        hour.setSelection(h);
        assertEquals(h, create.alarmDraft.hour);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WheelView sec = main.findViewById(R.id.sec_view);
        assertNotNull(sec);
        sec.setSelection(37);
        TimerFragment timer = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TimerFragment) timer = (TimerFragment) f;
        assertNotNull(timer);
        // TimerFragment is found among MainActivity's fragments, and its private selectedSecond
        // must take the value the seconds wheel was set to.
        assertEquals(37, (int) ReflectionHelpers.getField(timer, "selectedSecond"));
    }
}
