// Stand-in for React Native's bridge (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react.bridge;

/** The JavaScript promise a @ReactMethod settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
