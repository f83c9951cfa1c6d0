/*
 * Caches create's result on the first get call via double-checked locking over the volatile field.
 */
package app.observer.lazy;

/**
 * 线程安全的懒加载值
 */
public abstract class LazyValue<T, P> {
    public volatile T value;

    public abstract Object create();

    public final Object get() {
        T value = this.value;
        if (value == null) {
            synchronized (this) {
                value = this.value;
                if (value == null) {
                    // A null from create is not cached, so the next get calls create again.
                    this.value = value = (T) create();
                }
            }
        }
        return value;
    }
}
