/*
 * Delivers the final outcome of a role download to its listeners and unregisters them in one step.
 * With id 0, task is cast to ServerConfig and each listener gets onSuccess. With any other id,
 * task is cast to Throwable and each listener gets onFailure. Because the listener set is taken
 * out of the shared map before anyone is told, listeners registered afterwards start from an empty
 * slot.
 */
package com.aldetro.interactive.resource.role;

import com.aldetro.interactive.bean.resource.ServerConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import service.DownloadListener;

public final class RoleResultNotifier implements Function0, Runnable {

    public final int id;
    public final int roleId;
    public final Object task;

    public RoleResultNotifier(int roleId, int id, Object task) {
        this.id = id;
        this.roleId = roleId;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                // Listeners are removed once the download has finished successfully
                ConcurrentHashMap<Integer, Set<DownloadListener>> listeners = RoleResourceDownload.roleListeners;
                int roleId = this.roleId;
                // ConcurrentHashMap.remove is atomic, so only one caller receives the set. If both
                // a success and a failure notifier run for the same role, only the first reaches
                // the listeners and the second gets null and does nothing.
                Set<DownloadListener> removed = listeners.remove(Integer.valueOf(roleId));
                if (removed != null) {
                    for (DownloadListener listener : removed) {
                        // For id 0, task must be a ServerConfig, or the cast throws
                        // ClassCastException.
                        listener.onSuccess(roleId, (ServerConfig) this.task);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // Listeners are removed once the download has failed
                ConcurrentHashMap<Integer, Set<DownloadListener>> listeners = RoleResourceDownload.roleListeners;
                int roleId = this.roleId;
                Set<DownloadListener> removed = listeners.remove(Integer.valueOf(roleId));
                if (removed != null) {
                    for (DownloadListener listener : removed) {
                        // For any non-zero id, task must be a Throwable, or the cast fails.
                        listener.onFailure(roleId, (Throwable) this.task);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Posted as a Runnable, it does the same work as invoke.
     */
    @Override
    public final void run() {
        invoke();
    }
}
