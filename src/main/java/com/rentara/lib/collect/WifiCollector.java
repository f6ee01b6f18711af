package com.rentara.lib.collect;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.rentara.lib.util.CheckinUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one static helper that snapshots the current Wi-Fi connection, plus the Serializable bean
 * classes that carry collected data. The beans only hold fields and have no behaviour of their
 * own.
 */
public class WifiCollector implements Serializable {
    private static final String TAG = WifiCollector.class.getSimpleName();
    private static WifiCollector INSTANCE = null;
    /**
     * Reassigned on every getWiFiConnectionBean call that passes the permission check. A call
     * without the permission returns early and leaves the previous value here.
     */
    public static WifiManager wifi_manager;
    private Context mContext;

    /**
     * Lazily creates the single instance. Only the first call's context is kept; later calls
     * ignore their argument. The application context is stored, so the instance does not hold on
     * to an activity.
     */
    public static WifiCollector getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new WifiCollector(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private WifiCollector(Context context) {
        this.mContext = context;
    }

    public static void init() {
        wifi_manager = (WifiManager) INSTANCE.mContext.getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Always returns a bean, never null. Without ACCESS_WIFI_STATE every field is "no permission".
     * Without an available Wi-Fi network every field stays null. After an exception, fields set
     * before the failure keep their values and the rest stay null.
     */
    public static WifiConnectionBean getWiFiConnectionBean(Context context) {
        WifiConnectionBean bean = new WifiConnectionBean();

        boolean hasPermission = CheckinUtils.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);

        // This check runs before the system service is fetched, so callers without the permission
        // never touch the Wi-Fi manager.
        if (!hasPermission) {
            String noPermission = "no permission";
            bean.wifi_intf = noPermission;
            bean.device_ip = noPermission;
            bean.device_mac = noPermission;
            bean.ssid = noPermission;
            bean.bssid = noPermission;
            bean.rssi = noPermission;
            return bean;
        }

        //get Wifi device
        wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // When Wi-Fi is not available the bean comes back with every field null. Callers must tell
        // that apart from the "no permission" strings.
        if (CheckinUtils.isNetworkAvailable(context, "wifi")) {
            try {

                int ipAddress = wifi_manager.getConnectionInfo().getIpAddress();

                // convert to network byte order before building the address
                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                    ipAddress = Integer.reverseBytes(ipAddress);
                }

                // toByteArray returns the minimal two's-complement form, so the length depends on
                // the value. 0xC0A80105 is negative and gives 4 bytes. A value of 0, as reported
                // when there is no address, gives a single byte, so getByAddress throws and the
                // catch leaves every field null.
                byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

                InetAddress remoteInetAddress = InetAddress.getByAddress(ipByteArray);

                // The lookup runs twice. Element 0 goes to wifi_intf and element 1 to device_mac,
                // so the list needs at least two entries. If get(0) throws, nothing is filled. If
                // only one entry exists, wifi_intf and device_ip are set and the remaining fields
                // stay null.
                bean.wifi_intf = DeviceInfoCollector.getMacAddressByIp(remoteInetAddress).get(0);
                bean.device_ip = remoteInetAddress.toString().replace("/", "");
                bean.device_mac = DeviceInfoCollector.getMacAddressByIp(remoteInetAddress).get(1);
                // The SSID is stored exactly as WifiManager returns it, including any surrounding
                // double quotes.
                bean.ssid = wifi_manager.getConnectionInfo().getSSID();
                bean.bssid = wifi_manager.getConnectionInfo().getBSSID();
                // RSSI is in dBm and is stored as a decimal string, for example -65 becomes "-65".
                bean.rssi = wifi_manager.getConnectionInfo().getRssi() + "";

            } catch (Exception e) {

            }

        }

        return bean;
    }

    //cell
    public static class CellLocationRequest implements Serializable{
        /**
         * Each bean pins its serialVersionUID. Changing it, or making an incompatible field
         * change, makes previously serialized instances fail to deserialize with
         * InvalidClassException.
         */
        private static final long serialVersionUID = 5561124313774869498L;

