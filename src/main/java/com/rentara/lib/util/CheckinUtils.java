/*
 * Static helpers for an Android library: AES/CBC text encryption with key material read from
 * AppSettings, parsing and matching of a JSON tag profile, device, process and network queries,
 * repeating alarms sent to a broadcast receiver, HTML report assembly, and small string, range and
 * number helpers. Almost every method is static and keeps no state beyond AppSettings reads and
 * writes. The shared mutable state is the static iv and key strings, which encrypt and decrypt
 * overwrite on each call, and the static pingList map, which addPingKey creates lazily and
 * resetPingList replaces. scheduleAlarm calls cancelAlarm first, so both must build matching
 * intents.
 */
package com.rentara.lib.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.rentara.lib.collect.DeviceInfoCollector;
import com.rentara.lib.collect.WifiCollector;
import com.rentara.lib.controller.iknowReceiver;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckinUtils {
    /**
     * Prefix for the DebugLog lines written by getProcessesByImportance, resetPingList and
     * isTimeBlocked.
     */
    private static final String TAG = CheckinUtils.class.getSimpleName();
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static CheckinUtils instance;
    /**
     * Stays null until addPingKey or resetPingList first runs. Keys are ping item keys, and the
     * value stored by addPingKey is always 0.
     */
    private static Map<String, Integer> pingList;
    /**
     * 60 * 1000 = 60000 milliseconds. It is public and mutable, so callers may change it.
     */
    public static int timeoutMillis = 60 * 1000;
    /**
     * Overwritten at the start of every encrypt and decrypt call, so between calls it holds
     * whatever the last call resolved.
     */
    private static String iv = "";
    private static String key = "";
    private Context context;


    /**
     * JSON in the exact shape parseTags expects: five sections whose inner values are
     * comma-separated tag words. other_tags is an empty string, so parseTags stores an empty map
     * for it.
     */
    public static String defaultTags = "{\n" +
            "\t\"monthly_tags\":{\"Jan\":\"computer\",\"Feb\":\"child,poly\",\"Mar\":\"starbucks\",\"Apr\":\"cofe\",\"May\":\"icescram\",\"Jun\":\"park\",\"July\":\"game\",\"Aug\":\"sport\",\"Nov\":\"porche\",\"Oct\":\"\",\"Sep\":\"\",\"Dec\":\"\"},\n" +
            "    \"profile_tags\":{\"gender\":\"male\",\"job\":\"student,fju,mba\",\"byear\":\"\",\"bmonth\":\"\",\"relation\":\"single\",\"horoscope\":\"\"},\n" +
            "    \"consumption_tags\":{\"car\":\"porche\"},\n" +
            "    \"lba_tags\":{\"job_city\":\"taipei\",\"job_lac\":\"\",\"home_city\":\"new_taipei_city\",\"home_lac\":\"\"},\n" +
            "    \"other_tags\":\"\"\n" +
            "}";

    /**
     * To get the Singleton Instance of CheckinUtils
     * @param context for get the singleton instance of the CheckinUtils
     * @return the singleton instance of the CheckinUtils
     */
    public static CheckinUtils getInstance(Context context) {
        // Only the first caller's context is used; the context argument of every later call is
        // ignored.
        if (instance == null) {
            // Keeping the application context rather than the caller's context stops the
            // long-lived singleton from holding on to an Activity.
            instance = new CheckinUtils(context.getApplicationContext());
        }

        return instance;
    }


    /**
     *
     * To Create a new Singleton Instance of CheckinUtils
     * @param context Context
     */
    private CheckinUtils(Context context) {
        this.context = context;
    }

    /**
     * Delegates to the static resetPingList, so calling it on the singleton clears the same map
     * that the static ping methods use.
     */
    public void reset() {
        resetPingList();
    }

    /**
     * To encrypt the plain text
     * @param text Plain text for encrypting
     */
    public static String encrypt(String text) {
        // Takes the built-in IV unless the KEY_FDEMOIV setting is non-empty; the key below is
        // chosen the same way. For AES/CBC the IV must encode to 16 bytes and the key to 16, 24 or
        // 32 bytes, or encryptAes returns null.
        iv = "YOUR_IV_16_BYTES";
        if (!AppSettings.getValueOrEmpty("KEY_FDEMOIV").equals("")) {
            iv = AppSettings.getValueOrEmpty("KEY_FDEMOIV");
        }

        key = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";
        if (!AppSettings.getValueOrEmpty("KEY_FDEMOKEY").equals("")) {
            key = AppSettings.getValueOrEmpty("KEY_FDEMOKEY");
        }

        // Null or empty input is returned unchanged without encrypting; anything else is trimmed
        // first, so surrounding whitespace is never part of the ciphertext.
        String enText = text;
        if (enText != null && !enText.equals("")) {
            enText = enText.trim();
            try {
                // URL_SAFE uses '-' and '_' in place of '+' and '/'. Without NO_WRAP the output
                // also carries line breaks and a trailing newline; decrypt trims its input and the
                // decoder skips whitespace, so round trips still work.
                return Base64.encodeToString(encryptAes(iv.getBytes("UTF-8"), key.getBytes("UTF-8"), enText.getBytes("UTF-8")), Base64.URL_SAFE);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available on Android, so this branch only turns a checked
                // exception into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
        return enText;
    }

    /**
     * To decrypt the encrypted text
     * @param text Encrypted text
     * @return decoded text
     */
    public static String decrypt(String text) {
        iv = "YOUR_IV_16_BYTES";
        if (!AppSettings.getValueOrEmpty("KEY_FDEMOIV").equals("")) {
            iv = AppSettings.getValueOrEmpty("KEY_FDEMOIV");
        }

        key = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";
        if (!AppSettings.getValueOrEmpty("KEY_FDEMOKEY").equals("")) {
            key = AppSettings.getValueOrEmpty("KEY_FDEMOKEY");
        }

        byte[] de;
        String deText = text;
        // Null or empty input skips both steps and is returned as given.
        if (deText != null && !deText.equals("")) {
            deText = deText.trim();
            try {
                // Trial decode so malformed Base64, which throws IllegalArgumentException, maps to
                // the "decodeError" result before any cipher work happens.
                Base64.decode(deText.getBytes("UTF-8"), Base64.URL_SAFE);
            } catch (Exception e) {
                return "decodeError";
            }
            try {
                // decryptAes returns null when the key, IV or padding do not match, for example
                // when the text was encrypted under another key, and that also yields
                // "decodeError".
                de = decryptAes(iv.getBytes("UTF-8"), key.getBytes("UTF-8"), Base64.decode(deText.getBytes("UTF-8"), Base64.URL_SAFE));
                if (de == null) return "decodeError";
                deText = new String(de, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        return deText;
    }

    /**
     * To crypt the text by AES
     * @param iv Initial Vector for AES
     * @param key Crypt Key
     * @param input Plain text for encrypt
     * @return byte[] of the encrypt text
     */
    @Nullable
    private static byte[] encryptAes(byte[] iv, byte[] key, byte[] input) {

        // A new Cipher is built on every call. Cipher objects hold per-operation state, so a fresh
        // instance per call avoids sharing one between callers of these static methods.
        try {
            IvParameterSpec ivParameters = new IvParameterSpec(iv);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameters);

            // PKCS5 padding rounds the output up to the next multiple of 16 bytes: a 5-byte input
            // gives 16 bytes, and a 16-byte input gives 32.
            return cipher.doFinal(input);

        } catch (Exception e) {
            // Any failure, such as a bad key or IV length or an unavailable algorithm, turns into
            // null and not an exception.
            return null;
        }

    }

    /**
     * To decrypt the text by AES
     * @param iv Initial Vector for AES
     * @param key Crypt Key
     * @param input byte[] of the encrypted text
     * @return byte[] of the plain text
     */
    @Nullable
    private static byte[] decryptAes(byte[] iv, byte[] key, byte[] input) {
        try {
            IvParameterSpec ivParameters = new IvParameterSpec(iv);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameters);

            return cipher.doFinal(input);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * To get the Integer value of the Calendar field
     * @param field Calendar.X
     * @return The Integer value
     * @see Calendar
     */
    public static int getCalendarField(int field) {
        // A fresh Calendar holds the current time in the default time zone. Note that
        // Calendar.MONTH is zero-based, so January returns 0.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(field);
    }

    /**
     * To stop Thread for a delay time
     * @param delayTime Milliseconds
     */
    public static void sleep(int delayTime) {
        try {
            // A delay of 0 skips the sleep. If the thread is interrupted, the trace is printed and
            // the method returns early.
            if (delayTime != 0) Thread.sleep(delayTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * To check the service was running or not
     * @param cont Context for searching service
     * @param serviceClass The name of the service
     * @return TRUE if service is running ,FALSE if is not running and ERROR
     */
    @NonNull
    public static synchronized Boolean isServiceRunning(final Context cont, final String serviceClass) {

        // The method is synchronized on the class, so concurrent checks run one at a time.
        boolean foundIt = false;
        ActivityManager am;
        try {
            // If the ActivityManager can't be obtained, the result is false rather than an
            // exception.
            am = (ActivityManager) cont.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            return false;
        }


        // Integer.MAX_VALUE asks for every running service entry the system will report.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo ser : list) {
            // Only services in this app's own package are considered. serviceClass must be the
            // fully qualified class name, since that is what ComponentName.getClassName returns.
            if (ser.service.getPackageName().equals(cont.getApplicationContext().getPackageName())) {

                if (serviceClass.equals(ser.service.getClassName())){
                    foundIt = true;
                }
            }

        }
        return foundIt;

    }

    /**
     * Inverts the stored tag sections into a value-to-keys map, then reports every value that
     * contains each requested tag as a substring. Example with defaultTags, tagtypes
     * "profile_tags" and taglists "mba": finalList gets "student,fju,mba"->"job", "male"->"gender"
     * and "single"->"relation", the empty values are skipped, and the result is {"mba": {"job":
     * "student,fju,mba"}}.
     */
    public static HashMap<String, HashMap<String, String>> getProfileMatches(String tagtypes,String taglists) {
        HashMap<String, HashMap<String, String>> matchTagLists = new HashMap<String, HashMap<String, String>>();

        // With no stored profile, the result is an empty map.
        if (AppSettings.getValueOrEmpty("KEY_PROFILE_TAG").equals("")) return matchTagLists;

        try {
            // This parse only validates. Invalid JSON returns the empty map before parseTags runs,
            // so the caller never sees a partial profile.
            new JSONObject(AppSettings.getValueOrEmpty("KEY_PROFILE_TAG"));

        } catch (Exception e) {
            return matchTagLists;
        }

        HashMap<String, Object> tagRuleList = CheckinUtils.parseTags(AppSettings.getValueOrEmpty("KEY_PROFILE_TAG"));
        HashMap<String, String> finalList = new HashMap<String, String>();

        // Both "" and "all", in any case, expand to every section name that parseTags found.
        if (tagtypes.toLowerCase().equals("") || tagtypes.toLowerCase().equals("all"))
            tagtypes = TextUtils.join(",", tagRuleList.keySet());

        //Flat the tagtypes and add to finalList
        if (!tagtypes.equals("")) {
            if (tagtypes.split(",").length > 0) {
                for (String type : tagtypes.split(",")) {
                    if (tagRuleList.get(type) != null) {
                        // parseTags stores a HashMap<String,String> under every section key, so
                        // this cast matches what it put.
                        HashMap<String, String> tagList = (HashMap<String, String>) tagRuleList.get(type); //key:value
                        if (tagList.size() > 0) {
                            for (String tagKey : tagList.keySet()) {
                                String tagValue = tagList.get(tagKey);
                                if (!tagValue.equals("")) {
                                    // When the same value occurs under several keys, those keys
                                    // are joined with commas. For example, if monthly_tags and
                                    // consumption_tags are both requested, "porche" maps to
                                    // "Nov,car" or "car,Nov", depending on HashMap order.
                                    if (finalList.get(tagValue)==null||finalList.get(tagValue).equals("")){
                                        finalList.put(tagValue,tagKey);
                                    }else{
                                        finalList.put(tagValue, finalList.get(tagValue) + "," + tagKey);
                                    }
                                }

                            }

                        }

                    }


                }
            }
        }

        //Match the taglists
        if (taglists.split(",").length > 0) {
            if (!taglists.equals("")) {
                for (String tag : taglists.split(",")) {
                    for (String type : finalList.keySet()) {
                        // This is substring containment, not equality: the tag "ale" matches both
                        // "male" and "female".
                        if(type.contains(tag)){
                            HashMap<String, String> localmatchTag = new HashMap<String, String>();
                            // The inner map is keyed by the comma-joined source keys and holds the
                            // matched tag value.
                            localmatchTag.put(finalList.get(type),type);
                            // A second match for the same tag is stored under
                            // tag_<millis>_<count>, for example "car_<millis>_1", so earlier
                            // matches are kept rather than overwritten.
                            if (matchTagLists.get(tag)!=null){
                                matchTagLists.put(tag+"_"+System.currentTimeMillis()+"_"+matchTagLists.size(),localmatchTag);
                            }else{
                                matchTagLists.put(tag,localmatchTag);
                            }

                        }
                    }
                }
            }

        }
        return matchTagLists;
    }

    /**
     * Turns the tag JSON into a map from section name to that section's key/value strings. Only
     * the five known section names are read; other top-level keys are ignored.
     */
    public static HashMap<String, Object> parseTags(String jsonTags){
        HashMap<String,String> monthly = new HashMap<String, String>();
        HashMap<String,String> profile = new HashMap<String, String>();
        HashMap<String,String> consumption = new HashMap<String, String>();
        HashMap<String,String> lba = new HashMap<String, String>();
        HashMap<String,String> other = new HashMap<String, String>();
        HashMap<String,Object> taglist = new HashMap<>();
        // Null or empty input gives an empty map.
        if (jsonTags == null || jsonTags.equals("")) return taglist;
        JSONObject sectionTag;
        try{
            JSONObject mainTag = new JSONObject(jsonTags);
            // iterableOf wraps the single-use keys iterator so it can drive a for-each loop.
            for( String keyStr : iterableOf(mainTag.keys()) ){
                switch(keyStr){
                    case "monthly_tags":
                        // getString returns a nested object as its JSON text, which is why that
                        // text can be parsed again into sectionTag.
                        if (mainTag.getString(keyStr)!=null&&!mainTag.getString(keyStr).equals("")) {
                            sectionTag = new JSONObject(mainTag.getString(keyStr));
                            if (sectionTag.keys() != null) {
                                for (String innerStr : iterableOf(sectionTag.keys())) {
                                    monthly.put(innerStr, sectionTag.getString(innerStr));
                                }
                            }
                        }
                        // The section is stored even when its value was empty, so a present
                        // section key always maps to a map, possibly an empty one.
                        taglist.put(keyStr,monthly);
                        break;
                    case "profile_tags":
                        if (mainTag.getString(keyStr)!=null&&!mainTag.getString(keyStr).equals("")) {
                            sectionTag = new JSONObject(mainTag.getString(keyStr));
                            if (sectionTag.keys() != null) {
                                for (String innerStr : iterableOf(sectionTag.keys())) {
                                    profile.put(innerStr, sectionTag.getString(innerStr));
                                }
                            }
                        }
                        taglist.put(keyStr,profile);
                        break;
                    case "consumption_tags":
                        if (mainTag.getString(keyStr)!=null&&!mainTag.getString(keyStr).equals("")) {
                            sectionTag = new JSONObject(mainTag.getString(keyStr));
                            if (sectionTag.keys() != null) {
                                for (String innerStr : iterableOf(sectionTag.keys())) {
                                    consumption.put(innerStr, sectionTag.getString(innerStr));
                                }
                            }
                        }
                        taglist.put(keyStr,consumption);
                        break;
                    case "lba_tags":
                        if (mainTag.getString(keyStr)!=null&&!mainTag.getString(keyStr).equals("")) {
                            sectionTag = new JSONObject(mainTag.getString(keyStr));
                            if (sectionTag.keys() != null) {
                                for (String innerStr : iterableOf(sectionTag.keys())) {
                                    lba.put(innerStr, sectionTag.getString(innerStr));
                                }
                            }
                        }
                        taglist.put(keyStr,lba);
                        break;
                    case "other_tags":
                        if (mainTag.getString(keyStr)!=null&&!mainTag.getString(keyStr).equals("")) {
                            sectionTag = new JSONObject(mainTag.getString(keyStr));
                            if (sectionTag.keys() != null) {
                                for (String innerStr : iterableOf(sectionTag.keys())) {
                                    other.put(innerStr, sectionTag.getString(innerStr));
                                }
                            }
                        }
                        taglist.put(keyStr,other);
                        break;

                }


            }




        } catch (JSONException e) {
            // Parsing stops at the first JSONException; sections stored before it stay in the
            // returned map, so the result may be partial.
            e.printStackTrace();
        }
        return taglist;


    }

    /**
     * To get some application that have launchable
     * @param context context
     * @param apps received package name with comma ",". ex: "com.example.app,com.android.settings"
     * @return HashMap  pkg name on the device
     */
    public static HashMap<String, WifiCollector.AppInfo> getLaunchableApps(Context context, String apps) {


        // Builds entries only for packages that exist and have a launcher activity, each with its
        // label and a 100x100 PNG icon encoded as Base64.
        PackageManager packageManager = context.getPackageManager();
        packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        HashMap<String, WifiCollector.AppInfo> launchableList = new HashMap<>();


        // Null or empty input gives an empty map.
        if (apps == null || apps.equals("")) return launchableList;
        for (String s : apps.split(",")) {
            Drawable drawable = null;
            // getLaunchIntentForPackage returns null both for missing packages and for packages
            // without a launcher activity, so both are skipped.
            Intent intent = packageManager.getLaunchIntentForPackage(s);
            if (intent != null) {
                //get the application's icon
                try {

                    PackageInfo packageInfo = packageManager.getPackageInfo(s, 0);
                    ApplicationInfo appInfo = packageInfo.applicationInfo;

                    drawable = appInfo.loadIcon(packageManager);

                    Bitmap bit = drawableToBitmap(drawable);
                    // The icon is scaled to exactly 100x100, so a non-square icon is stretched
                    // rather than kept in proportion.
                    bit = scaleBitmap(bit, 100, 100);


                    WifiCollector.AppInfo installAppInfo = new WifiCollector.AppInfo();
                    installAppInfo.pname = s;
                    installAppInfo.label = appInfo.loadLabel(packageManager).toString();
                    installAppInfo.icon = bitmapToBase64(bit);

                    // Entries are keyed by package name, so a name listed twice yields a single
                    // entry.
                    launchableList.put(s, installAppInfo);
                } catch (PackageManager.NameNotFoundException e) {

                }


            }
        }
        return launchableList;
    }

    /**
     * To get Android Device ID
     * @param context context
     * @return Android device ID
     */
    public static String getDeviceId(Context context){
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String deviceId;
        if (androidId != null && !isEmulator()) {
            deviceId = toCbandUri(androidId);
        } else {

            // A null ID or an emulator gets a value derived from the current time, so each call
            // returns a different ID there.
            deviceId = toCbandUri("emulator" + System.currentTimeMillis());
        }
        return deviceId;

    }


    private static String toCbandUri(String input) {
        // Example: sha1 gives 40 lowercase hex digits, and the prefix is added in front of them.
        return "cband://" + sha1(input);
    }

    public static String sha1(String input) {
        if (input != null && input.length() > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(input.getBytes());
                // SHA-1 yields 20 bytes, which is 40 hex digits; %040x restores leading zeros that
                // BigInteger would otherwise drop. getBytes uses the platform default charset,
                // which is UTF-8 on Android.
                return String.format("%040x", new BigInteger(1, digest.digest()));
            } catch (NoSuchAlgorithmException e) {
                return input.substring(0,40);
            }
        } else {
            // Null or empty input returns null rather than a hash.
            return null;
        }
    }

    public static boolean isEmulator() {
        // All three build properties must match together; a device matching only one or two of
        // them counts as real.
        return Build.BOARD.equals("unknown") &&
                Build.DEVICE.equals("generic") &&
                Build.BRAND.equals("generic");
    }

    /**
     * To check the network (wifi/mobile) is on or not.
     * @param context Context
     * @param networkType Network Type, "wifi" for Wi-Fi type and mobile for existing "NetworkInfo".
     * @return TRUE if Wi-Fi is opened
     */
    public static boolean isNetworkAvailable(Context context, String networkType) {

        ConnectivityManager connectivityManager;
        WifiManager wifiManager;
        // If either system service lookup throws, the answer is false.
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        }catch(Exception e){
            return false;
        }

        switch (networkType) {
            case "wifi":
                // With ACCESS_WIFI_STATE granted, the result is true when the Wi-Fi radio is
                // enabled and the active network, whichever it is, is connected. Without that
                // permission the Wi-Fi state is not read and only the active connection counts.
                if (checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {

                    if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if (info != null && info.isConnected()) {
                            return true;
                        }
                    }
                } else {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
                break;
            default:
                // Any networkType other than "wifi" counts any connected active network.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * To check this application has permission or not
     * @param context Context
     * @param permission Permission Name
     * @return TRUE if has permission
     */
    public static boolean checkPermission(Context context, final String permission) {
        boolean result = false;
        try {
            // Only the permissions listed here are checked; any other name returns false without
            // asking the system.
            switch (permission) {
                case android.Manifest.permission.ACCESS_WIFI_STATE:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.CHANGE_WIFI_STATE:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.RECEIVE_BOOT_COMPLETED:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.ACCESS_NETWORK_STATE:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.WAKE_LOCK:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.VIBRATE:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.BLUETOOTH:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.BLUETOOTH_ADMIN:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED;
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                    result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    break;
                case "com.google.android.c2dm.permission.RECEIVE":
                    result = ContextCompat.checkSelfPermission(context, "com.google.android.c2dm.permission.RECEIVE") == PackageManager.PERMISSION_GRANTED;
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * To get distance (unit:meters) by two point, start point (lat1,lon1) and end point (lat2,lon2)
     * @param lat1 Start point latitude
     * @param lon1 Start point longitude
     * @param lat2 End point latitude
     * @param lon2 End point longitude
     * @return Distance by two point
     */
    public static float distanceMeters(Double lat1, Double lon1, Double lat2, Double lon2){
        // The provider names are labels only. Both points are plain latitude/longitude pairs, and
        // distanceTo returns metres as a float; equal points give 0.
        Location startPoint=new Location("point A");
        startPoint.setLatitude(lat1);
        startPoint.setLongitude(lon1);

        Location endPoint=new Location("point B");
        endPoint.setLatitude(lat2);
        endPoint.setLongitude(lon2);

        return   startPoint.distanceTo(endPoint);

    }

    /**
     * To append the url to query string
     * @param url Existing url for append the query string
     * @param params Query params with key and value
     * @return Url with query string
     */
    public static String appendQueryParams(String url, Map<String,String> params) {

        // An invalid URL yields an empty string rather than the input.
        String fullUrl = "";

        boolean isValidURL = URLUtil.isValidUrl(url);

        if (!isValidURL) return fullUrl;

        // Starts with '&' when the URL already has a query, otherwise '?'. Each pair adds a
        // trailing '&', and the last character is cut off afterwards. Example: a URL without '?'
        // plus {q: "a b"} builds "?q=a%20b&" and appends "?q=a%20b".
        String query = url.contains("?") ? "&" : "?";
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                // Pairs with a null or empty key or value are skipped. Only values are encoded;
                // keys are appended as given. Parameter order follows the map's iteration order.
                if (key != null && !key.equals("")) {
                    if (params.get(key) != null && !params.get(key).equals(""))
                        query = query + key + "=" + Uri.encode(params.get(key)) + "&";

                }

            }
        }

        // With no usable params, the lone '?' or '&' is removed and the URL is returned unchanged.
        fullUrl = url + query.substring(0, query.length() - 1);

        return fullUrl;

    }

    /**
     * To get the correct String value by get the big string one
     * @param map String map for getting the correct value
     * @param key The key for the big string
     * @param defaultValue The value to return where the map has none for the key
     * @return Correct string value
     */
    public static String getMapValue(HashMap<String, String> map, String key, String defaultValue) {
        // Priority is the map's non-empty value, then a non-empty default, then "". Example: a
        // missing key with default "x" gives "x"; a missing key with a null default gives "".
        String value = "";
        if (defaultValue != null && !defaultValue.equals("")) value = defaultValue;

        if (map != null&&map.get(key) != null && !map.get(key).equals("")) value = map.get(key);

        return value;

    }

    /**
     * To get correct String value by the compare String value
     * @param initValue Init String value
     * @param backupValue Backup String value
     * @return Correct string value
     */
    public static String firstNonEmpty(String initValue, String backupValue) {
        // The later assignment wins, so a non-empty initValue overrides backupValue. Examples:
        // ("", "b") gives "b", ("a", "b") gives "a", and (null, null) gives "".
        String value = "";
        if (backupValue != null && !backupValue.equals("")) value = backupValue;
        if (initValue != null && !initValue.equals("")) value = initValue;
        return value;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn at its
        // intrinsic size into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable would paint into its previous or
        // empty bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;

    }
    public static Bitmap scaleBitmap(Bitmap bitmap,int wantedWidth,int wantedHeight){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis is scaled on its own. Example: a 200x50 bitmap gets factors 0.5 and 2.0 and
        // becomes 100x100. The true argument turns on filtering for smoother results.
        float scaleWidth = ((float) wantedWidth) / width;
        float scaleHeight = ((float) wantedHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static String bitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT adds line breaks
        // to the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

    }

    /**
     * Collects running processes whose importance value is at or below the threshold. Lower
     * importance values mean more important processes, so a threshold of IMPORTANCE_VISIBLE (200)
     * keeps foreground (100) and visible (200) ones. Every process is logged, whether kept or not.
     */
    public static HashMap<String, Integer> getProcessesByImportance(Context context,int importance) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

        if (list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                DebugLog.logDebug(TAG+":[pn:" + p.processName + "][imp:" + p.importance + "]");

                if (p.importance <= importance)
                {
                    // Keyed by process name, so two entries with the same name keep only the last
                    // importance seen.
                    map.put(p.processName, p.importance);
                }

            }
        }
        return map;
    }

    /**
     * To get the local ip
     * @return String the host ip addresses, comma separated
     */
    public static String getLocalIpAddress() {
        StringBuilder sbIPs = new StringBuilder();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                        sbIPs.append(sbIPs.length() > 0 ? "," : "").append(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // A SocketException ends the scan, and whatever had been collected before it is returned,
        // possibly "".
        return sbIPs.toString();
    }

    /**
     * To add a ping Key to the global ping list
     * @param key A ping item key
     * @return TRUE if added
     * @see #pingList
     */
    public static boolean addPingKey(String key) {
        // The map is created on first use, so addPingKey works before any reset.
        if (pingList == null) pingList = new HashMap<>();
        // Returns true only the first time a key is seen since the last resetPingList; repeats
        // return false and leave the map unchanged.
        if (!pingList.containsKey(key)) {
            pingList.put(key, 0);
            return true;
        } else return false;
    }

    /**
     * To reset the global ping list
     * @see #pingList
     */
    public static void resetPingList() {
        // Replaces the map rather than clearing it, so every earlier key can be added again
        // afterwards.
        pingList = new HashMap<>();
        DebugLog.logDebug(TAG+": Table KEY_WiFi_PINGLIST RELEASE ");
    }

    /**
     * To check the time was before today or not
     * @param time time (unit:millis seconds)
     * @return TRUE if the time is before today
     */
    public static boolean isBeforeToday(long time) {
        // A time of 0 counts as before today, so an unset timestamp always qualifies.
        if(time==0) return true;
        boolean result = false;

        Calendar now  = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int systemDay=now.get(Calendar.DAY_OF_YEAR);
        int systemYear=now.get(Calendar.YEAR);

        Calendar check=Calendar.getInstance();
        check.setTimeInMillis(time);
        int checkDay=check.get(Calendar.DAY_OF_YEAR);
        int checkYear=check.get(Calendar.YEAR);

        // Year and day-of-year are compared in the default time zone, so "today" starts at local
        // midnight. Any time later today, or in the future, gives false; a time from the last day
        // of the previous year gives true through the year comparison.
        if(checkYear>systemYear || (checkYear==systemYear && checkDay>=systemDay)) result=false;
        else result=true;

        return result;
    }

    /**
     * Registers a repeating broadcast to the receiver. The request code alarmid keeps alarms
     * apart; together with action, it is what cancelAlarm uses to find the alarm again.
     */
    public static void scheduleAlarm(Context context,int alarmType,long startmillSec, long interval, long timeoutmillSec,int alarmid, String action, String mock) {
        //To cancel before alarm

        cancelAlarm(context, action,alarmid);

        //To set the new alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The extras carry alarmid as a string, the package name from settings, etime as the
        // string of startmillSec + timeoutmillSec (for example 1000 + 500 gives "1500"), and mock
        // unchanged.
        Intent intent = new Intent(context, iknowReceiver.class);
        intent.setAction(action);
        intent.putExtra("alarmid", "" + alarmid);


        intent.putExtra("pkg", AppSettings.getValue("KEY_APP_PACKAGENAME"));
        intent.putExtra("etime",(startmillSec+timeoutmillSec)+"");
        intent.putExtra("mock",mock);
        //Android:Muiltple Alarms
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger is at startmillSec, with repeats every interval, both in the clock
        // that alarmType selects.
        alarmManager.setRepeating(alarmType, startmillSec, interval, pi);


    }

    /**
     * To cancel the alarm
     * @param context Context
     * @param action Pending Intent action
     * @param alarmid Pending Intent id
     */
    public static void cancelAlarm(Context context, String action, int alarmid) {


        // A null context is a no-op.
        if (context == null) return;
        //To cancel before alarm
        if (null != context.getSystemService(Context.ALARM_SERVICE)) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Extras are not part of intent matching, so this bare intent with the same
                // component, action and request code finds the PendingIntent that scheduleAlarm
                // created.
                Intent intent = new Intent(context, iknowReceiver.class);
                intent.setAction(action);
                //Android:Muiltple Alarms
                PendingIntent sender = PendingIntent.getBroadcast(context, alarmid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Cancelling the PendingIntent and then the alarm removes both the scheduled alarm
                // and the token. Any exception is swallowed.
                sender.cancel();
                alarmManager.cancel(sender);

            } catch (Exception e) {

            }
        }


    }

    /**
     * To set the current valid alarm tasks
     * @param currentAlarm current LBA server task
     * @return always FALSE
     */
    public static boolean saveActiveAlarm(WifiCollector.AlarmTaskBean currentAlarm) {
        //To Parser the Save Active Alarm
        boolean result = false;
        // Merges the saved active-alarm list with currentAlarm by alarmid and writes the list
        // back; the method always returns false. Each saved element is read back through the keys
        // ver, action, alarmid, stime, etime and serial, so the JSON that Gson writes must use
        // those names.
        Map<String, WifiCollector.AlarmTaskBean> alarms = new HashMap<String, WifiCollector.AlarmTaskBean>();
        alarms.put(currentAlarm.alarmid, currentAlarm);
        if (AppSettings.getValueOrEmpty("KEY_ALARM_ACTIVEIDLIST").equals("")) {
            alarms.put(currentAlarm.alarmid, currentAlarm);
        } else {
            try {
                // If parsing fails partway, the entries read so far are kept and the list is
                // rewritten from them.
                JSONArray savedAlarms = new JSONArray(AppSettings.getValue("KEY_ALARM_ACTIVEIDLIST"));
                if (savedAlarms.length() > 0) {
                    for (int i = 0; i < savedAlarms.length(); i++) {
                        JSONObject saved = savedAlarms.getJSONObject(i);
                        WifiCollector.AlarmTaskBean alarm = DeviceInfoCollector.getActiveLBATaskBean(saved.getString("ver"), saved.getString("action"),
                                saved.getString("alarmid"), saved.getString("stime"),
                                saved.getString("etime"), saved.getString("serial"));
                        alarms.put(alarm.alarmid, alarm);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The map already holds currentAlarm, so this always runs. Putting it again after the
        // saved entries lets it replace a saved alarm with the same id.
        if (alarms.size() > 0) {

            alarms.put(currentAlarm.alarmid, currentAlarm);
            AppSettings.putValue("KEY_ALARM_ACTIVEIDLIST", new Gson().toJson(alarms.values()));
        }
        return result;
    }

    /**
     * To open the local or global panel
     * @param context Context
     * @param panelType "local" for open the iknowPanel and "global" for the open the Global iknowPanel
     * @param demoType The demo panel item that you want to open for it
     * @param demoData [option]Demo Data Param
     * @param tarbean [option]Demo Data
     */
    public static void openPanel(Context context, String panelType,String demoType,HashMap<String, String> demoData,Object tarbean) {


        // Starts the panel activity inside the caller's own package and passes the demo data in an
        // "extraBundle" bundle.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));

        // demoType must be non-null; an empty value adds no "demotype" extra.
        if(!demoType.equals(""))
        {
            intent.putExtra("demotype",demoType);
        }

        ComponentName componentName = null;

        // "local" and any unknown type both open a class named after the caller's package plus
        // ".iknowPanel"; "global" opens the library's panel class inside the caller's package.
        switch (panelType){
            case "local":
                componentName = new ComponentName(context.getPackageName(),context.getPackageName()+".iknowPanel");
                break;
            case "global":
                componentName = new ComponentName(context.getPackageName(), "com.rentara.lib.util.iknowPanel");
                break;
            default:
                componentName = new ComponentName(context.getPackageName(),context.getPackageName()+".iknowPanel");
                break;
        }

        if(componentName!=null) {
            try {
                Bundle bundle = new Bundle();

                // demoData must be non-null. An empty map adds no "data" entry.
                if (demoData.size() > 0) {
                    bundle.putSerializable("data", demoData);
                }
                if(tarbean!=null) {
                    // tarbean must implement Serializable. Otherwise the cast throws, the catch
                    // prints it, and no activity starts.
                    bundle.putSerializable("tarbean", (Serializable) tarbean);
                }
                intent.setComponent(componentName);
                // NEW_TASK is needed because the context may be an application context rather than
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("extraBundle", bundle);

                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills an HTML template: a header, one list block per body entry, and a footer. The header,
     * footer, email and phone texts come from header through getMapValue, with defaults when
     * missing. labels must be non-null.
     */
    public static String buildHtmlReport(Context context,HashMap<String, String> header, HashMap<String, String> body, HashMap<String, String> includes, HashMap<String, String> labels, String sWidth, String bgcolor) {

        //HashMap Format:
        //txt with html format <li><span style=\"color:#ff6600\">Device</span><span style=\"color:#5a5a5a;font-size:12px\">F1Q</span></li>

        String Result = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body style=\"background-color:"+bgcolor+";\">#boxStart #body #footer #boxEnd</body></html>";
        String Head = "<span style=\"width=\"100%\">"+getMapValue(header, "header","")+"</span>";
        String Body = "<span style=\"width=\"100%\"><hr></span>";
        String Footer = "<span style=\"width=\"100%\"><hr></span><span style=\"width=\"100%\">"+getMapValue(header, "footer","")+"</span>";
        String Footer2 = Footer+"<br><span style=\"width=\"100%\">"+getMapValue(header, "email","support@mail.example")+"<br>"+getMapValue(header, "phone","(00)5550-0100")+"</span><br>";

        // Nested keys that are left out of the report.
        String excludeList = "lon,gps_bearing,lat,gps_speed,gps_altitude";
        StringBuilder sbBody1 = new StringBuilder(Head);
        sbBody1.append(Body);


        if (body.size() > 0) {

            for (String element : body.keySet()) {
                try {
                    // A body value that parses as a JSON object with keys is shown as a title line
                    // followed by one line per nested key. Values that are not JSON go to the
                    // catch and become a single line, and an empty object becomes a single line
                    // with its raw text.
                    HashMap<String, String> nestmap = jsonToMap(new JSONObject(body.get(element)));
                    if (nestmap.size() > 0) {
                        sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\"></span></li>");
                        for (String e : nestmap.keySet()) {
                            boolean show=true;
                            for (String ex : excludeList.split(",")) {
                                if (e.equals(ex)) show=false;
                            }
                            if(show){


                            // When labels has an entry for a key, that label text is shown in
                            // place of the actual value.
                            if (labels.size() > 0) {
                                if (labels.containsKey(e)) {
                                    sbBody1.append("<span style=\"color:#017a9d\">" + e + "  </span></span><span style=\"color:#5a5a5a;font-size:12px\">" + labels.get(e) + "</span><br>");
                                } else {
                                    sbBody1.append("<span style=\"color:#017a9d\">" + e + "  </span></span><span style=\"color:#5a5a5a;font-size:12px\">" + nestmap.get(e) + "</span><br>");
                                }

                            } else {
                                sbBody1.append("<span style=\"color:#017a9d\">" + e + "  </span></span><span style=\"color:#5a5a5a;font-size:12px\">" + nestmap.get(e) + "</span><br>");
                            }


                            }
                        }
                    } else {


                        if (labels.size() > 0) {
                            if (labels.containsKey(element)) {
                                sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + labels.get(element) + "</span></li>");
                            } else {
                                sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + body.get(element) + "</span></li>");
                            }

                        } else {
                            sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + body.get(element) + "</span></li>");
                        }

                    }

                } catch (Exception e) {
                    if (labels.size() > 0) {
                        if (labels.containsKey(element)) {
                            sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + labels.get(element) + "</span></li>");
                        } else {
                            sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + body.get(element) + "</span></li>");
                        }

                    } else {
                        sbBody1.append("<li><span style=\"color:#ff6600\">" + element + "  </span><span style=\"color:#5a5a5a;font-size:12px\">" + body.get(element) + "</span></li>");
                    }
                }
            }
        } else {
            // An empty body shows a fixed no-data line in place of entries.
            sbBody1.append("<span style=\"color:#017a9d\">OhOh~Sorry</span></span><span style=\"color:#5a5a5a;font-size:12px\">NO DATA</span><br>");
        }


        // The placeholders are replaced in this order. Because #body is filled in before #footer
        // and #boxEnd, any such marker inside the body text is also replaced.
        Result = Result.replace("#boxStart", "<ul style=\"width:" + sWidth + ";padding-top:5px;padding-bottom:5px;\">");
        Result = Result.replace("#body", sbBody1.toString());
        Result = Result.replace("#footer", Footer2);
        Result = Result.replace("#boxEnd", "</ul>");


        return Result;
    }

    /**
     * Cuts original into pieces of maxChunkSize characters and joins them with separator. Example:
     * ("abcdefg", 3, "-") builds "abc-def-g-" and returns "abc-def-g". maxChunkSize must be
     * positive.
     */
    public static String joinChunks(String original, int maxChunkSize, String separator) {
        String newjoinedText = "";
        if (original != null && !original.equals("")) {
            int dataLen = original.length();
            Double tt = Math.floor(dataLen / maxChunkSize);

            for (int i = 0; i * maxChunkSize < dataLen; i++) {
                // The last piece takes whatever remains, so it may be shorter than maxChunkSize.
                String tdata = (maxChunkSize * (i + 1)) <= dataLen ? original.substring(i * (maxChunkSize), maxChunkSize * (i + 1)) : original.substring(i * (maxChunkSize), dataLen);
                newjoinedText += tdata + separator;
            }
        }
        // Removes the trailing separator. Null or empty input stays "" as long as separator is not
        // empty.
        if (newjoinedText.length() >= separator.length())
            newjoinedText = newjoinedText.substring(0, newjoinedText.length() - separator.length());
        return newjoinedText;
    }


    /**
     * Example: ("1-100,500-505", 502) returns true. Bounds are inclusive. Each entry must contain
     * a dash with integers on both sides, or parseInt throws to the caller.
     */
    public static boolean isInAnyRange(String values, int value) {

        // Ranges are comma separated "start-end" pairs (e.g. "1-100,500-505"); pairs with start >= end are skipped.

        int start = 0;
        int end = 0;
        if (values == null) return false;
        if (values.split(",").length > 0) {
            for (String range : values.split(",")) {
                start = Integer.parseInt(range.split("-")[0]);
                end = Integer.parseInt(range.split("-")[1]);
                // Pairs such as "5-5" or "9-3" are skipped, so they never match.
                if (start != end && start < end) {
                    if (inIntRange(value, start, end)) return true;
                }
            }
        }

        return false;

    }

    public static boolean inIntRange(int value, int start, int end) {

        // Both ends are inclusive; when start > end, nothing matches.
        return (value >= start && value <= end);
    }

    public static boolean inLongRange(long value, long start, long end) {

        return (value >= start && value <= end);
    }

    /**
     * Rate limiter stored in settings under timer_cmd. It returns false (allowed) and records the
     * current time when more than mTimeout ms have passed; otherwise it returns true without
     * updating, so the window runs from the last allowed call.
     */
    public static boolean isTimeBlocked(long mTimeout, String timer_cmd) {
        long currentTime = System.currentTimeMillis();
        long beforeTime = 0;
        // A missing timestamp counts as 0, so the first call is always allowed. Example: stored
        // 1000, now 50000, mTimeout 60000 gives a duration of 49000, which is not more than 60000,
        // so the call is blocked.
        if (!AppSettings.getValueOrEmpty(timer_cmd).equals("")) {
            beforeTime = Long.valueOf(AppSettings.getValueOrEmpty(timer_cmd));
        }
        long duration = 0;
        try {
            duration = (currentTime - beforeTime);
            if (duration > mTimeout) {
                AppSettings.putValue(timer_cmd, currentTime + "");
                return false;
            } else {

                DebugLog.logDebug(TAG+":Block (Duration " + Float.valueOf(duration) / 1000 + ")(Allow " + Float.valueOf(mTimeout) / 1000 + ")");
                return true;
            }


        } catch (Exception e) {
            AppSettings.putValue(timer_cmd, currentTime + "");
            return false;
        }
    }

    public static void  setIfEmpty(String aKey,String value){



        // Writes only when the setting is missing or empty; an existing non-empty value is kept.
        if (AppSettings.getValueOrEmpty(aKey).equals("")) {
            AppSettings.putValue(aKey, value);
        }

    }

    /**
     * Maps a Wi-Fi frequency in MHz to its channel number. Each 2.4 GHz array holds a channel's
     * centre frequency and the values 11 MHz either side, for example 2437 gives 6. 5 GHz
     * frequencies must match exactly, for example 5180 gives 36. Unknown values give 0.
     */
    public static int frequencyToChannel(int freq) {
        int[] mChannel1 = {2401, 2412, 2423};
        int[] mChannel2 = {2406, 2417, 2428};
        int[] mChannel3 = {2411, 2422, 2433};
        int[] mChannel4 = {2416, 2427, 2438};
        int[] mChannel5 = {2421, 2432, 2443};
        int[] mChannel6 = {2426, 2437, 2448};
        int[] mChannel7 = {2431, 2442, 2453};
        int[] mChannel8 = {2436, 2447, 2458};
        int[] mChannel9 = {2441, 2452, 2463};
        int[] mChannel10 = {2446, 2457, 2468};
        int[] mChannel11 = {2451, 2462, 2473};
        int[] mChannel12 = {2456, 2467, 2478};
        int[] mChannel13 = {2461, 2472, 2483};
        int[] mChannel14 = {2473, 2484, 2495};
        // Arrays are checked in order and the first match wins: 2473 appears for both channels 11
        // and 14 and returns 11.
        if (containsInt(mChannel1, freq))
            return 1;
        else if (containsInt(mChannel2, freq))
            return 2;
        else if (containsInt(mChannel3, freq))
            return 3;
        else if (containsInt(mChannel4, freq))
            return 4;
        else if (containsInt(mChannel5, freq))
            return 5;
        else if (containsInt(mChannel6, freq))
            return 6;
        else if (containsInt(mChannel7, freq))
            return 7;
        else if (containsInt(mChannel8, freq))
            return 8;
        else if (containsInt(mChannel9, freq))
            return 9;
        else if (containsInt(mChannel10, freq))
            return 10;
        else if (containsInt(mChannel11, freq))
            return 11;
        else if (containsInt(mChannel12, freq))
            return 12;
        else if (containsInt(mChannel13, freq))
            return 13;
        else if (containsInt(mChannel14, freq))
            return 14;
        else {
            switch (freq+"") {
                case "5180":
                    return 36;

                case "5200":
                    return 40;
                case "5220":
                    return 44;
                case "5240":
                    return 48;
                case "5260":
                    return 52;
                case "5280":
                    return 56;
                case "5300":
                    return 60;
                case "5320":
                    return 64;
                case "5500":
                    return 100;
                case "5520":
                    return 104;
                case "5540":
                    return 108;
                case "5560":
                    return 112;
                case "5580":
                    return 116;
                case "5600":
                    return 120;
                case "5620":
                    return 124;
                case "5640":
                    return 128;
                case "5660":
                    return 132;
                case "5680":
                    return 136;
                case "5700":
                    return 140;
                case "5745":
                    return 149;
                case "5765":
                    return 153;
                case "5785":
                    return 157;
                case "5805":
                    return 161;
                case "5825":
                    return 165;

                default:
                    return 0;
            }
        }
    }

    /**
     * Linear scan that stops at the first equal element; an empty array gives false.
     */
    public static boolean containsInt(int[] array, int value) {
        boolean result = false;

        for (int i : array) {
            if (i == value) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The returned Iterable hands out the same iterator each time, so it can be looped over only
     * once; a second loop sees no elements.
     */
    private static <T> Iterable<T> iterableOf(Iterator<T> iterator){
        return new Iterable<T>(){
            @Override
            public Iterator<T> iterator(){
                return iterator;
            }
        };
    }

    /**
     * Copies each top-level value as a string, with nested objects and arrays as their JSON text.
     * A key whose value can't be read as a string is skipped.
     */
    public static HashMap<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> retMap = new HashMap<String, String>();
        for (String key : iterableOf(json.keys())) {
            try {
                retMap.put(key, json.getString(key));
            }catch (JSONException e){
                continue;
            }
        }
        return retMap;
    }



}
