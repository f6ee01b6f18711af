/*
 * Stores keys handed to the library in AppSettings: the FCM service key under KEY_APP_FCMAPIKEY
 * and the app key under KEY_APP_APPKEY. AppSettings must be set up before either call.
 */
package com.rentara.lib.controller;

import android.content.Context;

import com.rentara.lib.util.AppSettings;

public class TaskController {
    private static TaskController instance;
    private static Context context;

    public static TaskController getInstance(Context context) {
        if (instance == null) {
            instance = new TaskController(context.getApplicationContext());
        }
        return instance;
    }

    private TaskController(Context appContext) {
        context = appContext;
    }

    public void saveFcmServiceKey(String key) {
        AppSettings.putValue("KEY_APP_FCMAPIKEY", key);
    }

    public void saveAppKey(String key) {
        AppSettings.putValue("KEY_APP_APPKEY", key);
    }
}
