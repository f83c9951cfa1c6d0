/*
 * Watches download status events and fails downloads that stall. The constructor attaches a
 * listener whose single-item callbacks go to onStatusChanged and whose batch callbacks go to
 * onBatchChanged. Both keep activeKeys holding the keys whose status is PREPARE or STARTED. While
 * that set is non-empty, each event restarts a 30 second delayed message on a lazily created
 * background Handler, so the message fires only after 30 seconds without any event. When it fires,
 * DownloadHandler marks every download still preparing or started as FAILED and publishes them as
 * one batch.
 */
package app.intent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import v2.DownloadInfo;
import v2.DownloadState;

public final class DownloadStateTracker extends DownloadObservable {
    /**
     * Lazily created singleton; volatile so the unsynchronized read in getInstance sees a fully
     * constructed object.
     */
    public static volatile DownloadStateTracker instance;
    /**
     * Guards both singleton creation and lazy handler creation. The constructor can reach
     * getHandler while getInstance already holds this lock, which works because Java monitors are
     * reentrant.
     */
    public static final Object LOCK = new Object();
    /**
     * Created on the first getHandler call and never replaced afterwards.
     */
    public DownloadHandler handler;
    /**
     * Message code for the stall timeout. DownloadHandler compares against the literal 10000, so
     * the two values must change together.
     */
    public final int timeoutWhat;
    /**
     * Keys of downloads currently in PREPARE or STARTED state. It is a copy-on-write set, so
     * listener threads and the handler thread can read and modify it without a lock.
     */
    public final CopyOnWriteArraySet activeKeys;

    public DownloadStateTracker() {
        super();
        ExecuteTaskContinuation downloadTaskLoader = new ExecuteTaskContinuation();
        downloadTaskLoader.tasks = new ConcurrentHashMap<>();
        this.listeners = new ConcurrentHashMap<>();
        this.callback = new Helper(this);
        this.source = downloadTaskLoader;
        // Forwards every status event to the static helpers. Removals pass a null info so the key
        // is dropped from activeKeys.
        StatusListener taskStatusListener = new StatusListener() {
            @Override
            public final void onRemoved(String str, DownloadInfo downloadInfo) {
                DownloadStateTracker.onStatusChanged(DownloadStateTracker.this, str, null);
            }

            @Override
            public final void onReset(Map<String, DownloadInfo> map) {
                // A reset drops all known keys by mapping each one to null, which onBatchChanged
                // treats as a removal.
                HashMap hashMap = new HashMap<>();
                if (map != null && !map.isEmpty()) {
                    for (String str : map.keySet()) {
                        hashMap.put(str, null);
                    }
                }
                DownloadStateTracker.onBatchChanged(DownloadStateTracker.this, hashMap);
            }

            @Override
            public final void onBatchUpdated(Map<String, DownloadInfo> map) {
                DownloadStateTracker.onBatchChanged(DownloadStateTracker.this, map);
            }

            @Override
            public final void onAdded(String str, DownloadInfo downloadInfo) {
                DownloadStateTracker.onStatusChanged(DownloadStateTracker.this, str, downloadInfo);
            }

            @Override
            public final void onBatchAdded(Map<String, DownloadInfo> map) {
                DownloadStateTracker.onBatchChanged(DownloadStateTracker.this, map);
            }

            @Override
            public final void onUpdated(String str, DownloadInfo downloadInfo) {
                DownloadStateTracker.onStatusChanged(DownloadStateTracker.this, str, downloadInfo);
            }
        };
        // timeoutWhat and activeKeys must be assigned before the seeding call below, because
        // onBatchChanged reads both of them.
        this.handler = null;
        this.timeoutWhat = 10000;
        this.activeKeys = new CopyOnWriteArraySet<>();
        // Seeds activeKeys from the current downloads before subscribing, so downloads already
        // running when the tracker is created also get a timeout.
        taskStatusListener.onBatchAdded(getAll());
        addListener(taskStatusListener);
    }

