package com.heytap.epona;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads of Epona's pools; the kind names the pool (1 is the asynchronous call
 * dispatcher). Threads are numbered from 1 and do not keep the process alive.
 */
public final class EponaThreadFactory implements ThreadFactory {
    private final int mKind;
    private final AtomicInteger mCount = new AtomicInteger(0);

    public EponaThreadFactory(int kind) {
        mKind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String pool = mKind == 1 ? "Epona-Dispatcher" : "Epona-" + mKind;
        Thread thread = new Thread(runnable, pool + "-" + mCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
