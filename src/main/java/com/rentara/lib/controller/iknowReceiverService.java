package com.rentara.lib.controller;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.rentara.lib.collect.CollectManager;
import com.rentara.lib.collect.ConfigManager;
import com.rentara.lib.collect.DbHelper;
import com.rentara.lib.util.AppSettings;
import com.rentara.lib.util.BroadcastHelper;
import com.rentara.lib.util.CheckinUtils;
import com.rentara.lib.util.DebugLog;
import com.rentara.lib.util.ServiceHelper;

import java.util.Set;

public class iknowReceiverService extends Service {
    private static final String TAG = iknowReceiverService.class.getSimpleName();
    private iknowReceiver mReceiver = null;
    private Context mContext;

    private LocalBroadcastManager mLocalBroadcastManager;

    public iknowReceiverService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this.getApplication().getApplicationContext();
        DebugLog.logDebug(TAG + ":Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        super.onStartCommand(intent, flag, startId);
        // Service
        DebugLog.logDebug(TAG + ":Service onStartCommand");
        // Collect Manager
        CollectManager.getInstance(mContext);
        CollectManager.init();
        // App Environment
        AppSettings.getInstance(mContext);
        AppSettings.initSettings("2.1.2");

        // CheckinUtils 상태 초기화
        CheckinUtils.getInstance(mContext).reset();
        // Config Manager
        ConfigManager.getInstance(mContext);
        ConfigManager.loadConfig();

        // Database
        DbHelper.getInstance(mContext).createTables();

        // Service Helper
        ServiceHelper.getInstance(mContext);

        // Receiver
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        mReceiver = new iknowReceiver();

        // register receivers
        // for System
        registerReceiver(mReceiver, buildSystemFilter());
        // for Local Communication
        mLocalBroadcastManager = BroadcastHelper.getInstance(mContext).getLocalBroadcastManager();
        mLocalBroadcastManager.registerReceiver(mReceiver, buildLocalFilter());


        if(intent != null && intent.getExtras() != null && intent.getExtras().get("fcmskey") != null && !intent.getExtras().get("fcmskey").toString().equals("")) {
            TaskController.getInstance(mContext).saveFcmServiceKey(intent.getExtras().get("fcmskey").toString());
        } else if(intent != null && intent.getExtras() != null && intent.getExtras().get("FCMSKEY") != null && !intent.getExtras().get("FCMSKEY").toString().equals("")) {
            TaskController.getInstance(mContext).saveFcmServiceKey(intent.getExtras().get("FCMSKEY").toString());
        }

        if(intent != null && intent.getExtras() != null && intent.getExtras().get("appkey") != null && !intent.getExtras().get("appkey").toString().equals("")) {
            TaskController.getInstance(mContext).saveAppKey(intent.getExtras().get("appkey").toString());
        } else if(intent != null && intent.getExtras() != null && intent.getExtras().get("APPKEY") != null && !intent.getExtras().get("APPKEY").toString().equals("")) {
            TaskController.getInstance(mContext).saveAppKey(intent.getExtras().get("APPKEY").toString());
        }

        // onCreateService 시점 광고 아이디 체크
        LibController.getInstance(mContext).fetchAdId(mContext);

        // Service 종료 시 재시작 여부 설정
        if (AppSettings.getValueOrEmpty("KEY_RSERVICE_STARTSTICKY").equals("false")) {
            return START_NOT_STICKY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return START_NOT_STICKY;
            } else {
                return START_STICKY;
            }
        }
    }

    // intentfilter 설정
    private IntentFilter buildLocalFilter(){
        IntentFilter filter = new IntentFilter();

        final String LIB_PREFIX = "iknowLIB_";
        final String fcmtoken = "FcmTokenReady";

        final String strReceiver =
                        fcmtoken+","+
                        "Act_DoLBSTaskHandler_GEOFENCING"+","+
                        "Act_DoLBSTaskHandler" +","+
                        "Act_WiFiZoneScan" +","+
                        "Act_DBTableUpload" +","+

                        "Act_GETTIMEBASELogRecords" +"," +
                        "Act_GETRunningAppListRecords"+","+
                 "Act_GETRUNNINGAPPLIST" +","+
                        "Act_GETTIMEBASERecords" +"," +
                        "Act_GETSYSRecords" +"," +
                        "Act_GETGOOGLEGPSRecords"+","+
                        "Act_GETBLERecords" +"," +
                        "Act_GETADID" +"," +
                        "Act_GPS_LOCATIONCHANGE" +"," +
                        "Act_GPSON" +"," +
                        "Act_BLEON" +"," +
                        "Act_WiFiON"+","+

                        "Act_GetDBRecords"+","+
                        "Act_SetDBRecords"+","+
                        "Act_SERVICEREADY"+","+
                        "Act_LbsCheckResult"+","+
                        "Act_WiFiBSSIDChange";

        if(strReceiver.split(",").length > 0) {
            for(String strfltr : strReceiver.split(",")){
                String fullActionStr;

                if(strfltr.equals(fcmtoken)){
                    fullActionStr = strfltr;
                } else {
                    fullActionStr = LIB_PREFIX+strfltr;
                }

                filter.addAction(fullActionStr);
            }
        }
        return filter;
    }

    // intent filter for system broadcasts
    private IntentFilter buildSystemFilter(){
        IntentFilter filter = new IntentFilter();
        if(AppSettings.getInstance(mContext).buildEventMap().size() > 0){
            Set<String> keys = AppSettings.getInstance(mContext).buildEventMap().keySet();
            for (String key : keys) {
                filter.addAction(key);
            }
        } else {
            /**
             * Intent.ACTION_SCREEN_ON
             * Intent.ACTION_SCREEN_OFF
             * Intent.ACTION_BOOT_COMPLETED
             * Intent.ACTION_USER_PRESENT
             * Intent.ACTION_POWER_DISCONNECTED
             * Intent.ACTION_POWER_CONNECTED
             * ConnectivityManager.CONNECTIVITY_ACTION
             * BluetoothAdapter.ACTION_STATE_CHANGED
             * BluetoothAdapter.ACTION_DISCOVERY_STARTED
             * BluetoothDevice.ACTION_FOUND
             * BluetoothDevice.ACTION_ACL_CONNECTED
             * BluetoothAdapter.ACTION_DISCOVERY_FINISHED
             * */
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            // by connectivityManager
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // by Bluetooth events
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        }
        return filter;
    }

    @Override
    public void onDestroy(){
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }

        DebugLog.logDebug(TAG+":onDestroy");
        super.onDestroy();

    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);
    }

}
