/*
 * Reads device facts from android.os.Build. getDevicesInfo packs brand, model and Android release
 * into a WritableMap that can be handed to JavaScript as an object.
 */
package com.dalsalia.haohuo.utils;

import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 手机信息
 */
public class PhoneInfoUtils {
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * brand, model and Android version
     */
    public static WritableMap getDevicesInfo() {
        WritableMap map = Arguments.createMap();
        map.putString("brand", getBrand());
        map.putString("model", Build.MODEL);
        map.putString("systemVersion", Build.VERSION.RELEASE);
        return map;
    }
}
