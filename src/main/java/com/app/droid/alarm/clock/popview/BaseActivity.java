/*
 * Base activity that forwards each lifecycle callback to SdkLifecycle right after the framework's
 * own handling, and initializes it with the activity in onCreate. On every start it also asks
 * SdkLifecycle to show the "full_ad" placement unless a subclass has switched fullAdEnabled off.
 */
package com.app.droid.alarm.clock.popview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.client.SdkLifecycle;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read in onStart, so a subclass must clear it before that callback runs (for example in
     * onCreate) to skip the ad.
     */
    protected boolean fullAdEnabled = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLifecycle.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLifecycle.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkLifecycle.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkLifecycle.onStart();
        if (fullAdEnabled) {
            SdkLifecycle.showAd("full_ad");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkLifecycle.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
