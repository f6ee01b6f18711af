/*
 * Checks BroadcastHelper's two ways of sending. sendBroadcast goes through the local broadcast
 * manager, with each map entry as a string extra plus the app's package and a bundle.
 * sendSerializedBroadcast sends an app-wide broadcast whose bundle carries the maps as
 * serializable values.
 */
package com.rentara.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.rentara.lib.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastHelperTest {
    private Application app;
    private BroadcastHelper helper;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.appWithSettings();
        // BroadcastHelper is built after AppSettings, on the same fresh Application.
        helper = BroadcastHelper.getInstance(app);
    }

    @Test
    public void sendBroadcastReachesLocalReceiverWithExtras() {
        final List<Intent> received = new ArrayList<>();
        helper.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("iknowLIB_Act_SERVICEREADY"));
        HashMap<String, String> extras = new HashMap<>();
        extras.put("a", "1");
        // A null value checks that entries with null values are left out rather than sent as
        // extras.
        extras.put("b", null);
        Bundle bundle = new Bundle();
        bundle.putString("x", "y");

        helper.sendBroadcast("iknowLIB_Act_SERVICEREADY", extras, bundle);
        // The second send passes a null bundle, to check what receivers get in that case.
        helper.sendBroadcast("iknowLIB_Act_SERVICEREADY", new HashMap<String, String>(), null);
        // Local broadcasts are delivered on the main looper, so it must be idled before the
        // received list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        Intent first = received.get(0);
        assertEquals("1", first.getStringExtra("a"));
        assertFalse(first.hasExtra("b"));
        // Every broadcast gets a pkg extra holding the sending app's package name.
        assertEquals("com.rentara.lib", first.getStringExtra("pkg"));
        assertEquals("y", first.getBundleExtra("extraBundle").getString("x"));
        // A null bundle still arrives as an empty extraBundle, so receivers need not check for
        // null.
        assertTrue(received.get(1).getBundleExtra("extraBundle").isEmpty());
    }

    @Test
    public void sendSerializedBroadcastIsGlobalWithMapsInBundle() {
        HashMap<String, String> data = new HashMap<>();
        data.put("d", "1");
        HashMap<String, String> bundleMap = new HashMap<>();
        bundleMap.put("m", "2");

        helper.sendSerializedBroadcast("iknowLIB_Global", data, bundleMap, true);

        // A global broadcast is recorded by the shadow application rather than delivered locally,
        // so the test reads it from there.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("iknowLIB_Global", sent.getAction());
        assertEquals("com.rentara.lib", sent.getStringExtra("pkg"));
        Bundle bundle = sent.getBundleExtra("extraBundle");
        // Both maps arrive inside extraBundle as serializable values, under data and bundleMap.
        // The effect of the true flag is not checked here.
        assertEquals(data, bundle.getSerializable("data"));
        assertEquals(bundleMap, bundle.getSerializable("bundleMap"));
    }
}
