package com.aldetro.interactive.main.ui.home;

import android.content.Context;

import com.aldetro.interactive.main.ui.dialog.UpdateResourceDialog;

import snackbar.CustomSnackbar;

/**
 * The context and the five suppliers are fixed at construction. The dialog and snackbar fields can
 * be reassigned, and the constructor leaves them null.
 */
public final class HomeDialogHolder {

    public final Context context;

    public final HomeValueSupplier supplierB;

    public final HomeValueSupplier supplierC;

    public final HomeValueSupplier supplierD;

    public final HomeValueSupplier supplierE;

    public final HomeValueSupplier supplierF;

    public UpdateResourceDialog resourceDialog;

    public CustomSnackbar updateDialog;

    public HomeDialogHolder(
            final Context context,
            final HomeValueSupplier supplierB,
            final HomeValueSupplier supplierC,
            final HomeValueSupplier supplierD,
            final HomeValueSupplier supplierE,
            final HomeValueSupplier supplierF
    ) {
        this.context = context;
        this.supplierB = supplierB;
        this.supplierC = supplierC;
        this.supplierD = supplierD;
        this.supplierE = supplierE;
        this.supplierF = supplierF;
    }

}
