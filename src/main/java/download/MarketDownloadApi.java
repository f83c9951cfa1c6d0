package download;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import java.util.List;

import m6.InfoCallback;
import m6.StatusCallback;
import t3.HashCombiner;
import app.download2.DownloadListenerAdapter;
import download3.ResultCallback;

public interface MarketDownloadApi {
    void addDownloadListener(MarketDownloadRequest marketDownloadRequest, DownloadListenerAdapter downloadListenerAdapter);

    void cancelDownload(String str, StatusCallback statusCallback);

    boolean isSupported();

    void installDownload(MarketDownloadRequest marketDownloadRequest, HashCombiner hashCombiner);

    void pauseDownload(String str, StatusCallback statusCallback);

    void queryDownloadInfo(String str, InfoCallback<MarketDownloadInfo> infoCallback);

    void startBatchDownload(List list, ResultCallback resultCallback);

    void startDownload(MarketDownloadRequest marketDownloadRequest, ResultCallback resultCallback);
}
