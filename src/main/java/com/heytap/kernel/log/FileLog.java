package com.heytap.kernel.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The file backend of the log: entries are buffered and appended to the day's file
 * "<prefix><yyyyMMdd>.log" of the log folder, so each day starts a new file. With openCutFile, a
 * day's file that reached sizeOfSingleFile MB is followed by "<prefix><yyyyMMdd>_1.log", "_2"...
 * With needControlLogSize, after each write the oldest log files of the folder are deleted while
 * all of them together exceed totalFileSize MB.
 */
public class FileLog implements ILogImp {
    private static final long MB = 1024L * 1024L;

    private final File dir;
    private final String prefix;
    private final AdditionalConfig config;
    private final StringBuilder buffer = new StringBuilder();
    private int mLevel = 0;
    private String currPath;

    public FileLog(String dir, String prefix, AdditionalConfig config) {
        this.dir = new File(dir);
        this.prefix = prefix == null ? "" : prefix;
        this.config = config;
        this.dir.mkdirs();
    }

    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private void append(int level, String id, String msg) {
        if (mLevel > level) {
            return;
        }
        boolean flush;
        synchronized (buffer) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            buffer.append(time).append(' ').append(LEVELS[Math.max(0, Math.min(level, 5))]).append('/')
                    .append(id).append(": ").append(msg).append('\n');
            flush = buffer.length() > 8192;
        }
        if (flush) {
            appenderFlush(false);
        }
    }

    @Override
    public void log(int pid, int level, String id, String msg) {
        append(level, id, msg);
    }

    @Override
    public void logV(String id, int level, long pid, long tid, String msg) {
        append(0, id, msg);
    }

    @Override
    public void logD(String id, int level, long pid, long tid, String msg) {
        append(1, id, msg);
    }

    @Override
    public void logI(String id, int level, long pid, long tid, String msg) {
        append(2, id, msg);
    }

    @Override
    public void logW(String id, int level, long pid, long tid, String msg) {
        append(3, id, msg);
    }

    @Override
    public void logE(String id, int level, long pid, long tid, String msg) {
        append(4, id, msg);
    }

    @Override
    public void logF(String id, int level, long pid, long tid, String msg) {
        append(5, id, msg);
    }

    @Override
    public int getLogLevel() {
        return mLevel;
    }

    @Override
    public void setLogLevel(int level) {
        mLevel = level;
    }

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

    /** The file the next entries go to: the day's file, or with openCutFile its first part under the size. */
    private File target() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, prefix + day + ".log");
        for (int i = 1; config.getOpenCutFile() && file.length() >= config.getSizeOfSingleFile() * MB; i++) {
            file = new File(dir, prefix + day + "_" + i + ".log");
        }
        return file;
    }

    /** Writes the buffered entries; isSync is the library's flag, the write is always done before returning. */
    @Override
    public synchronized void appenderFlush(boolean isSync) {
        String text;
        synchronized (buffer) {
            if (buffer.length() == 0) {
                return;
            }
            text = buffer.toString();
            buffer.setLength(0);
        }
        File file = target();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (Exception e) {
            android.util.Log.e("FileLog", "appenderFlush failed", e);
        }
        currPath = file.getPath();
        if (config.getNeedControlLogSize()) {
            controlSize(file);
        }
    }

    /** Deletes the oldest log files of the folder (never the current one) while they exceed totalFileSize MB. */
    private void controlSize(File current) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".log"));
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        for (File f : list) {
            if (total <= config.getTotalFileSize() * MB) {
                break;
            }
            if (!f.equals(current)) {
                long length = f.length();
                if (f.delete()) {
                    total -= length;
                }
            }
        }
    }

    @Override
    public void appenderClose() {
        appenderFlush(true);
    }

    @Override
    public String getCurrLogFilePath() {
        return currPath;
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
