package stats;

import com.aldetro.interactive.stat.LaunchTask;

import android.app.Application;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class StatTrackers {
    /**
     * Built once, on first access, with synchronized initialization.
     */
    public static final Object shared = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LaunchTask(15));
    public final Lazy primary;
    public final Lazy secondary;

    public StatTrackers() {
        // Per-instance values, each created lazily on first access.
        this.primary = LazyKt.lazy(new LaunchTask(16));
        this.secondary = LazyKt.lazy(new LaunchTask(17));
    }

    /** The shared instance, made on first use. */
    public static StatTrackers getInstance() {
        return (StatTrackers) ((Lazy<?>) shared).getValue();
    }

    /** The device vibrator, made on first use. */
    public final VibrateController getVibrateController() {
        return (VibrateController) primary.getValue();
    }

    /** The memory cleaner, made on first use. */
    public final AppCleanerHandle getAppCleaner() {
        return (AppCleanerHandle) secondary.getValue();
    }

}