        public String carrier;
        public String considerIp;

        public String radioType;

        public int homeMobileCountryCode;
        public int homeMobileNetworkCode;

        public ArrayList<CellTowerBean> cellTowers;

        public ArrayList<WifiAccessPointBean> wifiAccessPoints;

    }

    public static class WifiAccessPointBean implements Serializable{
        private static final long serialVersionUID = 8596760880957956762L;

        public String macAddress;
        public String ssid;
        public int signalStrength;
        public int age;
        public int channel;
        public int signalToNoiseRatio;

    }

    public static class CellTowerBean implements Serializable{
        private static final long serialVersionUID = 5932042214061250036L;

        public int cellId;
        public int mobileCountryCode;
        public int mobileNetworkCode;
        public int locationAreaCode;

        public int age;
        public int signalStrength;
        public int timingAdvance;
    }

    //wifizone report with properties
    public static class WifiZoneReportBean implements Serializable{
        private static final long serialVersionUID = 9113157320114927764L;

        public String createtime;

        public HashMap<String, String> WiFiZoneApList;
        public WifiZoneDeviceInfoBean WiFiZoneDeviceInfo;
        public WifiConnectionBean WiFiConnectionInfo;
        public GpsLevelBean GPSLevelBean;
    }


    /**
     * The fields are package-private, so only code in this package can fill or read them directly.
     */
    static class DeviceEntry implements Serializable {
        private static final long serialVersionUID = 4510681738428085774L;

        String ip;
        String mac;
    }

    public static class WifiZoneDeviceInfoBean implements Serializable {
        private static final long serialVersionUID = 7625409586257380695L;

        public String gateway_ip;
        public String gateway_mac;
        public ArrayList<DeviceEntry> deviceList;
    }

    public static class WifiZoneDeviceDetailBean implements Serializable{
        private static final long serialVersionUID = 8737518721495021755L;

        public String gateway_ip;
        public String gateway_mac;
        public ArrayList<DeviceEntry> deviceList;
        public ArrayList<String> deviceMacList;
    }

    public static class WifiZoneRecordBean implements Serializable{
        private static final long serialVersionUID = 6256861596500054868L;

        public String createtime;

        public String hour;
        public String weekday;
        public String timestamp;

        public ArrayList<WifiZoneApBean> WiFiZoneApList;
        public WifiZoneDeviceDetailBean WiFiZoneDeviceInfo;
        public WifiConnectionBean WiFiConnectionInfo;

        public GpsLevelBean GPSInfo;
    }

    public static class WifiZoneFullRecordBean implements Serializable{
        private static final long serialVersionUID = 4242189207794950777L;

        public String createtime;

        public String hour;
        public String weekday;
        public String timestamp;

        public String userPermission;
        public String wifiEnabled;

        public ArrayList<WifiZoneApBean> WiFiZoneApList;
        public ArrayList<String> WiFiZoneApSSIDList;
        public WifiZoneDeviceDetailBean WiFiZoneDeviceInfo;
        public WifiConnectionBean WiFiConnectionInfo;

        public GpsInfoBean GPSInfo;
    }

    public static class ScheduleTimeBean implements Serializable{
        private static final long serialVersionUID = 8253486570612067615L;

        /**
         * Every new instance starts with bean set to "jsonvalue". Other fields start null until
         * assigned.
         */
        public String bean = "jsonvalue";

        String device_id;

        String createtime;

        String month;

        String weekday;

        String hour;

        String minute;
    }

    public static class EncryptedBean  implements Serializable{
        private static final long serialVersionUID = 4857573397791779978L;

        public Object data;

        String device_id;

        String act;

        String timestamp;
    }

    public static class RequestBean implements Serializable{
        private static final long serialVersionUID = 2153269807871641919L;

        public Object bean;

        String adid;

        String device_id;

