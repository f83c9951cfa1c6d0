package com.aldetro.interactive.main.ui.dialog;

import android.view.View;

import com.aldetro.interactive.main.ui.home.HomeDialogHolder;

import logging.LogUtil;

/**
 * Button listener for UpdateResourceDialog that delegates to the dialog's HomeDialogHolder
 * coordinator. Kind 0 tries to start the update. Any other kind dismisses the dialog and reports
 * cancellation.
 */
public final class ResourceUpdateClickListener implements View.OnClickListener {
    public final int $kind;
    public final UpdateResourceDialog owner;

    public ResourceUpdateClickListener(UpdateResourceDialog updateResourceDialog, int kind) {
        this.$kind = kind;
        this.owner = updateResourceDialog;
    }

    @Override
    public final void onClick(View view) {
        UpdateResourceDialog updateResourceDialog = this.owner;
        switch (this.$kind) {
            case 0: {
                HomeDialogHolder coordinator = updateResourceDialog.coordinator;
                LogUtil.log("ResourceUpdateDialogCoordinator", "updateResource btn click");
                HomeDialogHolder holder = coordinator;
                // The dialog closes only if startUpdate returns true; otherwise it stays open and
                // onUpdateNotStarted is called instead.
                if ((Boolean) holder.startUpdate.invoke()) {
                    updateResourceDialog.dismiss();
                } else {
                    holder.onUpdateNotStarted.invoke();
                }
                return;
            }
            default: {
                HomeDialogHolder coordinator = updateResourceDialog.coordinator;
                // Dismissal happens before onCancel, so the cancel handler runs with the dialog
                // already gone.
                updateResourceDialog.dismiss();
                coordinator.onCancel.invoke();
                return;
            }
        }
    }
}
