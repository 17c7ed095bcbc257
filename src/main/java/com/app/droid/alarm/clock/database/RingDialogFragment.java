/*
 * Shows R.array.ring_names as a plain list. A tap writes the picked index and name into the host
 * screen's alarmDraft, and the dialog then closes.
 */
package com.app.droid.alarm.clock.database;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.app.droid.alarm.clock.CreatColckActivity;
import com.free.ptool.alarm.clock.R;

/**
 * Lists the app's rings by name. The one picked becomes the ring of the alarm that the create or
 * edit screen holds.
 */
public class RingDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] names = getResources().getStringArray(R.array.ring_names);
        return new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity must be CreatColckActivity or this cast throws
                        // ClassCastException. The draft is changed in place.
                        AlarmClockLab draft = ((CreatColckActivity) getActivity()).alarmDraft;
                        // The tapped position becomes ringIndex, which AlarmReminder.play uses as
                        // the index into R.array.ring_sounds.
                        draft.setRingIndex(which);
                        draft.setRingName(names[which]);
                    }
                })
                .create();
    }
}
