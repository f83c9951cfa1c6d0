/*
 * Keeps one shared listener list, built lazily on the first getInstance call; add and remove both
 * lock the same object so concurrent changes don't interleave.
 */
package app.observer.lazy;

import java.util.ArrayList;

import market.Listener;

/**
 * 单例监听器注册表
 */
public final class ListenerRegistry {
    public static final LazyValue<ListenerRegistry, Void> instanceHolder = new LazyValue<ListenerRegistry, Void>() {
        @Override
        public final Object create() {
            return new ListenerRegistry();
        }
    };
    
    public final ArrayList<Listener> listeners = new ArrayList<>();
    public final Object lock = new Object();
    
    public static ListenerRegistry getInstance() {
        return (ListenerRegistry) instanceHolder.get();
    }
    
    public final void addListener(Listener listener) {
        synchronized (lock) {
            // A listener already present, judged by equals, is not added again.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    
    public final void removeListener(Listener listener) {
        synchronized (lock) {
            // Removes the first equal entry; an absent listener is ignored.
            listeners.remove(listener);
        }
    }
}
