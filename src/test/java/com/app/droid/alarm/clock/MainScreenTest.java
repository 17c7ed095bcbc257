/*
 * Checks MainActivity's tabs, exit dialog, update and rating prompts and night light screen under
 * Robolectric. setUp clears SdkLifecycle's static appContext and config. serverVersion writes a
 * server config holding a version number into the "sdk_local_storage" preferences, which
 * LocalStorage reads. launch builds a new MainActivity and returns a dialog only if one more was
 * shown than before. The "alarmclock" preferences keep the launch counter isComment and the
 * isHasComment flag from one launch to the next within a test.
 */
package com.app.droid.alarm.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.client.SdkLifecycle;
import com.free.ptool.alarm.clock.R;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.*;
import static com.free.ptool.alarm.clock.R.id.*;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Play Store package and this app's package, both used in the expected store links.
     */
    private static final String VENDING = "com.android.vending", APP = "com.free.ptool.alarm.clock";
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    @Before public void setUp() {
        // Clearing these statics keeps a context or config left by an earlier test or launch out
        // of the next launch.
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "appContext", null);
        ReflectionHelpers.setStaticField(SdkLifecycle.class, "config", null);
    }

    private SharedPreferences prefs(String name) { return app.getSharedPreferences(name, Context.MODE_PRIVATE); }
    private void serverVersion(int v) {
        // Stored under "cf" as {"data":{"version":v}}. Calling setUp afterwards drops any config
        // already loaded, so the next launch reads this one.
        prefs("sdk_local_storage").edit().putString("cf", "{\"data\":{\"version\":" + v + "}}").commit();
        setUp();
    }
    private Dialog launch() {
        int shown = ShadowDialog.getShownDialogs().size();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when the launch showed no new dialog, which lets callers assert that no prompt
        // appeared.
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }
    private Dialog back() { a.onBackPressed(); return ShadowDialog.getLatestDialog(); }
    /**
     * Checks the pager page, and that only the selected tab has colour A1 and a selected icon
     * while the other two have A4.
     */
    private void assertTab(int sel) {
        assertEquals(sel, ((ViewPager) a.findViewById(main_vp)).getCurrentItem());
        int[] titles = {toolbar_title_1, toolbar_title_2, toolbar_title_3};
        int[] icons = {toolbar_icon_1, toolbar_icon_2, toolbar_icon_3};
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getColor(i == sel ? R.color.A1 : R.color.A4), ((TextView) a.findViewById(titles[i])).getCurrentTextColor());
            assertEquals(i == sel, a.findViewById(icons[i]).isSelected());
        }
    }
    /**
     * Installs a Play Store package; a non-null state sets its enabled setting, for example to
     * disabled.
     */
    private void vending(Integer state) {
        PackageInfo p = new PackageInfo();
        p.packageName = VENDING;
        shadowOf(app.getPackageManager()).installPackage(p);
        if (state != null) app.getPackageManager().setApplicationEnabledSetting(VENDING, state, 0);
    }
    /**
     * The web store page is opened with no package set.
     */
    private void assertWeb(Intent i) {
        assertEquals("https://play.google.com/store/apps/details?id=" + APP, i.getDataString());
        assertNull(i.getPackage());
    }
    /**
     * The update dialog has a back view, while the rating dialog has none. Clicking yes closes it
     * and starts an ACTION_VIEW intent.
     */
    private Intent updateYes() {
        Dialog d = launch();
        assertNotNull(d.findViewById(back));
        d.findViewById(yes).performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i;
    }

    @Test public void tabsAndSwipeSelectPageAndHighlight() {
        launch();
        assertTab(0);
        // Clicking the tabs in the order 2, 3, 1 selects pages (i + 1) % 3, that is 1, 2 and 0.
        int[] tabs = {toolbar2, toolbar3, toolbar1};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            assertTab((i + 1) % 3);
        }
        // Swiping, done here with setCurrentItem, updates the highlight the same way.
        for (int p : new int[]{2, 1}) {
            ((ViewPager) a.findViewById(main_vp)).setCurrentItem(p);
            assertTab(p);
        }
    }

    @Test public void backOpensExitDialogWhoseYesCloses() {
        launch();
        Dialog d = back();
        assertTrue(d.isShowing());
        d.findViewById(yes).performClick();
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    // cha and skip only close the dialog; every back press opens a new one.
    @Test public void exitDialogChaAndSkipKeepApp() {
        launch();
        Dialog d = back();
        d.findViewById(cha).performClick();
        Dialog d2 = back();
        assertNotSame(d, d2);
        d2.findViewById(skip).performClick();
        assertFalse(d.isShowing() || d2.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test public void newerServerVersionOffersUpdateInPlayStore() {
        // Version 2 prompts an update. With the Play Store installed and not disabled, the market
        // link is aimed at its package.
        serverVersion(2);
        vending(null);
        Intent i = updateYes();
        assertEquals("market://details?id=" + APP, i.getDataString());
        assertEquals(VENDING, i.getPackage());
    }

    // Without an enabled Play Store app (disabled, or not installed) the web page opens.
    @Test public void updateFallsBackToWebPage() {
        serverVersion(2);
        vending(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertWeb(updateYes());
        shadowOf(app.getPackageManager()).removePackage(VENDING);
        assertWeb(updateYes());
    }

    // The update prompt takes the place of the rating prompt and does not count as a launch; an equal version prompts nothing.
    @Test public void updatePromptExcludesRatingAndLaunchCount() {
        // With the counter at 2, the update prompt leaves it at 2. With the counter at 8 and no
        // update, the launch counts and the counter becomes 9, past the launches on which rating
        // shows.
        prefs("alarmclock").edit().putInt("isComment", 2).commit();
        serverVersion(2);
        Dialog d = launch();
        assertNotNull(d.findViewById(back));
        assertEquals(2, prefs("alarmclock").getInt("isComment", 0));
        prefs("alarmclock").edit().putInt("isComment", 8).commit();
        serverVersion(1);
        assertNull(launch());
        assertEquals(9, prefs("alarmclock").getInt("isComment", 0));
    }

    @Test public void ratingAsksFromThirdLaunchUntilYes() {
        // Launches 1 and 2 show nothing. The third shows the rating dialog, which has no back
        // view.
        assertNull(launch());
        assertNull(launch());
        Dialog d = launch();
        assertTrue(d.isShowing());
        assertNull(d.findViewById(back));
        d.findViewById(yes).performClick();
        assertFalse(d.isShowing());
        assertWeb(shadowOf(a).getNextStartedActivity());
        // Clicking yes sets isHasComment, and after that no launch asks again.
        assertTrue(prefs("alarmclock").getBoolean("isHasComment", false));
        assertNull(launch());
    }

    // Dismissed with cha or skip, it returns on launches 3 to 8 only.
    @Test public void ratingShowsOnLaunchesThreeToEight() {
        List<Integer> asked = new ArrayList<>();
        for (int n = 1; n <= 9; n++) {
            Dialog d = launch();
            if (d == null) continue;
            asked.add(n);
            // Uses cha on even launches and skip on odd ones, so both ways of dismissing are
            // checked.
            d.findViewById(n % 2 == 0 ? cha : skip).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8), asked);
    }

    @Test public void nightLightOpensFromAlarmTabAndClosesOnTap() {
        launch();
        a.findViewById(sleepwindown).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BGAlarmActivity.class.getName(), i.getComponent().getClassName());
        Activity light = Robolectric.buildActivity(BGAlarmActivity.class, i).setup().get();
        // The night light screen sets FLAG_KEEP_SCREEN_ON, and a tap on its root view finishes it.
        assertTrue((light.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0);
        ((ViewGroup) light.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(light.isFinishing());
    }
}
