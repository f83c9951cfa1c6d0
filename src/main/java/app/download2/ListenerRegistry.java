/*
 * Keeps the status listeners for each package name under one lock, and ties the first and last
 * listener of a name to the request handler: the first triggers a query and registration, and
 * removing the last unregisters. On each reconnect reported by the shared listener registry, it
 * queries and registers every observed name again. Subclasses must be
 * DownloadController.RecordObserver, because the code casts itself to that class to reach the
 * controller.
 */
package app.download2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import callback.StatusCallback;
import market.Listener;

public abstract class ListenerRegistry {
    public final HashMap listenersByKey;
    /**
     * Guards listenersByKey; DownloadCallback also takes it while copying a package's listeners
     * before notifying them.
     */
    public final Object lock = new Object();

    /**
     * Removes a listener; once no listener is left for the name, the name is no longer observed.
     */
    public final void removeListener(String name, StatusCallback listener) {
        boolean first = false;
        synchronized (this.lock) {
            List list = (List) this.listenersByKey.get(name);
            // Unknown names and listeners not in the list are ignored.
            if (list != null && !list.isEmpty()) {
                list.remove(listener);
                if (list.isEmpty()) {
                    this.listenersByKey.remove(name);
                    first = true;
                }
            }
        }
        // The request handler is called outside the lock, and only when the last listener of a
        // name is gone.
        if (first) {
            DownloadController.RecordObserver self = (DownloadController.RecordObserver) this;
            self.controller().requestHandler.unregister(name);
        }
    }

    public ListenerRegistry() {
        this.listenersByKey = new HashMap();

        Listener rec = new Listener() {
            @Override
            public final void onDisconnected() {
            }

            // Re-query and observe again every name that still has listeners
            @Override
            public final void onConnected() {
                synchronized (lock) {
                    // Iterates over a copy of the map, so the entries are not walked directly
                    // while queries and registrations run.
                    Iterator iterator = (new HashMap(listenersByKey)).entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        final ListenerRegistry registry = ListenerRegistry.this;
                        final String key = (String) entry.getKey();

                        DownloadController.RecordObserver self = (DownloadController.RecordObserver) registry;
                        self.controller().requestHandler.queryInfo(key, new DownloadListenerAdapter(self, 1, key));
                        self.controller().requestHandler.register(key);
                    }
                }
            }
        };
        app.observer.lazy.ListenerRegistry.getInstance().addListener(rec);
    }

    /**
     * Adds a download listener; the first listener for a name also starts observing it.
     *
     * @param name package name the listener is registered for
     */

    public final void addListener(String name, StatusCallback listener) {
        boolean first = false;
        synchronized (this.lock) {
            List list = (List) this.listenersByKey.get(name);
            if (list == null) {
                list = new ArrayList();
                this.listenersByKey.put(name, list);
                first = true;
            }

            // Adding the same listener twice keeps one entry, so a single removeListener call
            // undoes it.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

        // Only the first listener of a name queries its current record, which the kind 1 adapter
        // saves into the store, and registers the name with the request handler.
        if (first) {
            DownloadController.RecordObserver holder = (DownloadController.RecordObserver) this;
            DownloadController controller = holder.controller();
            controller.requestHandler.queryInfo(name, new DownloadListenerAdapter(holder, 1, name));
            controller.requestHandler.register(name);
        }
    }
}
