package client;

import com.heytap.market.external.download.api.MarketDownloadInfo;

import app.download.storage.ClientStorage;
import cache.TableCache;

/**
 * The download records a store job works on: memoryCache holds what is known now, and save and
 * remove also keep the change in the records table for later runs.
 */
public final class ResultContext extends ClientStorage<String, MarketDownloadInfo> {

    public ResultContext(TableCache<MarketDownloadInfo> table) {
        super(table);
    }

    /**
     * Keeps the record in memory and in the table. A null record is removed from both.
     */
    public final void save(String pkgName, MarketDownloadInfo info) {
        if (info == null) {
            remove(pkgName);
        } else {
            put(pkgName, info);
        }
    }
}
