package com.rentara.lib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.rentara.lib.TestSupport;
import com.rentara.lib.collect.DeviceInfoCollector;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CheckinUtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app);
        AppSettings.initSettings("2.1.2");
    }

    @Test
    public void saveActiveAlarmKeepsEarlierAlarms() throws Exception {
        CheckinUtils.saveActiveAlarm(DeviceInfoCollector.getActiveLBATaskBean("1", "act1", "1", "100", "200", "s1"));
        CheckinUtils.saveActiveAlarm(DeviceInfoCollector.getActiveLBATaskBean("1", "act2", "2", "300", "400", "s2"));

        JSONArray saved = new JSONArray(AppSettings.getValue("KEY_ALARM_ACTIVEIDLIST"));
        HashMap<String, String> actions = new HashMap<>();
        for (int i = 0; i < saved.length(); i++) {
            actions.put(saved.getJSONObject(i).getString("alarmid"), saved.getJSONObject(i).getString("action"));
        }
        assertEquals(2, saved.length());
        assertEquals("act1", actions.get("1"));
        assertEquals("act2", actions.get("2"));
    }
}
