package com.dalsalia.haohuo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What JavaScript sees: a module by its name, and a promise or callback that records how it settled. */
public class Js implements Promise, Callback {
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    private final CountDownLatch settled = new CountDownLatch(1);

    public static ReactApplicationContext context() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        return (T) context().getNativeModule(name);
    }

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled.countDown();
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
        settled.countDown();
    }

    @Override
    public void invoke(Object... args) {
        resolve(args[0]);
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    /** Runs the call off the main thread, as React Native does, while the main looper runs. */
    public Js callOffMain(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        long end = System.currentTimeMillis() + 20000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            thread.join(10);
        }
        return this;
    }

    public Js await() throws InterruptedException {
        settled.await(20, TimeUnit.SECONDS);
        return this;
    }
}
