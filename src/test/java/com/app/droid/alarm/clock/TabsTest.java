/*
 * Exercises MainActivity's stopwatch and countdown pages by clicking controls and advancing
 * Robolectric's main looper clock, then reads the shown text, the visibility and the progress
 * ring. click idles the looper, so work due at once, such as the first stopwatch tick, has run
 * before the next check. The ring's percent field and AlarmReminder's static player are read by
 * reflection, and a null player means nothing rings. tearDown stops AlarmReminder so that a player
 * from one test is not left for the next.
 */
package com.app.droid.alarm.clock;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.database.AlarmReminder;
import com.wx.wheelview.widget.WheelView;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.*;
import static android.view.View.*;
import static com.free.ptool.alarm.clock.R.id.*;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private ActivityController<MainActivity> c;
    private MainActivity a;

    @Before public void setUp() {
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "appContext", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "config", null);
        // Any data source reports a duration of 1000 ms and no preparation delay, so the time-up
        // sound can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    @After public void tearDown() { AlarmReminder.stop(); }

    private View v(int id) { return a.findViewById(id); }
    private void click(int id) { v(id).performClick(); ShadowLooper.idleMainLooper(); }
    private void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }
    private String text(int id) { return ((TextView) v(id)).getText().toString(); }
    private int vis(int id) { return v(id).getVisibility(); }
    private String shown() { return text(tvPercent1) + ":" + text(tvPercent2) + ":" + text(tvPercent3); }
    /**
     * The private percent field of the progress ring view.
     */
    private int percent() { return (Integer) ReflectionHelpers.getField(v(crpv), "percent"); }
    private MediaPlayer player() { return ReflectionHelpers.getStaticField(AlarmReminder.class, "player"); }
    /**
     * Sets the hour, minute and second wheels in that order.
     */
    private void pick(int... hms) {
        int[] ids = {hour_view, min_view, sec_view};
        for (int i = 0; i < 3; i++) ((WheelView) v(ids[i])).setSelection(hms[i]);
    }
    /**
     * Formats a lap row as "number total +split", for example "count 2 00:00:07 +00:00:04".
     */
    private String row(RecyclerView r, int i) {
        View item = r.getChildAt(i);
        return ((TextView) item.findViewById(stopwatchitem_number)).getText() + " "
                + ((TextView) item.findViewById(stopwatchitem_timer)).getText() + " "
                + ((TextView) item.findViewById(stopwatchitem_addtime)).getText();
    }

    @Test public void stopwatchCountsRecordsLapsAndResets() {
        click(toolbar2);
        click(timer_play);
        // The first tick runs as soon as play is pressed, so the count already reads 1.
        assertEquals("00:00:01", text(timer_text));
        idle(2000);
        click(timer_wirte);
        idle(4000);
        // Laps are taken at 3 and 7 seconds. The newest lap is listed first, and its split is the
        // time since the previous lap.
        click(timer_wirte);
        assertEquals("00:00:07", text(timer_text));
        click(timer_play);
        idle(3000);
        // While paused, the count holds through 3 seconds.
        assertEquals("00:00:07", text(timer_text));
        RecyclerView r = (RecyclerView) v(timer_recycler);
        // The list is measured and laid out by hand so that getChildAt finds the lap rows.
        r.measure(0, 0);
        r.layout(0, 0, 800, 800);
        assertEquals(VISIBLE, r.getVisibility());
        assertEquals(INVISIBLE, vis(timer_wirte));
        assertEquals("count 2 00:00:07 +00:00:04", row(r, 0));
        assertEquals("count 1 00:00:03 +00:00:03", row(r, 1));
        click(timer_replay);
        assertEquals("00:00:00", text(timer_text));
        assertEquals(0, r.getAdapter().getItemCount());
        assertEquals(INVISIBLE, r.getVisibility());
    }

    // Laps are taken only while running; a pause without laps hides the list and reset; play resumes the count.
    @Test public void stopwatchPauseRules() {
        click(timer_play);
        idle(1000);
        click(timer_play);
        click(timer_wirte);
        assertEquals(0, ((RecyclerView) v(timer_recycler)).getAdapter().getItemCount());
        assertEquals(INVISIBLE, vis(timer_recycler));
        assertEquals(INVISIBLE, vis(timer_replay));
        click(timer_play);
        // The pause came at 2, the first tick plus one second. Play adds a tick at once, which
        // gives 3.
        assertEquals("00:00:03", text(timer_text));
    }

    // A reset shortly before the next tick, followed by play, must still count one second per second.
    @Test public void stopwatchResetThenPlayCountsOncePerSecond() {
        click(timer_play);
        idle(500);
        click(timer_replay);
        click(timer_play);
        idle(3000);
        // The count reads 1 on play and then 2, 3 and 4 over 3 seconds; a tick left over from the
        // run before the reset would push it past 4.
        assertEquals("00:00:04", text(timer_text));
    }

    @Test public void timerCountsDownPausesResumesAndResets() {
        click(toolbar3);
        pick(1, 2, 5);
        click(stopwatch_play);
        assertEquals("01:02:05", shown());
        assertEquals(VISIBLE, vis(frame));
        assertEquals(INVISIBLE, vis(edit_linear));
        // The wheels give 3725 seconds, and just after the start the ring shows 99.
        assertEquals(99, percent());
        idle(2000);
        assertEquals("01:02:03", shown());
        click(stopwatch_play);
        idle(5000);
        // While paused, the countdown holds through 5 seconds, and resuming adds no immediate
        // step.
        assertEquals("01:02:03", shown());
        click(stopwatch_play);
        assertEquals("01:02:03", shown());
        idle(1000);
        assertEquals("01:02:02", shown());
        click(stopwatch_replay);
        assertEquals("00:00:00", shown());
        assertEquals(VISIBLE, vis(edit_linear));
        assertEquals(INVISIBLE, vis(frame));
        // Reset shows zeros, returns to the wheels and empties the ring.
        assertEquals(0, percent());
    }

    // The ring falls against the first total, also across a pause.
    @Test public void timerRingFallsAgainstOriginalTotal() {
        pick(0, 0, 10);
        click(stopwatch_play);
        // With 10 seconds the ring starts at 90. After 4 seconds and a pause and resume it shows 6
        // and 50, and both values are relative to the total of 10.
        assertEquals(90, percent());
        idle(4000);
        click(stopwatch_play);
        click(stopwatch_play);
        assertEquals("00:00:06", shown());
        assertEquals(50, percent());
    }

    // Play with all wheels at zero does nothing; reset on the wheel screen zeroes the wheels.
    @Test public void timerPlayNeedsATime() {
        click(stopwatch_play);
        assertEquals(VISIBLE, vis(edit_linear));
        pick(0, 3, 0);
        click(stopwatch_replay);
        click(stopwatch_play);
        // After the reset on the wheel screen, all wheels read zero, so play leaves the button
        // unselected and the countdown hidden.
        assertFalse(v(stopwatch_play).isSelected());
        assertEquals(INVISIBLE, vis(frame));
    }

    // Pause in the final second returns to the wheels, set to the time last shown.
    @Test public void timerPauseInLastSecondReturnsToWheels() {
        pick(0, 0, 2);
        click(stopwatch_play);
        idle(1000);
        click(stopwatch_play);
        assertEquals(VISIBLE, vis(edit_linear));
        click(stopwatch_play);
        assertEquals(VISIBLE, vis(frame));
        assertEquals("00:00:01", shown());
    }

    // After a reset of a running countdown, one press of play starts the next one.
    @Test public void timerResetWhileRunningThenPlayStartsAgain() {
        pick(0, 1, 0);
        click(stopwatch_play);
        click(stopwatch_replay);
        pick(0, 0, 30);
        click(stopwatch_play);
        assertEquals(VISIBLE, vis(frame));
        assertEquals("00:00:30", shown());
    }

    @Test public void timeUpShowsDialogAndRingsUntilYes() {
        click(toolbar3);
        pick(0, 0, 2);
        click(stopwatch_play);
        idle(1000);
        // After 1 of 2 seconds nothing rings yet; at 2 seconds the dialog opens and the player is
        // playing.
        assertNull(player());
        idle(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(player().isPlaying());
        d.findViewById(yes).performClick();
        assertFalse(d.isShowing());
        assertNull(player());
    }

    // cha and the back key also stop the ringing; with the sound button off, time-up opens the dialog silently.
    @Test public void timeUpChaBackAndSoundSwitch() {
        for (boolean back : new boolean[]{false, true}) {
            pick(0, 0, 1);
            click(stopwatch_play);
            idle(1000);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(player().isPlaying());
            // The first pass clicks cha and the second sends the dialog's back key; idling lets
            // the dismissal run.
            if (back) d.onBackPressed(); else d.findViewById(cha).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(d.isShowing());
            assertNull(player());
        }
        // stopwatch_clock turns the sound off, after which time-up shows the dialog without
        // creating a player.
        click(stopwatch_clock);
        pick(0, 0, 1);
        click(stopwatch_play);
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(player());
    }

    // Leaving the screen while the stopwatch and a countdown run stops both: nothing ticks or rings later.
    @Test public void leavingScreenStopsStopwatchAndCountdown() {
        click(timer_play);
        pick(0, 0, 2);
        click(stopwatch_play);
        TextView watch = (TextView) v(timer_text);
        // The TextView was taken before destroy. Three seconds later it still shows the 1 from the
        // first tick, and the 2-second countdown has started no player.
        c.destroy();
        idle(3000);
        assertEquals("00:00:01", watch.getText().toString());
        assertNull(player());
    }
}
