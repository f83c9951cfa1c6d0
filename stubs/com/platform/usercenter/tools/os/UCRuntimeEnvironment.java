// Stand-in for the vendor account SDK's runtime environment (com.platform.usercenter.tools.os): keeps the app context
// and the app's version, read once at init.
package com.platform.usercenter.tools.os;

import android.content.Context;
import android.content.pm.PackageManager;

public final class UCRuntimeEnvironment {
    public static Context appContext;
    public static String appVersionName = "";

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            appVersionName = name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            appVersionName = "";
        }
    }
}
