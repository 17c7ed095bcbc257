// Stand-in for the SDK's Agent: the usage report is only written to logcat, nothing is sent.
package com.kp.agent;

import android.content.Context;
import android.util.Log;

public class Agent {

    public static boolean disabled;

    public static void report(Context context) {
        if (disabled) {
            return;
        }
        Log.d("Agent", "report " + (context == null ? "(no context)" : context.getPackageName()));
    }
}
