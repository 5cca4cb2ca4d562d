/*
 * Forwards native events to JavaScript through the device event emitter. It uses the React context
 * saved in a static field by the most recently constructed module, so sendEvent can be called from
 * code that holds no module instance.
 */
package com.dalsalia.haohuo.module.MPushModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 推送事件发给 RN
 */
public class PushModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Each new React context replaces the saved one, so events go to the latest.
        context = reactContext;
    }

    @Override
    public String getName() {
        return "PushModule";
    }

    /**
     * Emits the event to JavaScript; before React Native has started there is nobody to tell.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
