/*
 * Keeps queued and running asynchronous calls in two deques and passes queued calls to the
 * executor, allowing at most 64 running when calls are promoted here.
 */
package com.oplus.epona;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskDispatcher {
    public ThreadPoolExecutor executor;
    public ArrayDeque<Call.AsyncCall> readyAsyncCalls;
    public ArrayDeque<Call.AsyncCall> runningAsyncCalls;

    /**
     * Removes the finished call, and puts the same call back in the queue when z is false. It then
     * promotes queued calls in FIFO order until 64 are running. Example: with 63 running and 3
     * ready, one call is executed, the count reaches 64, and two calls stay queued.
     */
    public final void finishCall(Call.AsyncCall asyncCall, boolean z) {
        synchronized (this) {
            runningAsyncCalls.remove(asyncCall);
            if (!z) {
                readyAsyncCalls.add(asyncCall);
            }
        }
        synchronized (this) {
            if (runningAsyncCalls.size() >= 64) {
                return;
            }
            if (readyAsyncCalls.isEmpty()) {
                return;
            }
            Iterator<Call.AsyncCall> it = readyAsyncCalls.iterator();
            while (it.hasNext()) {
                Call.AsyncCall next = it.next();
                runningAsyncCalls.add(next);
                executor.execute(next);
                it.remove();
                if (runningAsyncCalls.size() >= 64) {
                    return;
                }
            }
        }
    }
}
