/*
 * React Native module "DataModule" that gives JavaScript the app version, device info, and values
 * kept in AppPref. User info is stored as one JSON string under "userInfo": saveUserInfo writes
 * it, getUserInfo parses it back into a map, and logout clears it. getPushData reads from the
 * static MainActivity.instance.
 */
package com.dalsalia.haohuo.module;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.MainApplication;
import com.dalsalia.haohuo.utils.PhoneInfoUtils;
import com.dalsalia.haohuo.utils.network.RBResponse;
import com.dalsalia.haohuo.utils.network.WebResponse;

import java.io.IOException;

import okhttp3.Call;

/**
 * 用于rn侧获取数据
 */

public class RNDataModule extends ReactContextBaseJavaModule implements WebResponse {
    public static final String TAG = "RNDataModule";
    private static final String USER_INFO = "userInfo";
    Context mContext;

    RNDataModule(ReactApplicationContext context) {
        super(context);
        // Package lookups use the application context, not the React context passed in.
        mContext = MainApplication.getInstance();
    }

    //Module的名字
    @Override
    public String getName() {
        return "DataModule";
    }

    /**
     * 获取版本号
     */
    @ReactMethod
    public void getVersion(Promise promise) {
        try {
            promise.resolve(getVersionName());
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("500", e.getMessage());
        }
    }

    /**
     * Returns the versionName of this app's own package. Both callers turn NameNotFoundException
     * into a "500" rejection.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
    }

    /**
     * RN与设备交互参数
     */
    @ReactMethod
    public void getBasicInformation(Promise promise) {
        try {
            // "appVersion" is added to the device map before it goes to JS, so if the version
            // lookup fails, the whole call rejects.
            WritableMap map = PhoneInfoUtils.getDevicesInfo();
            map.putString("appVersion", getVersionName());
            promise.resolve(map);
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("500", e.getMessage());
        }
    }

    /**
     * 获取登录获取的用户信息
     */
    @ReactMethod
    public void getUserInfo(Promise promise) {
        String userInfo = AppPref.getString(USER_INFO, null);
        // A missing entry resolves null. Otherwise fastjson parses the stored text into a native
        // map, so JS receives an object rather than a string.
        promise.resolve(userInfo == null ? null : Arguments.makeNativeMap(JSON.parseObject(userInfo)));
    }

    /**
     * 获取缓存数据
     */
    @ReactMethod
    public void getSP(ReadableMap map, Promise promise) {
        // Any key can be read from the same preferences file, and an absent key resolves null.
        promise.resolve(AppPref.getString(map.getString("key"), null));
    }

    @ReactMethod
    public void saveUserInfo(ReadableMap map) {
        // Stores the whole map as JSON text and replaces any earlier value; getUserInfo reverses
        // this.
        AppPref.putString(USER_INFO, JSON.toJSONString(map.toHashMap()));
    }

    /**
     * 请求错误
     *
     * @param call
     * @param e
     * @param id
     */
    @Override
    public void onFailResponse(Call call, IOException e, int id) {

    }

    /**
     * 请求结果
     *
     * @param call
     * @param response
     * @param id
     */
    @Override
    public void onSuccessResponse(Call call, RBResponse response, int id) throws IOException {

    }

    /**
     * 退出
     */
    @ReactMethod
    public void logout() {
        // In SharedPreferences, putting null under a key removes that key, so getUserInfo then
        // resolves null.
        AppPref.putString(USER_INFO, null);
    }

    /**
     * 获取Push参数
     */
    @ReactMethod
    public void getPushData(Promise promise) {
        // Resolves null while no MainActivity instance exists.
        promise.resolve(MainActivity.instance == null ? null : MainActivity.instance.getPushData());
    }
}
