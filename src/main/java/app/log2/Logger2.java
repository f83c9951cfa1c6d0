package app.log2;

import android.text.TextUtils;
import android.util.Log;

/**
 * 统一日志管理类
 */
public final class Logger2 {
    /** 是否应当输出日志 */
    public static final LogConfig LOGGER = new LogConfig();

    /**
     * 输出 error 日志(无异常)
     *
     * @param tagName 日志 TAG
     * @param msg     日志信息
     */
    public static void debug(String tagName, String msg) {
        error(tagName, msg, (Throwable) null);
    }

    /**
     * 输出 error 日志(带参数)
     *
     * @param tagName 日志 TAG
     * @param format 日志信息模板
     * @param args 日志信息参数
     */
    public static void debugWithArgs(String tagName, String format, Object... args) {
        if (format.isEmpty()) {
            return;
        }
        debug(tagName, String.format(format, args));
    }

    /**
     * 输出 info 日志
     *
     * @param tagName 日志 TAG
     * @param msg     信息
     */
    public static void info(String tagName, String msg) {
        // The holder stays null, so info lines never carry a stack trace.
        Throwable[] error = {null};
        if (LOGGER != null && LOGGER.isEnabled()) {
            // Null or empty messages are logged as an empty string.
            Log.i(LogConfig.tagFor(tagName), TextUtils.isEmpty(msg) ? "" : msg, error[0]);
        }
    }

    /**
     * 输出 警告日志
     *
     * @param tagName 日志 TAG
     * @param msg     信息
     */
    public static void warn(String tagName, String msg) {
        Throwable[] error = {null};
        if (LOGGER != null && LOGGER.isEnabled()) {
            Log.w(LogConfig.tagFor(tagName), TextUtils.isEmpty(msg) ? "" : msg, error[0]);
        }
    }

    /**
     * 输出调试内容(异常)
     *
     * @param tagName   日志 TAG
     * @param exception 错误
     * @param msg       错误信息
     */
    public static void debugWithException(String tagName, Exception exception, String msg) {
        if (LOGGER != null) {
            Throwable[] error = {exception};
            if (LOGGER.isEnabled()) {
                Log.d(LogConfig.tagFor(tagName), TextUtils.isEmpty(msg) ? "" : msg, error[0]);
            }
        }
    }

    /**
     * 输出错误日志
     *
     * @param tagName 日志 TAG
     * @param msg     日志信息
     * @param error   异常信息
     */
    public static void error(String tagName, String msg, Throwable... error) {
        // Every level checks isEnabled, so nothing logs unless DEBUG or VERBOSE is set.
        if (LOGGER != null && LOGGER.isEnabled()) {
            // The throwable may be omitted; an empty varargs array logs without one, and only the
            // first element is used.
            Log.e(LogConfig.tagFor(tagName), TextUtils.isEmpty(msg) ? "" : msg, error.length == 0 ? null : error[0]);
        }
    }

    /**
     * 输出调试内容(带参数)
     *
     * @param tagName 日志 TAG
     * @param format  模板内容
     * @param args    模板参数
     */
    public static void debugFormatted(String tagName, String format, Object... args) {
        // An empty template returns before formatting, so nothing is logged.
        if (format.isEmpty()) {
            return;
        }
        // Goes to debug level with no exception attached.
        Logger2.debugWithException(tagName, null, String.format(format, args));
    }
}
