package app.wallpaper;

import tracker.EventTracker;

import callback.ErrorListener;

import com.aldetro.interactive.business.wallpaper.design.DynamicWallpaper;
import com.aldetro.interactive.utils.AppExecutors;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import wallpaper.WallpaperController;

/**
 * <p>
 * Hands retries to the wrapped callback after a delay of one second,
 * replacing any pending retry. Does nothing once closed.
 *
 */
public final class DelayedRetryCallback implements ErrorListener {
    public final AtomicBoolean mClosed;
    public final DynamicWallpaper mWallpaper;
    public final ErrorListener mRetryCallback;

    public DelayedRetryCallback(AtomicBoolean closed, DynamicWallpaper wallpaper, ErrorListener retryCallback) {
        mClosed = closed;
        mWallpaper = wallpaper;
        mRetryCallback = retryCallback;
    }

    /**
     * Messages pass straight through, even after the shared flag is set.
     */
    @Override
    public void onError(String message) {
        mRetryCallback.onError(message);
    }

    @Override
    public void onSuccess() {
        // Once the shared flag is set, no further retry is launched.
        if (mClosed.get()) {
            return;
        }
        Job retryJob = mWallpaper.retryJob;
        if (retryJob != null) {
            retryJob.cancel(null);
        }
        CoroutineScope scope = AppExecutors.scope;
        // Stores the new 1000 ms job on the wallpaper so the next call or a desk shutdown reaches
        // it.
        mWallpaper.retryJob = AppExecutors.launchDelayed(1000L, Dispatchers.getMain(), () -> {
            // The close event is tracked before onSuccess runs.
            EventTracker.getInstance().track("closeDesk");
            // The close has been reported, so the desk server's later stop does not report it again.
            WallpaperController.listeners.removeByKey("closeDesk");
            mRetryCallback.onSuccess();
        });
    }
}
