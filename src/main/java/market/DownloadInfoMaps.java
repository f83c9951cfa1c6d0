package market;

import com.heytap.market.external.download.api.MarketDownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result maps of batch queries.
 */
public final class DownloadInfoMaps {
    private DownloadInfoMaps() {
    }

    /**
     * The answer used when the store gave none: every requested package is present, with no info
     * (null). A null list gives an empty map.
     */
    public static Map<String, MarketDownloadInfo> fromPackageNames(List<String> packageNames) {
        Map<String, MarketDownloadInfo> result = new HashMap<>();
        if (packageNames != null) {
            for (String name : packageNames) {
                result.put(name, null);
            }
        }
        return result;
    }
}
