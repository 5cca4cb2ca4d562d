// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), which no registry serves; its chat server cannot be had.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {
    /** Would open Qiyu's conversation screen; with no chat server here it only logs the request. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "openServiceActivity " + title + " " + source.uri);
    }
}
