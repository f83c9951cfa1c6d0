/*
 * Supplies thread pools: a lazily built shared pool, new single-thread pools on each request, and
 * post, which moves work off the main thread. Both pool kinds use unbounded queues and let even
 * core threads exit after 30 idle seconds.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import thread.NamedThreadFactory;

/**
 * 线程池管理
 */
public final class ExecutorHolder {

    /**
     * E.g. 8 processors give 9 core and 9 maximum threads; with an unbounded queue the pool never
     * grows past its core size anyway.
     */
    public static final int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
    public static final int maxPoolSize = corePoolSize;
    public static final Object lock = new Object();
    public static volatile ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        // Reads the volatile field once into a local, then rechecks under the lock, so only one
        // shared pool is ever created.
        ThreadPoolExecutor current = executor;
        if (current == null) {
            synchronized (lock) {
                current = executor;
                if (current == null) {
                    current = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                            30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("external_download_client"));
                    current.allowCoreThreadTimeOut(true);
                    executor = current;
                }
            }
        }
        return current;
    }

    public static ThreadPoolExecutor newSingleThreadExecutor(String prefix) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1,
                1,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(prefix));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Looper mainLooper;
    public static Handler mainHandler;

    // 主线程上交给线程池执行，其他线程上直接执行
    public static void post(Runnable runnable) {
        // The main looper is cached lazily; comparing it with the caller's looper detects the main
        // thread, and a thread with no looper counts as not main.
        if (mainLooper == null) {
            mainLooper = Looper.getMainLooper();
        }
        boolean isMainThread = mainLooper == Looper.myLooper();
        if (isMainThread) {
            getExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

}
