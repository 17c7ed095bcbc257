package com.android.client;

/**
 * Told by SdkLifecycle.initWithOptions when the SDK has been set up.
 */
public interface ReadyCallback {
    void onInitialized(String message);

    void onReady();
}
