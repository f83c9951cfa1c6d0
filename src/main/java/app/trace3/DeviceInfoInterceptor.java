/*
 * Builds the device and host fields attached to each trace event. intercept ignores the incoming
 * map and returns a fresh one. It holds ids from IdProvider, the ROM version from system
 * properties, the OS, SDK and build values, fixed web version strings, and the host package name
 * and version. It also adds the current time and, once TraceManager.init has set it, the trace id.
 */
package app.trace3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.platform.usercenter.trace.rumtime.ITraceInterceptor;

import java.util.HashMap;
import java.util.Map;

import reflect.IdProvider;
import reflect.ObscuredStrings;
import reflect.ReflectiveInvoker;
import system.SystemProperties2;

public final class DeviceInfoInterceptor implements ITraceInterceptor {
    public final Context context;

    public DeviceInfoInterceptor(Context whose) {
        this.context = whose;
    }

    @Override // com.platform.usercenter.trace.rumtime.ITraceInterceptor
    public final Map intercept(Map map) {
        Context context = this.context;
        HashMap hashMap = new HashMap();
        hashMap.put("ouid", IdProvider.getOuid());
        hashMap.put("guid", IdProvider.getGuid());
        // The ROM version is read from one property key, and a second key is tried only when the
        // first returns empty.
        String romVersion = SystemProperties2.get(ObscuredStrings.e0(""), "");
        if (TextUtils.isEmpty(romVersion)) {
            String fallbackKey = ObscuredStrings.e0("");
            romVersion = SystemProperties2.get(fallbackKey, "");
        }
        hashMap.put("romVersion", romVersion);
        hashMap.put("osVersion", Build.VERSION.RELEASE);
        hashMap.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        int osVersionCode = ReflectiveInvoker.invokeIntMethod();
        // The int is concatenated with "" so the map holds only string values, like the other
        // entries.
        hashMap.put("osVersionCode", "" + osVersionCode);
        hashMap.put("osBuildTime", new StringBuilder().append(Build.TIME).append("").toString());
        hashMap.put("web_version_name", "1.0.43");
        hashMap.put("web_version_code", "10043");
        String packageName = context.getPackageName();
        hashMap.put("hostPackage", packageName);
        // hostVersion stays empty when the package lookup throws.
        String hostVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            hostVersion = packageInfo.versionName;
        } catch (Exception e) {
        }
        hashMap.put("hostVersion", hostVersion);
        hashMap.put("systemTime", String.valueOf(System.currentTimeMillis()));
        // traceId is left out entirely while it is null or empty.
        if (!TextUtils.isEmpty(TraceManager.traceId)) {
            hashMap.put("traceId", TraceManager.traceId);
        }
        return hashMap;
    }
}
