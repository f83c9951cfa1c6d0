/*
 * Runs a request through a list of interceptors one at a time. Calling proceed on a chain at
 * position index hands the interceptor at that position a new chain at index + 1, and that
 * interceptor moves on by calling proceed on it. Once index reaches the end of the list, the
 * callback gets an error response instead. The request, callback and async flag pass unchanged to
 * every chain.
 */
package app.runtime;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.ArrayList;

/**
 * 拦截器链
 * 实现责任链模式，按顺序执行拦截器，全部执行完仍未处理时返回错误响应
 *
 */
public final class InterceptorChain {

    /**
     * The list is shared by every chain built from it, not copied. Each element must be a
     * com.oplus.epona.Interceptor, or the cast in proceed fails.
     */
    public final ArrayList interceptors;
    public final int index;
    public final Request request;
    public final Call.Callback callback;
    public final boolean async;

    public InterceptorChain(ArrayList interceptors, int index, Request request, Call.Callback callback, boolean async) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    public final void proceed() {
        int listSize = interceptors.size();
        Call.Callback finishCallback = callback;
        
        // With an empty list this branch runs at once; component "c" and action "a" give the
        // message "c#a cannot be proceeded".
        if (index >= listSize) {
            // 所有拦截器已执行完毕，调用最终回调
            String componentName = request.getComponentName();
            String actionName = request.getActionName() + " cannot be proceeded";
            StringBuilder builder = new StringBuilder()
                .append(componentName)
                .append('#')
                .append(actionName);
            finishCallback.onReceive(Response.b(builder.toString()));
            return;
        }

        // 创建下一个拦截器链
        boolean isAsync = async;
        // The next chain is built before the interceptor runs; if the interceptor never calls
        // proceed on it, this class sends no final callback.
        InterceptorChain nextChain = new InterceptorChain(interceptors, index + 1, request, finishCallback, isAsync);
        
        // 执行当前拦截器
        com.oplus.epona.Interceptor currentInterceptor = (com.oplus.epona.Interceptor) interceptors.get(index);
        currentInterceptor.intercept(nextChain);
    }
}
