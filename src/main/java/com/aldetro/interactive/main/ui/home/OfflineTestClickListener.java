/*
 * Handles clicks on test controls, choosing the branch from the index fixed at construction.
 */
package com.aldetro.interactive.main.ui.home;

import android.view.View;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;
import com.braratra.lanvidex.DeleteAllForTestActionKt;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Index 0 does nothing. Index 1 depends on GlobalConfigManager.lanviDexEnabled, and every other index takes the default branch.
 */
public final class OfflineTestClickListener implements View.OnClickListener {

    public final int index;

    public OfflineTestClickListener(int index) {
        this.index = index;
    }

    private final void onNoOpClick(View view) {
    }

    @Override
    public final void onClick(View view) {

        switch (index) {
            case 0:
                return;
            case 1:
                if (GlobalConfigManager.lanviDexEnabled) {
                    Objects.requireNonNull(null, "You need init context first !");
                    throw null;
                }
                return;
            default:
                // A new scope on the IO dispatcher is made on every click and not stored, so
                // nothing here can cancel or await the deletion. Several quick clicks start
                // several concurrent runs.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (scope, continuation) -> DeleteAllForTestActionKt.DeleteAllForTestAction(continuation));
                return;
        }
    }

}
