/*
 * Routes a LiveData change to a handler chosen by kind, casting two captured values to the types
 * each branch expects. Kinds 0 and 1 forward the response, together with two LiveData sources, to
 * a resource's static handler. Kind 2 and every other kind instead wrap the AccountResult, login
 * type and callback in a JsApiTask and hand it to TaskExecutor.execute.
 */
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.nearme.themespace.decor.provider.JsApiTask;
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound;

import callback.JsApiCallback;
import executor.TaskExecutor;
import app.annotation2.AccountLoginType;
import provider.AccountApiProvider;
import provider.AccountInfoProvider;
import result.AccountResult;

/**
 * Dispatches a change to the handler chosen by {@code kind}, passing along the captured values.
 */
public final class TaskObserver implements Observer {

    public final int kind;
    public final Object target;
    /**
     * Despite its name, this holds an AccountLoginType, not a LiveData, for kind 2 and the default
     * branch; it is cast separately in each branch.
     */
    public final Object liveData;
    public final Object secondary;

    public TaskObserver(Object target, Object liveData, Object secondary, int kind) {
        this.kind = kind;
        this.target = target;
        this.liveData = liveData;
        this.secondary = secondary;
    }

    @Override
    public final void onChanged(Object it) {
        switch (this.kind) {
            case 0:
                NetworkBoundResource.onApiResponse((NetworkBoundResource) this.target,
                        (LiveData) this.liveData,
                        (LiveData) this.secondary,
                        (ApiResponse) it);
                return;

            case 1:
                BaseProtocolTokenHandleBound.onCoreResponse((BaseProtocolTokenHandleBound) this.target,
                        (LiveData) this.liveData,
                        (LiveData) this.secondary,
                        (CoreResponse) it);
                return;

            case 2: {
                AccountResult result = (AccountResult) it;
                AccountApiProvider accountApiProvider = (AccountApiProvider) this.target;
                // Kind 2 builds the task from an AccountApiProvider with 5, and the default branch
                // builds it from an AccountInfoProvider with 6. The two branches differ only in
                // the provider type and that number.
                TaskExecutor.execute(new JsApiTask(accountApiProvider, result,
                        (AccountLoginType) this.liveData, (JsApiCallback) this.secondary, 5));
                return;
            }

            default: {
                AccountResult result = (AccountResult) it;
                AccountInfoProvider accountInfoProvider = (AccountInfoProvider) this.target;
                TaskExecutor.execute(new JsApiTask(accountInfoProvider, result,
                        (AccountLoginType) this.liveData, (JsApiCallback) this.secondary, 6));
                return;
            }
        }
    }
}
