/*
 * Shares one DownloadController and an initialization flag across threads. instance is volatile,
 * but initialized is a plain field, so accesses to it need synchronizing, for example on lock, to
 * be seen across threads.
 */
package app.state;

import app.download2.DownloadController;

public final class SharedState {
    public static volatile DownloadController instance;
    public static final Object lock = new Object();
    public static boolean initialized;
}
