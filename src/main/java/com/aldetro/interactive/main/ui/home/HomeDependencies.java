package com.aldetro.interactive.main.ui.home;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.aldetro.interactive.main.ui.dialog.ForceUpdateAppDialog;
import com.aldetro.interactive.main.ui.dialog.ForceUpdateDialog;

/**
 * Holds the context, lifecycle owner and callback supplier for the home screen. The two dialog
 * fields are left null by the constructor.
 */
public final class HomeDependencies {

    public final Context context;
    public final LifecycleOwner lifecycleOwner;

    public final HomeValueSupplier fragmentCallbacks;

    public ForceUpdateAppDialog resourceDialog;

    public ForceUpdateDialog cancelDialog;

    public HomeDependencies(
            final Context context, final LifecycleOwner lifecycleOwner,
            final HomeValueSupplier fragmentCallbacks
    ) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.fragmentCallbacks = fragmentCallbacks;
    }

}
