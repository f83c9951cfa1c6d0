package com.oplus.epona;

import app.runtime.InterceptorChain;

/**
 * One link of a call's interceptor chain: it either answers the request through the chain's
 * callback or hands it on with chain.proceed().
 */
public interface Interceptor {
    void intercept(InterceptorChain chain);
}
