/*
 * Adapts a Kotlin Function1 that returns Boolean to java.util.function.Predicate. Both id branches
 * return the function's result unchanged. A null result throws NullPointerException on unboxing.
 */
package com.aldetro.interactive.resource.util;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {

    public final int id;
    public final Function1 function;

    public PredicateAdapter(Function1 function, int id) {
        this.id = id;
        this.function = function;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.id) {
            case 0:
                if ((Boolean) this.function.invoke(obj)) {
                    return true;
                }
                return false;
            default:
                if ((Boolean) this.function.invoke(obj)) {
                    return true;
                }
                return false;
        }
    }
}
