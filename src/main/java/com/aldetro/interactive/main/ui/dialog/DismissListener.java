package com.aldetro.interactive.main.ui.dialog;

import android.content.DialogInterface;

import com.aldetro.interactive.core.download.network.SwitchedActionRunnable;
import com.aldetro.interactive.main.ui.home.HomeFragment;

import kotlin.jvm.functions.Function0;

/**
 * Dialog dismiss listener that acts on a target chosen by kind. Kind 0 runs a
 * SwitchedActionRunnable, kind 1 runs a Function0, and any other kind calls
 * HomeFragment.onDialogDismiss with the dialog.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int $kind;
    /**
     * The target's runtime type must match the kind; a mismatch throws ClassCastException when the
     * dialog is dismissed.
     */
    public final Object target;

    public DismissListener(int kind, Object obj) {
        this.$kind = kind;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.$kind) {
            case 0:
                ((SwitchedActionRunnable) this.target).invoke();
                return;
            case 1:
                ((Function0) this.target).invoke();
                return;
            default:
                HomeFragment.onDialogDismiss((HomeFragment) this.target, dialogInterface);
                return;
        }
    }
}
