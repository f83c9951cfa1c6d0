package com.oplus.epona;

import android.content.Context;

import java.util.ArrayList;

import app.animation2.CallComponentInterceptor;
import app.runtime.InterceptorChain;

/**
 * A request ready to run: the interceptors added to Epona come first, then the components
 * registered in this process, then the remote transfer of the component's process. The
 * response goes back synchronously (execute) or to a callback from the dispatcher's pool
 * (asyncExecute).
 */
public final class Call {

    /**
     * Receives the response of a call.
     */
    public interface Callback {
        void onReceive(Response response);
    }

    private final TaskDispatcher mDispatcher;
    private final Request mRequest;

    public Call(TaskDispatcher dispatcher, Request request) {
        mDispatcher = dispatcher;
        mRequest = request;
    }

    private InterceptorChain newChain(Callback callback, boolean async) {
        Epona epona = Epona.getInstance();
        if (mRequest.getCallerPackageName() == null) {
            Context context = epona.context;
            if (context != null) {
                mRequest.setCallerPackageName(context.getPackageName());
            }
        }
        ArrayList interceptors = new ArrayList(epona.interceptors);
        interceptors.add(new CallComponentInterceptor());
        interceptors.add(epona.responseDispatcher);
        return new InterceptorChain(interceptors, 0, mRequest, callback, async);
    }

    /**
     * Runs the call on this thread. An interceptor that never answers gives a failed response.
     */
    public Response execute() {
        final Response[] result = new Response[1];
        newChain(response -> result[0] = response, false).proceed();
        return result[0] != null ? result[0] : Response.b(mRequest.getComponentName() + "#"
                + mRequest.getActionName() + " got no response");
    }

    /**
     * Queues the call on the dispatcher; the callback gets the response on a pool thread (or on
     * whichever thread an asynchronous component answers).
     */
    public void asyncExecute(Callback callback) {
        mDispatcher.finishCall(new AsyncCall(callback), false);
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * A queued asynchronous call; the dispatcher runs it and takes it off its running list when
     * the chain has been handed on.
     */
    public final class AsyncCall implements Runnable {
        private final Callback mCallback;

        AsyncCall(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void run() {
            try {
                newChain(mCallback, true).proceed();
            } finally {
                mDispatcher.finishCall(this, true);
            }
        }
    }
}
