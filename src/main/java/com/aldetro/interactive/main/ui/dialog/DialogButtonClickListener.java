/*
 * Click listener for the two buttons in CommonDialogHolder. Kind 0 runs the positive action and
 * any other kind runs the negative action. Each action receives the holder's AlertDialog, and the
 * dialog is dismissed afterward.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int $kind;
    public final CommonDialogHolder owner;

    public DialogButtonClickListener(CommonDialogHolder commonDialogHolder, int kind) {
        this.$kind = kind;
        this.owner = commonDialogHolder;
    }

    @Override
    public final void onClick(View view) {
        CommonDialogHolder commonDialogHolder = this.owner;
        switch (this.$kind) {
            case 0: {
                // With no action set, the tap still dismisses the dialog.
                Function1<Object, Object> positiveAction = commonDialogHolder.positiveAction;
                if (positiveAction != null) {
                    AlertDialog dialog = commonDialogHolder.dialog;
                    // If an action exists but the dialog is null, the method returns early without
                    // running the action or dismissing anything.
                    if (dialog == null) {
                        return;
                    }
                    positiveAction.invoke(dialog);
                }
                // The dialog field is read again after the action, so dismissal uses whatever
                // dialog the holder holds at that point.
                AlertDialog shownDialog = commonDialogHolder.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                return;
            }
            // Every kind other than 0 is handled as the negative button.
            default: {
                Function1<Object, Object> negativeAction = commonDialogHolder.negativeAction;
                if (negativeAction != null) {
                    AlertDialog dialog = commonDialogHolder.dialog;
                    if (dialog == null) {
                        return;
                    }
                    negativeAction.invoke(dialog);
                }
                AlertDialog shownDialog = commonDialogHolder.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                return;
            }
        }
    }
}
