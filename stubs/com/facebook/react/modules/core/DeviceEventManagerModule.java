// Stand-in for React Native's bridge (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** Sends an event to JavaScript's DeviceEventEmitter. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
