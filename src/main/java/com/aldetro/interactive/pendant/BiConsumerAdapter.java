/*
 * Adapts a two-argument Kotlin function to java.util.function.BiConsumer. The type code given at
 * construction decides how the stored target is called.
 */
package com.aldetro.interactive.pendant;

import kotlin.jvm.functions.Function2;


import java.util.function.BiConsumer;

public final class BiConsumerAdapter implements BiConsumer {
    // 0: target is a BindResultHandler, otherwise a CompletionHandler
    public final int type;
    public final Function2 target;

    public BiConsumerAdapter(int type, Function2 function2) {
        this.type = type;
        this.target = function2;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Type 0 casts the target to BindResultHandler first, so any other target stored under
        // that code throws ClassCastException. Every other code calls the target as a plain
        // Function2, and its return value is dropped.
        switch (this.type) {
            case 0:
                ((BindResultHandler) this.target).invoke(obj, obj2);
                return;
            default:
                ((Function2) this.target).invoke(obj, obj2);
                return;
        }
    }

}
