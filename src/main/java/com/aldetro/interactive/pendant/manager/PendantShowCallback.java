/*
 * Reacts to a role configuration lookup. On success it builds pendant display info for the stored
 * type and, if that yields info, opens the pendant and then notifies PendantOwner's listeners. On
 * failure it passes the message to PendantOwner.
 */
package com.aldetro.interactive.pendant.manager;

import android.content.Context;

import com.aldetro.interactive.bean.config.RoleConfig;
import com.aldetro.interactive.bean.pendant.PendantShowInfo;
import com.aldetro.interactive.core.download.task.ActionDispatcher;
import com.aldetro.interactive.pendant.PendantIpcHelper;

import service.ResourceConfigListener;

public final class PendantShowCallback implements ResourceConfigListener {
    public final int type;

    @Override
    public String callKey() {
        return "";
    }

    @Override
    public boolean callOnce() {
        return false;
    }

    public PendantShowCallback(int i) {
        this.type = i;
    }

    @Override
    public void onSuccess(RoleConfig config) {
        PendantOwner pendantOwner = PendantOwner.instance;
        PendantShowInfo buildShowInfo = PendantOwner.buildShowInfo(pendantOwner, this.type, config);
        // A null show info ends the call quietly: no pendant opens and no listener is notified.
        if (buildShowInfo != null) {
            PendantIpcHelper pendantIpcHelper = (PendantIpcHelper) PendantOwner.lazyAccountB.getValue();
            // The context passed to openPendant comes from PendantOwner's lazy value, which is
            // initialized on first read.
            Context context = (Context) PendantOwner.lazyAccountA.getValue();
            PendantIpcHelper.openPendant(context, buildShowInfo);
            // Listeners are notified only after openPendant has returned.
            pendantOwner.notifyListeners(false, new ActionDispatcher(6));
        }
    }

    @Override
    public void onFailure(String message) {
        PendantOwner pendantOwner = PendantOwner.instance;
        pendantOwner.handleMessage(message);
    }

}
