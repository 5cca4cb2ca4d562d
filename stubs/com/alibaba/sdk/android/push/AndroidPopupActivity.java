// Stand-in for Aliyun's push SDK (com.alibaba.sdk.android.push), which no registry serves; its push server cannot be had.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

/** The activity a vendor's system notification opens; the SDK hands it the notification. */
public abstract class AndroidPopupActivity extends Activity {
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
