/*
 * Receives Android service connection events and turns them into two callbacks. A successful
 * connection converts the raw IBinder to an interface with the dispatcher and passes it to
 * onConnected. Disconnection, a dead binding, a null binding, or any failure during connection
 * goes to onError as a Throwable. Each event leads to at most one onError call.
 */
package com.aldetro.interactive.pendant;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.aldetro.interactive.core.download.task.ActionDispatcher;



import kotlin.Unit;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

public final class BinderServiceConnection<T extends IInterface> implements ServiceConnection {
    public final ActionDispatcher binderToInterface;
    public final CompletionCallback onConnected;
    public final CompletionCallback onError;

    public BinderServiceConnection(ActionDispatcher binderDispatcher, CompletionCallback completionCallback, CompletionCallback completionCallback2) {
        this.binderToInterface = binderDispatcher;
        this.onConnected = completionCallback;
        this.onError = completionCallback2;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Object outcome;
        try {
            // The converted value is cast to IInterface. A failure here and a throw from
            // onConnected itself are caught together, so onError also receives exceptions raised
            // by the success callback.
            IInterface iInterface = (IInterface) this.binderToInterface.invoke(iBinder);
            this.onConnected.invoke(iInterface);
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        // Only the Failure case carries an exception. On success the outcome is Unit and nothing
        // more happens.
        Throwable failureOf = (outcome instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) outcome).exception : null);
        if (failureOf != null) {
            this.onError.invoke(failureOf);
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        // When componentName is null, null is passed to concat as the suffix in place of a class
        // name.
        this.onError.invoke(new IllegalStateException(WebInsetsHelper.concat("onServiceDisconnected ", componentName != null ? componentName.getClassName() : null)));
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName componentName) {
        ServiceConnection.super.onBindingDied(componentName);
        // Java string concatenation renders a null componentName as "null" instead of throwing.
        IllegalStateException illegalStateException = new IllegalStateException("onBindingDied " + componentName);
        this.onError.invoke(illegalStateException);
    }

    @Override // android.content.ServiceConnection
    public final void onNullBinding(ComponentName componentName) {
        ServiceConnection.super.onNullBinding(componentName);
        IllegalStateException illegalStateException = new IllegalStateException("onNullBinding " + componentName);
        this.onError.invoke(illegalStateException);
    }
}
