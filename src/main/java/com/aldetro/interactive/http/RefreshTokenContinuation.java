/*
 * Continuation for AuthInterceptor.refreshToken. When resumed, it stores the result and re-enters
 * the static refreshAndRetry with itself. The refresh flow can suspend at several points and
 * reuses this one object at each of them.
 */
package com.aldetro.interactive.http;

import com.aldetro.interactive.bean.exception.MultiDeviceUseOneAccountException;

import coroutines.ContinuationImpl;
import coroutines.DebugMetadata;

@DebugMetadata(c = "com.aldetro.interactive.http.HttpManager$AuthInterceptor", f = "HttpManager.kt", l = {170, 172, 173, 183}, m = "refreshToken")
public final class RefreshTokenContinuation extends ContinuationImpl {
    Object savedFirst;
    Object savedSecond;
    int label;
    Object result;
    final HttpManager.AuthInterceptor authInterceptor;

    public RefreshTokenContinuation(HttpManager.AuthInterceptor authInterceptor, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.authInterceptor = authInterceptor;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws MultiDeviceUseOneAccountException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HttpManager.AuthInterceptor.refreshAndRetry(authInterceptor, null, null, this);
    }
}
