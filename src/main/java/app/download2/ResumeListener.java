/*
 * Queues a kind 15 store task on the download store each time a disconnect is reported; a
 * reconnect does nothing here.
 */
package app.download2;

import app.download2.StoreTask;

import market.Listener;

public final class ResumeListener implements Listener {
    public final DownloadStore store;

    public ResumeListener(DownloadStore store) {
        this.store = store;
    }

    @Override
    public void onDisconnected() {
        StoreTask task = new StoreTask(15, this);
        this.store.execute(task);
    }

    @Override
    public void onConnected() {
    }
}
