/*
 * Keeps one shared LocationClient behind a lazily created singleton. settingLocation must run
 * first: it creates the client, registers the listener and starts it. setBDLocationOptions,
 * startLocation and stopLocation act only while a client exists, and stopLocation drops the
 * client, so after it the other calls do nothing until settingLocation runs again.
 */
package com.quavitec.team.app.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationOptions {

    private static final String PRODUCT_NAME = "微幼教";
    private static final int UPDATE_TIME = 5000;

    private static BDLocationOptions instance;
    private LocationClient locationClient;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static BDLocationOptions getInstance() {
        if (instance == null) {
            instance = new BDLocationOptions();
        }
        return instance;
    }

    /**
     * Has effect only after settingLocation; builds a fresh option set on each call.
     */
    public void setBDLocationOptions() {
        if (locationClient != null) {
            LocationClientOption option = new LocationClientOption();
            //可选，设置是否使用gps
            option.setOpenGps(true);
            //可选，设置坐标系
            option.setCoorType("bd09ll");
            //可选，设置定位模式
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，设置产品名
            option.setProdName(PRODUCT_NAME);
            //可选，设置发起定位请求的间隔
            option.setScanSpan(UPDATE_TIME);
            //可选，设置是否需要地址信息
            option.setIsNeedAddress(true);
            option.setIgnoreKillProcess(true);
            locationClient.setLocOption(option);
        }
    }

    public void settingLocation(Context ctx, BDLocationListener listener) {
        // Each call builds a new client and overwrites the field.
        locationClient = new LocationClient(ctx);
        locationClient.registerLocationListener(listener);
        locationClient.start();
    }

    public void startLocation() {
        if (locationClient != null && locationClient.isStarted() == false)
            locationClient.start();
    }

    public void stopLocation() {
        // Stops only a started client; a client that was never started keeps its reference.
        if (locationClient != null && locationClient.isStarted() == true) {
            locationClient.stop();
            locationClient = null;
        }
    }
}
