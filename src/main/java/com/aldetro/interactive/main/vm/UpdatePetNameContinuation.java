/*
 * Keeps the suspended state of HomeFragmentViewModel.updatePetName. invokeSuspend stores the
 * resumed value and calls back into the method with this continuation.
 */
package com.aldetro.interactive.main.vm;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Result;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.vm.HomeFragmentViewModel", f = "HomeFragmentViewModel.kt", l = {283}, m = "updatePetName-0E7RQCE")
public final class UpdatePetNameContinuation extends ContinuationImpl {
    int label;
    Object result;
    final HomeFragmentViewModel viewModel;

    public UpdatePetNameContinuation(HomeFragmentViewModel homeFragmentViewModel, ContinuationImpl continuation) {
        super(continuation);
        viewModel = homeFragmentViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks this call as a resumption of the existing continuation.
        label |= 0x80000000;
        obj = viewModel.updatePetName(null, null, this);
        // The suspended marker passes through. A finished value is boxed in Result, because the
        // method's return is an inline Result.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : new Result(obj);
    }
}
