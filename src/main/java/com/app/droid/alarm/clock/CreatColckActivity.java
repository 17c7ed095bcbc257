/*
 * Screen for creating or editing a single alarm. The "type" extra picks create (1) or edit (2),
 * and every control writes into the shared alarmDraft working copy. Hour and minute wheels,
 * weekday toggles, a repeat-preset screen, a ring-mode dialog and a remind-offset dialog each
 * update alarmDraft and the label that goes with it. In edit mode the weekday flags are toggled on
 * the parceled alarmClock and copied into the draft at the start of each click. Saving inserts or
 * updates the draft through AlarmClockDao and schedules it with AlarmScheduler when it is enabled.
 * Backing out returns code 100 without saving.
 */
package com.app.droid.alarm.clock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.droid.alarm.clock.adapter.TimePickerAdapter;
import com.app.droid.alarm.clock.database.AlarmClock;
import com.app.droid.alarm.clock.database.AlarmClockBuilder;
import com.app.droid.alarm.clock.database.AlarmClockDao;
import com.app.droid.alarm.clock.database.AlarmClockLab;
import com.app.droid.alarm.clock.database.AlarmScheduler;
import com.app.droid.alarm.clock.database.RingDialogFragment;
import com.app.droid.alarm.clock.popview.BaseActivity;
import com.app.droid.alarm.clock.popview.MyClockRepeatActivity;
import com.free.ptool.alarm.clock.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that holds one alarm's edit form. mode, alarmDraft and, in edit mode, alarmClock are
 * the state shared by the click handlers, the two dialogs, onActivityResult and the save path.
 */
