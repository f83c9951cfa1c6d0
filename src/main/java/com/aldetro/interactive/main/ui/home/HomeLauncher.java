package com.aldetro.interactive.main.ui.home;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.aldetro.interactive.main.ui.dialog.DialogContentBuilder;

/**
 * The activity, lifecycle owner, scope and two suppliers are fixed at construction. dialog is the
 * only mutable field and starts null.
 */
public final class HomeLauncher {

    public final FragmentActivity activity;

    public final LifecycleOwner lifecycleOwner;

    public final HomeScope scope;

    public final HomeValueSupplier supplierD;

    public final HomeValueSupplier supplierE;

    public DialogContentBuilder dialog;

    public HomeLauncher(
            final FragmentActivity activity,
            final LifecycleOwner lifecycleOwner,
            final HomeScope scope,
            final HomeValueSupplier supplierD,
            final HomeValueSupplier supplierE
    ) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.scope = scope;
        this.supplierD = supplierD;
        this.supplierE = supplierE;
    }
}
