/*
 * Client for a remote download manager reached over a binder. Enqueue, pause and cancel are queued
 * on a per-instance single-thread executor, while queries and observer registration go through
 * ExecutorHolder.post. Each job is a ClientTask or ObserverTask that calls back into
 * getDownloadManager. That method keeps one shared service in DownloadClientProvider and
 * reconnects when its binder is dead. It links a death handler and the notify interval to each new
 * manager. Change events from the remote observer are handed to one shared observer executor.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.market.external.download.api.AidlDownloadManager;
import com.heytap.market.external.download.api.AidlDownloadObserver;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadNotifyInterval;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.aldetro.interactive.main.util.StatTask;

import app.download2.DownloadMonitor;
import callback.InfoCallback;
import download.provider.DownloadClientProvider;
import download.provider.ProviderConfig;
import result.CallResult;
import market.DownloadService;
import thread.ExecutorHolder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public final class DownloadClient implements DownloadService {
    /**
     * Static, so the change events of every client share this one thread and are handled in
     * arrival order.
     */
    public static final ThreadPoolExecutor observerExecutor = ExecutorHolder.newSingleThreadExecutor("client_download_observer");
    public final DownloadMonitor.Listener listener;
    public final AidlDownloadObserver.Stub observer;
    public final MarketDownloadNotifyInterval notifyInterval;
    public final String appKey;
    public final Context context;
    /**
     * One thread per client, so enqueue, pause and cancel run strictly in the order they were
     * submitted.
     */
    public final ThreadPoolExecutor operatorExecutor;
    /**
     * Last manager this client linked to death and configured. It is compared by identity so that
     * this setup happens only once per new service object.
     */
    public AidlDownloadManager downloadManager;

    public DownloadClient(Context context, String appKey, MarketDownloadNotifyInterval notifyInterval, DownloadMonitor.Listener listener) {
        this.operatorExecutor = ExecutorHolder.newSingleThreadExecutor("client_download_operator");
        this.observer = new AidlDownloadObserver.Stub() {
            @Override
            public void onChange(String s, MarketDownloadInfo info) {
                observerExecutor.execute(new ClientTask(DownloadClient.this, s, info, 14));
            }
        };
        // Falls back to the given context when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();

        if (applicationContext == null) {

            applicationContext = context;

        }
        this.context = applicationContext;
        this.appKey = appKey;
        this.notifyInterval = notifyInterval;
        this.listener = listener;

        HandlerThread handlerThread = new HandlerThread("external-client-repair-connect");

        handlerThread.start();
        new Handler(handlerThread.getLooper());
        handlerThread.quit();

    }

    @Override
    public void enqueueDownload(MarketDownloadRequest i, InfoCallback<CallResult<Void>> i_) {

        DownloadClient client = this;

        this.operatorExecutor.execute(new ClientTask(client, i, i_, 9));

    }

    @Override
    public boolean isManagerAvailable() {

        Context ag = this.context;

        return this.getDownloadManager(ag) != null;


    }

    @Override
    public void queryDownloadInfo(String s, InfoCallback<MarketDownloadInfo> i_) {

        ExecutorHolder.post(new ClientTask(this, s, i_, 10));

    }

    @Override
    public void queryDownloadInfos(List<String> list_2, InfoCallback<Map<String, MarketDownloadInfo>> i) {

        ExecutorHolder.post(new ClientTask(this, list_2, i, 11));

    }

    @Override
    public void registerObserver(String pcg) {
        ExecutorHolder.post(new ObserverTask(this, pcg, 1));
    }

    @Override
    public void unregisterObserver(String s) {
        ExecutorHolder.post(new ObserverTask(this, s, 0));
    }

    @Override
    public void cancelDownload(MarketDownloadRequest dr, InfoCallback<CallResult<Void>> i) {
        this.operatorExecutor.execute(new ClientTask(this, dr, i, 13));
    }

    @Override
    public void pauseDownload(MarketDownloadRequest dr, InfoCallback<CallResult<Void>> i) {

        this.operatorExecutor.execute(new ClientTask(this, dr, i, 12));

    }

    /**
     * Synchronized on this client and then on DownloadClientProvider.lock, so callers never race
     * on reconnecting or on setting up a new manager. Returns null when no service is available or
     * when any step throws.
     */
    public synchronized AidlDownloadManager getDownloadManager(Context ctx) {

        AidlDownloadManager manager;
        // 1 means the cached service must be replaced; it becomes 0 once a live binder is seen.
        int total = 1;

        try {
            AidlDownloadManager current = DownloadClientProvider.service;
            IBinder binder;
            if (current != null && (binder = current.asBinder()) != null && binder.isBinderAlive()) {
                total = 0;
            }
            // reconnect only when the cached service is missing or dead
            if (total != 0) {
                Object lock = DownloadClientProvider.lock;
                // Checks again under the lock, because another client may have reconnected between
                // the first check and this point.
                synchronized(lock) {
                    AidlDownloadManager latest = DownloadClientProvider.service;

                    if (latest != null) {
                        IBinder latestBinder = latest.asBinder();
                        if (latestBinder != null && latestBinder.isBinderAlive()) {
                            total = 0;
                        }
                    }
                    if (total != 0) {
                        DownloadClientProvider.service = DownloadClientProvider.getService(ctx);
                    }
                }
            }
            manager = DownloadClientProvider.service;
            // Returning early for the same object skips the death link, the interval call and the
            // stat task, so these run only when the service object changes.
            if (manager == null || manager == downloadManager) {
                return manager;
            }

            {
                int currentHash = manager.hashCode();
                Integer lastHash;
                AidlDownloadManager last = this.downloadManager;

                if (last == null) {
                    lastHash = null;
                } else {
                    lastHash = last.hashCode();
                }

                StringBuilder message = new StringBuilder();

                message.append("AidlDownloadManager: current: ");
                message.append(currentHash);
                message.append(", last: ");
                message.append(lastHash);

                // RemoteDeathHandler tells registered listeners about the disconnection.
                // linkToDeath throws RemoteException if the remote process is already gone, and
                // the outer catch turns that into null.
                manager.asBinder().linkToDeath(new RemoteDeathHandler(), 0);
                this.downloadManager = manager;
            }
            try {
                // A failure here is swallowed, so the new manager is still returned.
                manager.setNotifyInterval(this.notifyInterval);
            } catch (Throwable throwable) {
                throwable.getMessage();
            }

        } catch (Throwable failure) {
            failure.getMessage();
            return null;
        }

        {
            // Reached only after a new manager has been linked.
            StatTask statTask = new StatTask(4);

            ExecutorHolder.getExecutor().execute(statTask);
        }

        return manager;
    }

    /**
     * Sets the stat enter id from appKey when it is non-empty. It then turns off CTA only when the
     * provider config has no entries and the request currently allows CTA. Example: empty entries
     * plus isAllowCta true leads to disableCta, while any config entry leaves CTA unchanged.
     */
    public void applyClientDefaults(MarketDownloadRequest dr) {


        // never true: the checked value is always null
        if (TextUtils.isEmpty(null) == false) {
            dr.clearBasePkgName();
        }


        String s = this.appKey;


        if (TextUtils.isEmpty(s) == false) {
            dr.setStatEnterId(s);
        }


        ProviderConfig config = (ProviderConfig) ProviderConfig.holder.get();

        if (config.entries.isEmpty() == false) {
            return;
        }

        boolean moose = dr.isAllowCta();

        if (moose == false) {
            return;
        }

        dr.disableCta();
    }
}
