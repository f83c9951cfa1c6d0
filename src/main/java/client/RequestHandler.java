package client;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadNotifyInterval;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;
import java.util.Map;

import app.download.DownloadClient;
import app.download2.RequestCallback;
import callback.InfoCallback;
import download.MarketDownloadConfig;
import result.CallResult;

/**
 * Sends a controller's requests to the app store through one DownloadClient, built from the
 * config: the enter id goes with every request and the notify interval tells the store how often
 * to report progress. Changes of observed packages go to the callback.
 */
public final class RequestHandler {
    public final DownloadClient client;

    public RequestHandler(MarketDownloadConfig config, RequestCallback callback) {
        MarketDownloadNotifyInterval.NotifyIntervalBuilder interval = new MarketDownloadNotifyInterval.NotifyIntervalBuilder();
        interval.percent = config.notifyIntervalPercent;
        interval.size = config.notifyIntervalSize;
        interval.time = config.notifyIntervalTime;
        this.client = new DownloadClient(config.context, config.enterId, new MarketDownloadNotifyInterval(interval), callback);
    }

    public final boolean isSupported() {
        return client.isManagerAvailable();
    }

    public final void queryInfo(String pkgName, InfoCallback<MarketDownloadInfo> callback) {
        client.queryDownloadInfo(pkgName, callback);
    }

    public final void queryInfos(List<String> pkgNames, InfoCallback<Map<String, MarketDownloadInfo>> callback) {
        client.queryDownloadInfos(pkgNames, callback);
    }

    public final void register(String pkgName) {
        client.registerObserver(pkgName);
    }

    public final void unregister(String pkgName) {
        client.unregisterObserver(pkgName);
    }

    /** Starts (or resumes) the download. */
    public final void installDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback) {
        client.enqueueDownload(request, callback);
    }

    /** Pauses the download. */
    public final void pauseDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback) {
        client.pauseDownload(request, callback);
    }

    /** Cancels the download. */
    public final void cancelDownload(MarketDownloadRequest request, InfoCallback<CallResult<Void>> callback) {
        client.cancelDownload(request, callback);
    }
}
