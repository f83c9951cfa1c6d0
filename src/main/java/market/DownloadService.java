package market;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;
import java.util.Map;

import callback.InfoCallback;
import result.CallResult;

/**
 * The calls this app makes to the app store's download service. Every answer comes back through a
 * callback, on a worker thread.
 */
public interface DownloadService {
    /** Asks the store to start (or resume) downloading the requested package. */
    void enqueueDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback);

    /** Whether the store's download service can be reached now. */
    boolean isManagerAvailable();

    void queryDownloadInfo(String pkgName, InfoCallback<MarketDownloadInfo> callback);

    void queryDownloadInfos(List<String> pkgNames, InfoCallback<Map<String, MarketDownloadInfo>> callback);

    /** Starts hearing the store's changes for the package. */
    void registerObserver(String pkgName);

    void unregisterObserver(String pkgName);

    /** Asks the store to cancel the package's download. */
    void cancelDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback);

    /** Asks the store to pause the package's download. */
    void pauseDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback);
}
