/*
 * Process-wide singleton that holds the call framework's shared state: a task dispatcher with its
 * thread pool, handler and provider registries, an interceptor list, a response dispatcher and an
 * activity lifecycle tracker. getInstance creates the singleton lazily under a static lock, and
 * newCall binds each request to the singleton's dispatcher. The static block creates the logger
 * and settings objects once, and every instance shares them through its own fields.
 */
package com.oplus.epona;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.i_2;

import app.animation2.IpcInterceptor;
import app.runtime.ActivityStackTracker;
import app.runtime.EponaRegistry;
import app.track.util.TrackUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Epona {

    public final TaskDispatcher taskDispatcher;

    public Application application;

    public Context context;

    public final ArrayList interceptors;
    public final IpcInterceptor responseDispatcher;
    public final ActivityStackTracker lifecycleObserver;

    public static Epona instance;

    public static final TrackUtils sSettings;
    public final TrackUtils settings;
    public static final Object sLock;
    public static final i_2 sConfig;
    public final i_2 logger;
    public final EponaRegistry providerRegistry;
    public final ConcurrentHashMap handlers;
    public static final AtomicBoolean sInitialized;

    static {
        sConfig = new i_2(26, (byte) 0);
        sSettings = new TrackUtils();
        sLock = new Object();
        sInitialized = new AtomicBoolean(false);
    }

    public Epona() {
        handlers = new ConcurrentHashMap();
        interceptors = new ArrayList();
        logger = sConfig;
        settings = sSettings;
        responseDispatcher = new IpcInterceptor();
        providerRegistry = new EponaRegistry();
        TaskDispatcher taskDispatcher = new TaskDispatcher();
        ThreadPoolExecutor executor;
        synchronized (taskDispatcher) {
            if (taskDispatcher.executor == null) {
                // Zero core threads, an unbounded maximum and a SynchronousQueue mean each task
                // handed over gets an idle thread or a new one, and idle threads exit after 60
                // seconds. The limit on concurrent calls comes from TaskDispatcher's running-call
                // cap, not from the pool.
                taskDispatcher.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), new com.heytap.epona.EponaThreadFactory(1));
            }
            executor = taskDispatcher.executor;
        }
        taskDispatcher.executor = executor;
        taskDispatcher.readyAsyncCalls = new ArrayDeque();
        taskDispatcher.runningAsyncCalls = new ArrayDeque();
        this.taskDispatcher = taskDispatcher;
        lifecycleObserver = new ActivityStackTracker();
    }

    public static Epona getInstance() {
        // The null check and the construction both happen while sLock is held, so two threads
        // cannot each create an instance.
        synchronized (sLock) {
            if (instance == null) {
                instance = new Epona();
            }
        }
        return instance;
    }

    /**
     * Each request gets a new Call that shares the singleton's dispatcher, and the first use
     * creates the singleton.
     */
    public static Call newCall(Request request) {
        return new Call(getInstance().taskDispatcher, request);
    }
}
