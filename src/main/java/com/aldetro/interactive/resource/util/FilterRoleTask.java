package com.aldetro.interactive.resource.util;

import com.aldetro.interactive.bean.config.RoleConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import filter.EntityParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.intent.UrlJumpHandler;

/**
 * Runs parser.filterRole for one role at index, and always clears runningFlag when the work ends.
 * A caller polling the flag can then tell that filtering is over, whether it succeeded or failed.
 * Any Throwable from filtering is logged with the parser's tag and is not propagated.
 */
public final class FilterRoleTask implements Function0, Runnable {
    public final EntityParser parser;
    public final int index;
    public final RoleConfig role;
    public final AtomicBoolean runningFlag;

    public FilterRoleTask(EntityParser parser, int index, RoleConfig role, AtomicBoolean runningFlag) {
        this.parser = parser;
        this.index = index;
        this.role = role;
        this.runningFlag = runningFlag;
    }

    @Override
    public final Object invoke() {
        EntityParser parser = this.parser;
        int index = this.index;
        RoleConfig role = this.role;
        AtomicBoolean atomicBoolean = this.runningFlag;
        try {
            parser.filterRole(index, role);
        } catch (Throwable th) {
            // If logging the failure throws in turn, the flag is still cleared before that second
            // error is rethrown, so it cannot stay true.
            try {
                UrlJumpHandler.logErrorWithThrowable((String) parser.tag, "筛选时异常", th);
            } catch (Throwable th2) {
                atomicBoolean.set(false);
                throw th2;
            }
        }
        // Reached after normal completion and after a logged filtering failure.
        atomicBoolean.set(false);
        return Unit.INSTANCE;
    }

    /**
     * Run on an executor, it does the same work as invoke.
     */
    @Override
    public final void run() {
        invoke();
    }
}
