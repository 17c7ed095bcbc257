/*
 * Drives the alarm editor (CreatColckActivity) from the main screen under Robolectric and checks
 * what it stores through AlarmClockDao and what it schedules with AlarmManager. Each test starts
 * from a freshly set-up MainActivity. openNew and openRow click a list control and build the
 * editor from the intent the main screen started, since Robolectric records started activities
 * without running them. The dialog helpers click rows and the yes button inside the latest
 * AlertDialog, and pickPreset hands the repeat picker's result back to the editor by hand. The
 * queryAll sizes imply that the seeded list holds three alarms and that a new alarm is returned
 * first.
 */
package com.app.droid.alarm.clock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.popview.MyClockRepeatActivity;
import com.free.ptool.alarm.clock.R;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create and edit screen, opened from the alarm list's buttons. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlarmTest {
    /**
     * Same day order as storedDays, starting with the Monday field, so index d in both arrays
     * refers to the same day.
     */
    private static final int[] DAY_IDS = {R.id.mon, R.id.tun, R.id.wen, R.id.thu, R.id.fir, R.id.sat, R.id.sun};
    private Context context;
    private ActivityController<MainActivity> main;

    /**
     * Runs before each test. setup() takes the activity through create, start and resume, and
     * idling the main looper lets posted work finish so that list rows exist when the tests look
     * them up.
     */
    @Before
    public void startMain() {
        context = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The add button only starts the editor through an intent, so building the activity from
     * getNextStartedActivity is what brings the screen into being. The shadow returns each started
     * intent only once, so it is read just once here.
     */
    private CreatColckActivity openNew() {
        main.get().findViewById(R.id.clickimage).performClick();
        return Robolectric.buildActivity(CreatColckActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * The row must already be bound, because findViewHolderForAdapterPosition gives null
     * otherwise; that is why the tests resume and idle the main screen after saving.
     */
    private CreatColckActivity openRow(int position) {
        android.support.v7.widget.RecyclerView list = main.get().findViewById(R.id.clock_recycler);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_alarmitem).performClick();
        return Robolectric.buildActivity(CreatColckActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the ring mode AlertDialog, clicks a row by its id and confirms with yes. The tests
     * show Diabolo storing ringLevel 7 with bellRing false, and shake_ring storing ringLevel 0
     * with bellRing true.
     */
    private void pickRingMode(CreatColckActivity editor, int row) {
        editor.findViewById(R.id.ring_model).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(row).performClick();
        dialog.findViewById(R.id.yes).performClick();
    }

    private boolean[] storedDays(AlarmClock a) {
        return new boolean[]{a.monday, a.tuesday, a.wednesday, a.thursday, a.friday, a.saturday, a.sunday};
    }

    /**
     * Reads the alarms set through the app's AlarmManager, as recorded by Robolectric's shadow.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void createsAnAlarmThatIsStoredListedAndScheduled() {
        CreatColckActivity editor = openNew();
        // A new alarm is titled "New Alarm", while openRow gives "Edit Alarm".
        assertEquals("New Alarm", text(editor, R.id.tabtittle));
        ((WheelView) editor.findViewById(R.id.hour_view)).setSelection(9);
        ((WheelView) editor.findViewById(R.id.minute_view)).setSelection(30);
        // Two day toggles; the stored flags below come out as Tuesday and Friday only, and a click
        // marks the toggle as selected.
        editor.findViewById(R.id.tun).performClick();
        editor.findViewById(R.id.fir).performClick();
        assertTrue(editor.findViewById(R.id.tun).isSelected());

        editor.findViewById(R.id.sweet_something).performClick();
        // Fragment transactions run later, so they are executed here first; otherwise the fragment
        // tagged "ring" is not yet there to be found.
        editor.getSupportFragmentManager().executePendingTransactions();
        Dialog rings = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("ring")).getDialog();
        ((AlertDialog) rings).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // After idling, the test gives the editor a window focus gain by hand, and only then reads
        // the ring label.
        editor.onWindowFocusChanged(true);
        assertEquals("Happy day", text(editor, R.id.sweet_something));

        pickRingMode(editor, R.id.cdiabolo_ring);
        assertEquals("Diabolo", text(editor, R.id.reminder_sel));
        editor.findViewById(R.id.later_time).performClick();
        android.app.AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        remind.findViewById(R.id.remind_ten_whole).performClick();
        remind.findViewById(R.id.yes).performClick();
        assertEquals("Ten minutes", text(editor, R.id.later_time));

        // Saving finishes the editor and writes the alarm as enabled, so the alarm is also
        // scheduled.
        editor.findViewById(R.id.finish_img).performClick();
        assertTrue(editor.isFinishing());
        AlarmClock saved = AlarmClockDao.queryAll(context).get(0);
        assertEquals(4, AlarmClockDao.queryAll(context).size());
        assertEquals(9, saved.hour);
        assertEquals(30, saved.minute);
        assertTrue(saved.enabled);
        assertEquals("[false, true, false, false, true, false, false]", java.util.Arrays.toString(storedDays(saved)));
        assertEquals(1, saved.ringIndex);
        assertEquals("Happy day", saved.ringName);
        assertEquals(7, saved.ringLevel);
        assertFalse(saved.bellRing);
        assertEquals(10, saved.remindOffset);

        // A single PendingIntent carries the settings as extras: id, ringPosition, ring, volume
        // (the ring level 7), vibrate (bellRing) and remind (the 10-minute offset).
        assertEquals(1, scheduled().size());
        Intent ring = shadowOf(scheduled().get(0).operation).getSavedIntent();
        assertEquals(saved.id, ring.getIntExtra("id", 0));
        assertEquals(1, ring.getIntExtra("ringPosition", 0));
        assertEquals("Happy day", ring.getStringExtra("ring"));
        assertEquals(7, ring.getIntExtra("volume", 0));
        assertFalse(ring.getBooleanExtra("vibrate", true));
        assertEquals(10, ring.getIntExtra("remind", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled().get(0).triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Which of the two days comes first depends on the day the test runs, so either day is
        // accepted; the hour and minute are fixed at 09:30.
        assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);

        // The list is read again on resume, so pausing, resuming and idling shows the saved alarm
        // as row 0 with "09:30".
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        android.support.v7.widget.RecyclerView list = main.get().findViewById(R.id.clock_recycler);
        assertEquals("09:30", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clock_time)).getText().toString());
    }

    @Test
    public void editsAnAlarmAndStoresTheChange() {
        android.support.v7.widget.RecyclerView list = main.get().findViewById(R.id.clock_recycler);
        // Row 1 is toggled with its switch before it is edited; after the save, exactly one alarm
        // is scheduled.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.swich_item).performClick();
        AlarmClock before = AlarmClockDao.queryAll(context).get(1);
        CreatColckActivity editor = openRow(1);
        assertEquals("Edit Alarm", text(editor, R.id.tabtittle));
        // Row 1 starts in ring mode "Bell"; choosing shake_ring then stores ringLevel 0 and
        // bellRing true.
        assertEquals("Bell", text(editor, R.id.reminder_sel));
        ((WheelView) editor.findViewById(R.id.minute_view)).setSelection(45);
        pickRingMode(editor, R.id.shake_ring);
        // This click turns Sunday off while Saturday stays on, so the row had both set before.
        editor.findViewById(R.id.sun).performClick();
        editor.findViewById(R.id.finish_img).performClick();

        AlarmClock after = AlarmClockDao.queryAll(context).get(1);
        // The edit updates the same record: the id is kept and the count stays at three. The hour
        // stays 7 because only the minute wheel moved.
        assertEquals(before.id, after.id);
        assertEquals(3, AlarmClockDao.queryAll(context).size());
        assertEquals(7, after.hour);
        assertEquals(45, after.minute);
        assertEquals(0, after.ringLevel);
        assertTrue(after.bellRing);
        assertFalse(after.sunday);
        assertTrue(after.saturday);
        // The rescheduled intent carries the new minute 45, and the shake mode as volume 0 with
        // vibrate true.
        Intent ring = shadowOf(scheduled().get(0).operation).getSavedIntent();
        assertEquals(1, scheduled().size());
        assertEquals(0, ring.getIntExtra("volume", -1));
        assertTrue(ring.getBooleanExtra("vibrate", false));
        assertEquals(45, ring.getIntExtra("minute", 0));
    }

    /**
     * Robolectric does not run activities started for result. So the picker is built from the
     * recorded intent, a preset row and yes are clicked, and its result code and intent are passed
     * to the editor with receiveResult.
     */
    private void pickPreset(CreatColckActivity editor, int row) {
        editor.findViewById(R.id.repeat).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        MyClockRepeatActivity repeat = Robolectric.buildActivity(MyClockRepeatActivity.class, intent).setup().get();
        repeat.findViewById(row).performClick();
        repeat.findViewById(R.id.yes).performClick();
        assertTrue(repeat.isFinishing());
        shadowOf(editor).receiveResult(intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
    }

    @Test
    public void eachRepeatPresetShowsItsDaysAndIsStored() {
        // rows[i] pairs with days[i]: weekday, every day, weekend, then once with no days set.
        int[] rows = {R.id.id_repeat_weekday_whole, R.id.id_repeat_everyday_whole, R.id.id_repeat_weekend_whole, R.id.id_repeat_once_whole};
        String[] days = {"[true, true, true, true, true, false, false]", "[true, true, true, true, true, true, true]",
                "[false, false, false, false, false, true, true]", "[false, false, false, false, false, false, false]"};
        for (int i = 0; i < rows.length; i++) {
            CreatColckActivity editor = openNew();
            // Monday is set first to show that each preset replaces the chosen days rather than
            // adding to them; the once preset turns Monday off too.
            editor.findViewById(R.id.mon).performClick();
            pickPreset(editor, rows[i]);
            boolean[] shown = new boolean[7];
            for (int d = 0; d < 7; d++) {
                shown[d] = editor.findViewById(DAY_IDS[d]).isSelected();
            }
            assertEquals(days[i], java.util.Arrays.toString(shown));
            editor.findViewById(R.id.finish_img).performClick();
            // Each pass saves a new alarm, and queryAll returns it first, so index 0 is always the
            // alarm just saved.
            assertEquals(days[i], java.util.Arrays.toString(storedDays(AlarmClockDao.queryAll(context).get(0))));
        }
        // The edit screen keeps the preset on the alarm it opened and stores it on save.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        // Row 0 is the once alarm saved in the last pass; the weekday preset is applied to it and
        // stored.
        CreatColckActivity editor = openRow(0);
        pickPreset(editor, R.id.id_repeat_weekday_whole);
        editor.findViewById(R.id.finish_img).performClick();
        assertEquals(days[0], java.util.Arrays.toString(storedDays(AlarmClockDao.queryAll(context).get(0))));
    }

    @Test
    public void leavingWithoutSavingChangesNothing() {
        CreatColckActivity editor = openNew();
        editor.findViewById(R.id.wen).performClick();
        // back_img finishes the editor with result code 100 and saves nothing, so the count stays
        // at three.
        editor.findViewById(R.id.back_img).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(100, shadowOf(editor).getResultCode());
        assertEquals(3, AlarmClockDao.queryAll(context).size());

        // Row 2's days are recorded before the edit, so they can be compared after the changes are
        // discarded.
        String before = java.util.Arrays.toString(storedDays(AlarmClockDao.queryAll(context).get(2)));
        editor = openRow(2);
        editor.findViewById(R.id.mon).performClick();
        pickRingMode(editor, R.id.shake_ring);
        editor.findViewById(R.id.back_img).performClick();
        AlarmClock after = AlarmClockDao.queryAll(context).get(2);
        assertEquals(before, java.util.Arrays.toString(storedDays(after)));
        assertEquals(7, after.ringLevel);
        // Nothing was saved or enabled, so the AlarmManager holds no alarm.
        assertTrue(scheduled().isEmpty());
    }
}
