/*
 * Contract for passing a message on together with an ErrorListener callback.
 */
package app.wallpaper;

import callback.ErrorListener;

/**
 * Listener of results.
 *
 */
public interface ResultListener {
    void deliver(String message, ErrorListener callback);
}
