/*
 * Unit tests for the CheckinUtils helpers under Robolectric, each starting from fresh singletons
 * and an AppSettings with the library version set. They cover the saved alarm list, AES round
 * trips, profile tag parsing and matching, launchable app lookup and device id hashing. They also
 * cover network and permission checks, distance, URL and map helpers, ranges, time blocks, Wi-Fi
 * channel numbers, process and service queries, local addresses, the ping list and calendar
 * comparisons.
 */
package com.rentara.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;

import com.rentara.lib.TestSupport;
import com.rentara.lib.collect.DeviceInfoCollector;
import com.rentara.lib.collect.WifiCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CheckinUtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.appWithSettings();
    }

    @Test
    public void saveActiveAlarmKeepsEarlierAlarms() throws Exception {
        // Each saved alarm is appended to the JSON array under KEY_ALARM_ACTIVEIDLIST, so two
        // saves leave two entries.
        CheckinUtils.saveActiveAlarm(DeviceInfoCollector.getActiveLBATaskBean("1", "act1", "1", "100", "200", "s1"));
        CheckinUtils.saveActiveAlarm(DeviceInfoCollector.getActiveLBATaskBean("1", "act2", "2", "300", "400", "s2"));

        JSONArray saved = new JSONArray(AppSettings.getValue("KEY_ALARM_ACTIVEIDLIST"));
        // Entries are matched by alarmid rather than by position, so the test does not depend on
        // the array's order.
        HashMap<String, String> actions = new HashMap<>();
        for (int i = 0; i < saved.length(); i++) {
            actions.put(saved.getJSONObject(i).getString("alarmid"), saved.getJSONObject(i).getString("action"));
        }
        assertEquals(2, saved.length());
        assertEquals("act1", actions.get("1"));
        assertEquals("act2", actions.get("2"));

        // Resetting the setting to an empty array shows that a later save builds on what is
        // stored, which leaves only the new alarm.
        AppSettings.putValue("KEY_ALARM_ACTIVEIDLIST", "[]");
        CheckinUtils.saveActiveAlarm(DeviceInfoCollector.getActiveLBATaskBean("1", "act3", "3", "500", "600", "s3"));
        assertEquals("3", new JSONArray(AppSettings.getValue("KEY_ALARM_ACTIVEIDLIST")).getJSONObject(0).getString("alarmid"));
    }

    @Test
    public void aesRoundTripsWithDefaultAndConfiguredKeys() {
        // With no key configured, encrypt uses its built-in key. The result must differ from the
        // plain text and still decrypt back to it.
        String cipher = CheckinUtils.encrypt("hello iknow");
        assertNotEquals("hello iknow", cipher);
        assertEquals("hello iknow", CheckinUtils.decrypt(cipher));

        // A 32-character key and a 16-character IV in settings replace the built-in ones. The same
        // text then encrypts differently but still decrypts.
        AppSettings.putValue("KEY_FDEMOKEY", "0123456789abcdef0123456789abcdef");
        AppSettings.putValue("KEY_FDEMOIV", "fedcba9876543210");
        String configured = CheckinUtils.encrypt("hello iknow");
        assertNotEquals(cipher, configured);
        assertEquals("hello iknow", CheckinUtils.decrypt(configured));

        // Input that doesn't decrypt gives the marker string "decodeError" instead of throwing.
        assertEquals("decodeError", CheckinUtils.decrypt("not cipher text"));
    }

    @Test
    public void profileTagsParseAndMatch() {
        // With no KEY_PROFILE_TAG stored, matching returns an empty map.
        assertTrue(CheckinUtils.getProfileMatches("all", "mba").isEmpty());

        String tags = "{\"profile_tags\":{\"job\":\"student,mba\",\"gender\":\"male\"},\"consumption_tags\":{\"car\":\"porche\"},\"other_tags\":\"\"}";
        // parseTags turns each tag group into its own map of tag to comma-separated values, and
        // the empty other_tags string becomes an empty map.
        HashMap<String, Object> parsed = CheckinUtils.parseTags(tags);
        assertEquals("student,mba", ((HashMap<?, ?>) parsed.get("profile_tags")).get("job"));
        assertEquals("porche", ((HashMap<?, ?>) parsed.get("consumption_tags")).get("car"));
        assertTrue(((HashMap<?, ?>) parsed.get("other_tags")).isEmpty());

        AppSettings.putValue("KEY_PROFILE_TAG", tags);
        // Limited to profile_tags, only mba matches, because porche sits in consumption_tags. The
        // single result is keyed by the matched word and maps to the whole group that contains it.
        HashMap<String, HashMap<String, String>> matches = CheckinUtils.getProfileMatches("profile_tags", "mba,porche");
        assertEquals(1, matches.size());
        assertEquals("student,mba", matches.get("mba").get("job"));
        // The category all searches every group, so porche is found in consumption_tags.
        assertEquals("porche", CheckinUtils.getProfileMatches("all", "porche").get("porche").get("car"));
    }

    @Test
    public void launchableAppsComeWithLabelAndScaledIcon() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.app";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "com.example.app";
        pkg.applicationInfo.nonLocalizedLabel = "Example";
        // Installing the package and adding a launcher activity for it makes it launchable to the
        // shadow package manager.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.app";
        launcher.activityInfo.name = "com.example.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.app"), launcher);

        // Package names are comma-separated. com.missing.app is not installed and is left out
        // instead of failing the call.
        HashMap<String, WifiCollector.AppInfo> apps = CheckinUtils.getLaunchableApps(app, "com.example.app,com.missing.app");

        assertEquals(1, apps.size());
        WifiCollector.AppInfo info = apps.get("com.example.app");
        assertEquals("Example", info.label);
        // The icon comes back as Base64-encoded image bytes, scaled to 100 by 100 pixels whatever
        // the source size.
        byte[] png = Base64.decode(info.icon, Base64.DEFAULT);
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, icon.getWidth());
        assertEquals(100, icon.getHeight());
    }

    @Test
    public void deviceIdIsCbandUriOfAndroidIdSha1() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");

        assertEquals("cband://a9993e364706816aba3e25717850c26c9cd0d89d", CheckinUtils.getDeviceId(app));
        assertNull(CheckinUtils.sha1(""));
    }

    @Test
    public void networkAvailabilityAndPermissions() {
        // In Robolectric's default state Wi-Fi is available, while the app holds no permissions
        // until they are granted.
        assertTrue(CheckinUtils.isNetworkAvailable(app, "wifi"));
        assertFalse(CheckinUtils.checkPermission(app, Manifest.permission.ACCESS_WIFI_STATE));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA);
        assertTrue(CheckinUtils.checkPermission(app, Manifest.permission.ACCESS_WIFI_STATE));
        assertFalse(CheckinUtils.checkPermission(app, Manifest.permission.CAMERA));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Turning Wi-Fi off makes the wifi check fail, while the mobile check still passes on the
        // default active network.
        assertFalse(CheckinUtils.isNetworkAvailable(app, "wifi"));
        assertTrue(CheckinUtils.isNetworkAvailable(app, "mobile"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network at all, even the mobile check fails.
        assertFalse(CheckinUtils.isNetworkAvailable(app, "mobile"));
    }

    @Test
    public void distanceOfOneDegreeOfLongitudeOnTheEquator() {
        // One degree of longitude on the equator is about 111,319.5 m, and a 1 m tolerance allows
        // for float rounding.
        assertEquals(111319.5f, CheckinUtils.distanceMeters(0.0, 0.0, 0.0, 1.0), 1f);
    }

    @Test
    public void mapAndUrlHelpers() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "");
        // Parameters with empty values are left out, so b never appears in the query, and a null
        // map leaves the URL unchanged.
        assertEquals("http://example.com/x?a=1", CheckinUtils.appendQueryParams("http://example.com/x", params));
        assertEquals("http://example.com/x", CheckinUtils.appendQueryParams("http://example.com/x", null));
        // A string that does not parse as a URL yields "" rather than the input.
        assertEquals("", CheckinUtils.appendQueryParams("not a url", params));

        assertEquals("1", CheckinUtils.getMapValue(params, "a", "dflt"));
        // An empty stored value counts as missing and gives the default, as a null map does.
        assertEquals("dflt", CheckinUtils.getMapValue(params, "b", "dflt"));
        assertEquals("dflt", CheckinUtils.getMapValue(null, "a", "dflt"));

        assertEquals("a", CheckinUtils.firstNonEmpty("a", "b"));
        assertEquals("b", CheckinUtils.firstNonEmpty("", "b"));
        // With both values null the result is "", never null.
        assertEquals("", CheckinUtils.firstNonEmpty(null, null));

        HashMap<String, String> map = CheckinUtils.jsonToMap(new JSONObject("{\"s\":\"x\",\"n\":2}"));
        assertEquals("x", map.get("s"));
        // Non-string JSON values are converted to text, so the number 2 becomes "2".
        assertEquals("2", map.get("n"));
    }

    @Test
    public void joinChunksSplitsWithoutTrailingSeparator() {
        // The text is cut every 3 characters and joined with the separator. For abcdefg the
        // leftover g ends the result, with no trailing separator.
        assertEquals("abc,def", CheckinUtils.joinChunks("abcdef", 3, ","));
        assertEquals("abc,def,g", CheckinUtils.joinChunks("abcdefg", 3, ","));
    }

    @Test
    public void ranges() {
        // Ranges are comma-separated low-high pairs with inclusive ends, so 502 lies in 500-505
        // and 200 lies in neither range.
        assertTrue(CheckinUtils.isInAnyRange("1-100,500-505", 502));
        assertFalse(CheckinUtils.isInAnyRange("1-100,500-505", 200));
        // A reversed range such as 10-5 matches nothing, and a null list gives false.
        assertFalse(CheckinUtils.isInAnyRange("10-5", 7));
        assertFalse(CheckinUtils.isInAnyRange(null, 7));
        // Both range checks include their end points: 10 passes for 5 to 10, and 11 fails.
        assertTrue(CheckinUtils.inIntRange(10, 5, 10));
        assertFalse(CheckinUtils.inIntRange(11, 5, 10));
        assertTrue(CheckinUtils.inLongRange(5L, 5L, 10L));
        assertFalse(CheckinUtils.inLongRange(4L, 5L, 10L));
    }

    @Test
    public void timeBlockAndSetIfEmpty() {
        // The first call records a value under the key and reports not blocked. A second call
        // within 60000 ms is then blocked.
        assertFalse(CheckinUtils.isTimeBlocked(60000, "KEY_TIMER_TEST"));
        assertFalse(AppSettings.getValueOrEmpty("KEY_TIMER_TEST").isEmpty());
        assertTrue(CheckinUtils.isTimeBlocked(60000, "KEY_TIMER_TEST"));

        CheckinUtils.setIfEmpty("KEY_SET_TEST", "first");
        // setIfEmpty writes only when the key holds nothing, so the second value is ignored.
        CheckinUtils.setIfEmpty("KEY_SET_TEST", "second");
        assertEquals("first", AppSettings.getValue("KEY_SET_TEST"));
    }

    @Test
    public void frequencyToChannel() {
        // By the standard Wi-Fi channel plan, 2437 MHz gives (2437 - 2407) / 5 = 6 and 5180 MHz
        // gives (5180 - 5000) / 5 = 36. A frequency outside the plan gives 0.
        assertEquals(6, CheckinUtils.frequencyToChannel(2437));
        assertEquals(36, CheckinUtils.frequencyToChannel(5180));
        assertEquals(0, CheckinUtils.frequencyToChannel(1234));
    }

    @Test
    public void processesByImportanceAndRunningService() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo("front", 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo("cached", 2, null);
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(front, cached));
        // Only processes at least as important as IMPORTANCE_VISIBLE are kept. A lower importance
        // number means more important, so the foreground process passes and the cached one does
        // not. The result maps process name to importance.
        assertEquals(Collections.singletonMap("front", front.importance),
                CheckinUtils.getProcessesByImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE));

        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app.getPackageName(), "com.rentara.lib.controller.iknowReceiverService");
        shadowOf(am).setServices(Collections.singletonList(service));
        // isServiceRunning compares the running service's full class name, so another name gives
        // false.
        assertTrue(CheckinUtils.isServiceRunning(app, "com.rentara.lib.controller.iknowReceiverService"));
        assertFalse(CheckinUtils.isServiceRunning(app, "com.rentara.lib.Other"));
    }

    @Test
    public void localIpAddressHoldsSiteLocalAddressesOnly() throws Exception {
        String ips = CheckinUtils.getLocalIpAddress();
        assertFalse(ips.contains("127.0.0.1"));
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                if (address.isSiteLocalAddress()) assertTrue(ips.contains(address.getHostAddress()));
            }
        }
    }

    @Test
    public void pingListResets() {
        assertTrue(CheckinUtils.addPingKey("ap1"));
        // A key already in the ping list returns false. Both resetPingList and the instance's
        // reset clear the list, so the same key is accepted again after each.
        assertFalse(CheckinUtils.addPingKey("ap1"));
        CheckinUtils.resetPingList();
        assertTrue(CheckinUtils.addPingKey("ap1"));
        CheckinUtils.getInstance(app).reset();
        assertTrue(CheckinUtils.addPingKey("ap1"));
    }

    @Test
    public void beforeTodayComparesYearAndDay() {
        Calendar time = Calendar.getInstance();
        // Epoch time 0 falls in an earlier year, so it counts as before today.
        assertTrue(CheckinUtils.isBeforeToday(0));
        assertFalse(CheckinUtils.isBeforeToday(time.getTimeInMillis()));
        time.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(CheckinUtils.isBeforeToday(time.getTimeInMillis()));

        time.add(Calendar.YEAR, -1);
        time.set(Calendar.DAY_OF_YEAR, time.getActualMaximum(Calendar.DAY_OF_YEAR));
        // The last day of an earlier year is before today even though its day of year is higher,
        // so the year must be compared before the day.
        assertTrue(CheckinUtils.isBeforeToday(time.getTimeInMillis()));
        time.add(Calendar.YEAR, 2);
        time.set(Calendar.DAY_OF_YEAR, 1);
        // The first day of a later year has a lower day of year yet is not before today.
        assertFalse(CheckinUtils.isBeforeToday(time.getTimeInMillis()));

        // getCalendarField reads the given field from the current time.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), CheckinUtils.getCalendarField(Calendar.YEAR));
    }
}
