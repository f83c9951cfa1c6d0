package app.wallpaper;

import androidx.activity.d_2;

import callback.ErrorReporter;

import com.aldetro.interactive.business.wallpaper.design.DynamicWallpaper;
import com.aldetro.interactive.utils.AppExecutors2;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.i1_2;
import kotlinx.coroutines.internal.n_2;

/**
 * <p>
 * Hands retries to the wrapped callback after a delay of one second,
 * replacing any pending retry. Does nothing once closed.
 *
 */
public final class DelayedRetryCallback implements ErrorReporter {
    public final AtomicBoolean mClosed;
    public final DynamicWallpaper mWallpaper;
    public final ErrorReporter mRetryCallback;

    public DelayedRetryCallback(AtomicBoolean closed, DynamicWallpaper wallpaper, ErrorReporter retryCallback) {
        mClosed = closed;
        mWallpaper = wallpaper;
        mRetryCallback = retryCallback;
    }

    /**
     * Messages pass straight through, even after the shared flag is set.
     */
    @Override
    public void onMessage(String message) {
        mRetryCallback.onMessage(message);
    }

    @Override
    public void scheduleRetry() {
        // Once the shared flag is set, no further retry is launched.
        if (mClosed.get()) {
            return;
        }
        i1_2 retryJob = mWallpaper.retryJob;
        if (retryJob != null) {
            retryJob.b(null);
        }
        kotlinx.coroutines.internal.d_2 scope = AppExecutors2.scope;
        // Stores the new 1000 ms job on the wallpaper so the next call or a desk shutdown reaches
        // it.
        mWallpaper.retryJob = AppExecutors2.launchDelayed(1000L, n_2.a, new d_2(18, mRetryCallback));
    }
}
