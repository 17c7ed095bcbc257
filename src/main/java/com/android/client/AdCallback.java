package com.android.client;

/**
 * Told when an ad requested through SdkLifecycle.showAd cannot be shown.
 */
public interface AdCallback {
    void onAdFailed();
}
