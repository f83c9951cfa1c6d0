package callback;

import com.heytap.market.external.download.api.MarketDownloadInfo;

/**
 * Hears download changes of one package from the app store's download service: the package name,
 * its newest info (null when the store has none) and whether this app asked for the download.
 */
public interface StatusCallback {
    void onStatusChanged(String packageName, MarketDownloadInfo info, boolean requested);
}
