// Stand-in for React Native's bridge (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react.bridge;

/** An error that native code reports back to JavaScript. */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
