/*
 * Tests the push path without the push SDK delivering anything. Each test calls the callbacks of
 * DalsaLiaMessageReceiver, DalsaLiaMessageIntentService and PopupPushActivity directly, then reads
 * the events emitted through the React context. Whether the app counts as being in front is faked
 * by giving ActivityManager one process entry of a chosen importance. MainActivity is only present
 * where a test builds it.
 */
package com.dalsalia.haohuo.module.MPushModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Notifications delivered by calling the callbacks as the push SDK does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private Map<String, String> extras;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.instance = null; // a new process: no MainActivity yet
        // Fetches the React context up front, and events() later reads what was emitted through
        // it.
        Js.context();
        extras = new HashMap<>();
        extras.put("goodsId", "12");
    }

    private static List<Object[]> events() {
        return Js.context().getEmittedEvents();
    }

    /**
     * Checks the event name at that position and returns its payload as a plain map, so an event
     * in the wrong order fails here.
     */
    private static Map<String, Object> event(int index, String name) {
        Object[] event = events().get(index);
        assertEquals(name, event[0]);
        return ((ReadableMap) event[1]).toHashMap();
    }

    private void appIn(int importance) {
        // Creates a single process named after the package, with pid 1. Changing only its
        // importance is enough to switch the service's behaviour in the test below.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void receiverSendsEachEvent() {
        DalsaLiaMessageReceiver receiver = new DalsaLiaMessageReceiver();
        receiver.onNotification(app, "Sale", "50% off", extras);
        receiver.onMessage(app, new CPushMessage("m1", "Hello", "body"));
        receiver.onNotificationOpened(app, "Sale", "50% off", "{\"goodsId\":\"12\"}");
        receiver.onNotificationRemoved(app, "m1");

        // The four callbacks give four events in call order, and onNotification copies the extras
        // into its payload alongside title and content.
        Map<String, Object> notification = event(0, "onNotification");
        assertEquals("Sale", notification.get("title"));
        assertEquals("50% off", notification.get("content"));
        assertEquals("12", notification.get("goodsId"));
        Map<String, Object> message = event(1, "onMessage");
        assertEquals("m1", message.get("messageId"));
        assertEquals("Hello", message.get("title"));
        assertEquals("body", message.get("content"));
        Map<String, Object> opened = event(2, "onNotificationOpened");
        assertEquals("Sale", opened.get("title"));
        assertEquals("50% off", opened.get("content"));
        // onNotificationRemoved carries only the message id, which the test expects under the
        // title key.
        assertEquals("m1", event(3, "onNotificationRemoved").get("title"));
    }

    @Test
    public void openedInFrontSendsPushAndInTheBackgroundOpensMainActivity() {
        DalsaLiaMessageIntentService service = Robolectric.setupService(DalsaLiaMessageIntentService.class);
        String extra = "{\"goodsId\":\"12\"}";

        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        service.onNotificationOpened(service, "Sale", "50% off", extra);
        // In front, the opened notification's extra string is sent as a push event, with the
        // string under success.
        assertEquals(extra, event(0, "push").get("success"));

        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        service.onNotificationOpened(service, "Sale", "50% off", extra);
        // In the background no event is sent; instead MainActivity is started carrying the same
        // string as its push extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(extra, started.getStringExtra("push"));
        assertEquals(1, events().size());

        service.onNotificationClickedWithNoAction(service, "Sale", "50% off", extra);
        // A click with no action sends a push event even while the process is still marked as
        // cached.
        assertEquals(extra, event(1, "push").get("success"));
    }

    @Test
    public void popupOpensMainActivityOrSendsToastThenPush() throws Exception {
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class).create().get();
        // No MainActivity exists here, so the popup starts one with the extras serialised to JSON
        // as its push extra, then finishes itself.
        popup.onSysNoticeOpened("Sale", "50% off", extras);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(extras, JSON.parseObject(started.getStringExtra("push")));
        assertTrue(popup.isFinishing());
        extras.put("goodsId", "13");
        // A second popup with goodsId 13 shows that each popup sends the extras it was given, not
        // earlier ones.
        Robolectric.buildActivity(PopupPushActivity.class).create().get().onSysNoticeOpened("Sale", "50% off", extras);
        assertEquals("13", JSON.parseObject(shadowOf(app).getNextStartedActivity().getStringExtra("push")).get("goodsId"));

        // Now MainActivity is running, and the popup's own intent carries the push extra
        // "earlier".
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent withPush = new Intent(app, PopupPushActivity.class).putExtra("push", "earlier");
        popup = Robolectric.buildActivity(PopupPushActivity.class, withPush).create().get();
        popup.onSysNoticeOpened("Sale", "50% off", extras);
        assertTrue(popup.isFinishing());
        // The popup's earlier push value goes out at once as a toast event, and the new extras are
        // not sent yet, so only one event exists.
        assertEquals("earlier", event(0, "toast").get("success"));
        assertEquals(1, events().size());
        // The test waits 1.5 seconds and then expects the push event for the new extras as the
        // second event.
        Thread.sleep(1500);
        assertEquals(extras, JSON.parseObject((String) event(1, "push").get("success")));
        // Destroying MainActivity clears MainActivity.instance.
        main.destroy();
    }
}
