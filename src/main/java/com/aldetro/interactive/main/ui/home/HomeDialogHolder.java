/*
 * Collects the context and five callbacks that the resource-update prompt on the home screen works
 * with. Each callback is a no-argument Kotlin function that returns an Object: root view provider,
 * page type provider, update start, update-not-started notice and cancel. The constructor fixes
 * all five. The dialog and snackbar fields stay null until something assigns them;
 * UpdateResourceDialog takes a holder of this type as its coordinator.
 */
package com.aldetro.interactive.main.ui.home;

import android.content.Context;

import com.aldetro.interactive.main.ui.dialog.UpdateResourceDialog;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import kotlin.jvm.functions.Function0;

public final class HomeDialogHolder {

    public final Context context;

    public final Function0<Object> rootViewProvider;

    public final Function0<Object> pageTypeProvider;

    public final Function0<Object> startUpdate;

    public final Function0<Object> onUpdateNotStarted;

    public final Function0<Object> onCancel;

    /**
     * Public and mutable, so it can hold the dialog that is currently open; a null value means
     * none has been stored.
     */
    public UpdateResourceDialog updateDialog;

    public BaseTransientBottomBar<?> snackbar;

    public HomeDialogHolder(
            final Context context,
            final Function0<Object> rootViewProvider,
            final Function0<Object> pageTypeProvider,
            final Function0<Object> startUpdate,
            final Function0<Object> onUpdateNotStarted,
            final Function0<Object> onCancel
    ) {
        this.context = context;
        this.rootViewProvider = rootViewProvider;
        this.pageTypeProvider = pageTypeProvider;
        this.startUpdate = startUpdate;
        this.onUpdateNotStarted = onUpdateNotStarted;
        this.onCancel = onCancel;
    }

}
