/*
 * Shows a splash layout for 2.5 seconds, then opens MainActivity and finishes itself so the splash
 * is not left on the back stack. The single delayed callback lives in handler and is removed when
 * the user backs out or the activity is destroyed.
 */
package com.app.droid.alarm.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.free.ptool.alarm.clock.R;

public class MainActivityLoading extends Activity {
    private Handler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_loading);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivityLoading.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash recreated on rotation posts its own callback, so the old one is dropped here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending launch, so backing out of the splash does not still open
        // MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }
}
