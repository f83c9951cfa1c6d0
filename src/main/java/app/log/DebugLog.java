/*
 * Gates logcat output on the persist.sys.assert.panic system property. The flag is read once when
 * the class loads and read again whenever DebugFlagObserver gets a change notification. debug and
 * error write at DEBUG and ERROR level only while the flag is true.
 */
package app.log;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DebugLog {
    // 单例实例（volatile保证多线程可见性）
    public static volatile DebugLog instance;
    // 调试开关，取自系统属性 persist.sys.assert.panic
    public static boolean debugEnabled = readPanicProperty();
    public static final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * 调试日志（DEBUG级别）
     * @param tag 日志标签
     * @param message 日志内容（支持格式化：有参数时用String.format）
     * @param args message格式化参数（如有）
     */
    public static void debug(String tag, String message, Object... args) {
        if (debugEnabled) {
            // A null message is logged as an empty string. String.format runs only when arguments
            // are given, so a message containing % with no arguments is logged unchanged.
            if (message == null) {
                message = "";
            } else if (args.length > 0) {
                message = String.format(message, args);
            }
            Log.d(tag, message);
        }
    }

    /**
     * 错误日志（ERROR级别）
     * @param tag 日志标签
     * @param message 日志内容（支持格式化：有参数时用String.format）
     * @param args message格式化参数（如有）
     */
    public static void error(String tag, String message, Object... args) {
        if (debugEnabled) {
            if (message == null) {
                message = "";
            } else if (args.length > 0) {
                message = String.format(message, args);
            }
            Log.e(tag, message);
        }
    }


    /**
     * Falls back to false when the property is not set.
     */
    public static boolean readPanicProperty() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }

    // 调试标志变更监听器
    public static final class DebugFlagObserver extends ContentObserver {
        public DebugFlagObserver(Handler handler) {
            super(handler);
        }

        /**
         * selfChange and uri are ignored; every notification triggers a fresh read of the
         * property.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // 重新读取配置更新开关
            DebugLog.debugEnabled = readPanicProperty();
        }
    }
}
