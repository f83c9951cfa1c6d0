/*
 * Mutable state for a two-button dialog: the dialog itself, its title and message text and views,
 * its buttons and their actions, and the cancelable flag. DialogButtonClickListener reads
 * positiveAction, negativeAction and dialog from it on each tap.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

public final class CommonDialogHolder {
    public boolean cancelable;
    public AlertDialog dialog;
    /**
     * negativeAction and positiveAction are invoked with the AlertDialog before it is dismissed.
     */
    public Function1<Object, Object> negativeAction;
    public String negativeText;
    public TextView negativeButton;
    public View divider;
    public Function1<Object, Object> positiveAction;
    public TextView positiveButton;
    public String positiveText;
    public String message;
    public TextView messageView;
    public String title;
    public TextView titleView;
    public View buttonBar;
    public View contentView;
    public View progressContainer;
}
