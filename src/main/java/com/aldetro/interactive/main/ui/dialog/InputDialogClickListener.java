/*
 * Click handler for InputDialog with three roles chosen by kind. Kind 0 clears the text field and
 * focuses it. Kind 1 closes the dialog. Any other kind reads the entered text, passes it to
 * onConfirm and then closes the dialog.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;

public final class InputDialogClickListener implements View.OnClickListener {
    public final int $kind;
    public final InputDialog owner;

    public InputDialogClickListener(InputDialog inputDialog, int kind) {
        this.$kind = kind;
        this.owner = inputDialog;
    }

    @Override
    public final void onClick(View view) {
        InputDialog inputDialog = this.owner;
        switch (this.$kind) {
            case 0: {
                EditText editText = inputDialog.editText;
                if (editText != null) {
                    // Focus is requested after clearing so the user can type again immediately.
                    editText.setText("");
                }
                EditText focusTarget = inputDialog.editText;
                if (focusTarget != null) {
                    focusTarget.requestFocus();
                }
                return;
            }
            case 1:
                inputDialog.close();
                return;
            default: {
                EditText editText = inputDialog.editText;
                Editable text;
                String input;
                // Each missing link in the chain (a null field, text or string) falls back to an
                // empty string, so onConfirm always receives a non-null value.
                if (editText == null || (text = editText.getText()) == null || (input = text.toString()) == null) {
                    input = "";
                }
                Function1 onConfirm = inputDialog.onConfirm;
                if (onConfirm != null) {
                    onConfirm.invoke(input);
                }
                // The dialog closes even when no onConfirm callback is set.
                inputDialog.close();
                return;
            }
        }
    }
}
