/*
 * Turns push-service broadcasts into React Native events. Each override first lets MessageReceiver
 * run its own handling through super. It then copies selected fields into a WritableMap and passes
 * it to PushModule.sendEvent under an event name matching the callback.
 */
package com.dalsalia.haohuo.module.MPushModule;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class DalsaLiaMessageReceiver extends MessageReceiver {
    //aboutNotification
    @Override
    protected void onNotificationOpened(final Context context, final String title, final String summary, String extra) {
        super.onNotificationOpened(context, title, summary, extra);

       final WritableMap map = Arguments.createMap();
       // Only the title and summary are sent; the extra string is passed to super but not
       // forwarded.
       map.putString("content",summary);
       map.putString("title",title);
        PushModule.sendEvent("onNotificationOpened",map);
    }
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        super.onNotificationRemoved(context, messageId);
        WritableMap map = Arguments.createMap();
        // The removed message id is sent under the key "title", not "messageId".
        map.putString("title",messageId);
        PushModule.sendEvent("onNotificationRemoved",map);
    }
    //aboutMessage
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        super.onMessage(context, cPushMessage);

        WritableMap map = Arguments.createMap();
        map.putString("messageId",cPushMessage.getMessageId());
        map.putString("content",cPushMessage.getContent());
        map.putString("title",cPushMessage.getTitle());
        PushModule.sendEvent("onMessage",map);
    }
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);

        WritableMap map = Arguments.createMap();
        map.putString("content",summary);
        map.putString("title",title);
        // Extra entries are written after title and content, so an extra keyed "title" replaces
        // the notification title; for example, title "a" with extras {title: "b"} sends title "b".
        for (Map.Entry<String,String> entry : extraMap.entrySet()) {
            map.putString(entry.getKey(),entry.getValue());
        }
        PushModule.sendEvent("onNotification",map);
    }
}
