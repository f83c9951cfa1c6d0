/*
 * Single-method hook that receives an interceptor chain when processing completes.
 */
package com.oplus.epona;

import app.runtime.InterceptorChain;

public interface Callback {
    void onComplete(InterceptorChain chain);
}
