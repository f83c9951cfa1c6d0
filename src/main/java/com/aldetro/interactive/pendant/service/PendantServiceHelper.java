/*
 * Makes sure the pendant is shown. Unless the shared state marks the service as running, it
 * reopens the pendant from cached show data through PendantIpcHelper.
 */
package com.aldetro.interactive.pendant.service;

import android.util.Log;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;
import com.aldetro.interactive.account.repo.WebInsetsHelper;
import com.aldetro.interactive.bean.pendant.PendantShowInfo;
import com.aldetro.interactive.pendant.PendantIpcHelper;

import app.pendant2.PendantResourceHelper;

import platform.PlatformApiProvider2;

import java.util.concurrent.atomic.AtomicInteger;

public final class PendantServiceHelper {

    /**
     * Starts at 0. ensureRunning treats only the value 1 as running and never changes the value
     * itself.
     */
    public static final AtomicInteger serviceState = new AtomicInteger(0);

    public static void ensureRunning() {
        // Any value other than 1 falls through to the reopen path below.
        if (serviceState.get() == 1) {
            WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantServiceHelper", "pendantService is isAlive");
            return;
        }
        PendantShowInfo pendantShowInfo = PendantResourceHelper.getCachedPendantData();
        // Without cached show data there is nothing to open, so the call logs an error and
        // returns.
        if (pendantShowInfo == null) {
            WebInsetsHelper.logError(PlatformApiProvider2.tagPrefix, "PendantServiceHelper", "pendantShowInfo is null");
            return;
        }
        String concat = PlatformApiProvider2.tagPrefix + "PendantServiceHelper";
        StringBuilder sb = new StringBuilder();
        sb.append("PendantService ");
        sb.append("not running...");
        Log.i(concat, sb.toString());
        PendantIpcHelper pendantIpcHelper = PendantIpcHelper.INSTANCE;
        // Because the state is never set here, each call made while it is not 1 opens the pendant
        // again.
        PendantIpcHelper.openPendant(GlobalConfigManager.requirePluginContext(), pendantShowInfo);
    }

}
