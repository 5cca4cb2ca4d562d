/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the shared
 * MainApplication.api, which then calls onReq or onResp on this handler. onResp converts the SDK
 * response into a WXCallBack and passes it as JSON to the callback waiting in RNUtilsModule. Both
 * callbacks finish the activity. The lifecycle overrides report each event to the NBS agent and
 * then call super.
 */
package com.dalsalia.haohuo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dalsalia.haohuo.MainApplication;
import com.dalsalia.haohuo.base.WXCallBack;
import com.dalsalia.haohuo.module.RNUtilsModule;

/**
 * 微信回调 Activity
 */
@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The startTracing and exitMethod calls bracket the whole of onCreate for the agent.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // MainApplication.api is read statically, so it must be set before WeChat launches this
        // activity.
        MainApplication.api.handleIntent(getIntent(), this);
        NBSTraceEngine.exitMethod();
    }

    //请求回调
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp baseResp) {

        Gson gson = new Gson();
        // Turning baseResp into JSON and back maps it onto WXCallBack, and only fields whose JSON
        // names match carry over.
        WXCallBack wxCallBack = NBSGsonInstrumentation.fromJson(gson, NBSGsonInstrumentation.toJson(gson, baseResp), WXCallBack.class);
        // Clearing the static callback after resolving means each one is resolved at most once,
        // and a later response with no new pending callback is dropped.
        if (RNUtilsModule.wxCallback != null) {
            RNUtilsModule.wxCallback.resolve(NBSGsonInstrumentation.toJson(gson, wxCallBack));
            RNUtilsModule.wxCallback = null;
        }

        finish();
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
        // The begin and end calls wrap super.onRestart so the agent can time the restart.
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
