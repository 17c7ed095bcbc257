/*
 * Robolectric tests for the launch path. The manifest's launcher must be the MainActivityLoading
 * splash, which starts MainActivity at 2.5 s and not at 2.4 s, and then finishes. The MainActivity
 * it starts must show three pages together with each tab's main view. Pressing back on the splash
 * cancels the delayed start.
 */
package com.app.droid.alarm.clock;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.free.ptool.alarm.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher's splash, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Fails at once if the manifest's launcher intent points anywhere other than the splash.
     */
    private MainActivityLoading launchSplash() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivityLoading.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityLoading.class, launch).setup().get();
    }

    @Test
    public void splashOpensMainActivityWithItsThreeTabsAfterTwoAndAHalfSeconds() {
        MainActivityLoading splash = launchSplash();
        // At 2400 ms nothing has started yet; the next 100 ms reaches the 2.5 s mark, when
        // MainActivity starts.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three pages, and one view from each tab, must exist after setup.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_vp)).getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.clock_recycler));
        assertNotNull(main.findViewById(R.id.timer_text));
        assertNotNull(main.findViewById(R.id.crpv));
    }

    @Test
    public void backOnTheSplashStopsMainActivityFromOpening() {
        MainActivityLoading splash = launchSplash();
        splash.onBackPressed();
        // Three seconds is well past the 2.5 s delay, so any pending start would have happened by
        // now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