    /**
     * Tracks downloads that are preparing or started and (re)arms a 30 second timeout while any are active.
     */
    public static void onStatusChanged(DownloadStateTracker downloadStateTracker, String str, DownloadInfo downloadInfo) {
        // A non-null info is decided by its status. A null info counts as a removal only for a
        // non-empty key, but the timer is re-evaluated in every case.
        CopyOnWriteArraySet activeKeys = downloadStateTracker.activeKeys;
        if (downloadInfo != null) {
            if (DownloadState.PREPARE.getCode() != downloadInfo.status && DownloadState.STARTED.getCode() != downloadInfo.status) {
                activeKeys.remove(str);
            } else {
                activeKeys.add(str);
            }
        } else if (!TextUtils.isEmpty(str)) {
            activeKeys.remove(str);
        }
        // Removing and then resending restarts the 30 second window, so the timeout fires only
        // after 30 quiet seconds while something is active. For example, events at 0 s and 20 s
        // move the deadline to 50 s.
        if (activeKeys.size() > 0) {
            Handler handler = downloadStateTracker.getHandler();
            int what = downloadStateTracker.timeoutWhat;
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendMessageDelayed(handler.obtainMessage(what), 30000L);
            return;
        }
        // Nothing is active, so any pending timeout is cancelled and idle downloads are never
        // failed.
        Handler handler = downloadStateTracker.getHandler();
        int what = downloadStateTracker.timeoutWhat;
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    /**
     * Applies the batch entry by entry with the same rules as onStatusChanged, then arms or
     * cancels the timeout once for the whole batch. A null or empty map still re-evaluates the
     * timer.
     */
    public static void onBatchChanged(DownloadStateTracker downloadStateTracker, Map map) {
        CopyOnWriteArraySet activeKeys = downloadStateTracker.activeKeys;
        if (map != null && !map.isEmpty()) {
            for (String str : (Set<String>) map.keySet()) {
                DownloadInfo downloadInfo = (DownloadInfo) map.get(str);
                if (downloadInfo != null) {
                    if (DownloadState.PREPARE.getCode() != downloadInfo.status && DownloadState.STARTED.getCode() != downloadInfo.status) {
                        activeKeys.remove(str);
                        continue;
                    }
                    activeKeys.add(str);
                    continue;
                }
                if (!TextUtils.isEmpty(str)) {
                    activeKeys.remove(str);
                }
            }
        }
        if (activeKeys.size() > 0) {
            Handler handler = downloadStateTracker.getHandler();
            int what = downloadStateTracker.timeoutWhat;
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendMessageDelayed(handler.obtainMessage(what), 30000L);
            return;
        }
        Handler handler = downloadStateTracker.getHandler();
        int what = downloadStateTracker.timeoutWhat;
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
    }

    /**
     * Copies the seven status fields from the second argument into the first and returns the
     * target. It allocates a new DownloadInfo when the first argument is null; the source must not
     * be null.
     */
    public static DownloadInfo copyInfo(DownloadInfo downloadInfo, DownloadInfo downloadInfo2) {
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
        }
        downloadInfo.url = downloadInfo2.url;
        downloadInfo.status = downloadInfo2.status;
        downloadInfo.errorCode = downloadInfo2.errorCode;
        downloadInfo.totalSize = downloadInfo2.totalSize;
        downloadInfo.downloadedSize = downloadInfo2.downloadedSize;
        downloadInfo.path = downloadInfo2.path;
        downloadInfo.lastUpdate = downloadInfo2.lastUpdate;
        return downloadInfo;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both constructing one.
     */
    public static DownloadStateTracker getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DownloadStateTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a dedicated HandlerThread only once, so timeout messages are handled on that thread
     * and not on the caller's thread.
     */
    public final Handler getHandler() {
        DownloadHandler current;
        synchronized (LOCK) {
            if (this.handler == null) {
                HandlerThread handlerThread = new HandlerThread("oaps_download");
                handlerThread.start();
                DownloadHandler created = new DownloadHandler(handlerThread.getLooper());
                created.tracker = this;
                this.handler = created;
            }
            current = this.handler;
        }
        return current;
    }

    /**
     * Marks every download still preparing or started as failed once the timeout message arrives.
     */
    public static final class DownloadHandler extends Handler {
        public DownloadStateTracker tracker;

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Same value as timeoutWhat.
            if (message.what == 10000) {
                HashMap<String, DownloadInfo> failed = new HashMap<>();
                DownloadObservable observable = tracker;
                // Works directly on the objects returned by getAll, changing their status and
                // error code in place before notifying.
                HashMap<String, DownloadInfo> all = (HashMap) observable.getAll();
                if (!all.isEmpty()) {
                    for (String key : all.keySet()) {
                        DownloadInfo downloadInfo = all.get(key);
                        // Only downloads still in PREPARE or STARTED are failed; entries in any
                        // other status are left untouched.
                        if (DownloadState.PREPARE.getCode() != downloadInfo.status && DownloadState.STARTED.getCode() != downloadInfo.status) {
                            continue;
                        }
                        downloadInfo.status = DownloadState.FAILED.getCode();
                        downloadInfo.errorCode = -10004;
                        failed.put(key, downloadInfo);
                    }
                }
                // Notifies only when at least one download was failed, so an empty sweep publishes
                // nothing.
                if (!failed.isEmpty()) {
                    observable.notifyChanged(failed);
                }
            }
        }

        public DownloadHandler(Looper looper) {
            super(looper);
        }
    }
}
