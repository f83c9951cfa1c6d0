package com.aldetro.interactive.resource.role;

import java.util.Iterator;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import service.DownloadListener;

/**
 * Calls onProgress with startBytes and totalBytes, in that order, on every listener registered for
 * roleId. It reads RoleResourceDownload.roleListeners when it runs, not when it is built.
 */
public final class RoleProgressNotifier implements Function0, Runnable {
    public final int roleId;
    public final long startBytes;
    public final long totalBytes;

    public RoleProgressNotifier(int roleId, long startBytes, long totalBytes) {
        this.roleId = roleId;
        this.startBytes = startBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public final Object invoke() {
        // The lookup happens at run time, so a listener added after this task was posted still
        // gets the call. A null set means no listeners and nothing is called.
        Set<DownloadListener> listeners = RoleResourceDownload.roleListeners.get(this.roleId);
        if (listeners != null) {
            Iterator<DownloadListener> it = listeners.iterator();
            while (it.hasNext()) {
                DownloadListener downloadListener = it.next();
                downloadListener.onProgress(this.startBytes, this.totalBytes);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Posted as a Runnable, it does the same work as invoke.
     */
    @Override
    public final void run() {
        invoke();
    }
}
