/*
 * Bundles several steps of the download flow in one callback class: kind picks the behaviour, and
 * owner, payload and key hold its arguments with kind-specific types. A kind 3 instance reads a
 * package's cached record from the store's result context and passes it to a kind 0 query step or
 * a kind 1 install step, and an install request sends its reply to a kind 2 instance. Other kinds
 * reconcile a reported record into the store or compare a record with the installed app version.
 * onStorageReady merges a record's status into a stored task entry.
 */
package app.download2;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.download2.StoreTask;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.DownloadStatus;

import app.download.storage.ClientStorage;
import client.ResultContext;
import client.TaskEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callback.InfoCallback;
import callback.StatusCallback;
import result.CallResult;
import config.ConfigStore;

/**
 * Every method casts owner, payload and key according to kind, so a constructor argument of the
 * wrong type fails with ClassCastException only when the callback fires.
 */
public final class DownloadCallback implements InfoCallback, DownloadStore.Callback, ConfigStore.Listener {
    public final int kind;
    public final Object payload;
    public final Object owner;
    public final Object key;
    /** The caller's install callback, kept by the kind 2 constructor only. */
    public InfoCallback callback;

    public DownloadCallback(DownloadController outer, MarketDownloadInfo newInfo, MarketDownloadRequest netReq, InfoCallback orig) {
        this.kind = 2;
        this.callback = orig;
        this.owner = outer;
        this.key = newInfo;
        this.payload = netReq;
    }

    /**
     * The controller uses this form for kind 3: owner is the store, payload is the next callback
     * and key is the package name.
     */
    public DownloadCallback(int kind, Object owner, Object k, String c) {
        this.kind = kind;
        this.owner = owner;
        this.payload = k;
        this.key = c;
    }

    /**
     * Unlike the form above, the second argument becomes key and the third becomes payload; the
     * controller passes itself, a package name or request, and the caller's callback here.
     */
    public DownloadCallback(Object store, Object pkgName, Object request, int type) {
        this.kind = type;
        this.owner = store;
        this.key = pkgName;
        this.payload = request;
    }

    @Override
    public void run(ResultContext tx) {
        switch (kind) {
            // Reads only the in-memory cache, so an uncached package passes null on; the query
            // step answers null with a request, and the install step treats it as needing an
            // install.
            case 3 -> {
                InfoCallback callback = (InfoCallback) payload;
                String pkg = (String) key;
                MarketDownloadInfo dlInfo = (MarketDownloadInfo) ((ConcurrentHashMap) tx.memoryCache.entries).get(pkg);
                callback.onResult(dlInfo);
            }
            // Reconciles one reported record: owner is the store, key is the package name, and
            // payload is the record, which may be null.
            default -> {
                DownloadStore store = (DownloadStore) owner;
                String pkg = (String) key;
                MarketDownloadInfo dlInfo = (MarketDownloadInfo) payload;

                MarketDownloadInfo cachedInfo = (MarketDownloadInfo) ((ConcurrentHashMap) tx.memoryCache.entries).get(pkg);
                // A package counts as requested when a successful install request put it in
                // requestedPackages; only such records go through tx.save, and others stay in the
                // memory cache.
                boolean foundDb;
                if (store.requestedPackages.contains(pkg)) {
                    foundDb = true;
                } else {
                    foundDb = false;
                }

                // A null or UNINITIALIZED record clears a cached package and drops it from
                // requestedPackages, so its later records stay in memory only.
                if (dlInfo != null) {
                    if (dlInfo.getDownloadStatus() == DownloadStatus.UNINITIALIZED) {
                        if (cachedInfo != null) {
                            tx.remove(pkg);
                            store.requestedPackages.remove(pkg);
                        }
                    } else {
                        if (foundDb) {
                            if (dlInfo.getDownloadStatus() == DownloadStatus.STARTED) {
                                tx.memoryCache.put(pkg, dlInfo);
                            } else {
                                tx.save(pkg, dlInfo);
                            }
                        } else {
                            tx.memoryCache.put(pkg, dlInfo);
                        }
                    }
                } else {
                    if (cachedInfo != null) {
                        tx.remove(pkg);
                        store.requestedPackages.remove(pkg);
                    }
                }

                // The requested state is stored in the record and passed to every listener; the
                // controller's own listener uses it to stop observing a requested package once it
                // is cleared.
                if (dlInfo != null) {
                    dlInfo.setOwner(foundDb);
                }
                DownloadController.StoreObserver holder = (DownloadController.StoreObserver) store.listener;
                ListenerRegistry observer = holder.controller().observer;
                // Notify a snapshot of the listeners so they can change the registry meanwhile
                List listeners = new ArrayList<>();
                synchronized (observer.lock) {
                    List registered = (List) observer.listenersByKey.get(pkg);
                    if (registered != null && !registered.isEmpty()) {
                        listeners = new ArrayList<>(registered);
                    }
                }
                for (StatusCallback l : (List<StatusCallback>) listeners) {
                    l.onStatusChanged(pkg, dlInfo, foundDb);
                }
                DownloadController outerController = holder.controller();
                outerController.downloadStore.report(pkg, dlInfo, foundDb);
            }
        }
    }

