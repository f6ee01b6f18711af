/*
 * Keeps the application context in a static field so that the static init can start the Wifi
 * collector. getInstance must run first, or init hands WifiCollector a null context.
 */
package com.rentara.lib.collect;

import android.content.Context;

public class CollectManager {
    private static CollectManager instance;
    private static Context context;

    public static CollectManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollectManager(context.getApplicationContext());
        }
        return instance;
    }

    private CollectManager(Context appContext) {
        context = appContext;
    }

    /**
     * To set up the collectors
     */
    public static void init() {
        WifiCollector.getInstance(context);
        WifiCollector.init();
    }
}
