/*
 * Sends messages to the Android system log, dropping any whose level is below the threshold held
 * in mLevel. The generic log method maps a level number to a Log priority, while the per-priority
 * methods each test the threshold against their own fixed level. File operations from the
 * interface do nothing and return 0 or null.
 */
package com.heytap.kernel.log;

class AndroidLog implements ILogImp {

    private int mLevel;

    /**
     * A debug build passes every level (threshold 0); otherwise only warnings and errors, levels 3
     * and up, get through.
     */
    public AndroidLog(boolean ebug) {
        mLevel = ebug ? 0 : 3;
    }

    @Override
    public void log(int pid, int level, String id, String msg) {
        // With mLevel 3, a call at level 2 returns here, while level 4 reaches Log.e.
        if (mLevel > level) {
            return;
        }
        switch (level) {
            case 1:
                android.util.Log.d(id, msg);
                break;
            case 2:
                android.util.Log.i(id, msg);
                break;
            case 3:
                android.util.Log.w(id, msg);
                break;
            case 4:
            case 5:
                android.util.Log.e(id, msg);
                break;
            // Any other level, such as 0, is logged as verbose.
            default:
                android.util.Log.v(id, msg);
                break;
        }
    }

    @Override
    public void logV(String id,int level, long pid, long tid, String msg){
        // The level, pid and tid arguments are ignored here and in the methods below.
        if (mLevel <= 0) {
            android.util.Log.v(id, msg);
        }
    }
    @Override
    public void logD(String id,int level, long pid, long tid, String msg){
        if (mLevel <= 1) {
            android.util.Log.d(id, msg);
        }
    }
    @Override
    public void logI(String id,int level, long pid, long tid, String msg){
        if (mLevel <= 2) {
            android.util.Log.i(id, msg);
        }
    }
    @Override
    public void logW(String id,int level, long pid, long tid, String msg){
        if (mLevel <= 3) {
            android.util.Log.w(id, msg);
        }
    }
    @Override
    public void logE(String id,int level, long pid, long tid, String msg){
        if (mLevel <= 4) {
            android.util.Log.e(id, msg);
        }
    }
    @Override
    public void logF(String id,int level, long pid, long tid, String msg){
        // Fatal has no Android priority of its own, so it is written as an error.
        if (mLevel > 5) {
            return;
        }

        android.util.Log.e(id, msg);
    }

    @Override
    public int getLogLevel() {
        return mLevel;
    }

    @Override
    public void setLogLevel(int level) {
        mLevel = level;
    }

    /**
     * No writer or flush handle exists here, so both getters return 0.
     */
    @Override
    public long getLoggerSyncFlushFunctor() {
        return 0;
    }

    @Override
    public long getLoggerWriteFunctor() {
        return 0;
    }

    @Override
    public void captureConsoleLog(String loggername) {

    }

    @Override
    public void appenderFlush(boolean isSync) {

    }

    @Override
    public void appenderClose() {

    }

    @Override
    public String getCurrLogFilePath() {
        return null;
    }

    @Override
    public String exportDayLog(String loggername, String day, long nTotalSize) {
        return null;
    }

    @Override
    public String exportRecentLogs(String loggername, String mContext, long ms) {
        return null;
    }
}
