/*
 * Lets JavaScript open AliVideoPlayActivity from the current activity, passing the video address
 * as the "url" extra; nothing happens when no activity is attached. It keeps its React context so
 * executeResult can emit device events to JS with a message and data string.
 */
package com.dalsalia.haohuo.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalsalia.haohuo.module.video.AliVideoPlayActivity;

public class RNVideoModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    public RNVideoModule(ReactApplicationContext _reactContext) {

        super(_reactContext);
        reactContext = _reactContext;
    }

    @ReactMethod
    public  void toSetUrlAndPlay(String url) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Class.forName on the class's own name yields the same class. Any exception while
                // starting is rethrown to JS as a JSApplicationIllegalArgumentException carrying
                // the message.
                Class<?> recVideoClass = Class.forName(AliVideoPlayActivity.class.getName());
                Intent intent = new Intent(currentActivity, recVideoClass);
                intent.putExtra("url",url);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * Sends an event whose payload is a map with "message" and "data" strings, through the context
     * saved in the constructor.
     */
    private void executeResult(String event, String message, String data) {
        WritableMap params = new WritableNativeMap();
        params.putString("message", message);
        params.putString("data", data);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, params);
    }


    @Override
    public String getName() {
        return "RNVideoModule";
    }
}
