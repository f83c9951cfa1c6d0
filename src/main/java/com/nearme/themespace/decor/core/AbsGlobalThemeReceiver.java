/*
 * Listens for a resource-apply-change broadcast and routes it by its change_scene extra: "1" goes
 * to onResCover and "2" to onResIncompatible, each with the resInfo extra string. Callers register
 * on a context before anything is delivered and later call unRegister on the same context.
 * Registration picks the export flag by checking whether the app's package is in a known list.
 */
package com.nearme.themespace.decor.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;

import platform.PlatformApiProvider2;

import app.ui.decor.ThemeStorePackages;

/**
 * Receives resource apply change broadcasts.
 */
public abstract class AbsGlobalThemeReceiver extends BroadcastReceiver {
    private static final String TAG = "AbsGlobalThemeReceiver";

    private static final String RECEIVER_ACTION = "com.themestore.partner.action.res.apply.change";

    private static final String KEY_SCENE = "change_scene";
    private static final String RESPONSE_COVER = "1";
    private static final String RESPONSE_COMPAT = "2";
    /**
     * Public extra key for the resource info string, read by onReceive.
     */
    public static final String KEY_RES_INFO = "resInfo";

    /**
     * On API levels above 33, packages in ThemeStorePackages.knownPackages register not exported,
     * and any other package registers exported, so broadcasts from other apps can reach it.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
        final String currentPackage = ThemeStorePackages.currentPackage;
        String currentPck = context.getPackageName();
        boolean isTargetPck = ThemeStorePackages.knownPackages.contains(currentPck);
        if (Build.VERSION.SDK_INT > 33) {
            // Packages in the known list register the receiver as not exported
            context.registerReceiver(this, filter, null, null, !isTargetPck
                    ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older levels use the four-argument form with no export flag, no permission and no
            // handler.
            context.registerReceiver(this, filter, null, null);
        }
    }

    public void unRegister(Context context) {
        final String currentPackage = ThemeStorePackages.currentPackage;
        try {
            // unregisterReceiver throws IllegalArgumentException when this receiver is not
            // registered, for example on a second unRegister; the catch makes that a no-op.
            context.unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            BaseBundle extras = intent.getExtras();
            // A broadcast with no extras is neither logged nor dispatched.
            if (extras != null) {
                String scene = extras.getString(KEY_SCENE);
                String resInfo = extras.getString(KEY_RES_INFO);
                PlatformApiProvider2.logInfo(TAG, "receive: " + intent.getAction() + ", scene:" + scene + ", resInfo=" + resInfo);
                // Any other scene, including a missing (null) one, is logged but not dispatched; a
                // null resInfo is passed on as is.
                if (RESPONSE_COVER.equals(scene)) {
                    this.onResCover(context, resInfo);
                } else if (RESPONSE_COMPAT.equals(scene)) {
                    this.onResIncompatible(context, resInfo);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by the hooks are logged and not rethrown.
            PlatformApiProvider2.logErrorWithCause(TAG, "", e);
        }
    }

    /**
     * 资源变更
     * @param context receiving context
     * @param resInfo resource info from the broadcast
     */
    public abstract void onResCover(Context context, String resInfo);

    /**
     * 资源不匹配
     *
     * @param context receiving context
     * @param resInfo resource info from the broadcast
     */
    public abstract void onResIncompatible(Context context, String resInfo);
}
