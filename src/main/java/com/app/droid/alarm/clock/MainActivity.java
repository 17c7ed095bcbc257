/*
 * Hosts three pages (MainFragment, StopwatchFragment and TimerFragment) in a swipeable ViewPager,
 * with a three-button bottom bar kept in step with the page shown. Tab clicks move the pager and
 * swipes restyle the tabs, both through selectTab and the shared currentPage index. On creation it
 * compares a version number from SdkLifecycle's data JSON with the installed versionCode. A newer
 * server version shows an update prompt; otherwise a launch counter in SharedPreferences decides
 * whether to ask for a store rating. Back presses go through a confirmation dialog before the
 * activity finishes.
 */
package com.app.droid.alarm.clock;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.fragment.MainFragment;
import com.app.droid.alarm.clock.fragment.StopwatchFragment;
import com.app.droid.alarm.clock.fragment.TimerFragment;
import com.app.droid.alarm.clock.popview.BaseActivity;
import com.free.ptool.alarm.clock.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    //	底部的三个Tab按钮布局
    private  LinearLayout tab1Layout;
    private  LinearLayout tab2Layout;
    private  LinearLayout tab3Layout;

//    	底部的三个Tab按钮图片
    private  ImageView tab1Icon;
    private  ImageView tab2Icon;
    private  ImageView tab3Icon;

    //	底部的三个Tab按钮文字
    private  TextView tab1Title;
    private  TextView tab2Title;
    private  TextView tab3Title;


    /**
     * Holds the three fragments in the fixed order 0 = MainFragment, 1 = StopwatchFragment, 2 =
     * TimerFragment, and the tab indices in selectTab and onClick rely on that order.
     */
    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private MainFragment alarmFragment;
    private StopwatchFragment stopwatchFragment;
    private TimerFragment timerFragment;
    private List<Fragment> fragments;
    /**
     * Index of the page shown, written by both tab clicks and pager swipes; it starts at 0, so the
     * first page is selected on launch.
     */
    private int currentPage = 0;
    public static int selectedTab = 0;

    private AlertDialog exitDialog;
    /**
     * Shared by the update and rating dialogs; onCreate shows at most one of them, so they never
     * compete for this field.
     */
    private AlertDialog promptDialog;
    private SharedPreferences prefs;
    private int serverVersion;
    private int currentVersion;
    /**
     * Launch counter persisted under the key "isComment"; it advances only on launches where no
     * update prompt appears.
     */
    private int commentCount;
    private boolean hasCommented;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fullAdEnabled = false;
        String data = SdkLifecycle.getDataJson();

        // Both versions default to 1, so a failure in either lookup leaves serverVersion at 1,
        // which is not greater than a versionCode of 1 or more, and the update prompt is skipped.
        currentVersion = 1;
        serverVersion = 1;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // If the data cannot be parsed or has no integer "version", the catch leaves
            // serverVersion at its default.
            serverVersion = new JSONObject(data).getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab1Layout=findViewById(R.id.toolbar1);
        tab1Icon=findViewById(R.id.toolbar_icon_1);
        tab1Title=findViewById(R.id.toolbar_title_1);
        tab2Layout=findViewById(R.id.toolbar2);
        tab2Icon=findViewById(R.id.toolbar_icon_2);
        tab2Title=findViewById(R.id.toolbar_title_2);
        tab3Layout=findViewById(R.id.toolbar3);
        tab3Icon=findViewById(R.id.toolbar_icon_3);
        tab3Title=findViewById(R.id.toolbar_title_3);


        pager = findViewById(R.id.main_vp);
        alarmFragment = new MainFragment();
        stopwatchFragment = new StopwatchFragment();
        timerFragment = new TimerFragment();

        fragments = new ArrayList<>();
        fragments.add(alarmFragment);
        fragments.add(stopwatchFragment);
        fragments.add(timerFragment);
        // The adapter serves the prebuilt fragments from the list instead of creating new ones, so
        // getItem returns the same three instances every time.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) { return fragments.get(position); }
        };
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
        // A limit of 3 exceeds the two neighbours any page can have, so all three fragments stay
        // attached while the user switches tabs.
        pager.setOffscreenPageLimit(3);

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        // Styles the bar for the starting page here, because the listener below is registered
        // after setCurrentItem and so does not report it.
        selectTab(currentPage);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both swipes and tab clicks end up in this callback, which keeps currentPage and
                // the bar matched to the page actually shown.
                currentPage = i;
                selectTab(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Private preferences file that stores the launch counter and whether the rating prompt
        // was accepted.
        prefs = getSharedPreferences("alarmclock", MODE_PRIVATE);
        // The update prompt takes priority: when the server version is newer, the rating check and
        // the launch counter are both skipped for this launch.
        if(serverVersion > currentVersion) {
            showUpdateDialog();
        } else {
            commentCount = prefs.getInt("isComment", 0);
            hasCommented = prefs.getBoolean("isHasComment", false);
            // The counter is read before it is incremented, so on a fresh install launches 1 and 2
            // see 0 and 1 and stay silent. Launches 3 to 8 see 2 to 7 and show the rating prompt
            // unless it was accepted, and later launches don't.
            if(commentCount > 1 && commentCount <= 7 && !hasCommented) {
                Log.e("iscomment", "" + commentCount);
                showCommentDialog();
            }
            commentCount++;
            // commit() writes synchronously, so the new count is stored before onCreate returns.
            prefs.edit().putInt("isComment", commentCount).commit();
        }
    }

    /**
     * Back doesn't finish directly and super is not called, so only the exit dialog's confirm
     * button ends the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Highlights the tab at index i with colour A1 and a selected icon, and dims the other two
     * with colour A4; an index outside 0 to 2 changes nothing.
     */
    private void selectTab(int i) {
        switch (i) {
            case 0:
                tab1Title.setTextColor(ContextCompat.getColor(this,R.color.A1));
                tab1Icon.setSelected(true);
                tab2Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab2Icon.setSelected(false);
                tab3Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab3Icon.setSelected(false);
                break;
            case 1:
                tab1Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab1Icon.setSelected(false);;
                tab2Title.setTextColor(ContextCompat.getColor(this,R.color.A1));
                tab2Icon.setSelected(true);
                tab3Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab3Icon.setSelected(false);
                break;
            case 2:

                tab1Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab1Icon.setSelected(false);
                tab2Title.setTextColor(ContextCompat.getColor(this,R.color.A4));
                tab2Icon.setSelected(false);
                tab3Title.setTextColor(ContextCompat.getColor(this,R.color.A1));
                tab3Icon.setSelected(true);
                break;
        }
    }

    /**
     * Offers to open this package's store listing; all three buttons dismiss the dialog, and only
     * "yes" launches StoreLauncher first.
     */
    private void showUpdateDialog() {
        View view = View.inflate(this, R.layout.dialog_update, null);
        TextView yes =view.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openStore(MainActivity.this, getPackageName());
                promptDialog.dismiss();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog = new AlertDialog.Builder(this, R.style.dialog_animation).create();
        promptDialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        promptDialog.show();
        promptDialog.setContentView(view);
    }

    /**
     * Uses the same button wiring and display order as the update dialog, but accepting also
     * records the rating in preferences.
     */
    private void showCommentDialog() {
        View view = View.inflate(this, R.layout.dialog_like, null);
        TextView yes =view.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before leaving for the store, so the launch check in onCreate stops
                // offering the prompt even if the user never returns to the dialog.
                prefs.edit().putBoolean("isHasComment", true).commit();
                StoreLauncher.openStore(MainActivity.this, getPackageName());
                SdkLifecycle.flush();
                promptDialog.dismiss();
            }
        });
        view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog = new AlertDialog.Builder(this, R.style.dialog_animation).create();
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
        promptDialog.setContentView(view);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View view) {
        // Each tab sets currentPage, restyles at once, then moves the pager; the move fires
        // onPageSelected, which repeats the styling for the same index.
        switch (view.getId()){
            case R.id.toolbar1:
                currentPage = 0;
                selectTab(currentPage);
                pager.setCurrentItem(currentPage);
                break;
            case R.id.toolbar2:
                currentPage = 1;
                selectTab(currentPage);
                pager.setCurrentItem(currentPage);
                break;
            case R.id.toolbar3:
                currentPage = 2;
                selectTab(currentPage);
                pager.setCurrentItem(currentPage);
                break;
        }
    }


    /**
     * Unlike the other dialogs, a touch outside closes this one, and it sets the window animation
     * explicitly as well as the builder theme. Only "yes" finishes the activity.
     */
    private void showExitDialog() {
        View view = View.inflate(this, R.layout.dialog_exit, null);
        TextView yes =view.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog = new AlertDialog.Builder(this, R.style.dialog_animation).create();
        exitDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show();
        // Content goes onto the window after show(), for the same reason as in the other dialogs.
        exitDialog.getWindow().setContentView(view);
    }
}
