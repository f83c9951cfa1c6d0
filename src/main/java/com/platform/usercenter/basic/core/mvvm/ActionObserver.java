/*
 * Routes a LiveData change to one of several static callbacks, picked by an integer fixed at
 * construction, so one Observer class covers many small callbacks. The target and argument are
 * stored untyped and cast inside onChanged according to kind. The creator must therefore pair each
 * kind with matching objects, or a ClassCastException is thrown when a value arrives.
 */
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.oplus.web.container.jsbridge.account.IsLoginExecutor;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

import callback.JsApiCallback;
import ui.widget.SingleLiveEvent;
import result.AccountResult;

/**
 * Dispatches a change to the handler chosen by {@code kind}, passing along the captured argument.
 */
public final class ActionObserver implements Observer {

    /**
     * Selects the branch in onChanged. Values 0 to 5 have their own cases, and every other value,
     * negatives included, falls through to the IsLoginExecutor branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionObserver(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onChanged(Object it) {
        switch (this.kind) {
            case 0:
                NetworkBoundResource.onDataWithResponse((NetworkBoundResource) this.target,
                        (ApiResponse) this.argument,
                        it);
                return;
            case 1:
                NetworkBoundResource.onDataWithSource((NetworkBoundResource) this.target,
                        (LiveData) this.argument,
                        it);
                return;
            case 2:
                NetworkResource.onApiResponse((NetworkResource) this.target,
                        (LiveData) this.argument,
                        (ApiResponse) it);
                return;
            case 3:
                NetworkResource.onDataWithResponse((NetworkResource) this.target,
                        (ApiResponse) this.argument,
                        it);
                return;
            case 4:
                SingleLiveEvent target = (SingleLiveEvent) this.target;
                Observer o = (Observer) this.argument;
                // The wrapped observer runs only if the flag was true, and the flag is cleared in
                // the same atomic step. So a value that set the flag reaches the observer at most
                // once, even when several observers share this SingleLiveEvent.
                if (target.hasValue.compareAndSet(true, false)) {
                    o.onChanged(it);
                    return;
                }
                return;
            case 5:
                BaseProtocolTokenHandleBound.onDataWithResponse((BaseProtocolTokenHandleBound) this.target,
                        (CoreResponse) this.argument,
                        it);
                return;
            default:
                IsLoginExecutor.onResult((IsLoginExecutor) this.target,
                        (JsApiCallback) this.argument, (AccountResult) it);
        }
    }
}
