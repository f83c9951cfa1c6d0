package app.download2;

import androidx.fragment.app.i0_2;

import client.Listener;

public final class ResumeListener implements Listener {
    public final DownloadStore store;

    public ResumeListener(DownloadStore store) {
        this.store = store;
    }

    /**
     * On disconnect, queues a task holding this listener on the store. Reconnecting does nothing.
     */
    @Override
    public void onDisconnected() {
        i0_2 task = new i0_2(15, this);
        this.store.execute(task);
    }

    @Override
    public void onConnected() {
    }
}
