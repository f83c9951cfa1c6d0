package com.oplus.nearx.track.internal.utils;

/**
 * The stats module's logger under the name the scan dialogs import: g logs at info level, c at error level.
 */
public final class m_2 {
    public static final m_2 a = new m_2();

    public void g(String tag, String msg, Throwable throwable) {
        TrackUtils.logger.i(tag, msg, throwable);
    }

    public void c(String tag, String msg, Throwable throwable) {
        TrackUtils.logger.e(tag, msg, throwable);
    }
}
