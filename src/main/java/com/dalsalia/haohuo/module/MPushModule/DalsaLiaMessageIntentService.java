/*
 * Handles push-service callbacks delivered to this intent service: most only log, while opening or
 * clicking a notification forwards its extra string to the React Native side. When a notification
 * is opened, isAppIsInBackground decides the route. In the background, MainActivity is started
 * with the extra attached as a "push" intent extra. In the foreground, a "push" event carrying it
 * under "success" goes through PushModule.sendEvent. Clicks with no action always send that event
 * directly.
 */
package com.dalsalia.haohuo.module.MPushModule;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dalsalia.haohuo.MainActivity;
import com.dalsalia.haohuo.module.ReactNativePackage;

import java.util.List;
import java.util.Map;

public class DalsaLiaMessageIntentService extends AliyunMessageIntentService {
    private static final String REC_TAG = "receiver_service";
    private static ReactNativePackage reactNativePackage;

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d("MPS", "onNotificationOpened ：  : " + title +" : "+ summary + " : " + extraMap);

        // The map is built before the branch but is only sent in the foreground case; extraMap is
        // the raw extra string, passed on unparsed.
        WritableMap map = Arguments.createMap();
        map.putString("success",extraMap);

        if (isAppIsInBackground(context)){
            // Starting an activity from a non-activity context such as this service requires
            // FLAG_ACTIVITY_NEW_TASK; here the extra travels as the "push" intent extra rather
            // than as an event.
            Intent intent = new Intent(context,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push",extraMap);
            context.startActivity(intent);
        }else {
            PushModule.sendEvent("push", map);
        }

    }

    // True unless this app's package is in the foreground
    private boolean isAppIsInBackground(Context context){
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, the app counts as foreground if any process of foreground importance
        // lists this package; earlier versions check only the top activity of the most recent
        // task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info :procInfo){
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for (String packageName : info.pkgList){
                        if (packageName.equals(context.getPackageName())){
                            isInBackground = false;
                        }
                    }
                }
            }
        }else {
            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
            ComponentName componentName = taskInfoList.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())){
                isInBackground = false;
            }
        }
        return  isInBackground;
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Unlike onNotificationOpened, this sends the "push" event without checking whether the
        // app is in the background, and it never starts an activity.
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ：  : " + title +" : "+ summary + " : " + extraMap);
        WritableMap map = Arguments.createMap();
        map.putString("success",extraMap);
        PushModule.sendEvent("push", map);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logs; openType, openActivity and openUrl are not acted on.
        Log.i(REC_TAG, "onNotificationReceivedInApp ：  : " + title +" : "+ summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl );

    }

}
