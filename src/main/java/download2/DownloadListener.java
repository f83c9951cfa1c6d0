package download2;

/**
 * Callbacks DownloadManager gives, on the main thread, to the listeners registered under a task
 * id. Every callback does nothing unless overridden. Kept in Java so that its default bodies are
 * real interface defaults, also for implementers that reach it through app.file.FileHandler.
 */
public interface DownloadListener {
    default void onTaskStarted(DownloadTask task) {
    }

    default void onProgress(DownloadProgress progress) {
    }

    default void onTaskPause(DownloadTask task) {
    }

    default void onTaskResume(DownloadTask task) {
    }

    default void onTaskCompleted(DownloadTask task) {
    }

    default void onTaskFailed(DownloadTask task, Throwable error) {
    }

    default void onTaskCancelled(DownloadTask task) {
    }

    default void onTaskDeleted(DownloadTask task) {
    }

    default void onNetworkStatusChanged(NetworkStatus status) {
    }
}