public class CreatColckActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private ImageView finishImage;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView mondayView;
    private TextView tuesdayView;
    private TextView wednesdayView;
    private TextView thursdayView;
    private TextView fridayView;
    private TextView saturdayView;
    private TextView sundayView;
    /**
     * Shows alarmDraft.ringName. Clicking it opens RingDialogFragment.
     */
    private TextView sweetSomethingView;
    /**
     * Shows the remind offset as text via remindLabel. Clicking it opens the remind picker.
     */
    private TextView laterTimeView;
    /**
     * Shows the ring mode as Bell, Diabolo or Shake, derived from ringLevel and bellRing.
     */
    private TextView reminderSelView;
    private TextView titleView;

    private RelativeLayout repeatLayout;
    private LinearLayout reminderLayout;
    private LinearLayout laterLayout;
    /**
     * Working copy that every control writes into and that saveAndClose persists. It is public, so
     * code outside this activity can read or change it. It is built in onCreate and, in edit mode,
     * replaced by a field-by-field copy of the parceled alarm.
     */
    public AlarmClockLab alarmDraft;
    /**
     * Alarm parceled in by createIntent, set only when mode is 2 and null otherwise. In that mode
     * it also holds the live weekday flags that onClick and applyWeekPreset toggle and that
     * onClick copies into alarmDraft.
     */
    private AlarmClock alarmClock;
    /**
     * Most recently built ring or remind dialog. The yes and skip handlers dismiss through this
     * field, so it must point at the dialog that is currently on screen.
     */
    private AlertDialog dialog;
    private LinearLayout ringModelLayout;
    private int mode; //1 is create 2 is editor
    /**
     * Sent back as the "return" extra by saveAndClose. Only applyWeekPreset's clear-all preset (4)
     * sets it to true.
     */
    private Boolean changed = false;
    /**
     * Pending choice in the ring dialog: 1 bell, 2 diabolo, 3 shake. Row taps change it, and only
     * the yes button turns it into ringLevel and bellRing on the draft.
     */
    private int ringChoice = 1;
    /**
     * Hour-of-day and minute captured when a new alarm is created; see getCurrentTime.
     */
    private int[] currentTime;

    /**
     * Builds the launch intent. Type 1 opens a blank alarm and type 2 edits clock, which is read
     * back only in edit mode, so clock is ignored for type 1. Any other type matches neither
     * onCreate branch, and clicks then use the create-style handling in onClick.
     */
    public static Intent createIntent(Context context, int type, AlarmClock clock) {
        Intent intent = new Intent(context, CreatColckActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("alarm_clock", clock);
        return intent;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_colck);

        backImage = findViewById(R.id.back_img);
        finishImage = findViewById(R.id.finish_img);
        mondayView = findViewById(R.id.mon);
        tuesdayView = findViewById(R.id.tun);
        wednesdayView = findViewById(R.id.wen);
        thursdayView = findViewById(R.id.thu);
        fridayView = findViewById(R.id.fir);
        saturdayView = findViewById(R.id.sat);
        sundayView = findViewById(R.id.sun);
        ringModelLayout = findViewById(R.id.ring_model);
        titleView = findViewById(R.id.tabtittle);

        sweetSomethingView = findViewById(R.id.sweet_something);
        laterTimeView = findViewById(R.id.later_time);
        repeatLayout = findViewById(R.id.repeat);
        reminderLayout = findViewById(R.id.reminder);
        reminderSelView = findViewById(R.id.reminder_sel);
        laterLayout = findViewById(R.id.laterlayout);
//if mode =1 just create a agame for a blank one
        alarmDraft = new AlarmClockBuilder().build(0);
        // Defaults applied before the mode is known: a 3-minute remind offset and ring level 7,
        // which falls in the Bell/Diabolo range because any level above 0 is not Shake. Edit mode
        // later overwrites both from the parceled alarm.
        alarmDraft.setRemindMinutes(3);
        alarmDraft.setRingLevel(7);
        // A missing "type" extra yields 0, which matches neither branch below. The draft then
        // keeps only the builder's values and the defaults above, and alarmClock stays null.
        mode = getIntent().getIntExtra("type", 0);

        // Create mode starts the draft enabled at the current time with no weekday selected, so
        // saveAndClose marks it one-time unless the user picks days. Example: opening the screen
        // at 07:45 gives hour 7 and minute 45.
        if (mode == 1) {
            currentTime = getCurrentTime();
            alarmDraft.setEnabled(true);
            alarmDraft.setHour(currentTime[0]);
            alarmDraft.setMinute(currentTime[1]);
            alarmDraft.setLabel("Week day");
            alarmDraft.setSunday(false);
            alarmDraft.setMonday(false);
            alarmDraft.setTuesday(false);
            alarmDraft.setWednesday(false);
            alarmDraft.setThursday(false);
            alarmDraft.setFriday(false);
            alarmDraft.setSaturday(false);
            alarmDraft.setRingIndex(0);
            alarmDraft.setRingName("Sweet morning");
            alarmDraft.setRingLevel(7);
            alarmDraft.setBellRing(true);
            alarmDraft.setRemindMinutes(3);


            // The weekday buttons use their selected state as the on/off display, so they are
            // cleared to match the all-false draft.
            mondayView.setSelected(false);
            tuesdayView.setSelected(false);
            wednesdayView.setSelected(false);
            thursdayView.setSelected(false);
            fridayView.setSelected(false);
            saturdayView.setSelected(false);
            sundayView.setSelected(false);
            titleView.setText("New Alarm");
        } else if (mode == 2) {
//send the databundel if class is Parcelable ,there must be (CREATOR = new  Creator)

            alarmClock = getIntent().getParcelableExtra("alarm_clock");
            // A fresh draft is built and every field is copied from the parceled alarm, including
            // id and time. The draft therefore carries the original's id into
            // AlarmClockDao.update. The parceled object stays separate and is used for the weekday
            // bookkeeping in onClick.
            alarmDraft = new AlarmClockBuilder().build(0);

            alarmDraft.setId(alarmClock.id);
            alarmDraft.setTime(alarmClock.time);
            alarmDraft.setEnabled(alarmClock.enabled);
            alarmDraft.setHour(alarmClock.hour);
            alarmDraft.setMinute(alarmClock.minute);
            alarmDraft.setLabel(alarmClock.label);
            alarmDraft.setRingIndex(alarmClock.ringIndex);
            alarmDraft.setRingName(alarmClock.ringName);
            alarmDraft.setRingLevel(alarmClock.ringLevel);
            alarmDraft.setBellRing(alarmClock.bellRing);
            alarmDraft.setRemindMinutes(alarmClock.remindOffset);
            alarmDraft.setMonday(alarmClock.monday);
            alarmDraft.setTuesday(alarmClock.tuesday);
            alarmDraft.setWednesday(alarmClock.wednesday);
            alarmDraft.setThursday(alarmClock.thursday);
            alarmDraft.setFriday(alarmClock.friday);
            alarmDraft.setSaturday(alarmClock.saturday);
            alarmDraft.setSunday(alarmClock.sunday);

            // Seeds each day button's selected state from the stored flags.
            mondayView.setSelected(alarmClock.monday);
            tuesdayView.setSelected(alarmClock.tuesday);
            wednesdayView.setSelected(alarmClock.wednesday);
            thursdayView.setSelected(alarmClock.thursday);
            fridayView.setSelected(alarmClock.friday);
            saturdayView.setSelected(alarmClock.saturday);
            sundayView.setSelected(alarmClock.sunday);
            titleView.setText("Edit Alarm");
        }
        // Ring mode is encoded by two fields. A ringLevel above 0 with bellRing true shows Bell,
        // above 0 with bellRing false shows Diabolo, and 0 or less shows Shake. Shake is
        // normalised to bellRing true, which matches what the ring dialog writes for choice 3
        // (level 0, bell true).
        if (alarmDraft.ringLevel > 0) {
            if (alarmDraft.bellRing) {
                reminderSelView.setText("Bell");
            } else {
                reminderSelView.setText("Diabolo");
            }
        } else {
            reminderSelView.setText("Shake");
            if (!alarmDraft.bellRing) {
                alarmDraft.setBellRing(true);
            }
        }


        // Must run after the draft is filled, because the wheels take their initial selection from
        // alarmDraft.hour and alarmDraft.minute.
        setupWheels();
        // A null or empty ring name falls back to "Sweet morning", so the label is never blank and
        // the draft is saved with a name.
        if (alarmDraft.ringName == null || alarmDraft.ringName.isEmpty()) {
            alarmDraft.setRingName("Sweet morning");
        }
        sweetSomethingView.setText(alarmDraft.ringName);

        //如果不是new alarm 那么enter page时 这些位置的text是不一样的

        reminderLayout.setOnClickListener(this);
        // All these views share this activity's onClick, which dispatches on view id.
        laterLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        finishImage.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        mondayView.setOnClickListener(this);
        tuesdayView.setOnClickListener(this);
        wednesdayView.setOnClickListener(this);
        thursdayView.setOnClickListener(this);
        fridayView.setOnClickListener(this);
        saturdayView.setOnClickListener(this);
        sundayView.setOnClickListener(this);
        laterTimeView.setOnClickListener(this);
        // The ring-mode row opens the local three-way dialog built in showRingDialog.
        ringModelLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRingDialog();
            }
        });


        // The ring-name label opens RingDialogFragment under the tag "ring", the same fragment the
        // reminder row opens.
        sweetSomethingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RingDialogFragment().show(getSupportFragmentManager(), "ring");
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the ring-name and remind labels from the draft each time the activity returns
        // to the foreground, for example after the repeat screen finishes.
        sweetSomethingView.setText(alarmDraft.ringName);
        Log.e("qqqqqqqqqqqq", "onResume");
        laterTimeView.setText(remindLabel(alarmDraft.remindOffset));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when a window on top of the activity, such as a dialog, closes. Repainting
        // here keeps the ring-name label in step with alarmDraft.ringName at that moment.
        if (hasFocus) {
            sweetSomethingView.setText(alarmDraft.ringName);
        }
    }

    @Override
    public void onClick(View v) {
        // In edit mode the draft's weekday flags are overwritten from alarmClock before every
        // click, including back and finish. This copy is how a preset from the repeat screen,
        // which applyWeekPreset writes only to alarmClock, reaches the draft before saveAndClose
        // runs.
        if (mode == 2) {
            alarmDraft.setMonday(alarmClock.monday);
            alarmDraft.setTuesday(alarmClock.tuesday);
            alarmDraft.setWednesday(alarmClock.wednesday);
            alarmDraft.setThursday(alarmClock.thursday);
            alarmDraft.setFriday(alarmClock.friday);
            alarmDraft.setSaturday(alarmClock.saturday);
            alarmDraft.setSunday(alarmClock.sunday);
            // Each day button flips the flag on alarmClock, then mirrors it into the draft and
            // into the button's selected state. Example: Monday is off, the user taps mon, monday
            // becomes true on both objects and the button shows as selected.
            switch (v.getId()) {
                case R.id.mon:
                    alarmClock.monday = !alarmClock.monday;
                    alarmDraft.setMonday(alarmClock.monday);
                    mondayView.setSelected(alarmClock.monday);
                    break;
                case R.id.tun:
                    alarmClock.tuesday = !alarmClock.tuesday;
                    alarmDraft.setTuesday(alarmClock.tuesday);
                    tuesdayView.setSelected(alarmClock.tuesday);
                    break;
                case R.id.wen:
                    alarmClock.wednesday = !alarmClock.wednesday;
                    alarmDraft.setWednesday(alarmClock.wednesday);
                    wednesdayView.setSelected(alarmClock.wednesday);
                    break;
                case R.id.thu:
                    alarmClock.thursday = !alarmClock.thursday;
                    alarmDraft.setThursday(alarmClock.thursday);
                    thursdayView.setSelected(alarmClock.thursday);
                    break;
                case R.id.fir:
                    alarmClock.friday = !alarmClock.friday;
                    alarmDraft.setFriday(alarmClock.friday);
                    fridayView.setSelected(alarmClock.friday);
                    break;
                case R.id.sat:
                    alarmClock.saturday = !alarmClock.saturday;
                    alarmDraft.setSaturday(alarmClock.saturday);
                    saturdayView.setSelected(alarmClock.saturday);
                    break;
                case R.id.sun:
                    alarmClock.sunday = !alarmClock.sunday;
                    alarmDraft.setSunday(alarmClock.sunday);
                    sundayView.setSelected(alarmClock.sunday);
                    break;
                // The reminder row opens RingDialogFragment, not the local ring-mode dialog.
                case R.id.reminder:
                    new RingDialogFragment().show(getSupportFragmentManager(), "ring");
                    break;
                case R.id.back_img:
                    closeWithoutSaving();
                    break;
                case R.id.finish_img:
                    saveAndClose();


                    break;
                // Edit mode passes the current draft to the repeat screen under "data" with type
                // 2. The reply comes back through onActivityResult under request code 1.
                case R.id.repeat:
                    Intent intent = new Intent(this, MyClockRepeatActivity.class);
                    intent.putExtra("data", alarmDraft);
                    intent.putExtra("type", 2);

                    startActivityForResult(intent, 1);
                    break;
                case R.id.later_time:
                    showRemindDialog();
                    break;
            }
        } else {

            // Create mode, and any mode other than 2: the draft itself owns the weekday flags, so
            // toggles flip alarmDraft directly. No copy from alarmClock happens, and alarmClock
            // may be null here.
            switch (v.getId()) {
                case R.id.mon:
                    alarmDraft.monday = !alarmDraft.monday;
                    alarmDraft.setMonday(alarmDraft.monday);
                    mondayView.setSelected(alarmDraft.monday);
                    break;
                case R.id.tun:
                    alarmDraft.tuesday = !alarmDraft.tuesday;
                    alarmDraft.setTuesday(alarmDraft.tuesday);
                    tuesdayView.setSelected(alarmDraft.tuesday);
                    break;
                case R.id.wen:
                    alarmDraft.wednesday = !alarmDraft.wednesday;
                    alarmDraft.setWednesday(alarmDraft.wednesday);
                    wednesdayView.setSelected(alarmDraft.wednesday);
                    break;
                case R.id.thu:
                    alarmDraft.thursday = !alarmDraft.thursday;
                    alarmDraft.setThursday(alarmDraft.thursday);
                    thursdayView.setSelected(alarmDraft.thursday);
                    break;
                case R.id.fir:
                    alarmDraft.friday = !alarmDraft.friday;
                    alarmDraft.setFriday(alarmDraft.friday);
                    fridayView.setSelected(alarmDraft.friday);
                    break;
                case R.id.sat:
                    alarmDraft.saturday = !alarmDraft.saturday;
                    alarmDraft.setSaturday(alarmDraft.saturday);
                    saturdayView.setSelected(alarmDraft.saturday);
                    break;
                case R.id.sun:
                    alarmDraft.sunday = !alarmDraft.sunday;
                    alarmDraft.setSunday(alarmDraft.sunday);
                    sundayView.setSelected(alarmDraft.sunday);
                    break;
                case R.id.reminder:
                    new RingDialogFragment().show(getSupportFragmentManager(), "ring");
                    break;
                case R.id.back_img:
                    closeWithoutSaving();
                    break;
                case R.id.finish_img:
                    saveAndClose();

                    break;
                case R.id.repeat:
                    // Create mode opens the repeat screen through its own createIntent without
                    // passing the draft. The result is handled the same way as in edit mode.
                    startActivityForResult(MyClockRepeatActivity.createIntent(this), 1);
                    break;
                case R.id.later_time:
                    showRemindDialog();
                    break;
            }
        }

    }

    /**
     * Applies a repeat preset returned by the repeat screen: 1 selects Monday to Friday, 2 all
     * seven days, 3 Saturday and Sunday, 4 none. Each case sets the buttons' selected state, makes
     * all seven visible, and writes the flags to alarmClock in edit mode or to alarmDraft
     * otherwise. In edit mode the draft only catches up at the next onClick. Type 4 also sets
     * changed. Any other value does nothing.
     */
    private void applyWeekPreset(int type) {
        switch (type) {
            case 1:
                mondayView.setSelected(true);
                tuesdayView.setSelected(true);
                wednesdayView.setSelected(true);
                thursdayView.setSelected(true);
                fridayView.setSelected(true);
                saturdayView.setSelected(false);
                sundayView.setSelected(false);
                mondayView.setVisibility(View.VISIBLE);
                tuesdayView.setVisibility(View.VISIBLE);
                wednesdayView.setVisibility(View.VISIBLE);
                thursdayView.setVisibility(View.VISIBLE);
                fridayView.setVisibility(View.VISIBLE);
                saturdayView.setVisibility(View.VISIBLE);
                sundayView.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    alarmClock.monday = true;
                    alarmClock.tuesday = true;
                    alarmClock.wednesday = true;
                    alarmClock.thursday = true;
                    alarmClock.friday = true;
                    alarmClock.saturday = false;
                    alarmClock.sunday = false;
                } else {
                    alarmDraft.monday = true;
                    alarmDraft.tuesday = true;
                    alarmDraft.wednesday = true;
                    alarmDraft.thursday = true;
                    alarmDraft.friday = true;
                    alarmDraft.saturday = false;
                    alarmDraft.sunday = false;
                }
                break;
            case 2:
                mondayView.setSelected(true);
                tuesdayView.setSelected(true);
                wednesdayView.setSelected(true);
                thursdayView.setSelected(true);
                fridayView.setSelected(true);
                saturdayView.setSelected(true);
                sundayView.setSelected(true);
                mondayView.setVisibility(View.VISIBLE);
                tuesdayView.setVisibility(View.VISIBLE);
                wednesdayView.setVisibility(View.VISIBLE);
                thursdayView.setVisibility(View.VISIBLE);
                fridayView.setVisibility(View.VISIBLE);
                saturdayView.setVisibility(View.VISIBLE);
                sundayView.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    alarmClock.monday = true;
                    alarmClock.tuesday = true;
                    alarmClock.wednesday = true;
                    alarmClock.thursday = true;
                    alarmClock.friday = true;
                    alarmClock.saturday = true;
                    alarmClock.sunday = true;
                } else {
                    alarmDraft.monday = true;
                    alarmDraft.tuesday = true;
                    alarmDraft.wednesday = true;
                    alarmDraft.thursday = true;
                    alarmDraft.friday = true;
                    alarmDraft.saturday = true;
                    alarmDraft.sunday = true;
                }

                break;
            case 3:
                mondayView.setSelected(false);
                tuesdayView.setSelected(false);
                wednesdayView.setSelected(false);
                thursdayView.setSelected(false);
                fridayView.setSelected(false);
                saturdayView.setSelected(true);
                sundayView.setSelected(true);
                mondayView.setVisibility(View.VISIBLE);
                tuesdayView.setVisibility(View.VISIBLE);
                wednesdayView.setVisibility(View.VISIBLE);
                thursdayView.setVisibility(View.VISIBLE);
                fridayView.setVisibility(View.VISIBLE);
                saturdayView.setVisibility(View.VISIBLE);
                sundayView.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    alarmClock.monday = false;
                    alarmClock.tuesday = false;
                    alarmClock.wednesday = false;
                    alarmClock.thursday = false;
                    alarmClock.friday = false;
                    alarmClock.saturday = true;
                    alarmClock.sunday = true;
                } else {
                    alarmDraft.monday = false;
                    alarmDraft.tuesday = false;
                    alarmDraft.wednesday = false;
                    alarmDraft.thursday = false;
                    alarmDraft.friday = false;
                    alarmDraft.saturday = true;
                    alarmDraft.sunday = true;
                }


                break;
            case 4:
                mondayView.setSelected(false);
                tuesdayView.setSelected(false);
                wednesdayView.setSelected(false);
                thursdayView.setSelected(false);
                fridayView.setSelected(false);
                saturdayView.setSelected(false);
                sundayView.setSelected(false);
                mondayView.setVisibility(View.VISIBLE);
                tuesdayView.setVisibility(View.VISIBLE);
                wednesdayView.setVisibility(View.VISIBLE);
                thursdayView.setVisibility(View.VISIBLE);
                fridayView.setVisibility(View.VISIBLE);
                saturdayView.setVisibility(View.VISIBLE);
                sundayView.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    alarmClock.monday = false;
                    alarmClock.tuesday = false;
                    alarmClock.wednesday = false;
                    alarmClock.thursday = false;
                    alarmClock.friday = false;
                    alarmClock.saturday = false;
                    alarmClock.sunday = false;
                    changed = true;
                } else {
                    alarmDraft.monday = false;
                    alarmDraft.tuesday = false;
                    alarmDraft.wednesday = false;
                    alarmDraft.thursday = false;
                    alarmDraft.friday = false;
                    alarmDraft.saturday = false;
                    alarmDraft.sunday = false;
                    changed = true;
                }
                break;
        }
    }

    /**
     * Any result code of 1 is treated as a repeat preset, whatever the request code, and the int
     * under "result" in the returned extras goes to applyWeekPreset. Other result codes, such as a
     * cancelled screen, leave the days unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            int repeatType = data.getExtras().getInt("result");
            applyWeekPreset(repeatType);

        }
    }

    /**
     * Returns {hour 0-23, minute 0-59} from the device's local time. Example: 21:05 gives {21, 5}.
     */
    private int[] getCurrentTime() {
        Calendar c = Calendar.getInstance();
        return new int[]{
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE)
        };
    }

    /**
     * Builds two-digit hour labels whose list index equals the hour value that the wheel listener
     * stores. For count 24 the first entry is "24", then the loop adds "01" to "23", so index 0
     * shows "24" and selecting it stores hour 0, while index 9 shows "09". Any other count gives
     * "00" up to count-1.
     */
    private List<String> buildHourLabels(int count) {
        List<String> labels = new ArrayList<>();
        int start = 0;
        if (count == 24) {
            labels.add("24");
            start = 1;
        }
        for (int i = start; i < count; i++) {
            labels.add((i < 10 ? "0" : "") + i);
        }
        return labels;
    }

    /**
     * Builds sixty labels, "00" to "59", where the index is the minute value. Example: index 5
     * shows "05".
     */
    private List<String> buildMinuteLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            labels.add((i < 10 ? "0" : "") + i);
        }
        return labels;
    }

    /**
     * Configures both wheels with one shared style, loads their labels and binds them to
     * alarmDraft. The initial selection comes from the draft's hour and minute, and each scroll
     * writes the selected index straight back. Because a label's index equals its stored value, no
     * conversion is needed in either direction.
     */
    private void setupWheels() {
        // The typeface is loaded but not applied to any view.
        Typeface.createFromAsset(getAssets(), "Digital-7Mono.TTF");

        hourWheel = findViewById(R.id.hour_view);
        minuteWheel = findViewById(R.id.minute_view);

        // Unselected items use colour A1_50 at half alpha on a transparent background, and the
        // selected item uses A1 at size 42 instead of 28.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = getResources().getColor(R.color.A1_50);
        style.textAlpha = 0.5f;
        style.backgroundColor = Color.parseColor("#00000000");
        style.selectedTextColor = getResources().getColor(R.color.A1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            style.textSize = 28;
            style.selectedTextSize = 42;
        } else {
            style.textSize = 28;
            style.selectedTextSize = 42;
        }

        // Both wheels get wheel size 3 and looping, so scrolling past "23" wraps to "24" (hour 0)
        // and past "59" wraps to "00".
        hourWheel.setWheelSize(3);
        minuteWheel.setWheelSize(3);
        hourWheel.setStyle(style);
        minuteWheel.setStyle(style);

        hourWheel.setWheelData(buildHourLabels(24));
        minuteWheel.setWheelData(buildMinuteLabels());

        hourWheel.setLoop(true);
        minuteWheel.setLoop(true);

        hourWheel.setWheelAdapter(new TimePickerAdapter(this, 1));
        minuteWheel.setWheelAdapter(new TimePickerAdapter(this, 1));

        minuteWheel.setSelection(alarmDraft.minute);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {
                // Stores the raw index as the minute. With buildMinuteLabels the index and the
                // number on the label agree.
                alarmDraft.minute = p;
            }
        });

        hourWheel.setSelection(alarmDraft.hour);
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int p, Object o) {
                // Index 0 holds the "24" label, so choosing it stores hour 0.
                alarmDraft.hour = p;
                Log.e("oooooo", Integer.toString(p) + "    " + Integer.toString(alarmDraft.hour));

            }
        });
    }

    /**
     * Leaves without touching the database. It returns result code 100 with "return" false and id
     * 0, which the caller can tell apart from a save, since a save uses RESULT_OK.
     */
    public void closeWithoutSaving() {
        Intent intent = new Intent();
        intent.putExtra("return", false);
        intent.putExtra("id", 0);
        setResult(100, intent);
        finish();
    }

    /**
     * Persists the draft and finishes with RESULT_OK, putting the alarm id and the changed flag in
     * the result. An alarm with any weekday set repeats (oneTime 0) and one with none is one-time
     * (oneTime 1). For example, Saturday alone gives 0 and no days gives 1. If mode is neither 1
     * nor 2, nothing is written and no id is added, but RESULT_OK is still returned.
     */
    public void saveAndClose() {
        Log.e("ok", "ok");
        Intent intent = new Intent();

        if (alarmDraft.monday || alarmDraft.thursday || alarmDraft.tuesday || alarmDraft.wednesday || alarmDraft.friday || alarmDraft.saturday || alarmDraft.sunday) {
            alarmDraft.oneTime = 0;
        } else {
            alarmDraft.oneTime = 1;
        }

        // After the insert, the first alarm in queryAll's list is taken as the saved one. Its id
        // goes back to the caller, and it is scheduled with the application context only if it is
        // enabled.
        if (mode == 1) {
            AlarmClockDao.insert(this, alarmDraft);

            AlarmClock alarmClock = AlarmClockDao.queryAll(this).get(0);
            intent.putExtra("id", alarmClock.id);

            if (alarmClock.enabled) {
                AlarmScheduler.schedule(getApplicationContext(), alarmClock);
            }

            //set the new class into database
        } else if (mode == 2) {
            // Edit mode updates using the draft, whose id was copied from the parceled alarm, and
            // reschedules it if enabled. A disabled alarm is saved but not scheduled here.
            AlarmClockDao.update(this, alarmDraft);
            intent.putExtra("id", alarmDraft.id);
            Log.e("test===", "      finish back    " + alarmDraft.id);

            if (alarmDraft.enabled) {
                AlarmScheduler.schedule(getApplicationContext(), alarmDraft);
            }
        }
        intent.putExtra("return", changed);
        setResult(RESULT_OK, intent);

        //将这些参数传回 intent 里面


        finish();
    }

    /**
     * Shows the ring-mode picker, with its marks set from the draft using the same encoding as
     * onCreate. Tapping a row only moves the mark and ringChoice. Nothing reaches the draft until
     * yes is pressed, so skip discards the choice.
     */
    private void showRingDialog() {
        View rl = View.inflate(this, R.layout.dialog_ring, null);

        final ImageView diaboloMark = rl.findViewById(R.id.diabolo);
        final ImageView shakeMark = rl.findViewById(R.id.shake);
        final ImageView skipButton = rl.findViewById(R.id.skip);
        final TextView yes = rl.findViewById(R.id.yes);
        final ImageView bell = rl.findViewById(R.id.bell);
        LinearLayout diaboloRow = rl.findViewById(R.id.cdiabolo_ring);
        LinearLayout shakeRow = rl.findViewById(R.id.shake_ring);
        LinearLayout bellRow = rl.findViewById(R.id.bell_ring);

        if (alarmDraft.ringLevel > 0) {
            if (alarmDraft.bellRing) {
                bell.setVisibility(View.VISIBLE);
                shakeMark.setVisibility(View.INVISIBLE);
                diaboloMark.setVisibility(View.INVISIBLE);
                ringChoice = 1;
            } else {
                bell.setVisibility(View.INVISIBLE);
                shakeMark.setVisibility(View.INVISIBLE);
                diaboloMark.setVisibility(View.VISIBLE);
                ringChoice = 2;
            }

        } else {
            bell.setVisibility(View.INVISIBLE);
            shakeMark.setVisibility(View.VISIBLE);
            diaboloMark.setVisibility(View.INVISIBLE);
            ringChoice = 3;
            if (!alarmDraft.bellRing) {
                alarmDraft.setBellRing(true);
            }
        }


        bellRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ringChoice = 1;
                bell.setVisibility(View.VISIBLE);
                shakeMark.setVisibility(View.INVISIBLE);
                diaboloMark.setVisibility(View.INVISIBLE);
            }
        });
        diaboloRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ringChoice = 2;
                bell.setVisibility(View.INVISIBLE);
                shakeMark.setVisibility(View.INVISIBLE);
                diaboloMark.setVisibility(View.VISIBLE);
            }
        });
        shakeRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                ringChoice = 3;
                bell.setVisibility(View.INVISIBLE);
                shakeMark.setVisibility(View.VISIBLE);
                diaboloMark.setVisibility(View.INVISIBLE);
            }
        });

        skipButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Maps ringChoice to the stored pair: 1 gives level 7 with bell, 2 gives level 7
                // without bell, 3 gives level 0 with bell. The label is updated to match.
                if (ringChoice == 1) {
                    reminderSelView.setText("Bell");
                    alarmDraft.setRingLevel(7);
                    alarmDraft.setBellRing(true);
                } else if (ringChoice == 2) {
                    reminderSelView.setText("Diabolo");
                    alarmDraft.setRingLevel(7);
                    alarmDraft.setBellRing(false);
                } else if (ringChoice == 3) {
                    reminderSelView.setText("Shake");
                    alarmDraft.setRingLevel(0);
                    alarmDraft.setBellRing(true);
                }
                dialog.dismiss();

            }
        });
        // The new dialog is stored in the shared field before it is shown, since the yes and skip
        // listeners above dismiss through that field when clicked. Touches outside do not close
        // it, and the inflated view becomes its content after show().
        dialog = new AlertDialog.Builder(this, R.style.transparent_activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(rl);
    }

    /**
     * Shows the remind-offset picker, with rows for 3, 5, 10, 20 and 30 minutes. Unlike the ring
     * picker, each row tap writes its offset into the draft immediately, and yes only refreshes
     * the label and closes.
     */
    private void showRemindDialog() {
        View rl = View.inflate(this, R.layout.activity_remind, null);
        RelativeLayout remindThreeRow = rl
                .findViewById(R.id.remind_three_whole);
        RelativeLayout remindFiveRow = rl
                .findViewById(R.id.remind_five_whole);
        RelativeLayout remindTenRow = rl
                .findViewById(R.id.remind_ten_whole);
        RelativeLayout remindTwentyRow = rl
                .findViewById(R.id.remind_twenty_whole);
        RelativeLayout remindHalfRow = rl
                .findViewById(R.id.remind_half_whole);

        final ImageView remindThreeMark = rl
                .findViewById(R.id.remind_three_image);
        final ImageView remindFiveMark = rl
                .findViewById(R.id.remind_five_image);
        final ImageView remindTenMark = rl
                .findViewById(R.id.remind_ten_image);
        final ImageView remindTwentyMark = rl
                .findViewById(R.id.remind_twenty_image);
        final ImageView remindHalfMark = rl
                .findViewById(R.id.remind_half_image);
        final TextView yes = rl.findViewById(R.id.yes);
        // Only an offset equal to one of the five values gets a visible mark. For example, 10
        // shows the third mark, and an offset such as 15 shows none.
        int offset = alarmDraft.remindOffset;
        laterTimeView.setText(remindLabel(alarmDraft.remindOffset));
        remindThreeMark.setVisibility(offset == 3 ? View.VISIBLE : View.INVISIBLE);
        remindFiveMark.setVisibility(offset == 5 ? View.VISIBLE : View.INVISIBLE);
        remindTenMark.setVisibility(offset == 10 ? View.VISIBLE : View.INVISIBLE);
        remindTwentyMark.setVisibility(offset == 20 ? View.VISIBLE : View.INVISIBLE);
        remindHalfMark.setVisibility(offset == 30 ? View.VISIBLE : View.INVISIBLE);
        remindThreeRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alarmDraft.setRemindMinutes(3);
                remindThreeMark.setVisibility(View.VISIBLE);
                remindFiveMark.setVisibility(View.INVISIBLE);
                remindTenMark.setVisibility(View.INVISIBLE);
                remindTwentyMark.setVisibility(View.INVISIBLE);
                remindHalfMark.setVisibility(View.INVISIBLE);
            }
        });
        remindFiveRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alarmDraft.setRemindMinutes(5);
                remindThreeMark.setVisibility(View.INVISIBLE);
                remindFiveMark.setVisibility(View.VISIBLE);
                remindTenMark.setVisibility(View.INVISIBLE);
                remindTwentyMark.setVisibility(View.INVISIBLE);
                remindHalfMark.setVisibility(View.INVISIBLE);
            }
        });
        remindTenRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alarmDraft.setRemindMinutes(10);
                remindThreeMark.setVisibility(View.INVISIBLE);
                remindFiveMark.setVisibility(View.INVISIBLE);
                remindTenMark.setVisibility(View.VISIBLE);
                remindTwentyMark.setVisibility(View.INVISIBLE);
                remindHalfMark.setVisibility(View.INVISIBLE);
            }
        });

        remindTwentyRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alarmDraft.setRemindMinutes(20);
                remindThreeMark.setVisibility(View.INVISIBLE);
                remindFiveMark.setVisibility(View.INVISIBLE);
                remindTenMark.setVisibility(View.INVISIBLE);
                remindTwentyMark.setVisibility(View.VISIBLE);
                remindHalfMark.setVisibility(View.INVISIBLE);
            }
        });
        remindHalfRow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                alarmDraft.setRemindMinutes(30);
                remindThreeMark.setVisibility(View.INVISIBLE);
                remindFiveMark.setVisibility(View.INVISIBLE);
                remindTenMark.setVisibility(View.INVISIBLE);
                remindTwentyMark.setVisibility(View.INVISIBLE);
                remindHalfMark.setVisibility(View.VISIBLE);
            }
        });
        yes.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                laterTimeView.setText(remindLabel(alarmDraft.remindOffset));
                dialog.dismiss();
            }
        });

        // Stored in the shared dialog field before showing, so the yes listener dismisses this
        // dialog rather than an earlier ring dialog.
        dialog = new AlertDialog.Builder(this, R.style.transparent_activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(rl);

    }

    /**
     * Maps the supported offsets to text, for example 20 gives "Twenty minutes" and 30 gives "Half
     * an hour". Any other offset gives an empty label.
     */
    private String remindLabel(int offset) {
        String textLabel = "";
        if (offset == 3) {
            textLabel = "Three minutes";
        } else if (offset == 5) {
            textLabel = "Five minutes";

        } else if (offset == 10) {
            textLabel = "Ten minutes";

        } else if (offset == 20) {
            textLabel = "Twenty minutes";

        } else if (offset == 30) {
            textLabel = "Half an hour";

        }
        return textLabel;
    }
}
