package com.aldetro.interactive.main.ui.home;

import android.view.View;

import com.oplus.nearx.track.internal.remoteconfig.s_2;
import com.braratra.lanvidex.DeleteAllForTestAction;

import java.util.Objects;

import kotlinx.coroutines.b0_2;
import kotlinx.coroutines.d0_2;
import kotlinx.coroutines.n0_2;

/**
 * Index 0 does nothing. Index 1 depends on s_2.k, and every other index takes the default branch.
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
                if (s_2.k) {
                    // requireNonNull on null always throws a NullPointerException with this
                    // message, so the throw below is never reached.
                    Objects.requireNonNull(null, "You need init context first !");
                    throw null;
                }
                return;
            default:
                d0_2.g(b0_2.a(n0_2.b), null, new DeleteAllForTestAction(2, null), 3);
                return;
        }
    }

}
