package com.android.client;

/**
 * Handed to the payment module with its config.
 */
public interface ConfigCallback {
}
