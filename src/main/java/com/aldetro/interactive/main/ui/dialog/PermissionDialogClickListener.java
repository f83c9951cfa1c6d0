package com.aldetro.interactive.main.ui.dialog;

import android.view.View;

/**
 * Button listener for PermissionDialog. Kind 0 runs the permission callback and then dismisses;
 * any other kind only dismisses.
 */
public final class PermissionDialogClickListener implements View.OnClickListener {
    public final int $kind;
    public final PermissionDialog owner;

    public PermissionDialogClickListener(PermissionDialog permissionDialog, int kind) {
        this.$kind = kind;
        this.owner = permissionDialog;
    }

    @Override
    public final void onClick(View view) {
        PermissionDialog permissionDialog = this.owner;
        switch (this.$kind) {
            case 0:
                // The callback runs before dismissal, while the dialog is still showing.
                permissionDialog.callback.invoke();
                permissionDialog.dismiss();
                return;
            default:
                permissionDialog.dismiss();
                return;
        }
    }
}
