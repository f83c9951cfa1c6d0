/*
 * Handles the desk server stopping: it sets the shared closed flag, cancels the wallpaper's
 * pending retry job and reports success to the wrapped listener. It is registered under the key
 * "closeDesk" and reports itself as single-call. File changes and visibility changes are ignored.
 */
package app.wallpaper;

import callback.ErrorListener;

import com.aldetro.interactive.business.wallpaper.design.DynamicWallpaper;
import com.aldetro.interactive.business.wallpaper.impl.WallpaperEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.Job;

/**
 * Close resources when desk server is shutdown.
 *
 */
public final class CloseDeskCallback implements WallpaperEventListener {
    /**
     * Passed in from outside, so any code holding the same flag sees it set; this class never
     * clears it.
     */
    public final AtomicBoolean mClosed;
    public final DynamicWallpaper mWallpaper;
    public final ErrorListener mRetryCallback;

    public CloseDeskCallback(AtomicBoolean closed, DynamicWallpaper wallpaper, ErrorListener retryCallback) {
        mClosed = closed;
        mWallpaper = wallpaper;
        mRetryCallback = retryCallback;
    }

    @Override
    public String callKey() {
        return "closeDesk";
    }

    @Override
    public boolean callOnce() {
        return true;
    }

    @Override
    public void onDeskServerStateChanged(boolean running) {
        // A server start does nothing; only a stop runs the close steps.
        if (!running) {
            mClosed.set(true);
            // Read once into a local, so the null check and the cancel act on the same job.
            Job retryJob = mWallpaper.retryJob;
            if (retryJob != null) {
                retryJob.cancel(null);
            }
            // Called whether or not a retry job was pending.
            mRetryCallback.onSuccess();
        }
    }

    @Override
    public void onFileChange(String path) {
        // ignored
    }

    @Override
    public void onWallpaperVisibleChange(boolean visible, String path) {
        // ignored
    }
}
