/*
 * Builds the six native modules React Native exposes to JavaScript, each given the same
 * application context. JavaScript reaches them by the names their getName methods return, not by
 * class name.
 */
package com.dalsalia.haohuo.module;

import com.dalsalia.haohuo.MallUtils.MallUtilsModule;
import com.dalsalia.haohuo.module.MPushModule.PushModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * 创建 RN 调用的原生模块
 */
public class ReactNativePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call constructs new module instances.
        return Arrays.<NativeModule>asList(
                new RNUtilsModule(reactContext),
                new RNDataModule(reactContext),
                new RNBrandTypeModule(reactContext),
                new RNVideoModule(reactContext),
                new MallUtilsModule(reactContext),
                new PushModule(reactContext));
    }
}
