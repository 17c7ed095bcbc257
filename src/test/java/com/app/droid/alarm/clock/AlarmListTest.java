/*
 * Robolectric tests for the alarm list in MainActivity's first tab: the three default alarms, the
 * switch that stores an alarm and schedules it with AlarmManager, deleting by long press, and the
 * list refreshing after the edit screen saves. Each test starts a fresh MainActivity, reads rows
 * from the RecyclerView's view holders, and checks the stored alarms through AlarmClockDao and the
 * pending ones through ShadowAlarmManager. Several tests assume that AlarmClockDao.queryAll
 * returns alarms in the same order as the list shows them.
 */
package com.app.droid.alarm.clock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.free.ptool.alarm.clock.R;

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

/** The alarm list, the first tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private Context context;
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void startMain() {
        context = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.clock_recycler);
        // Runs tasks queued on the main looper during setup before any row is read.
        ShadowLooper.idleMainLooper();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, so asking
     * for a row that is not laid out throws here.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void firstOpenListsTheThreeDefaultAlarmsOff() {
        assertEquals(3, list.getAdapter().getItemCount());
        // Expected order is 08:00 weekends, then 07:00 every day, then 06:00 weekdays; day names
        // are joined with " , ".
        String[][] expected = {{"08:00", "AM", "Sat , Sun"}, {"07:00", "AM", "Mon , Tue , Wed , Thu , Fri , Sat , Sun"},
                {"06:00", "AM", "Mon , Tue , Wed , Thu , Fri"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(row(i), R.id.clock_time));
            assertEquals(expected[i][1], text(row(i), R.id.am_alter));
            assertEquals(expected[i][2], text(row(i), R.id.day));
            assertFalse(row(i).findViewById(R.id.swich_item).isSelected());
        }
        for (AlarmClock alarm : AlarmClockDao.queryAll(context)) {
            assertFalse(alarm.enabled);
        }
        // With every default alarm off, nothing may be pending.
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void switchStoresAndSchedulesThenCancels() {
        // Row 0 is the 08:00 Saturday and Sunday alarm, so turning it on must store it as enabled
        // and schedule exactly one alarm.
        row(0).findViewById(R.id.swich_item).performClick();
        assertTrue(row(0).findViewById(R.id.swich_item).isSelected());
        assertTrue(AlarmClockDao.queryAll(context).get(0).enabled);
        assertEquals(1, scheduled().size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, ring.get(Calendar.MINUTE));
        // The trigger must fall on one of the alarm's own days, in the future and at most seven
        // days ahead.
        int day = ring.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.SATURDAY || day == Calendar.SUNDAY);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        // The pending intent must open AlarmNotiActivity and carry the stored alarm's id under
        // "id".
        Intent ringing = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmNotiActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals(AlarmClockDao.queryAll(context).get(0).id, ringing.getIntExtra("id", -1));

        // A second click turns the alarm off, clears the flag and cancels the pending alarm.
        row(0).findViewById(R.id.swich_item).performClick();
        assertFalse(AlarmClockDao.queryAll(context).get(0).enabled);
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void longPressDeletesOnYesAndKeepsOnCha() {
        // Row 1, the 07:00 alarm, is turned on first so the delete below must also cancel its
        // schedule.
        row(1).findViewById(R.id.swich_item).performClick();
        int id = AlarmClockDao.queryAll(context).get(1).id;

        // The "cha" button closes the dialog and keeps all three alarms.
        row(0).findViewById(R.id.content_alarmitem).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cha).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, AlarmClockDao.queryAll(context).size());

        // "yes" deletes the enabled 07:00 alarm; the list closes the gap, leaving 08:00 and 06:00,
        // and nothing stays scheduled.
        row(1).findViewById(R.id.content_alarmitem).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        ShadowLooper.idleMainLooper();
        List<AlarmClock> left = AlarmClockDao.queryAll(context);
        assertEquals(2, left.size());
        for (AlarmClock alarm : left) {
            assertTrue(alarm.id != id);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("08:00", text(row(0), R.id.clock_time));
        assertEquals("06:00", text(row(1), R.id.clock_time));
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void backFromTheEditScreenListsWhatWasSaved() {
        // Tapping a row starts the edit screen; its intent is taken from the shadow and used to
        // build the editor.
        row(0).findViewById(R.id.content_alarmitem).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        CreatColckActivity editor = Robolectric.buildActivity(CreatColckActivity.class, edit).setup().get();
        editor.findViewById(R.id.mon).performClick();
        // finish_img saves the draft and closes the editor.
        editor.findViewById(R.id.finish_img).performClick();
        assertTrue(editor.isFinishing());

        // Pausing and resuming MainActivity is what makes the list reload from storage.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getItemCount());
        // Monday is added to Saturday and Sunday, and days are listed starting with Monday.
        assertEquals("Mon , Sat , Sun", text(row(0), R.id.day));
    }
}
