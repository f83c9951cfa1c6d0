/*
 * Keeps the suspended state of HomeFragmentViewModel.loadPrivacyAndStatement so the coroutine can
 * pick up where it stopped. result receives the value delivered on resumption, label records where
 * to continue, and invokeSuspend re-enters the method with this object.
 */
package com.aldetro.interactive.main.vm;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Result;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.vm.HomeFragmentViewModel", f = "HomeFragmentViewModel.kt", l = {222}, m = "loadPrivacyAndStatement-IoAF18A")
public final class LoadPrivacyAndStatementContinuation extends ContinuationImpl {
    int label;
    Object result;
    final HomeFragmentViewModel viewModel;

    public LoadPrivacyAndStatementContinuation(HomeFragmentViewModel homeFragmentViewModel, ContinuationImpl continuation) {
        super(continuation);
        viewModel = homeFragmentViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Setting the sign bit marks the re-entry as a resumption of this continuation, not a
        // fresh call.
        label |= 0x80000000;
        Object loadPrivacyAndStatement = viewModel.loadPrivacyAndStatement(this);
        // The suspended marker passes through unchanged. Any other value is boxed in a Result,
        // because the method's return is an inline Result.
        return loadPrivacyAndStatement == CoroutineSingletons.COROUTINE_SUSPENDED ? loadPrivacyAndStatement : new Result(loadPrivacyAndStatement);
    }
}
