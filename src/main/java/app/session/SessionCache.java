/*
 * Keeps a process-wide map from string keys to empty Session objects; ConcurrentHashMap rejects
 * null keys and values.
 */
package app.session;

import java.util.concurrent.ConcurrentHashMap;

public final class SessionCache {
    public static final class Session {
    }

    public static final ConcurrentHashMap<String, Session> sessions = new ConcurrentHashMap<>();
}
