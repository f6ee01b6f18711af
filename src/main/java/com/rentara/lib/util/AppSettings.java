/*
 * Wraps one private SharedPreferences file behind static string getters and setters. getInstance
 * must run once before any static call, because the constructor is what opens the preferences and
 * keeps the application context. The other library classes write their settings through putValue.
 */
package com.rentara.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The library's settings, kept in the app's SharedPreferences.
 */
public class AppSettings {
    private static final String PREFS_NAME = "iknow_settings";
    private static AppSettings instance;
    private static Context context;
    private static SharedPreferences preferences;

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    private AppSettings(Context appContext) {
        context = appContext;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * To record the library version and the app's package name
     * @param version library version
     */
    public static void initSettings(String version) {
        putValue("KEY_LIB_VERSION", version);
        // Uses the context saved by getInstance, so getInstance must come first; the tests call it
        // right after getInstance.
        putValue("KEY_APP_PACKAGENAME", context.getPackageName());
    }

    /**
     * @return the stored value, null for a key never set
     */
    public static String getValue(String key) {
        // Throws if getInstance never ran, since preferences is only set in the constructor.
        return preferences.getString(key, null);
    }

    /**
     * @return the stored value, "" for a key never set
     */
    public static String getValueOrEmpty(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    public static void putValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getValue right
        // after this already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * To get the system events for the service to listen to
     * @return the JSON object stored under KEY_EVENT_MAP, empty where it is unset or not JSON
     */
    public HashMap<String, String> buildEventMap() {
        try {
            // An unset key yields "", which JSONObject rejects, so the catch also covers the unset
            // case and returns an empty map.
            return CheckinUtils.jsonToMap(new JSONObject(getValueOrEmpty("KEY_EVENT_MAP")));
        } catch (JSONException e) {
            return new HashMap<String, String>();
        }
    }
}
