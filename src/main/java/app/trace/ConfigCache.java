package app.trace;

/**
 * Config values a web container fetcher has been given, by key.
 */
public final class ConfigCache {
    public final java.util.concurrent.ConcurrentHashMap<String, String> values =
            new java.util.concurrent.ConcurrentHashMap<>();
}
