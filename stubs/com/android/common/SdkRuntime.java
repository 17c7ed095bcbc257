// Stand-in for the SDK runtime's SdkRuntime: holds the application context, the run mode and the
// current activity for the other stand-in classes.
package com.android.common;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class SdkRuntime {

    private static Context appContext;
    private static String platform;
    private static String cacheDir;
    private static int mode;
    private static WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    public static void init(Context ctx, String platformName, String cacheDirName) {
        appContext = ctx.getApplicationContext();
        platform = platformName;
        cacheDir = cacheDirName;
        Logger.log("SdkRuntime init: platform=" + platform + " cacheDir=" + cacheDir);
    }

    public static void setMode(int newMode) {
        mode = newMode;
        Logger.log("SdkRuntime mode=" + mode);
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /** The application context given to init, or null before init. Used by LocalStorage. */
    public static Context getContext() {
        return appContext;
    }

    /** Writes LocalStorage out. Does nothing before init, when there is no storage to write. */
    public static void flush() {
        if (appContext != null) {
            LocalStorage.getInstance().flush();
        }
    }
}
