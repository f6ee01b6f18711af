package com.rentara.lib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

public class BroadcastHelper {
    private static final String TAG = BroadcastHelper.class.getSimpleName();
    private static BroadcastHelper instance;
    private static Context context;
    private static LocalBroadcastManager localBroadcastManager;
    // 변수 선언
    private Intent intent;
    private Bundle bundle;

    /**
     * 헬퍼 인스턴스 생성
     * @param context Application Context
     * @return 헬퍼 인스턴스
     */
    public static BroadcastHelper getInstance(Context context) {
        if(instance==null) {
            instance = new BroadcastHelper(context.getApplicationContext());
            initLocalBroadcastManager();
        }
        return instance;
    }

    /**
     * 생성자
     * @param appContext
     */
    private BroadcastHelper(Context appContext) {
        context = appContext;
    }

    public static void initLocalBroadcastManager() {
        localBroadcastManager  = LocalBroadcastManager.getInstance(context);
    }

    public LocalBroadcastManager getLocalBroadcastManager() {

        return localBroadcastManager;
    }

    public void sendBroadcast(String event, HashMap<String,String> extraData, Bundle extraBundle){
        Intent intent = new Intent();
        intent.setAction(event);

        if(!AppSettings.getValueOrEmpty("KEY_APP_PACKAGENAME").equals("")) {
            intent.putExtra("pkg", AppSettings.getValueOrEmpty("KEY_APP_PACKAGENAME"));
        }


        if(extraData.size() > 0){
            for (String key : extraData.keySet()) {
                if(extraData.get(key) != null){
                    intent.putExtra(key, extraData.get(key));
                }
            }
        }

        if(extraBundle == null){
            extraBundle = new Bundle();
        }

        intent.putExtra("extraBundle", extraBundle);

        localBroadcastManager.sendBroadcast(intent);
    }

    public void sendSerializedBroadcast(String event, HashMap<String, String> extraData, HashMap<String, String> extraBundleMap, Boolean addPackageName) {
        // Map 인스턴스를 전달하기 위해 번들 생성
        bundle = new Bundle();
        bundle.putSerializable("bundleMap", extraBundleMap);
        bundle.putSerializable("data", extraData);
        // 전역 브로드캐스트 수행
        intent = new Intent();
        intent.setAction(event);
        if (addPackageName) {
            intent.putExtra("pkg", AppSettings.getValue("KEY_APP_PACKAGENAME"));
        }
        intent.putExtra("extraBundle", bundle);
        context.sendBroadcast(intent);
    }
}
