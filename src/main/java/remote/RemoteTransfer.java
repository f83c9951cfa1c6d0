/*
 * Serves binder requests from other processes by looking up the request's component name in
 * Epona's provider registry. call returns the component's Response directly. asyncCall answers
 * through the caller's ITransferCallback, wrapped in a CallbackWrapper that carries the caller
 * package, component and action. When no component is registered, both paths answer with an error
 * Response built from notFound.
 */
package remote;

import android.os.RemoteException;

import com.oplus.epona.ComponentProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.IRemoteTransfer;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import app.animation2.CallbackWrapper;
import app.log.DebugLog;

/**
 * This process's Epona transfer binder, handed out by EponaProvider: other processes' requests
 * are served by the components registered here. A request is not sent on to a third process.
 */
public final class RemoteTransfer extends IRemoteTransfer.Stub {
    private static final String TAG = "Epona->RemoteTransfer";

    /**
     * Volatile, so a value written on one thread is visible to other threads without locking.
     */
    public static volatile RemoteTransfer instance;

    private static ComponentProvider findComponent(Request request) {
        return Epona.getInstance().providerRegistry.handlers.get(request.getComponentName());
    }

    private static String notFound(Request request) {
        // For component "a" and action "b" this reads "a#b has no component in this process".
        return request.getComponentName() + "#" + request.getActionName() + " has no component in this process";
    }

    @Override
    public Response call(Request request) {
        ComponentProvider component = findComponent(request);
        if (component == null) {
            return Response.b(notFound(request));
        }
        return component.invoke();
    }

    @Override
    public void asyncCall(Request request, ITransferCallback callback) {
        ComponentProvider component = findComponent(request);
        // A RemoteException from the caller's callback is logged instead of thrown, so a failed
        // delivery does not surface inside the component that produced the response.
        com.oplus.epona.Call.Callback reply = response -> {
            try {
                callback.onReceive(response);
            } catch (RemoteException e) {
                DebugLog.error(TAG, "fail to answer %s#%s: %s", request.getComponentName(),
                        request.getActionName(), e.toString());
            }
        };
        if (component == null) {
            // The missing-component case answers through the same reply path, so the caller still
            // receives a Response. The return keeps the code from invoking a null component.
            reply.onReceive(Response.b(notFound(request)));
            return;
        }
        component.invokeWithCallback(request, new CallbackWrapper(request.getCallerPackageName(),
                request.getComponentName(), request.getActionName(), reply, 0));
    }
}
