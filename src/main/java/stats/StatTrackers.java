package stats;

import com.aldetro.interactive.stat.LaunchTask;

import lazy.Lazy;
import lazy.LazyKt;
import lazy.LazyThreadSafetyMode;

public final class StatTrackers {
    /**
     * Built once, on first access, with synchronized initialization.
     */
    public static final Object shared = LazyKt.lazyWithMode(LazyThreadSafetyMode.SYNCHRONIZED, new LaunchTask(15));
    public final Lazy primary;
    public final Lazy secondary;

    public StatTrackers() {
        // Per-instance values, each created lazily on first access.
        this.primary = LazyKt.lazy(new LaunchTask(16));
        this.secondary = LazyKt.lazy(new LaunchTask(17));
    }

}
