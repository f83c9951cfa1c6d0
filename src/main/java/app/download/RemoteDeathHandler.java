/*
 * Death recipient linked to each new download manager binder. When that binder dies, every
 * non-null listener in the shared registry gets onDisconnected.
 */
package app.download;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;

import app.observer.lazy.ListenerRegistry;
import market.Listener;

public final class RemoteDeathHandler implements IBinder.DeathRecipient {

    @Override
    public void binderDied() {

        ListenerRegistry registry = ListenerRegistry.getInstance();
        ArrayList snapshot;

        synchronized (registry.lock) {

            // Copied under the lock, so listener callbacks run without holding it and changes to
            // the registry during them do not affect this loop.
            snapshot = new ArrayList(registry.listeners);

        }

        Iterator i = snapshot.iterator();

        while (true) {
            if (!i.hasNext()) {

                return;

            }

            Listener listener = (Listener) i.next();

            if (listener != null) {

                listener.onDisconnected();

            }
        }
    }
}