    @Override
    public void onResult(Object value) {
        switch (kind) {
            // Query step: a cached record goes straight to the caller, and a cache miss asks the
            // request handler, whose answer reaches the caller through a StoreTask.
            case 0 -> {
                MarketDownloadInfo info = (MarketDownloadInfo) value;
                DownloadController ctrl = (DownloadController) owner;
                InfoCallback wrap = (InfoCallback) payload;
                String pkg = (String) key;
                if (info == null) {
                    ctrl.requestHandler.queryInfo(pkg, new StoreTask(14, wrap));
                } else {
                    wrap.onResult(info);
                }
            }
            // Install step: the package is observed first, so status changes that follow the
            // install request reach the store.
            case 1 -> {
                MarketDownloadInfo info = (MarketDownloadInfo) value;
                DownloadController controller = (DownloadController) owner;
                MarketDownloadRequest reps = (MarketDownloadRequest) key;
                InfoCallback cb = (InfoCallback) payload;

                String pkgName = reps.getPkgName();

                controller.observer.addListener(pkgName, controller.statusListener);

                // Only a missing record, or an uninitialized, update, paused, reserved or failed
                // one, starts an install; any other status, such as STARTED or INSTALLED, is
                // answered with code 200 and no request.
                if (info == null ||
                        info.getDownloadStatus() == DownloadStatus.UNINITIALIZED ||
                        info.getDownloadStatus() == DownloadStatus.UPDATE ||
                        info.getDownloadStatus() == DownloadStatus.PAUSED ||
                        info.getDownloadStatus() == DownloadStatus.RESERVED ||
                        info.getDownloadStatus() == DownloadStatus.FAILED) {
                    DownloadCallback wrap = new DownloadCallback(controller, info, reps, cb);
                    controller.requestHandler.installDownload(reps, wrap);
                } else {
                    cb.onResult(new CallResult<Void>(200, "success"));
                }
            }
            case 2 -> {
                CallResult result = (CallResult) value;
                DownloadController controller = (DownloadController) owner;
                MarketDownloadRequest reps = (MarketDownloadRequest) payload;
                MarketDownloadInfo info = (MarketDownloadInfo) key;
                if (result != null && result.getCode() == 200) {
                    // key holds the record seen before the install; a successful install of a
                    // package that had no record, was uninitialized or had an update marks it as
                    // requested, while resuming a paused or failed one does not.
                    if (info == null || info.getDownloadStatus() == DownloadStatus.UNINITIALIZED || info.getDownloadStatus() == DownloadStatus.UPDATE) {
                        String pkgName = reps.getPkgName();
                        controller.store.requestedPackages.add(pkgName);
                    }
                }
                callback.onResult(result);
            }
            // Version check: owner is a store worker, payload is a Context and key is the package
            // name.
            default -> {
                Context ctx = (Context) payload;
                String pkgName = (String) key;
                MarketDownloadInfo info = (MarketDownloadInfo) value;
                DownloadStore.Worker self = (DownloadStore.Worker) owner;
                if (info == null) return;

                // Stays -1 when the package is not installed, because the lookup then throws and
                // the exception is only printed.
                long curCode = -1;
                try {
                    PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkgName, 0);
                    if (pi != null) {
                        curCode = pi.versionCode;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long newCode = info.getVersionCode();
                DownloadStore db = self.store;
                // Example: installed version 120 with record 120 marks the record INSTALLED and
                // saves it, and record 110 clears it by saving null; record 130 is left as is, and
                // so is any non-negative record while the app is absent.
                if (newCode == curCode) {
                    info.setDownloadStatus(DownloadStatus.INSTALLED);
                    db.save(pkgName, info);
                } else if (info.getVersionCode() < curCode) {
                    db.save(pkgName, null);
                }
            }
        }
    }

    /**
     * Merges the record in payload into the task entry cached under the package name in key;
     * without such an entry, nothing changes.
     */
    @Override
    public void onStorageReady(ClientStorage storage) {
        String pkgName = (String) key;
        TaskEntry task = ((ConcurrentHashMap<String, TaskEntry>) storage.memoryCache.entries).get(pkgName);

        if (task == null) return;

        // The task's own map, so these entries are kept with the task.
        Map<String, String> param = task.getParams();
        if (!param.containsKey("sdk_pkg_name")) {
            param.put("sdk_pkg_name", pkgName);
        }
        if (!param.containsKey("sdk_app_name") && payload != null) {
            param.put("sdk_app_name", String.valueOf(((MarketDownloadInfo) payload).getAppName()));
        }

        MarketDownloadInfo info = (MarketDownloadInfo) payload;
        if (info == null || info.getDownloadStatus() == DownloadStatus.UNINITIALIZED) {
            storage.remove(pkgName);
        } else {
            DownloadStatus s0 = task.getStatus();
            DownloadStatus s1 = info.getDownloadStatus();
            // Statuses only advance through FINISHED, INSTALLING and INSTALLED: a FINISHED record
            // leaves an INSTALLING task alone, while an INSTALLING record moves a FINISHED task on
            // and stores it.
            switch (s1) {
                case INSTALLING : {
                    if (s0 == DownloadStatus.INSTALLING || s0 == DownloadStatus.INSTALLED) {
                        break;
                    }
                    task.setStatus(s1);
                    storage.put(pkgName, task);
                    break;
                }
                case FINISHED : {
                    if (s0 == DownloadStatus.FINISHED || s0 == DownloadStatus.INSTALLING
                            || s0 == DownloadStatus.INSTALLED) {
                        break;
                    }
                    task.setStatus(s1);
                    storage.put(pkgName, task);
                    break;
                }
                // An INSTALLED record removes the task entry unless the task is already INSTALLED.
                case INSTALLED : {
                    if (s0 != DownloadStatus.INSTALLED) {
                        storage.remove(pkgName);
                    }
                    break;
                }
                // A failure keeps the task's status and only adds the failed code to its
                // parameters before storing it.
                case FAILED : {
                    param.put("sdk_failed_code", String.valueOf(info.getFailedCode()));
                    storage.put(pkgName, task);
                    break;
                }
                default : {
                    break;
                }
            }
        }
    }
}
