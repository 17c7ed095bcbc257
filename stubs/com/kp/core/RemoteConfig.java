// Stand-in for the SDK's RemoteConfig: keeps the values applied to it, later keys replacing
// earlier ones.
package com.kp.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private final JSONObject values = new JSONObject();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void apply(JSONObject config) {
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                values.put(key, config.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
