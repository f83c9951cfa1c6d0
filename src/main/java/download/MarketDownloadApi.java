/*
 * Interface for driving downloads: pause, cancel and install take a MarketDownloadRequest, and the
 * queries take string keys. Each of these calls returns nothing and takes a callback for its
 * outcome; only isSupported returns a value directly.
 */
package download;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;

import callback.InfoCallback;
import callback.StatusCallback;
import java.util.Map;

import result.CallResult;

public interface MarketDownloadApi {
    void cancelDownload(MarketDownloadRequest marketDownloadRequest, InfoCallback<CallResult<Void>> downloadListenerAdapter);

    /**
     * Paired with removeDownloadListener, which takes the same key and callback types.
     */
    void addDownloadListener(String str, StatusCallback statusCallback);

    boolean isSupported();

    void installDownload(MarketDownloadRequest marketDownloadRequest, InfoCallback<CallResult<Void>> hashCombiner);

    void removeDownloadListener(String str, StatusCallback statusCallback);

    void queryDownloadInfo(String str, InfoCallback<MarketDownloadInfo> infoCallback);

    /**
     * Batch form of queryDownloadInfo: it takes a list of keys, and its callback is typed for a
     * map from String to MarketDownloadInfo.
     */
    void queryDownloadInfos(List<String> list, InfoCallback<Map<String, MarketDownloadInfo>> resultCallback);

    void pauseDownload(MarketDownloadRequest marketDownloadRequest, InfoCallback<CallResult<Void>> resultCallback);
}
