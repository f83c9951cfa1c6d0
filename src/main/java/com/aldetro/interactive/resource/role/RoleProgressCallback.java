/*
 * Turns two Long progress values into a posted RoleProgressNotifier for roleId, so listeners hear
 * of progress through AppExecutors and not on the reporting thread.
 */
package com.aldetro.interactive.resource.role;

import com.aldetro.interactive.utils.AppExecutors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RoleProgressCallback implements Function2 {
    public final int roleId;

    public RoleProgressCallback(int roleId) {
        this.roleId = roleId;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A null argument throws NullPointerException on unboxing.
        long longValue = (Long) obj;
        long longValue2 = (Long) obj2;
        AppExecutors.post(new RoleProgressNotifier(this.roleId, longValue, longValue2));
        return Unit.INSTANCE;
    }
}
