// Stand-in for the ads SDK's AdsFacade: an ad service with no ads to show. Lifecycle calls are
// logged and every show request fails straight away.
package com.kp.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.client.AdCallback;

import org.json.JSONObject;

public class AdsFacade {

    private static final String TAG = "Ads";
    private static final AdsFacade INSTANCE = new AdsFacade();

    private JSONObject config;

    private AdsFacade() {
    }

    public static AdsFacade getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject config) {
        this.config = config;
        Log.d(TAG, "init " + config);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** There is never an ad to show, so the callback (if any) is told the ad failed. */
    public void show(String placement, AdCallback callback) {
        Log.d(TAG, "show " + placement + ": no ad available");
        if (callback != null) {
            callback.onAdFailed();
        }
    }
}
