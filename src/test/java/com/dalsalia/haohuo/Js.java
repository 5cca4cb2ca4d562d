/*
 * Test helper that stands in for JavaScript. It finds a native module by name in the running app's
 * React context, invokes one of its @ReactMethod methods by reflection and records how the promise
 * or callback it passed settled. call runs on the calling thread, and callOffMain runs it on a new
 * thread while pumping the main looper. await blocks on a latch that resolve and reject both
 * release.
 */
package com.dalsalia.haohuo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What JavaScript does: calls a @ReactMethod of a module found by its name, handing it a promise
 * or callback that records how it settled.
 */
public class Js implements Promise, Callback {
    /**
     * These fields are volatile because a method may settle them on a thread other than the one
     * that reads them.
     */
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

    /** A JavaScript object of key, value pairs. */
    public static ReadableMap map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs alternate key, then value. An odd count throws on the missing value, and a key
        // that is not a String fails the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return Arguments.makeNativeMap(map);
    }

    /** Calls module.method(args..., promise) on this thread. */
    public static Js call(String module, String method, Object... args) {
        Js js = new Js();
        NativeModule target = module(module);
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                // Pads the arguments with nulls up to the method's parameter count, then puts this
                // Js in the first slot after them. For example, getQRCode("hello") on a (String,
                // Promise) method gets ["hello", js]. A method with no extra parameter gets no Js
                // and never settles.
                Object[] all = Arrays.copyOf(args, candidate.getParameterCount());
                if (all.length > args.length) {
                    all[args.length] = js;
                }
                try {
                    candidate.invoke(target, all);
                } catch (InvocationTargetException e) {
                    // Unwraps the module's own exception so the test sees it rather than the
                    // reflection wrapper.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                return js;
            }
        }
        // Reached only when no public method of that name carries @ReactMethod.
        throw new AssertionError(module + "." + method);
    }

    /** Calls it off the main thread, as React Native does, while the main looper runs. */
    public static Js callOffMain(String module, String method, Object... args) throws InterruptedException {
        Js[] js = new Js[1];
        Thread thread = new Thread(() -> js[0] = call(module, method, args));
        thread.start();
        // Waits at most 30 seconds; if the thread is still running by then, js[0] may still be
        // null.
        long end = System.currentTimeMillis() + 30000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, so work the method hands to the main
            // thread can go ahead, then gives the thread 10 ms.
            ShadowLooper.idleMainLooper();
            thread.join(10);
        }
        return js[0];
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
        // A callback settles as a resolve with its first argument, so it needs at least one.
        resolve(args[0]);
    }

    public boolean isSettled() {
        return settled.getCount() == 0;
    }

    public Js await() throws InterruptedException {
        // Returns after 30 seconds even if nothing settled, so check isSettled or the fields.
        settled.await(30, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public String toString() {
        // A null code counts as resolved, so a rejection with a null code prints as resolved.
        return isSettled() ? (code == null ? "resolved " + value : "rejected " + code + " " + message) : "unsettled";
    }
}
