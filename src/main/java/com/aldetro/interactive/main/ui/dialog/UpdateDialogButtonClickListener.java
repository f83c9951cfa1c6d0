package com.aldetro.interactive.main.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.aldetro.interactive.main.ui.home.UserNoticeAgreeHandler;

/**
 * Button listener for dialogs built by DialogContentBuilder. Kind 0 uses primaryAction and any
 * other kind uses secondaryAction. The chosen action is invoked with the builder's AlertDialog
 * before the dialog is dismissed.
 */
public final class UpdateDialogButtonClickListener implements View.OnClickListener {
    public final int $kind;
    public final DialogContentBuilder owner;

    public UpdateDialogButtonClickListener(DialogContentBuilder dialogContentBuilder, int kind) {
        this.$kind = kind;
        this.owner = dialogContentBuilder;
    }

    @Override
    public final void onClick(View view) {
        DialogContentBuilder dialogContentBuilder = this.owner;
        switch (this.$kind) {
            case 0: {
                UserNoticeAgreeHandler primaryAction = dialogContentBuilder.primaryAction;
                // Without an action, the tap only dismisses the dialog.
                if (primaryAction != null) {
                    AlertDialog dialog = dialogContentBuilder.dialog;
                    if (dialog == null) {
                        // When an action is set but no dialog exists, the method returns without
                        // invoking or dismissing.
                        return;
                    }
                    primaryAction.invoke(dialog);
                }
                // The dialog field is read again after the action, so dismissal uses the field's
                // value at that moment.
                AlertDialog shownDialog = dialogContentBuilder.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                return;
            }
            default: {
                // Same flow as the primary branch, using secondaryAction for every kind other than
                // 0.
                UserNoticeAgreeHandler secondaryAction = dialogContentBuilder.secondaryAction;
                if (secondaryAction != null) {
                    AlertDialog dialog = dialogContentBuilder.dialog;
                    if (dialog == null) {
                        return;
                    }
                    secondaryAction.invoke(dialog);
                }
                AlertDialog shownDialog = dialogContentBuilder.dialog;
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                return;
            }
        }
    }
}
