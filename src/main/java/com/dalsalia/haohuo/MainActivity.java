package com.dalsalia.haohuo;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

/**
 * The React Native activity. A notification opened in the background starts it with the "push"
 * extra, which DataModule.getPushData hands to JavaScript.
 */
public class MainActivity extends ReactActivity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MainApplication.mRNActivity = this;
    }

    public String getPushData() {
        return getIntent().getStringExtra("push");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
