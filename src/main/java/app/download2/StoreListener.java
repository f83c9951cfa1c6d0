package app.download2;

import com.heytap.market.external.download.api.MarketDownloadInfo;

import java.util.Map;

/**
 * Receives the download records the store kept from earlier runs, once they are loaded.
 */
public interface StoreListener {
    void onLoaded(Map<String, MarketDownloadInfo> records);
}
