// Stand-in for the SDK runtime's Logger: writes SDK messages to logcat under the "Sdk" tag when
// enabled.
package com.android.common;

import android.content.Context;
import android.util.Log;

public class Logger {

    private static final String TAG = "Sdk";
    private static boolean enabled;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
