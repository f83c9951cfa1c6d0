/*
 * Defines the operations a logging backend provides: level-filtered writes, getting and setting
 * the threshold, flushing and closing, and log file lookup and export.
 */
package com.heytap.kernel.log;

interface ILogImp extends LogLevel {
    /**
     * Unlike logV to logF, this call takes its priority from level itself.
     */
    void log(int pid, int level, String id, String msg);

    void logV(String id, int level, long pid, long tid, String msg);

    void logD(String id, int level, long pid, long tid, String msg);

    void logI(String id, int level, long pid, long tid, String msg);

    void logW(String id, int level, long pid, long tid, String msg);

    void logE(String id, int level, long pid, long tid, String msg);

    void logF(String id, int level, long pid, long tid, String msg);

    int getLogLevel();

    void setLogLevel(int level);

    /**
     * Handles are returned as long values; AndroidLog returns 0 for both.
     */
    long getLoggerSyncFlushFunctor();

    long getLoggerWriteFunctor();

    void captureConsoleLog(String loggername);

    void appenderFlush(boolean isSync);

    void appenderClose();

    String getCurrLogFilePath();

    String exportDayLog(String loggername, String day, long nTotalSize);

    String exportRecentLogs(String loggername, String mContext, long ms);
}