        String device_mac;

        String device_tag;

        String pkg;

        String fapi;

        String ftokey;

        String createtime;

        String month;

        String weekday;

        String hour;

        String minute;
    }

    public static class PreLoadLacBean implements Serializable{
        private static final long serialVersionUID = 8053368562230810833L;

        public GpsInfoBean gpsInfo;

        public String device_id;

        public String createtime;

        public String weekday;

        public String hour;

        public String minute;
    }

    public static class GpsLevelBean implements Serializable{
        private static final long serialVersionUID = 462374125203971346L;

        public String gps;

        public String gpslevel;

        public String gps_datetime;

        public String gps_altitude;

        public String gps_accuracy;
    }

    public static class GpsDetailBean implements Serializable{
        private static final long serialVersionUID = 4860295307336292183L;

        public String gps;

        public String gpslevel;
        public int gpslevelv;

        public String gps_datetime;
        public String gps_time;
        public String gps_enabled;

        /**
         * These are boxed Doubles, so they can be null. Unboxing them into a double throws
         * NullPointerException.
         */
        public Double lat;
        public Double lon;

        public String gps_speed;
        public String gps_bearing;

        public String gps_altitude;

        public String gps_accuracy;

    }

    public static class AlarmTaskBean implements Serializable {
        private static final long serialVersionUID = 2603924847826552506L;

        public String ver;
        public String serial;
        public String createtime;

        public String action;

        public String alarmid;

        public String stime;

        public String etime;
    }

    public static class LbaScheduleBean implements Serializable{
        private static final long serialVersionUID = 908440960943272494L;

        public String ver;
        public String action;
        public int type;
        public String wday;
        public String hour;
        public String minutes;
        /**
         * The Long fields are boxed and can be null. Check them before doing arithmetic.
         */
        public Long etime;
        public Long duration_millis;
        public Long rInterval_millis;
        public String pushtype;
        public String mock;
    }

    public static class CellSummaryBean implements Serializable{
        private static final long serialVersionUID = 4226856443517040873L;

        public String cy;
        public String ct;
        public String ar;
        public String ll;
        public String st;
        public String count;
    }

    public static class DeviceDetailBean implements Serializable{
        private static final long serialVersionUID = 7325705816800525018L;

        public String device_manufacture;
        public String device_brand;
        public String device_model;
        public String device_str;

        public String pushToken;
        public String fcmApiKey;

        public String device_id;
        public String device_mac;
        public String QrCode;
        public String pkg;
        public String payload;

    }

    //app info bean
    public static class AppBean implements Serializable{
        private static final long serialVersionUID = 4749629342126578816L;

        public String pname;
        String label;
        String installedtime;

    }

    //wifi connection info
    public static class WifiConnectionBean implements Serializable{
        private static final long serialVersionUID = 847273594103774957L;
        public String wifi_intf;
        public String device_ip;
        public String device_mac;
        public String ssid;
        public String bssid;
        public String rssi;
    }

    //ConnStatus Bean
    public static class ConnStatusBean implements Serializable{
        private static final long serialVersionUID = 4613102902469878278L;
        String enabled;
        String conn;
        String hasPermission;
    }

    public static class TriggerKeyBean implements Serializable{
        private static final long serialVersionUID = 8715600343291066728L;

        public String key;
        public String trigger_timestamp;
        public String trigger_hour;
    }

    public static class TriggerRecordSimpleBean implements Serializable{
        private static final long serialVersionUID = 7369334255526156384L;

        public String key;
        public String trigger_timestamp;
        public String trigger_hour;
        public String d_secs;
        public String wday;
        public ArrayList<WifiZoneApBean> WiFiZoneApList;

        public ArrayList<ConnStatusBean> conn_status;
    }

    //detail
    public static class TriggerRecordBean implements Serializable{
        private static final long serialVersionUID = 7369334255526156384L;

