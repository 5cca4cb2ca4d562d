package com.dalsalia.haohuo.module.MPushModule;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.MainApplication;
import com.dalsalia.haohuo.module.ReactNativePackage;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opened from a push notification; only forwards the payload as a JSON string, either by launching
 * MainActivity or as React Native events.
 */
@NBSInstrumented
public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";
    private static ReactNativePackage reactNativePackage;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace must start before super.onCreate so the whole creation is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        Log.d("MPS", "OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary +
                ", extMap: " + extraMap);
        Log.d(TAG,"name--------------------->" + MainApplication.getAppPackageName());
        String extraJson = JSON.toJSONString(extraMap);

        // With no MainActivity instance, the payload travels as the "push" intent extra instead of
        // an event.
        if (MainActivity.instance == null) {


            Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("push",extraJson);

            // Request code 0 means a later call with an equal intent gets the same PendingIntent
            // back; FLAG_UPDATE_CURRENT puts this push extra into it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

            // Finishes in both branches, so this popup never stays on screen.
            finish();
        }else {
            finish();

            WritableMap map = Arguments.createMap();
            // Reads the "push" extra of the intent that opened this activity, which can be null;
            // this is not the extraJson built from extraMap.
            map.putString("success",getIntent().getStringExtra("push"));
            PushModule.sendEvent("toast", map);
            // The "push" event fires 800 ms after the "toast" event, on a background Timer thread
            // rather than the main thread.
            // A new Timer thread is created on every notification opened while MainActivity
            // exists; it is cancelled once the event is sent, which ends the thread.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    WritableMap map = Arguments.createMap();
                    map.putString("success",extraJson);
                    PushModule.sendEvent("push", map);
                    timer.cancel();
                }
            };

            timer.schedule(task, 800);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
