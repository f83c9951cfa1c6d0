package com.aldetro.interactive.main.impl;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;

import pendant.PendantCallback;

/**
 * PendantCallback decorator that persists the enabled setting on success and then forwards both
 * callbacks to an optional inner listener.
 */
public final class PendantListenerWrapper implements PendantCallback {
    public final PendantCallback listener;

    public PendantListenerWrapper(PendantCallback pendantCallback) {
        this.listener = pendantCallback;
    }

    @Override
    public final void onError(String errorMessage) {
        PendantCallback pendantCallback = this.listener;
        if (pendantCallback != null) {
            pendantCallback.onError(errorMessage);
        }
    }

    @Override
    public final void onSuccess() {
        // The setting is written before the inner listener runs, so the listener already observes
        // pendantEnable as true.
        GlobalConfigManager.getSettingService().updateSetting("pendantEnable", true);
        PendantCallback pendantCallback = this.listener;
        if (pendantCallback != null) {
            pendantCallback.onSuccess();
        }
    }

    @Override
    public final String callKey() {
        return "";
    }

    @Override
    public final boolean callOnce() {
        // Returns false, so this wrapper reports itself as not limited to one call.
        return false;
    }
}