        public String key;
        public String trigger_timestamp;
        public String trigger_hour;
        public String d_secs;
        public String wday;
        /**
         * cell and gps are typed as Object, so any serializable value can be stored. Readers must
         * cast them, and a non-serializable value fails when the record is serialized.
         */
        public Object cell;

        public Object gps;
        public ArrayList<WifiZoneApBean> WiFiZoneApList;

        public ArrayList<ConnStatusBean> conn_status;
    }

    //app info bean
    public static class AppInfo implements Serializable{
        private static final long serialVersionUID = 8751082465109694023L;

        public String icon;
        public String pname;
        public String label;
    }

    public static class LbsSessionDetailBean implements Serializable{
        private static final long serialVersionUID = 8042753936473823476L;

        public String session_id;
        public String ad_id;

        public String begin_ts;
        public String end_ts;

        public String rule;
        public String allowHourRange;

        public ArrayList<LbsTaskBean> llr;
    }


    public static class LbsSessionBean implements Serializable {
        private static final long serialVersionUID = 4776019079930219322L;

        public String session_id;
        public String ad_id;

        public ArrayList<LbsTaskInfoBean> llr;
    }

    public static class GeofenceTaskBean implements Serializable {
        private static final long serialVersionUID = 858367086105479729L;

        public ArrayList<LbsTaskBean> LBSTaskInfo;
        public GpsDetailBean GPSLevelBean;
        public GpsInfoBean GPSBean;
        public Object GEOFENCINGTASK;
    }

    public static class TaskInfoBean implements Serializable {
        private static final long serialVersionUID = 5788959892395624224L;

        /**
         * Both maps are keyed by String. A duplicate key replaces the earlier entry rather than
         * adding a second one.
         */
        public HashMap<String, String> WIFITaskInfo;
        public HashMap<String, LbsTaskInfoBean> LBSTaskInfo;
        public GpsLevelBean GPSLevelBean;
    }

    public static class WifiZoneApBean implements Serializable {
        private static final long serialVersionUID = 3541455118865028884L;

        public String ssid;
        public String bssid;
        public int dBm;
        public int channel;
    }

    public static class BleDeviceBean implements Serializable{
        private static final long serialVersionUID = 8153094129402934880L;

        public String name;
        public String mac;
        public String type;
        public String conn_status;
    }

    public static class BleStateBean implements  Serializable{
       private static final long serialVersionUID = 7104138724658388165L;

        public String enabled;
        public String deviceBlueToothSupported;
        public String hasPermission;
        public String ble_name;
        public String ble_mac;
        public ArrayList<BleDeviceBean> bonded_devices;
    }

    public static class WifiStateBean implements Serializable {
        private static final long serialVersionUID = 8374280731384094205L;

        String enabled;

        String hasPermission;

        String wifi_intf;

        String wifi_mac_hash;

        ArrayList<WifiZoneApBean> WiFiZoneApList;

        ArrayList<String> WiFiZoneSSIDList;
        ArrayList<String> WiFiZoneBSSIDList;
    }

    public static class CellLocationRecordBean implements Serializable{
        private static final long serialVersionUID = 4226856443517040873L;

        public String m;
        public String w;
        public String h;
        public String y;
        public String timestame;

        public String tid;

        public GpsInfoBean gpsbean;

        public Object cellbean;
    }

    public static class GpsInfoBean implements  Serializable{
        private static final long serialVersionUID = 8703000539231063984L;

        public String enabled;

        public String has_COARSE_Permission;
        public String has_FINE_Permission;

        public String gpstime;
        public String altitude;
        public String latlon;
        public String lat;
        public String lon;
        public String speed;
        public String bearing;
        public String accuracy;
    }

    public static class GoogleGpsBean implements  Serializable{
        private static final long serialVersionUID = 262274888839930584L;

        public String gkey;
        public String latlon;
        public String accuracy;

        public Object payload;
    }

    public static class LocationRecordBean implements Serializable{
        private static final long serialVersionUID = 5188261800265293919L;

