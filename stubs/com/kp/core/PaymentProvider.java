// Stand-in for the SDK's PaymentProvider: the interface a payment module implements.
package com.kp.core;

import android.content.Context;

import com.android.client.ConfigCallback;

import org.json.JSONObject;

public interface PaymentProvider {
    void setup(Context context, JSONObject config, ConfigCallback callback);
}
