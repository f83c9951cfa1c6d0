package app.download2;

/**
 * What the request handler tells its owner: the changes of the packages it observes.
 */
public interface RequestCallback extends DownloadMonitor.Listener {
}
