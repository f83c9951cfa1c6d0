package market;

/**
 * Hears when the connection to the app store's download service is made or lost; pending calls
 * use onDisconnected to answer their callers when no reply will come.
 */
public interface Listener {
    void onDisconnected();

    void onConnected();
}
