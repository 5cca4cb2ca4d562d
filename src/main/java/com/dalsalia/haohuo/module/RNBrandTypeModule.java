/*
 * Gives React Native JavaScript, under the name "RNBrandTypeModule", a check of whether the device
 * brand reported by PhoneInfoUtils equals a given string.
 */
package com.dalsalia.haohuo.module;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dalsalia.haohuo.utils.PhoneInfoUtils;

/**
 * 品牌型号
 */

public class RNBrandTypeModule extends ReactContextBaseJavaModule {
    //必须重写父类的构造函数
    public RNBrandTypeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    //Module的名字
    @Override
    public String getName() {
        return "RNBrandTypeModule";
    }

    /**
     * 判断品牌型号
     */
    @ReactMethod
    public static void isBrand(String brand, Promise promise) {
        Log.d("PhoneInfoUtils", brand + "sdfsf");
        Boolean isSameBrand = false;
        // The match is exact and case-sensitive, and a null brand resolves false instead of
        // throwing.
        if (brand != null && PhoneInfoUtils.getBrand().equals(brand)) {
            isSameBrand = true;
        }
        promise.resolve(isSameBrand);
    }
}
