package app.animation2;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.b_2;
import com.oplus.epona.c_2;
import com.oplus.epona.d_2;

import app.log.DebugLog;
import app.runtime.InterceptorChain;

/**
 * Serves requests whose component is registered locally. Unknown components are passed to the next
 * interceptor.
 */
public final class CallComponentInterceptor implements d_2 {
    private static final String TAG = "Epona->CallComponentInterceptor";

    @Override
    public void a(InterceptorChain chain) {
        Request request = chain.request;
        String componentName = request.getComponentName();
        String actionName = request.getActionName();
        b_2 component = c_2.a().g.a.get(componentName);
        if (component != null) {
            String callerPackageName = request.getCallerPackageName();
            Call.Callback callback = chain.callback;
            // Async calls hand a wrapped callback to the component and return at once. Sync calls
            // run a() here, then log the response and deliver it before returning.
            if (chain.async) {
                component.b(request, new CallbackWrapper(callerPackageName, componentName, actionName, callback, 0));
                return;
            }
            Response invoke = component.a();
            DebugLog.debug(TAG, "Caller(%s) call component(%s) action(%s) response:(%s)",
                    new Object[]{callerPackageName, componentName, actionName, invoke});
            callback.onReceive(invoke);
            return;
        }
        chain.proceed();
    }
}
