// Stand-in for Aliyun's push SDK (com.alibaba.sdk.android.push), which no registry serves; its push server cannot be had.
package com.alibaba.sdk.android.push.notification;

/** A message pushed to the app (not shown as a notification). */
public class CPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
