/*
 * Only keeps the application context in a static field behind a singleton getter. The first
 * context passed wins, and later ones are ignored.
 */
package com.rentara.lib.util;

import android.content.Context;

public class ServiceHelper {
    private static ServiceHelper instance;
    private static Context context;

    public static ServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ServiceHelper(Context appContext) {
        context = appContext;
    }
}
