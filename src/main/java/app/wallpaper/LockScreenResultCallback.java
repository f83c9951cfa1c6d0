package app.wallpaper;

import callback.ErrorListener;

import com.aldetro.interactive.account.repo.WebInsetsHelper;
import com.aldetro.interactive.core.utils.StateListener;

import app.intent.UrlJumpHandler;

/**
 * Lock screen call back of {@link ErrorListener}
 *
 */
public final class LockScreenResultCallback implements StateListener {
    public final ErrorListener mCallback;
    public final int mMode;

    public LockScreenResultCallback(ErrorListener callback, int mode) {
        mMode = mode;
        mCallback = callback;
    }

    /**
     * The callback finishes on every state change, success or failure; success only reaches the
     * log.
     */
    @Override
    public void onStateChanged(boolean success) {
        // mode 0 reports a lock screen reset, any other mode reports enabling it
        switch (mMode){
            case 0:
                UrlJumpHandler.logMessage("DynamicWallpaper", WebInsetsHelper.formatFlag("重置锁屏结果：", success));
                // Both branches call onSuccess the same way; only the logged label differs by mode.
                mCallback.onSuccess();
                break;
            default:
                UrlJumpHandler.logMessage("DynamicWallpaper", WebInsetsHelper.formatFlag("开启锁屏结果：", success));
                mCallback.onSuccess();
                break;
        }
    }
}
