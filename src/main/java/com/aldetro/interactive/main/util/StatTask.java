/*
 * Runs one background job, chosen by the integer given at construction. Cases 0 and 1 send an
 * aipets_view event for the launch page. Cases 2 and 3 read a device id and save it in
 * PreferenceStore. Case 4 tells each registered listener that a connection exists. Case 5, and any
 * other value, clears the pay float ball callback. Each run() does only its one job and then
 * returns.
 */
package com.aldetro.interactive.main.util;

import android.text.TextUtils;

import com.oplus.pay.opensdk.galvoza.manager.PayFloatBallManager;
import stats.StatComponent;

import java.util.ArrayList;
import java.util.Iterator;

import device.DeviceIdentifier;
import market.Listener;
import app.observer.lazy.ListenerRegistry;
import app.common.ContextProvider;
import routing.PreferenceStore;
import app.track.util.TrackUtils;

public final class StatTask implements Runnable {
    /**
     * Job selector: 0 and 1 send events, 2 and 3 store ids, 4 notifies listeners, and 5 or any
     * other value clears the pay callback.
     */
    public final int taskType;

    public StatTask(int i) {
        taskType = i;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                StatComponent.StatEventBuilder event = TrackUtils.getStatComponent2().event("aipets_view");
                event.put("page_id", "app_launch_page");
                event.commit();
                return;
            case 1:
                // Sends the same event as case 0, with an extra module_id of cta.
                StatComponent.StatEventBuilder event2 = TrackUtils.getStatComponent2().event("aipets_view");
                event2.put("page_id", "app_launch_page");
                event2.put("module_id", "cta");
                event2.commit();
                return;
            case 2:
                try {
                    String identifier = DeviceIdentifier.getIdentifier(ContextProvider.getContext(), 16, "GUID");
                    // A null or empty id becomes empty and then fails the check below, so nothing
                    // is written.
                    if (TextUtils.isEmpty(identifier)) {
                        identifier = "";
                    }
                    // An all-zero id means the id is unavailable, so it is not stored.
                    if (!TextUtils.isEmpty(identifier) && !"0000000000000000000000000000000000000000000000000000000000000000".equals(identifier)) {
                        PreferenceStore.INSTANCE.putString("key_guid", identifier);
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 3:
                try {
                    String identifier2 = DeviceIdentifier.getIdentifier(ContextProvider.getContext(), 8, "OUID");
                    if (TextUtils.isEmpty(identifier2)) {
                        identifier2 = "";
                    }
                    // Uses the same rule as the GUID case, so only a usable OUID is written, under
                    // key_ouid.
                    if (!TextUtils.isEmpty(identifier2) && !"0000000000000000000000000000000000000000000000000000000000000000".equals(identifier2)) {
                        PreferenceStore.INSTANCE.putString("key_ouid", identifier2);
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    return;
                }
            case 4:
                ListenerRegistry instance = ListenerRegistry.getInstance();
                ArrayList arrayList = new ArrayList();
                // Copies the listeners under the registry lock and calls them after releasing it.
                // Listeners run without the lock held, and changes to the registry during the
                // callbacks do not affect this loop.
                Object obj = instance.lock;
                synchronized (obj) {
                    arrayList.addAll(instance.listeners);
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Listener listener = (Listener) it.next();
                    // Null entries in the snapshot are skipped.
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
                return;
            // Case 5 and the default branch do the same thing.
            case 5:
                PayFloatBallManager.INSTANCE.clearCallback();
                return;
            default:
                PayFloatBallManager.INSTANCE.clearCallback();
                return;
        }
    }
}
