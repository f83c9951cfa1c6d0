package app.download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.heytap.market.external.download.api.DownloadJsonUtil;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cache.TableCache;
import client.ResultContext;
import serialization.Serializer;

/**
 * The download records of the packages this app follows. Jobs run one at a time on the records'
 * own thread; records of downloads this app asked for (requestedPackages) are kept in a table and
 * given back to the listener on first use.
 */
public final class DownloadStore {

    /** A job run on the records' thread. */
    public interface Callback {
        void run(ResultContext tx);
    }

    public final Set<String> requestedPackages = ConcurrentHashMap.newKeySet();
    public final StoreListener listener;
    public final ResultContext records;
    public final Worker worker;
    private boolean loadDelivered;

    public DownloadStore(Context context, StoreListener listener) {
        this.listener = listener;
        this.records = new ResultContext(new TableCache<MarketDownloadInfo>(context, "external_download_info.db", "download_info", new Serializer<MarketDownloadInfo>() {
            @Override
            public String serialize(MarketDownloadInfo value) {
                return DownloadJsonUtil.toJson(DownloadJsonUtil.downloadInfoClass, value);
            }

            @Override
            public MarketDownloadInfo deserialize(String content) {
                return (MarketDownloadInfo) DownloadJsonUtil.fromJson(content, DownloadJsonUtil.downloadInfoClass);
            }
        }));
        // Only records of requested downloads are kept in the table.
        for (Object key : records.memoryCache.entries.keySet()) {
            requestedPackages.add((String) key);
        }
        // When the store's service goes away, running downloads are marked paused.
        app.observer.lazy.ListenerRegistry.getInstance().addListener(new ResumeListener(this));
        this.worker = new Worker(this);
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            context.registerReceiver(worker, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the job. The first job is preceded by handing the loaded records to the listener, so
     * the listener hears them only once its owner is fully built.
     */
    public final void execute(final Callback callback) {
        synchronized (this) {
            if (!loadDelivered) {
                loadDelivered = true;
                final Map<String, MarketDownloadInfo> loaded = new HashMap<String, MarketDownloadInfo>(records.memoryCache.entries);
                records.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!loaded.isEmpty()) {
                            listener.onLoaded(loaded);
                        }
                    }
                });
            }
        }
        records.executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.run(records);
            }
        });
    }

    /**
     * Takes the newest info of a package (null when there is none): the records are brought up to
     * date and the package's listeners are told.
     */
    public final void save(String pkgName, MarketDownloadInfo info) {
        execute(new DownloadCallback(this, pkgName, info, 4));
    }

    /**
     * Hears packages being installed or replaced, and checks the package's record against the
     * installed version.
     */
    public static final class Worker extends BroadcastReceiver {
        public final DownloadStore store;

        public Worker(DownloadStore store) {
            this.store = store;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent == null ? null : intent.getData();
            String pkgName = data == null ? null : data.getSchemeSpecificPart();
            if (pkgName == null || pkgName.isEmpty()) {
                return;
            }
            DownloadCallback check = new DownloadCallback(this, pkgName, context.getApplicationContext(), 5);
            store.execute(new DownloadCallback(3, store, check, pkgName));
        }
    }
}
