package app.download2;

import com.heytap.market.external.download.api.MarketDownloadInfo;

/**
 * Changes the app store reports for the packages this app observes.
 */
public final class DownloadMonitor {
    private DownloadMonitor() {
    }

    /**
     * Hears each change of an observed package; called on the client's observer thread.
     */
    public interface Listener {
        void onChange(String pkgName, MarketDownloadInfo info);
    }
}
