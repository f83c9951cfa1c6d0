/*
 * Dialog asking the user to grant the overlay permission. onCreate inflates the view binding,
 * fills in the button and body text, and wires the two buttons to PermissionDialogClickListener.
 * onStart then pads the window's decor view so the dialog sits inset from the screen edges. The
 * callback supplied at construction runs only from the positive button.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import app.res.DimenRes;
import app.res.StringRes;

import dialog.BaseBindingDialog;

import com.aldetro.interactive.business.main.databinding.DialogPermissionBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionDialog extends BaseBindingDialog<DialogPermissionBinding> {
    /**
     * binding stays null until onCreate runs.
     */
    public DialogPermissionBinding binding;
    public final Function0<Unit> callback;

    public PermissionDialog(Context context, Function0<Unit> overlayPermissionCallback) {
        super(context, 0);
        this.callback = overlayPermissionCallback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogPermissionBinding dialogPermissionBindingInflate = DialogPermissionBinding.inflate(LayoutInflater.from(getContext()));
        // The binding is stored before the listeners are attached, because the listener code below
        // reads it back through this field.
        this.binding = dialogPermissionBindingInflate;
        setContentView(dialogPermissionBindingInflate.getRoot());
        String string = getContext().getString(StringRes.dialog_go_to_open);
        dialogPermissionBindingInflate.positiveButton.setText(string);
        String string2 = getContext().getString(StringRes.cancel);
        dialogPermissionBindingInflate.negativeButton.setText(string2);
        String string3 = getContext().getString(StringRes.dialog_overlay_permission_content);
        dialogPermissionBindingInflate.content.setText(string3);
        DialogPermissionBinding dialogPermissionBinding = this.binding;
        if (dialogPermissionBinding != null) {
            // Kind 0 invokes the callback and then dismisses the dialog; kind 1 on the negative
            // button only dismisses it.
            dialogPermissionBinding.positiveButton.setOnClickListener(new PermissionDialogClickListener(this, 0));
        }
        DialogPermissionBinding dialogPermissionBinding2 = this.binding;
        if (dialogPermissionBinding2 != null) {
            dialogPermissionBinding2.negativeButton.setOnClickListener(new PermissionDialogClickListener(this, 1));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(DimenRes.dialog_horizontal_margin);
            int dimensionPixelSize2 = getContext().getResources().getDimensionPixelSize(DimenRes.dialog_vertical_margin);
            // The horizontal margin is applied to both sides and the vertical margin only to the
            // bottom, with no top padding.
            window.getDecorView().setPadding(dimensionPixelSize, 0, dimensionPixelSize, dimensionPixelSize2);
        }
    }
}
