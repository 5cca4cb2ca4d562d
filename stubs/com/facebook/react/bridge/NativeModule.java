// Stand-in for React Native's bridge (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react.bridge;

/** A module that JavaScript reaches by its name. */
public interface NativeModule {
    String getName();
}