        public String m;
        public String w;
        public String h;
        public String y;
        public String timestame;

        public String tid;

        public CellLocationRequest googleGeoObj;

        public String googleCFP;

        public GoogleGpsBean gpsbean;
    }

    public static class DeviceInfoBean implements Serializable {
        private static final long serialVersionUID = 5540486100407338661L;

        String action;

        String mesg;

        public String push_token;

        public String fcmApiKey;

        public String device_buildSerial;

        public String device_id;

        public String device_imei;

        public String device_model;

        public String device_brand;

        public String device_manufacture;

        public Object app;
        PermissionKeysBean permission;
        public String device_mac_sha1;

        public String device_str;

        String weekday;

        String hour;

        String timestamp;

        String createtime;

    }

    public static class DeviceReportBean implements Serializable {
        private static final long serialVersionUID = 5540486100407338661L;

        String action;

        String mesg;

        public String pushToken;

        public String fcmApiKey;

        public String device_buildSerial;

        public String device_id;

        public String device_imei;

        public String device_model;

        public String device_brand;

        public String device_manufacture;

        public String pkg;

        AppKeysBean app;
        PermissionKeysBean permission;
        public String device_mac;

        public String device_str;

        String weekday;

        String hour;

        String timestamp;

        String createtime;

    }

    public static class PermissionKeysBean implements Serializable{
        private static final long serialVersionUID = 5790929494775276311L;

        String KEY_ACCESS_BLUETOOTH;
        String KEY_ACCESS_BLUETOOTH_ADMIN;
        String KEY_ACCESS_FINE_LOCATION;
        String KEY_ACCESS_COARSE_LOCATION;
        String KEY_ACCESS_WIFI_STATE;
        String KEY_ACCESS_NETWORK_STATE;
        String KEY_ACCESS_CHANGE_WIFI_STATE;
        String KEY_ACCESS_READ_PHONE_STATE;

        String KEY_ACCESS_RECEIVE_BOOT_COMPLETED;
        String KEY_ACCESS_VIBRATE;
        String KEY_ACCESS_WAKE_LOCK;


    }

    public static class AppKeysBean implements Serializable {
        private static final long serialVersionUID = 2767790310182060159L;

        String KEY_APP_PACKAGENAME;

        String KEY_APP_DOWNLOADLIST;

        String KEY_APP_ADID;

        String KEY_APP_FCMAPIKEY;

        String KEY_APP_BuildVERSION_SDKINT;
        String KEY_APP_BuildVERSION_RELEASE;

        String KEY_APP_BuildVERSION_NAME;
    }

    public static class RunningAppBean implements Serializable{
        private static final long serialVersionUID = 7532441477689577021L;

        public String pname;
        public String score;
    }

    //report
    public static class RunningAppsReportBean implements Serializable{
        private static final long serialVersionUID = 6978985623281860911L;

        public ArrayList<RunningAppBean> runningAppListBean;

        public String timestamp;
        public String weekday;
        public String hour;
    }

    public static class LbsTaskBean implements Serializable {
        private static final long serialVersionUID = 2528231087703886103L;

        public String s_id;

        public String begin_ts;

        public String end_ts;

        public int radius;

        public String ad_id;

        /**
         * The current and target positions are boxed Doubles and may be null. radius,
         * curr_distance and lbs_weight are ints and default to 0 when unset.
         */
        public Double curr_lon;

        public Double curr_lat;
        public Double lon;
        public Double lat;

        public String place;

        public String wifitask;

        public int curr_distance;

        public int lbs_weight;
    }

    public static class LbsTaskInfoBean implements Serializable {
        private static final long serialVersionUID = 3022516887901460440L;

        public String s_id;

        public int radius;

        public String ad_id;

        public Double curr_lon;

        public Double curr_lat;
        public Double lon;
        public Double lat;

        public String place;

        public String wifitask;

        public String hour;

        public String rule;

        public int curr_distance;

        public int lbs_weight;
    }

}
