/*
 * Serves the market download API from three parts: a request handler that issues download, query
 * and observation requests, a DownloadStore of download records, and a listener registry keyed by
 * package name. Queries and installs first read the store's cache through a chain of
 * DownloadCallback steps, while pause, cancel and batch queries call the request handler directly.
 * Changes the request handler reports are saved into the store, which notifies the registered
 * listeners. Once stored records load, those still in progress are observed and refreshed, and
 * installed ones whose app is gone are cleared.
 */
package app.download2;

import android.content.Context;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.DownloadStatus;

import download.MarketDownloadApi;
import download.MarketDownloadConfig;
import callback.InfoCallback;
import callback.StatusCallback;
import client.RequestHandler;
import result.CallResult;
import config.ConfigStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DownloadController implements MarketDownloadApi {
    public final RecordObserver observer;
    public final StatusCallback statusListener;
    public final ConfigStore downloadStore;
    public final RequestHandler requestHandler;
    public final DownloadStore store;
    public final Context context;

    public DownloadController(MarketDownloadConfig reps) {
        // Observes packages touched by this controller, and stops observing one once its requested
        // record becomes missing or uninitialized.
        this.statusListener = new StatusCallback() {
            @Override
            public final void onStatusChanged(String s, MarketDownloadInfo info, boolean b) {
                if (b && (info == null || info.getDownloadStatus() == DownloadStatus.UNINITIALIZED)) {
                    DownloadController controller = DownloadController.this;
                    controller.observer.removeListener(s, controller.statusListener);
                }
            }
        };
        this.context = reps.context;

        String pkgName = this.context.getApplicationInfo().packageName;


        this.downloadStore = new ConfigStore(this.context);
        // The callback reads the store field when a change arrives, not when it is created, so it
        // uses the store assigned afterwards in this constructor.
        this.requestHandler = new RequestHandler(reps, new RequestCallback() {
            // A change the market reports for an observed package goes to the record store, which
            // reconciles it and tells the package's listeners.
            @Override
            public void onChange(String pkg, MarketDownloadInfo info) {
                store.save(pkg, info);
            }
        });
        this.store = new DownloadStore(this.context, new StoreObserver());
        this.observer = new RecordObserver();
        new StatusWatcher() {
        };
    }

    @Override
    public final void pauseDownload(MarketDownloadRequest reps, InfoCallback<CallResult<Void>> callBack) {
        // Throws NullPointerException for a null request before any listener is registered.
        reps.toString();
        String pkgName = reps.getPkgName();
        // Registering the controller's listener makes the package observed, so status changes
        // after the pause reach the store.
        observer.addListener(pkgName, statusListener);

        requestHandler.pauseDownload(reps, callBack);
    }

    @Override
    public final void queryDownloadInfo(String pkgName, InfoCallback<MarketDownloadInfo> statusListener) {
        // Two steps: a kind 3 task reads the cached record inside the store, then the kind 0
        // callback answers from it or queries the request handler.
        DownloadCallback callback = new DownloadCallback(this, pkgName, statusListener, 0);
        store.execute(new DownloadCallback(3, store, callback, pkgName));
    }

    @Override
    public final void cancelDownload(MarketDownloadRequest reps, InfoCallback<CallResult<Void>> statusListener) {
        reps.toString();
        String pkgName = reps.getPkgName();
        // The parameter shadows the field: the field is registered as the listener, and the
        // parameter only receives the cancel result.
        observer.addListener(pkgName, this.statusListener);

        requestHandler.cancelDownload(reps, statusListener);
    }

    @Override
    public final void installDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback) {
        request.toString();
        String pkgName = request.getPkgName();
        DownloadCallback saveCallBack = new DownloadCallback(this, request, callback, 1);
        // Same chain as a query, but the kind 1 callback decides from the cached status whether an
        // install request is needed.
        store.execute(new DownloadCallback(3, store, saveCallBack, pkgName));
    }

    @Override
    public final void queryDownloadInfos(List<String> reps, InfoCallback<Map<String, MarketDownloadInfo>> statusListeners) {
        Objects.toString(reps);
        requestHandler.queryInfos(reps, statusListeners);
    }

    @Override
    public final void addDownloadListener(String name, StatusCallback statusListener) {
        Objects.toString(statusListener);
        observer.addListener(name, statusListener);
    }

    @Override
    public final void removeDownloadListener(String name, StatusCallback statusListener) {
        Objects.toString(statusListener);
        observer.removeListener(name, statusListener);
    }

    @Override
    public final boolean isSupported() {
        return requestHandler.isSupported();
    }

    /**
     * Listener registry bound to this controller.
     */
    public final class RecordObserver extends ListenerRegistry {
        /**
         * ListenerRegistry casts itself to this class to reach the controller, so the registry
         * works only as this subclass.
         */
        DownloadController controller() {
            return DownloadController.this;
        }
    }

    /**
     * Receives the stored download records once they are loaded.
     */
    public final class StoreObserver implements StoreListener {
        DownloadController controller() {
            return DownloadController.this;
        }

        @Override
        public final void onLoaded(Map<String, MarketDownloadInfo> map) {
            // Collects packages whose records are still in progress, to refresh them all with one
            // batch query.
            ArrayList<String> listenerKeys = new ArrayList<>();
            for (Map.Entry<String, MarketDownloadInfo> entry : map.entrySet()) {
                MarketDownloadInfo info = entry.getValue();
                String name = info.getPkgName();
                DownloadStatus status = info.getDownloadStatus();
                if (status != DownloadStatus.UNINITIALIZED && status != DownloadStatus.INSTALLED && status != DownloadStatus.UPDATE) {
                    listenerKeys.add(name);
                    addDownloadListener(name, statusListener);

                } else if (status == DownloadStatus.INSTALLED || status == DownloadStatus.UPDATE) {
                    // An INSTALLED or UPDATE record is kept only while its app is still on the
                    // device; a failed lookup counts as absent and clears the record.
                    // UNINITIALIZED records match neither branch and stay as loaded.
                    Context ctx = DownloadController.this.context;
                    boolean installed = false;
                    try {
                        if (ctx.getPackageManager().getPackageInfo(name, 0) != null) {
                            installed = true;
                        }
                    } catch (Exception e) {
                        // treated as not installed
                    }
                    if (installed) continue;

                    DownloadController.this.store.save(name, null);
                }
            }
            if (!listenerKeys.isEmpty()) {
                DownloadListenerAdapter callBack = new DownloadListenerAdapter(DownloadController.this, 0, listenerKeys);
                // The kind 0 adapter saves each returned record, or null for packages missing from
                // the reply.
                requestHandler.queryInfos(listenerKeys, callBack);
            }
        }
    }
}
