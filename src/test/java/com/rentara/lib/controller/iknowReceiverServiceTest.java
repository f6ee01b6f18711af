/*
 * Starts iknowReceiverService under Robolectric with an FCM key and an app key, and checks what
 * start does. It stores those keys, the library version, the package name and the manifest
 * meta-data in AppSettings, creates the records table, registers iknowReceiver for system events
 * and fetches the ad id. It also checks that a stored event map replaces the default events, and
 * that repeated start commands leave one receiver that destroy removes. Singletons are reset
 * before each test so that the service builds them on the fresh Application.
 */
package com.rentara.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.rentara.lib.TestSupport;
import com.rentara.lib.collect.DbHelper;
import com.rentara.lib.util.AppSettings;
import com.rentara.lib.util.BroadcastHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class iknowReceiverServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private void setMetaData(Bundle metaData) {
        // Meta-data goes into the package info that Robolectric keeps for this app, so
        // ConfigManager.loadConfig reads it back through getApplicationInfo.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private ServiceController<iknowReceiverService> start() {
        // The fcmskey and APPKEY extras are what the test later expects under KEY_APP_FCMAPIKEY
        // and KEY_APP_APPKEY.
        Intent intent = new Intent(app, iknowReceiverService.class).putExtra("fcmskey", "fcm-1").putExtra("APPKEY", "app-1");
        // The second argument of startCommand is the start id. A later call with another id starts
        // the already created service again.
        return Robolectric.buildService(iknowReceiverService.class, intent).create().startCommand(0, 1);
    }

    private IntentFilter systemFilter() {
        IntentFilter found = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // the manifest's receiver is registered too, with no actions
            if (w.getBroadcastReceiver() instanceof iknowReceiver && w.getIntentFilter().countActions() > 0) found = w.getIntentFilter();
        }
        return found;
    }

    @Test
    public void startStoresSettingsCreatesTableRegistersAndFetchesAdId() throws Exception {
        // The test expects this secure setting's value to come back as the stored ad id.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "ad-42");
        Bundle meta = new Bundle();
        meta.putString("KEY_PROFILE_TAG", "{\"other_tags\":\"\"}");
        // A boolean value checks that loadConfig stores non-string meta-data as text.
        meta.putBoolean("KEY_RSERVICE_STARTSTICKY", false);
        setMetaData(meta);

        start();

        assertEquals("fcm-1", AppSettings.getValue("KEY_APP_FCMAPIKEY"));
        assertEquals("app-1", AppSettings.getValue("KEY_APP_APPKEY"));
        assertEquals("com.rentara.lib", AppSettings.getValue("KEY_APP_PACKAGENAME"));
        assertEquals("2.1.2", AppSettings.getValue("KEY_LIB_VERSION"));
        assertEquals("{\"other_tags\":\"\"}", AppSettings.getValue("KEY_PROFILE_TAG"));
        // The boolean arrives as the string "false", through toString in loadConfig.
        assertEquals("false", AppSettings.getValue("KEY_RSERVICE_STARTSTICKY"));

        // The table is looked up in sqlite_master, so the count is 1 only if the records table
        // exists.
        Cursor c = DbHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"records"});
        assertEquals(1, c.getCount());
        c.close();

        IntentFilter filter = systemFilter();
        // Without KEY_EVENT_MAP, the service registers twelve default system actions; three of
        // them are checked here.
        assertEquals(12, filter.countActions());
        assertTrue(filter.hasAction(Intent.ACTION_SCREEN_ON));
        assertTrue(filter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(filter.hasAction(BluetoothDevice.ACTION_FOUND));

        // fetchAdId stores the id on its own thread, so the test polls up to 100 times at 50 ms,
        // about five seconds, before asserting.
        for (int i = 0; i < 100 && AppSettings.getValue("KEY_APP_ADID") == null; i++) Thread.sleep(50);
        assertEquals("ad-42", AppSettings.getValue("KEY_APP_ADID"));
    }

    @Test
    public void eventMapReplacesDefaultSystemEvents() {
        Bundle meta = new Bundle();
        meta.putString("KEY_EVENT_MAP", "{\"android.intent.action.TIME_TICK\":\"tick\"}");
        setMetaData(meta);

        start();

        IntentFilter filter = systemFilter();
        // Only the one action from the event map is registered, so the map replaces the defaults
        // rather than adding to them.
        assertEquals(1, filter.countActions());
        assertTrue(filter.hasAction(Intent.ACTION_TIME_TICK));
    }

    private int getAdIdReceived() {
        // Receipts are counted from iknowReceiver's log lines, so the log is cleared first. The
        // main looper is then idled so that the local broadcast is delivered before counting.
        ShadowLog.clear();
        BroadcastHelper.getInstance(app).sendBroadcast("iknowLIB_Act_GETADID", new HashMap<String, String>(), null);
        shadowOf(Looper.getMainLooper()).idle();
        int received = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iknowLIB")) {
            // The message matches the TAG:onReceive action format that iknowReceiver logs.
            if (item.msg.equals("iknowReceiver:onReceive iknowLIB_Act_GETADID")) received++;
        }
        return received;
    }

    @Test
    public void localBroadcastReachesOneReceiverUntilDestroyed() {
        ServiceController<iknowReceiverService> service = start();
        // A second start command must not register the receivers again.
        service.startCommand(0, 2);

        // One log line means exactly one local receiver got the broadcast.
        assertEquals(1, getAdIdReceived());
        int system = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().countActions() > 0) system++;
        }
        // Counting every receiver that has actions, not only iknowReceiver, shows that just one
        // system filter exists after two starts.
        assertEquals(1, system);

        service.destroy();
        // Destroy unregisters the system receiver.
        assertNull(systemFilter());
        // Destroy also unregisters the local receiver, so the broadcast is logged zero times.
        assertEquals(0, getAdIdReceived());
    }
}
