// Stand-in for React Native (com.facebook.react:react-native), whose native parts cannot run off a device.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

/** The activity that shows React Native's root view; it is the React context's current activity. */
public class ReactActivity extends Activity {
    private ReactContext getReactContext() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactContext().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactContext().onHostDestroy(this);
    }
}
