/*
 * Keeps the application context in a static singleton. It reads the advertising id off the main
 * thread and stores it in AppSettings under KEY_APP_ADID. AppSettings must be set up before that
 * thread writes.
 */
package com.rentara.lib.controller;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rentara.lib.util.AppSettings;
import com.rentara.lib.util.DebugLog;

public class LibController {
    private static final String TAG = LibController.class.getSimpleName();
    private static LibController instance;
    private static Context context;

    public static LibController getInstance(Context context) {
        if (instance == null) {
            instance = new LibController(context.getApplicationContext());
        }
        return instance;
    }

    private LibController(Context appContext) {
        context = appContext;
    }

    /**
     * To store the ad id under KEY_APP_ADID, on a background thread
     * @param context Context
     */
    public void fetchAdId(final Context context) {
        // The Play services ad id lookup blocks and may not run on the main thread, so it runs on
        // a new thread. The call returns at once, and readers must poll the setting, as the
        // service test does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppSettings.putValue("KEY_APP_ADID", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                } catch (Exception e) {
                    // Any failure only logs, and KEY_APP_ADID stays as it was.
                    DebugLog.logDebug(TAG + ":fetchAdId " + e);
                }
            }
        }).start();
    }
}
