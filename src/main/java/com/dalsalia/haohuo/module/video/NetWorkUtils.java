/*
 * Answers whether the device has a connected network and what kind it is, both read from the
 * ConnectivityManager's active network.
 */
package com.dalsalia.haohuo.module.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network may be active but not yet connected, so both checks are needed.
        return info != null && info.isConnected();
    }

    /**
     * 0 无网络, 1 WiFi, 2 其他网络
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return 0;
        }
        // Unlike isNetworkConnected, this does not check isConnected, so an active network that is
        // not connected still counts as 1 or 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
