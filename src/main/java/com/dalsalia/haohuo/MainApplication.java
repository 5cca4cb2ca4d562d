/*
 * Hosts the React Native runtime with one package of native modules. In onCreate it keeps itself
 * in a static field, registers with the WeChat SDK under AgencyUrl.APP_ID and sets up
 * FileDownloader. MainActivity fills mRNActivity when it is created, so code that needs an
 * activity reads it from here.
 */
package com.dalsalia.haohuo;

import android.app.Activity;
import android.app.Application;

import com.dalsalia.haohuo.module.ReactNativePackage;
import com.dalsalia.haohuo.url.AgencyUrl;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

/**
 * The app: hosts React Native with the app's native modules, and registers with WeChat.
 */
public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;
    /**
     * 微信 API
     */
    public static IWXAPI api;
    /**
     * The React Native activity, on which permissions are asked.
     */
    public static Activity mRNActivity;

    /**
     * The host is built once per application, and getPackages supplies its only package, so every
     * native module must be listed in ReactNativePackage.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new ReactNativePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static String getAppPackageName() {
        // Reads the static instance, so it throws until onCreate has run.
        return instance.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = WXAPIFactory.createWXAPI(this, AgencyUrl.APP_ID, false);
        api.registerApp(AgencyUrl.APP_ID);
        FileDownloader.setup(this);
    }
}
