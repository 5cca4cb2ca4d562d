// Stand-in for React Native (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
