package com.aldetro.interactive.main.impl;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Function1 adapter that takes the clicked AlertDialog and routes it to either the cancel or the
 * agree handler in DialogServiceImpl, passing along the wrapped Function0.
 */
public final class DialogResultHandler implements Function1 {
    public final int $kind;
    public final Function0 action;

    public DialogResultHandler(Function0 function0, int i) {
        this.$kind = i;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.$kind;
        Function0 function0 = this.action;
        // The argument must be an AlertDialog; any other type throws ClassCastException.
        AlertDialog alertDialog = (AlertDialog) obj;
        // Kind 0 is the cancel path; every other value goes to the agree handler.
        switch (i) {
            case 0:
                return DialogServiceImpl.onReLoginCancelled$lambda$4(function0, alertDialog);
            default:
                return DialogServiceImpl.onReLoginAgreed$lambda$3(function0, alertDialog);
        }
    }
}
