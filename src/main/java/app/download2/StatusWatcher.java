package app.download2;

/**
 * Marks an object that watches the download states of a controller. It declares no calls of its
 * own.
 */
public interface StatusWatcher {
}
