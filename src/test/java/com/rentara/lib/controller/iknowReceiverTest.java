/*
 * Schedules a repeating alarm through CheckinUtils.scheduleAlarm, fires its pending intent by
 * hand, and checks that iknowReceiver cancels the alarm only once its end time has passed.
 * AppSettings is set up first through TestSupport.
 */
package com.rentara.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.rentara.lib.TestSupport;
import com.rentara.lib.util.CheckinUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class iknowReceiverTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.appWithSettings();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void fire() throws Exception {
        // Sending the pending intent delivers the broadcast, and idling the main looper lets
        // iknowReceiver.onReceive run before the assertion.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPastItsEndTimeIsCancelledWhenItFires() throws Exception {
        long now = System.currentTimeMillis();
        // Unlike the next test, the start is ten seconds back and the 1000 value is short. This
        // gives an alarm whose end time has already passed when it fires.
        CheckinUtils.scheduleAlarm(app, AlarmManager.RTC, now - 10000, 60000, 1000, 7, "iknowLIB_Act_WiFiZoneScan", "0");
        assertEquals(1, alarms.getScheduledAlarms().size());

        fire();

        // The cancel in the receiver removes the alarm from the alarm manager.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmBeforeItsEndTimeKeepsRunning() throws Exception {
        long now = System.currentTimeMillis();
        // The one-hour value keeps the end time ahead of now, so the receiver leaves the alarm
        // alone.
        CheckinUtils.scheduleAlarm(app, AlarmManager.RTC, now, 60000, 3600000, 7, "iknowLIB_Act_WiFiZoneScan", "0");

        fire();

        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
