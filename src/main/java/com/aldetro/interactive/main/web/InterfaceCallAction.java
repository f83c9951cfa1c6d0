/*
 * Wraps one of two AndroidInterface actions on a string as a Kotlin no-argument function. Kind 0
 * shows the string as a toast; any other kind copies it to the clipboard.
 */
package com.aldetro.interactive.main.web;

import kotlin.jvm.functions.Function0;

public final class InterfaceCallAction implements Function0 {
    public final String argument;
    public final int kind;

    public InterfaceCallAction(String str, int i) {
        kind = i;
        argument = str;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        String str = this.argument;
        // Kind 1, or any non-zero value, takes the clipboard branch. Both branches return Unit.
        switch (kind) {
            case 0:
                AndroidInterface.runShowToast(str);
                return kotlin.Unit.INSTANCE;
            default:
                AndroidInterface.runCopyToClipboard(str);
                return kotlin.Unit.INSTANCE;
        }
    }
}
