package com.app.droid.alarm.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class StoreLauncher {

    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String schemeURL = "https://play.google.com/store/apps/details?id=";
        if(packageName.startsWith("http")) {
            packageName = packageName.replace(schemeURL, "");
            if(packageName.startsWith("http")) {
                launchIntent(context, packageName, intent);
                return;
            }
        }
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
            // installed; the catch then keeps the https URL and an unpinned intent.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.vending");
            if(state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                schemeURL = "market://details?id=";
                intent.setPackage("com.android.vending");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchIntent(context, schemeURL + packageName, intent);
    }

    public static void launchIntent(Context context, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
            // Activity context can start it in its own task.
            if(context instanceof Activity) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // For example ActivityNotFoundException when nothing handles the URL; the message is
            // shown as a toast instead of the app crashing.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
