// Stand-in for the analytics SDK's AnalyseFacade: keeps its config and writes every event to
// logcat under the "Analytics" tag; nothing is sent over the network.
package com.kp.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

public class AnalyseFacade {

    private static final String TAG = "Analytics";
    private static final AnalyseFacade INSTANCE = new AnalyseFacade();

    private JSONArray config;

    private AnalyseFacade() {
    }

    public static AnalyseFacade getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONArray config) {
        this.config = config;
        Log.d(TAG, "init " + config);
    }

    public void logEvent(String name) {
        Log.d(TAG, "event " + name);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "resume " + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }

    public void trackEvent(String group, String param, String value, int count) {
        Log.d(TAG, "track " + group + " " + param + "=" + value + " x" + count);
    }
}
