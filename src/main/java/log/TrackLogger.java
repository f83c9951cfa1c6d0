/*
 * Lazily created singleton that wraps a com.oplus.log Logger writing statistics track logs under
 * the app cache directory. A static block at class load records whether the Logger class can be
 * loaded. init builds the logger once. upload and logDebug act only when that class is available,
 * the enabled flag is set and init has produced a logger. enabled starts false and is set only
 * from outside this class.
 */
package log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.oplus.log.Logger;
import com.oplus.nearx.track.internal.common.content.ContentConfig;
import com.oplus.nearx.track.internal.utils.LoggerHolder;
import com.oplus.nearx.track.internal.utils.ProcessNameUtil;
import com.aldetro.interactive.account.repo.WebInsetsHelper;

import java.io.File;

import util.HashCombiner;

/**
 * 统计日志
 */
public final class TrackLogger {

    public static TrackLogger instance;
    public Logger logger = null;
    public boolean initialized = false;
    public boolean enabled = false;
    public static boolean loggerAvailable;
    public String tracePkg;

    /**
     * Creates the instance on the first call; the second null check inside the class lock keeps
     * two racing threads from each creating one.
     */
    public static TrackLogger getInstance() {
        if (instance == null) {
            synchronized (TrackLogger.class) {
                if (instance == null) {
                    instance = new TrackLogger();
                }
            }
        }
        return instance;
    }

    static {
        try {
            // Forces Logger to load; any Throwable, such as NoClassDefFoundError when the library
            // is absent, marks the logger unavailable, so every other method becomes a no-op.
            Class.forName(Logger.class.getName());
            loggerAvailable = true;
        } catch (Throwable ignored) {
            loggerAvailable = false;
        }
    }

    public void upload() {
        if (loggerAvailable && enabled && logger != null) {
            // Asks the logger to check for a pending upload under the log_record key, reporting
            // through UploadCheckerListener.
            logger.checkUpload("log_record", "", new UploadCheckerListener());
        }
    }

    public void init(Context context) {
        // Repeat calls return early, so the first context wins; initialized is set only at the
        // end, after create returns.
        if (!loggerAvailable || initialized) return;
        context.getApplicationContext();
        ContentConfig.INSTANCE.setContextValue(context.getApplicationContext());
        // External cache is chosen when storage is mounted or not removable and
        // getExternalCacheDir is non-null; otherwise internal cache, giving e.g.
        // <cacheDir>/Statistics/track_log with a '/' separator.
        boolean isExternalStorageExist = "mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
        String cacheDir;
        if (isExternalStorageExist && context.getExternalCacheDir() != null)
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        else
            cacheDir = context.getCacheDir().getAbsolutePath();

        String logPath = WebInsetsHelper.newBuilderOf(cacheDir).append(File.separator)
                .append("Statistics")
                .append(File.separator)
                .append("track_log")
                .toString();
        LoggerHolder.logger.log("HLog", HashCombiner.concat("logPath：", logPath), null);
        // The package name plus ".track", e.g. a.b becomes a.b.track.
        tracePkg = context.getPackageName() + ".track";
        // File level 2, console level -1 and a 7-day file expiry; the one log directory also
        // serves as the mmap cache.
        Logger.Builder builder = Logger.newBuilder()
                .withHttpDelegate(new LogHttpDelegate())
                .logFilePath(logPath)
                .mmapCacheDir(logPath)
                .fileLogLevel(2)
                .consoleLogLevel(-1)
                .fileExpireDays(7)
                .setTracePkg(tracePkg)
                .setImeiProvider(new ImeiProvider())
                .setOpenIdProvider(new OpenIdProvider());
        // Process name is optional: an empty name is skipped, and a Throwable, such as a library
        // lacking setProcessName, is only logged.
        try {
            String processName = ProcessNameUtil.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                builder.setProcessName(processName);
            }
        } catch (Throwable ignored) {
            LoggerHolder.logger.log("HLog", "HLog don't support setProcessName", null);
        }
        logger = builder.create(context);
        logger.setUploaderListener(new UploaderListener());
        initialized = true;
    }

    public void logDebug(String tag, String msg) {
        if (loggerAvailable && enabled && logger != null) {
            // Entries are dropped silently before init or while disabled.
            logger.getSimpleLog().d(tag, msg);
        }
    }
}
