/*
 * One class serves two steps, picked by id. With id 0 it logs that a role download began and posts
 * a copy of itself with id 1 through AppExecutors. With id 1, or any other id, it calls onStart on
 * each listener registered for roleId in RoleResourceDownload.roleListeners. It implements both
 * Function0 and Runnable so the same object can serve as a lambda or be posted.
 */
package com.aldetro.interactive.resource.role;

import com.aldetro.interactive.utils.AppExecutors;

import java.util.Iterator;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.intent.UrlJumpHandler;
import service.DownloadListener;

public final class RoleDownloadTask implements Function0, Runnable {

    public final int id;
    public final int roleId;

    public RoleDownloadTask(int roleId, int id) {
        this.id = id;
        this.roleId = roleId;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                int startedRoleId = this.roleId;
                UrlJumpHandler.logMessage("RoleResourceDownload", "Download started");
                // Listener notification goes into a second posted task rather than running here,
                // so onStart runs wherever AppExecutors.post delivers work.
                AppExecutors.post(new RoleDownloadTask(startedRoleId, 1));
                return Unit.INSTANCE;
            default:
                int notifiedRoleId = this.roleId;
                // A role with no registered listeners yields null and nothing is called. The set
                // stays in the map, since only RoleResultNotifier removes it.
                Set<DownloadListener> listeners = RoleResourceDownload.roleListeners.get(notifiedRoleId);
                if (listeners != null) {
                    Iterator<DownloadListener> it = listeners.iterator();
                    while (it.hasNext()) {
                        DownloadListener downloadListener = it.next();
                        downloadListener.onStart(notifiedRoleId);
                    }
                }
                return Unit.INSTANCE;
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
