/*
 * Provider contract with a synchronous invoke, a name, and a callback form that by default passes
 * invoke's result straight to the wrapper.
 */
package com.oplus.epona;

import app.animation2.CallbackWrapper;

public interface ComponentProvider {
    Response invoke();

    default void invokeWithCallback(Request request, CallbackWrapper callbackWrapper) {
        callbackWrapper.onReceive(invoke());
    }

    String getName();
}
