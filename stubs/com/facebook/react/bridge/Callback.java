// Stand-in for React Native's bridge (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react.bridge;

/** A JavaScript function handed to a @ReactMethod. */
public interface Callback {
    void invoke(Object... args);
}
