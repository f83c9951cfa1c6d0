// Stand-in for the vendor account SDK's log helper (com.platform.usercenter.tools.log.UCLogUtil): writes to logcat.
package com.platform.usercenter.tools.log;

import android.util.Log;

public final class UCLogUtil {
    private static final String TAG = "UCLog";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
