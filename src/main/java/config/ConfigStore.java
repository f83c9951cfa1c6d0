package config;

import android.content.Context;

import com.heytap.market.external.download.api.DownloadJsonUtil;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import app.download.storage.ClientStorage;
import app.download2.DownloadCallback;
import cache.TableCache;
import client.TaskEntry;
import serialization.Serializer;

/**
 * The downloads this app asked the app store for, kept per package with the furthest status they
 * reached, for their statistics. Reports are applied on the storage's own thread.
 */
public final class ConfigStore {

    /** Works on the task storage, on its thread. */
    public interface Listener {
        void onStorageReady(ClientStorage storage);
    }

    public final ClientStorage<String, TaskEntry> storage;

    public ConfigStore(Context context) {
        this.storage = new ClientStorage<String, TaskEntry>(new TableCache<TaskEntry>(context, "external_download_task.db", "download_task", new Serializer<TaskEntry>() {
            @Override
            public String serialize(TaskEntry value) {
                return DownloadJsonUtil.gson.toJson(value);
            }

            @Override
            public TaskEntry deserialize(String content) {
                try {
                    return DownloadJsonUtil.gson.fromJson(content, TaskEntry.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }));
    }

    /**
     * Takes a package's newest info. A download this app asked for gets a task entry the first
     * time it is reported; the entry then follows the info's status.
     */
    public final void report(final String pkgName, final MarketDownloadInfo info, final boolean requested) {
        final Listener update = new DownloadCallback(5, this, info, pkgName);
        storage.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (requested && info != null && !storage.memoryCache.entries.containsKey(pkgName)) {
                    storage.put(pkgName, new TaskEntry(pkgName, info.getDownloadStatus()));
                }
                update.onStorageReady(storage);
            }
        });
    }
}
