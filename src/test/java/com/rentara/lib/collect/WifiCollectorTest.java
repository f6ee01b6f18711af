/*
 * Checks WifiCollector.getWiFiConnectionBean under Robolectric. Without the wifi-state permission,
 * every field holds the text "no permission". With it, the fields come from the shadowed WifiInfo
 * and from the network interface that holds its address.
 */
package com.rentara.lib.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class WifiCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutPermissionEveryFieldSaysSo() {
        // No permission is granted in this test, so the collector must not read any Wi-Fi state.
        WifiCollector.WifiConnectionBean bean = WifiCollector.getWiFiConnectionBean(app);

        assertEquals("no permission", bean.wifi_intf);
        assertEquals("no permission", bean.device_ip);
        assertEquals("no permission", bean.device_mac);
        assertEquals("no permission", bean.ssid);
        assertEquals("no permission", bean.bssid);
        assertEquals("no permission", bean.rssi);
    }

    @Test
    public void connectionOnLoopbackGivesItsInterfaceAndWifiInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setRssi(-65);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        WifiCollector.WifiConnectionBean bean = WifiCollector.getWiFiConnectionBean(app);

        // lo is the loopback interface's name, found through the address set on the WifiInfo.
        assertEquals("lo", bean.wifi_intf);
        assertEquals("127.0.0.1", bean.device_ip);
        // Loopback reports no hardware address, so the MAC comes back null instead of a formatted
        // string.
        assertNull(bean.device_mac);
        // The SSID comes back wrapped in double quotes, in the form WifiInfo returns it.
        assertEquals("\"home\"", bean.ssid);
        assertEquals("aa:bb:cc:dd:ee:ff", bean.bssid);
        // The RSSI is stored as text.
        assertEquals("-65", bean.rssi);
    }
}
