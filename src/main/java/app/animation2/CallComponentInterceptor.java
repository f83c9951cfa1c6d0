/*
 * Sends a request to an in-process component when one is registered under the request's component
 * name, and otherwise hands it to the next interceptor. Async calls reply through a wrapped
 * callback, while sync calls deliver the response to the chain callback before returning.
 */
package app.animation2;

import com.oplus.epona.Call;
import com.oplus.epona.ComponentProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import app.log.DebugLog;
import app.runtime.InterceptorChain;

public final class CallComponentInterceptor implements Interceptor {
    private static final String TAG = "Epona->CallComponentInterceptor";

    @Override
    public void intercept(InterceptorChain chain) {
        Request request = chain.request;
        String componentName = request.getComponentName();
        String actionName = request.getActionName();
        // A null lookup means there is no local handler for this name, so the request drops to
        // chain.proceed below.
        ComponentProvider component = Epona.getInstance().providerRegistry.handlers.get(componentName);
        if (component != null) {
            String callerPackageName = request.getCallerPackageName();
            Call.Callback callback = chain.callback;
            if (chain.async) {
                component.invokeWithCallback(request, new CallbackWrapper(callerPackageName, componentName, actionName, callback, 0));
                return;
            }
            Response invoke = component.invoke();
            DebugLog.debug(TAG, "Caller(%s) call component(%s) action(%s) response:(%s)",
                    new Object[]{callerPackageName, componentName, actionName, invoke});
            // Nothing runs after this reply, so the chain stops here once a local component has
            // answered.
            callback.onReceive(invoke);
            return;
        }
        chain.proceed();
    }
}
