/*
 * Sends a request across a binder to the remote side registered for its component name. When no
 * binder is found, it falls back to the next interceptor. Async calls get their reply through a
 * TransferCallbackStub, and sync calls block until the remote side answers.
 */
package app.animation2;

import android.os.RemoteException;

import com.oplus.epona.Call;
import com.oplus.epona.Epona;
import com.oplus.epona.IRemoteTransfer;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.Interceptor;

import app.log.DebugLog;
import app.runtime.InterceptorChain;

public final class IpcInterceptor implements Interceptor {
    private static final String TAG = "Epona->IPCInterceptor";

    @Override
    public void intercept(InterceptorChain chain) {
        // asInterface returns null for a null binder, and that is the case passed on to
        // chain.proceed.
        IRemoteTransfer asInterface = IRemoteTransfer.Stub.asInterface(Epona.getInstance().logger.getBinder(chain.request.getComponentName()));
        if (asInterface != null) {
            Request request = chain.request;
            Call.Callback callback = chain.callback;
            try {
                if (chain.async) {
                    asInterface.asyncCall(request, new TransferCallbackStub(callback));
                } else {
                    callback.onReceive(asInterface.call(request));
                }
            } catch (RemoteException e) {
                DebugLog.error(TAG, "fail to call %s#%s and exception is %s", request.getComponentName(),
                        request.getActionName(), e.toString());
                // A failed remote call still answers the callback, so the caller is not left
                // waiting.
                callback.onReceive(Response.a());
            }
        } else {
            chain.proceed();
        }
    }
}
