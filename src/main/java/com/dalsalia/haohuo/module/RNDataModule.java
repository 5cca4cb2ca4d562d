package com.dalsalia.haohuo.module;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dalsalia.haohuo.MainApplication;
import com.dalsalia.haohuo.utils.network.RBResponse;
import com.dalsalia.haohuo.utils.network.WebResponse;

import java.io.IOException;

import okhttp3.Call;

/**
 * 用于rn侧获取数据
 */

public class RNDataModule extends ReactContextBaseJavaModule implements WebResponse {
    public static final String TAG = "RNDataModule";
    Context mContext;

    /**
     * Keeps the application context rather than the React context, so the module does not hold an
     * activity.
     */
    RNDataModule(ReactApplicationContext context) {
        super(context);
        mContext = MainApplication.getInstance();
    }

    //Module的名字
    @Override
    public String getName() {
        // JS reaches this module as "DataModule", not by its class name.
        return "DataModule";
    }

    /**
     * 获取版本号
     */
    @ReactMethod
    public void getVersion(Promise promise) {
        // Currently resolves null; callers in JS must handle a null value.
        promise.resolve(null);
    }

    /**
     * RN与设备交互参数
     */
    @ReactMethod
    public void getBasicInformation(Promise promise) {
        promise.resolve(null);
    }

    /**
     * 获取登录获取的用户信息
     */
    @ReactMethod
    public void getUserInfo(Promise promise) {
        promise.resolve(null);
    }

    /**
     * 获取缓存数据
     */
    @ReactMethod
    public void getSP(ReadableMap map, Promise promise) {
    }

    /**
     * No promise, so JS gets no confirmation that the save happened.
     */
    @ReactMethod
    public void saveUserInfo(ReadableMap map) {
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

    }

    /**
     * 获取Push参数
     */
    @ReactMethod
    public void getPushData(Promise promise) {

    }
}
