/*
 * Handles the outcome of binding a service for a BoundServiceClient: it receives the bound
 * interface and an error, and updates the client's shared fields while holding the client's lock.
 * On an error or a null interface it reports a message through errorCallback and unbinds. On
 * success it stores the interface and hands it to successCallback. In all three cases the client's
 * connection is set to the stored BinderServiceConnection and its bound flag is cleared.
 */
package com.aldetro.interactive.pendant;

import android.content.Context;
import android.os.IInterface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.intent.UrlJumpHandler;

import kotlin.Unit;

public final class BindResultHandler implements Function2 {
    public final BoundServiceClient connector;
    public final Function1 errorCallback;
    public final Context context;
    public final BinderServiceConnection serviceConnection;
    public final Function1 successCallback;

    public BindResultHandler(BoundServiceClient boundServiceClient, Function1 callback, Context context, BinderServiceConnection binderServiceConnection, Function1 callback2) {
        this.connector = boundServiceClient;
        this.errorCallback = callback;
        this.context = context;
        this.serviceConnection = binderServiceConnection;
        this.successCallback = callback2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        IInterface iInterface = (IInterface) obj;
        Throwable th = (Throwable) obj2;
        // Holding the client's lock keeps bound, connection and service consistent with other code
        // that synchronizes on the same lock. The callbacks also run while the lock is held.
        synchronized (this.connector.lock) {
            this.connector.bound = false;
            if (th != null) {
                UrlJumpHandler.logError(this.connector.tag, "onFailure: " + th);
                Function1 callback = this.errorCallback;
                String message = th.getMessage();
                // A Throwable whose message is null is reported through the error callback instead
                // of passing null on.
                if (message == null) {
                    message = "";
                }
                callback.invoke(message);
                this.connector.connection = this.serviceConnection;
                this.connector.unbind(this.context);
            } else if (iInterface != null) {
                UrlJumpHandler.logMessage(this.connector.tag, "bind " + this.connector.serviceData.serviceName + " success!,bindOnce:false");
                this.connector.connection = this.serviceConnection;
                this.connector.service = iInterface;
                Function1 callback2 = this.successCallback;
                callback2.invoke(iInterface);
            } else {
                UrlJumpHandler.logError(this.connector.tag, "binder is null " + this.connector.serviceData.serviceName);
                this.errorCallback.invoke("binder is null " + this.connector.serviceData.serviceName);
                this.connector.connection = this.serviceConnection;
                this.connector.unbind(this.context);
            }
        }
        return Unit.INSTANCE;
    }
}
