/*
 * Copies every entry of the app's manifest meta-data into AppSettings as a string. getInstance
 * stores the application context statically and must run before the static loadConfig. AppSettings
 * must already be set up, because putValue writes to the preferences it opens.
 */
package com.rentara.lib.collect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rentara.lib.util.AppSettings;
import com.rentara.lib.util.DebugLog;

public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();
    private static ConfigManager instance;
    private static Context context;

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigManager(Context appContext) {
        context = appContext;
    }

    /**
     * To copy the app's manifest meta-data into AppSettings
     */
    public static void loadConfig() {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                for (String key : ai.metaData.keySet()) {
                    Object value = ai.metaData.get(key);
                    if (value != null) {
                        // Non-string meta-data is stored through toString, so a boolean false
                        // becomes "false", as the service test checks. Null values are skipped
                        // rather than stored.
                        AppSettings.putValue(key, value.toString());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the call only logs and nothing is stored.
            DebugLog.logDebug(TAG + ":loadConfig " + e.getMessage());
        }
    }
}
