/*
 * Static entry point that connects a host app to the kp SDK modules: it sets up logging and the
 * runtime, reads a cached JSON config from local storage, and hands parts of it to remote config,
 * ads, analytics and a payment module. setupSdk does its work only once, keyed on appContext.
 * initWithOptions stores the activity and options, runs setup, then fires the ready callbacks. The
 * on* methods pass the host activity's lifecycle to the ads module, and showAd and trackEvent have
 * no effect until setup has stored a context.
 */
package com.android.client;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.android.common.LocalStorage;
import com.android.common.Logger;
import com.android.common.SdkRuntime;
import com.kp.agent.Agent;
import com.kp.analytics.AnalyseFacade;
import com.kp.core.AdsFacade;
import com.kp.core.PaymentProvider;
import com.kp.core.RemoteConfig;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkLifecycle {
    /**
     * Callbacks handed to setup, and either may stay null: configCallback goes to the payment
     * module, and readyCallback is fired by initWithOptions.
     */
    public static class InitOptions{
        ConfigCallback configCallback;
        ReadyCallback readyCallback;
    }




    public static boolean debugEnabled = false;

    public static void init(Activity activity) {
        initWithOptions(activity, new InitOptions());
    }

    /**
     * Options must be stored before setupSdk, which passes options.configCallback to payment. The
     * ready callbacks fire right after setup even when parts of it failed, because setupSdk
     * catches everything; onInitialized receives an empty string.
     */
    public static void initWithOptions(Activity activity, InitOptions opts) {
        activityRef = new WeakReference<>(activity);
        options = opts;
        Logger.init(activity, true);
        SdkRuntime.init(activity, "android", ".cache");
        setupSdk(activity.getApplicationContext());
        if (opts != null){
            if (opts.readyCallback != null)
                opts.readyCallback.onInitialized("");
            if (opts.readyCallback != null)
                opts.readyCallback.onReady();
        }
    }

    static WeakReference<Activity> activityRef ;

    static InitOptions options;

    /**
     * Ready only means appContext was assigned, which setupSdk does before loading config, so a
     * setup that fails later still counts as ready.
     */
    private static boolean isContextReady(){
        return appContext != null;
    }

    private static Context appContext;




    static PaymentProvider paymentHandler ;




    /**
     * Returns at once if appContext is already set, so only the first call does any work. A
     * Service keeps its own context, and any other context is reduced to its application context.
     * Defaults fill in the options and an empty activity reference when this is called without
     * initWithOptions.
     */
    public static void setupSdk(Context context) {
        if (appContext !=null ) {
            return;
        }
        try {
            if (options == null)
                options = new InitOptions();
            if (activityRef == null)
                activityRef = new WeakReference<Activity>(null);
            if (context instanceof Service)
                appContext = context;
            else
                appContext = context.getApplicationContext();

            SdkRuntime.init(context, "android", ".cache");

            SdkRuntime.setMode(0);

            config  = loadConfig();
            if ( config != null) {
                // All steps share one try block, so a failure in any step, including a missing
                // payment class, skips the steps after it and is only printed. kpa defaults to
                // true, so the agent stays enabled when the key is absent.
                try {
                    Agent.disabled = !config.optBoolean("kpa",true);
                    JSONObject jobj = config.optJSONObject("remoteconfig");
                    if (jobj != null)
                        RemoteConfig.getInstance().apply(jobj);

                    jobj = config.optJSONObject("ads");
                    if (jobj != null)
                        AdsFacade.getInstance().init(context, jobj);
                    JSONArray analyseArray = config.optJSONArray("analyse");
                    if (analyseArray != null)
                        AnalyseFacade.getInstance().init(context, analyseArray);

                    // the payment module is loaded by reflection, so it may be missing
                    paymentHandler = (Class.forName("com.kp.checkout.Payment")).asSubclass(PaymentProvider.class).newInstance();
                    paymentHandler.setup(context, config.optJSONObject("payment"),options.configCallback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // A stored value of 0 or none marks the first open. The current time in milliseconds
            // is saved and app_first_open is logged, so later launches skip this.
            if (LocalStorage.getInstance().getLong("FIRST_OPEN", 0L )<= 0) {
                LocalStorage.getInstance().put("FIRST_OPEN", Long.valueOf(System.currentTimeMillis()));
                AnalyseFacade.getInstance().logEvent("app_first_open");
            }
            Logger.log("onCreate!");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onBackground() {

    }

    public static void onStart() {
        Logger.log("onStart!");
        AdsFacade.getInstance().onStart();
    }

    public static void onStop() {
        Logger.log("onStop!");
        AdsFacade.getInstance().onStop();
    }

    public static void onPause() {
        Logger.log("onPause!");
        AdsFacade.getInstance().onPause();
    }

    public static void onForeground() {

    }

    /**
     * Swaps the weak activity reference and the runtime's activity for the resumed one, then sets
     * a fade transition and passes the resume to ads and analytics before the agent report.
     */
    public static void onResume(Activity activity) {
        Logger.log("onResume!");
        activityRef = new WeakReference<Activity>(activity);
        SdkRuntime.setActivity(activity);

        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        AdsFacade.getInstance().onResume(activity);
        AnalyseFacade.getInstance().onResume(activity);

        Agent.report(appContext);
    }

    public static void onRestart() {

    }

    public static void onDestroy() {
        Logger.log("onDestroy!");
        AdsFacade.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult!");
        AdsFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before setup, the callback gets onAdFailed at once and the request never reaches the ads
     * module.
     */
    public static void showAd(String name, AdCallback callback) {
        if (isContextReady()){
            AdsFacade.getInstance().show(name, callback);
        } else {
            if (callback != null)
                callback.onAdFailed();
        }
    }

    public static void showAd(String name) {
        showAd(name, null);
    }

    /**
     * Events sent before setup are dropped silently.
     */
    public static void trackEvent(String groupName, String paramName, String paramValue, int param2Value) {
        if (isContextReady()){
            AnalyseFacade.getInstance().trackEvent(groupName, paramName, paramValue, param2Value);
        }
    }

    public static void logEvent(String action, String paramValue){
    }


    public static void flush() {
        SdkRuntime.flush();
    }


    /**
     * Returns the config's data object as JSON text, or {} when the config or its data key is
     * absent.
     */
    public static String getDataJson(){
        if (config != null ){
            JSONObject data = config.optJSONObject("data");
            if (data != null){
                return data.toString();
            }
        }
        return "{}";
    }


    private static JSONObject config;
    /**
     * Caches the parsed cf string. If parsing fails, config stays null, so the next call reads and
     * parses again, and callers must handle a null result.
     */
    public static JSONObject loadConfig(){
        if (config == null){
            String text = LocalStorage.getInstance().getString("cf", true, false);
            try {
                config = new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }
}
