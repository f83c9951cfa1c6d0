/*
 * Keeps the suspended state of HomeFragmentViewModel.queryUserResource between suspension and
 * resumption. savedObject holds one value across the suspension point.
 */
package com.aldetro.interactive.main.vm;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.main.vm.HomeFragmentViewModel", f = "HomeFragmentViewModel.kt", l = {290}, m = "queryUserResource")
public final class QueryUserResourceContinuation extends ContinuationImpl {
    Object savedObject;
    int label;
    Object result;
    final HomeFragmentViewModel viewModel;

    public QueryUserResourceContinuation(HomeFragmentViewModel homeFragmentViewModel, ContinuationImpl continuation) {
        super(continuation);
        viewModel = homeFragmentViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit flags a resumption, so the method continues from label instead of starting
        // over.
        label |= 0x80000000;
        // Returned as is, suspended marker included, because this method's result is not wrapped
        // in Result.
        return viewModel.queryUserResource(null, this);
    }
}
