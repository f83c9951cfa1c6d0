/*
 * Looks up the installed package info for com.heytap.themestore through the application
 * PackageManager. Any failure becomes a null result instead of an exception.
 */
package com.aldetro.interactive.main.util;

import android.content.pm.PackageInfo;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;

import kotlin.Result;
import kotlin.ResultKt;

public final class ThemeStoreUtils {
    public static final PackageInfoGetter packageInfoGetter = new PackageInfoGetter();

    public static final class PackageInfoGetter {

        // Returns null when the theme store package cannot be resolved.
        public static PackageInfo queryThemeStorePackage() {
            Object result;
            try {
                // Flag 0 asks for basic package info only.
                result = GlobalConfigManager.getApplicationInstance().getPackageManager().getPackageInfo("com.heytap.themestore", 0);
            } catch (Throwable th) {
                // Any throwable, including the package not being installed, is wrapped as a Kotlin
                // Result failure instead of being rethrown.
                result = ResultKt.createFailure(th);
            }
            return (PackageInfo) (result instanceof Result.Failure ? null : result);
        }
    }
}
