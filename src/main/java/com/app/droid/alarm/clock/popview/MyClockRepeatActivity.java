/*
 * Full-screen portrait picker for an alarm's repeat rule, with four rows: once, weekdays, every
 * day and weekends. Tapping a row checks its icon, writes that row's label and the matching
 * weekday flags into a local AlarmClock, and records a numeric mode. Tapping the confirm view
 * returns that mode in the "result" extra with result code 1 and closes the screen. The result
 * carries only the mode number, not the AlarmClock.
 */
package com.app.droid.alarm.clock.popview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.client.SdkLifecycle;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockBuilder;
import com.free.ptool.alarm.clock.R;

public class MyClockRepeatActivity extends Activity implements
		View.OnClickListener {

    private RelativeLayout onceLayout;
    private RelativeLayout weekdayLayout;
    private RelativeLayout everydayLayout;
	private RelativeLayout weekendLayout;
	private RelativeLayout confirmLayout;
    private TextView onceText;
    private TextView weekdayText;
    private TextView everydayText;
    private TextView weekendText;
    private ImageView onceIcon;
    private ImageView weekdayIcon;
    private ImageView everydayIcon;
	private ImageView weekendIcon;
	/**
	 * Mode sent back on confirm: 1 weekdays, 2 every day, 3 weekends, 4 once. It starts at 0, so
	 * confirming without tapping a row returns 0.
	 */
	private int repeatMode;

    /**
     * Scratch state for the selection; nothing in this class passes it on.
     */
    private AlarmClock alarmClock;

    /**
     * Plain explicit intent with no extras; the caller reads the chosen mode from the result this
     * activity sets on confirm.
     */
    public static Intent createIntent(Context context){
		return new Intent(context,MyClockRepeatActivity.class);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁屏切换
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_repeat);
        // A new alarm is built here rather than one being passed in, so the initial check mark
        // reflects only the builder's default repeat value.
        alarmClock = new AlarmClockBuilder().build(0);
        onceLayout = findViewById(R.id.id_repeat_once_whole);
        weekdayLayout = findViewById(R.id.id_repeat_weekday_whole);
        everydayLayout = findViewById(R.id.id_repeat_everyday_whole);
		weekendLayout = findViewById(R.id.id_repeat_weekend_whole);
		onceText = findViewById(R.id.id_repeat_once_text);
        weekdayText = findViewById(R.id.id_repeat_weekday_text);
        everydayText = findViewById(R.id.id_repeat_everyday_text);
		weekendText = findViewById(R.id.id_repeat_weekend_text);
		onceIcon = findViewById(R.id.id_repeat_once_icon);
        weekdayIcon = findViewById(R.id.id_repeat_weekday_icon);
        everydayIcon = findViewById(R.id.id_repeat_everyday_icon);
		weekendIcon = findViewById(R.id.id_repeat_weekend_icon);
		confirmLayout = findViewById(R.id.yes);

        onceLayout.setOnClickListener(this);
        weekdayLayout.setOnClickListener(this);
        everydayLayout.setOnClickListener(this);
		weekendLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

        // A missing repeat label falls back to the "only once" string, so the comparisons below
        // never see null.
        if(alarmClock.repeat==null) {
            alarmClock.repeat = getResources().getString(R.string.only_once);
        }
        // The stored label is matched against the on-screen row texts, so it must equal one of
        // them exactly for a check icon to be shown; otherwise no icon is made visible here.
        String repeat = alarmClock.repeat;
        if(repeat.equals(onceText.getText().toString())) {
            onceIcon.setVisibility(View.VISIBLE);
        }else if(repeat.equals(weekdayText.getText().toString())) {
            weekdayIcon.setVisibility(View.VISIBLE);
        }else if(repeat.equals(everydayText.getText().toString())) {
            everydayIcon.setVisibility(View.VISIBLE);
		}else if(repeat.equals(weekendText.getText().toString())) {
			weekendIcon.setVisibility(View.VISIBLE);
		}

    }
    @Override
    public void onClick(View v) {
        // Each row case shows only its own icon and hides the other three, so one row stays
        // checked after a tap; the label copied into repeat is that row's displayed text.
        switch (v.getId()) {
            case R.id.id_repeat_once_whole:

                onceIcon.setVisibility(View.VISIBLE);
                weekdayIcon.setVisibility(View.INVISIBLE);
                everydayIcon.setVisibility(View.INVISIBLE);
                weekendIcon.setVisibility(View.INVISIBLE);

                // Once clears every weekday flag, so no day is set.
                alarmClock.setRepeat(onceText.getText().toString());
                alarmClock.setSunday(false);
                alarmClock.setMonday(false);
                alarmClock.setTuesday(false);
                alarmClock.setWednesday(false);
                alarmClock.setThursday(false);
                alarmClock.setFriday(false);
                alarmClock.setSaturday(false);
				repeatMode = 4;
                break;
            case R.id.id_repeat_weekday_whole:

                onceIcon.setVisibility(View.INVISIBLE);
                weekdayIcon.setVisibility(View.VISIBLE);
                everydayIcon.setVisibility(View.INVISIBLE);
                weekendIcon.setVisibility(View.INVISIBLE);

				alarmClock.setRepeat(weekdayText.getText().toString());
                alarmClock.setSunday(false);
				alarmClock.setMonday(true);
				alarmClock.setTuesday(true);
				alarmClock.setWednesday(true);
				alarmClock.setThursday(true);
				alarmClock.setFriday(true);
                alarmClock.setSaturday(false);
				repeatMode = 1;
				// Analytics counter for this choice, with a value of 1; the once row sends no
				// event.
				SdkLifecycle.trackEvent("工作日响","点击次数","",1);
                break;
            case R.id.id_repeat_everyday_whole:

                onceIcon.setVisibility(View.INVISIBLE);
                weekdayIcon.setVisibility(View.INVISIBLE);
                everydayIcon.setVisibility(View.VISIBLE);
                weekendIcon.setVisibility(View.INVISIBLE);

                alarmClock.setRepeat(everydayText.getText().toString());
                alarmClock.setSunday(true);
                alarmClock.setMonday(true);
                alarmClock.setTuesday(true);
                alarmClock.setWednesday(true);
                alarmClock.setThursday(true);
                alarmClock.setFriday(true);
                alarmClock.setSaturday(true);
				repeatMode = 2;
				SdkLifecycle.trackEvent("每天都响","点击次数","",1);
                break;
            case R.id.id_repeat_weekend_whole:

                onceIcon.setVisibility(View.INVISIBLE);
                weekdayIcon.setVisibility(View.INVISIBLE);
                everydayIcon.setVisibility(View.INVISIBLE);
                weekendIcon.setVisibility(View.VISIBLE);

				alarmClock.setRepeat(weekendText.getText().toString());
				alarmClock.setSunday(true);
				alarmClock.setMonday(false);
				alarmClock.setTuesday(false);
				alarmClock.setWednesday(false);
				alarmClock.setThursday(false);
				alarmClock.setFriday(false);
				alarmClock.setSaturday(true);
				repeatMode = 3;
				SdkLifecycle.trackEvent("周末响","点击次数","",1);
				break;
			// Confirm returns the last mode tapped. Result code 1 is a plain int rather than
			// RESULT_OK (-1), so the caller has to check for 1.
			case R.id.yes:
				Log.e("oooooooooooo",repeatMode+"");
				Intent data = new Intent();
				data.putExtra("result",repeatMode);
				setResult(1,data);
				finish();
                break;
            default:
                break;
        }
    }

}
