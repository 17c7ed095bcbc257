// Stand-in for the SDK runtime's LocalStorage: a key-value store that lasts between runs, kept in
// the app's SharedPreferences (reached through SdkRuntime's context).
package com.android.common;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    private static final String PREFS_NAME = "sdk_local_storage";
    private static final LocalStorage INSTANCE = new LocalStorage();

    private LocalStorage() {
    }

    public static LocalStorage getInstance() {
        return INSTANCE;
    }

    // Looked up on each call so a fresh SdkRuntime.init (a new application) is always followed.
    private SharedPreferences prefs() {
        Context context = SdkRuntime.getContext();
        if (context == null) {
            throw new IllegalStateException("SdkRuntime.init has not been called");
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A stored number (or numeric string) as a long; def when missing or not a number. */
    public long getLong(String key, long def) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * The stored value as text, or "" (never null) when the key is missing. The two flags are
     * accepted for the callers' sake and have no effect here.
     */
    public String getString(String key, boolean option1, boolean option2) {
        Object value = prefs().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Long, Integer, Boolean and Float are kept as such, anything else as its toString; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void flush() {
        prefs().edit().commit();
    }
}
