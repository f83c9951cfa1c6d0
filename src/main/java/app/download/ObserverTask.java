/*
 * Runnable that adds or removes the client's shared observer for one key on the remote download
 * manager. DownloadClient posts it with action 1 to register and 0 to unregister; any action other
 * than 0 registers.
 */
package app.download;

import android.content.Context;

import com.heytap.market.external.download.api.AidlDownloadManager;

public final class ObserverTask implements Runnable {
    public final DownloadClient client;
    public final String key;

    public ObserverTask(DownloadClient client, String key, int action) { this.action = action;
        this.client = client;
        this.key = key;
    }

    public final int action;

    @Override
    public void run() {
        switch(action) {
            case 0: {
                DownloadClient client = this.client;
                Context context = client.context;
                // May reconnect first; a null manager turns the task into a no-op.
                AidlDownloadManager manager = client.getDownloadManager(context);

                if (manager != null) {
                    try {
                        // Remote errors are swallowed, so a failed call leaves no trace and is not
                        // retried.
                        manager.removeObserver(this.key, client.observer);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            }
            default:
            {
                DownloadClient client = this.client;
                Context context = client.context;
                AidlDownloadManager manager = client.getDownloadManager(context);

                if (manager != null) {
                    try {
                        manager.addObserver(this.key, client.observer);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            }
        }
    }
}
