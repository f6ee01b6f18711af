/*
 * Receives the library's broadcasts and alarms and logs each action. It cancels a repeating alarm
 * once that alarm's end time has passed.
 */
package com.rentara.lib.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentara.lib.util.CheckinUtils;
import com.rentara.lib.util.DebugLog;

public class iknowReceiver extends BroadcastReceiver {
    private static final String TAG = iknowReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug(TAG + ":onReceive " + action);

        // an alarm set by CheckinUtils.scheduleAlarm is cancelled once its etime has passed
        String alarmid = intent.getStringExtra("alarmid");
        String etime = intent.getStringExtra("etime");
        // etime is read as epoch milliseconds and alarmid as an int, and both must parse as
        // numbers. Both extras must be present, so broadcasts without them are only logged.
        if (alarmid != null && etime != null && Long.parseLong(etime) < System.currentTimeMillis()) {
            CheckinUtils.cancelAlarm(context, action, Integer.parseInt(alarmid));
        }
    }
}
