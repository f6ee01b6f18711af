/*
 * Sends every library message to Logcat at debug level under one tag, which the tests read back to
 * count receipts.
 */
package com.rentara.lib.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "iknowLIB";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
