package com.rentara.lib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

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

    public void sendBroadcast(String progressOrFinishedEvent, HashMap<String,String> extraData, Bundle _bundle){
        HashMap<String, String> params=new HashMap<>();
        params = extraData;
        Intent intent = new Intent();
        intent.setAction(progressOrFinishedEvent);

        if(!AppSettings.getValueOrEmpty("KEY_APP_PACKAGENAME").equals("")) {
            intent.putExtra("pkg", AppSettings.getValueOrEmpty("KEY_APP_PACKAGENAME"));
        }


        if(params.size() > 0){
            Set<String> keys = params.keySet();
            Iterator keyIterator = keys.iterator();

            while(keyIterator.hasNext()){
                String key = (String) keyIterator.next();
                if(params.get(key) != null){
                    intent.putExtra(key, params.get(key));
                }
            }
        }

        if(_bundle == null){
            _bundle = new Bundle();
        }

        intent.putExtra("extraBundle", _bundle);

        localBroadcastManager.sendBroadcast(intent);
    }

    public void sendSerializedBroadcast(String event, HashMap<String, String> extraData, HashMap<String, String> extraBundleMap, Boolean packageName) {
        // Map 인스턴스를 전달하기 위해 번들 생성
        bundle = new Bundle();
        bundle.putSerializable("bundleMap", extraBundleMap);
        bundle.putSerializable("data", extraData);
        // 전역 브로드캐스트 수행
        intent = new Intent();
        intent.setAction(event);
        if (packageName) {
            intent.putExtra("pkg", AppSettings.getValue("KEY_APP_PACKAGENAME"));
        }
        intent.putExtra("extraBundle", bundle);
        context.sendBroadcast(intent);
    }
}
