/*
 * Reads the app's version name and debuggable flag once and caches them in static fields, so later
 * calls skip the package manager. A test build is recognised by "test" appearing in the version
 * name.
 */
package com.heytap.kernel.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

class AppUtils {

    /**
     * -1 means not yet read; afterwards it is 1 for a debuggable app and 0 otherwise.
     */
    private static int sDebugable = -1;

    private static final String TEST = "test";

    private static String sVersionName;

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0);
            if (info != null) {
                sVersionName = info.versionName;
            }
        } catch (Throwable ignored) {
        }
        // A failed or empty lookup falls back to "1.0.0", so isTestVersion always gets a non-null
        // string.
        if (TextUtils.isEmpty(sVersionName)) {
            sVersionName = "1.0.0";
        }
        return sVersionName;
    }

    public static boolean isAppDebuggable(Context context) {
        if (sDebugable == -1) {
            ApplicationInfo info = context.getApplicationInfo();
            sDebugable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        }
        return sDebugable != 0;
    }

    public static boolean isTestVersion(Context context) {
        return getVersionName(context).contains(TEST);
    }
}
