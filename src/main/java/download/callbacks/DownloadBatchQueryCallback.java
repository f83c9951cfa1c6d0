/*
 * Receives a batch download-info reply over AIDL and passes the map on to the caller's callback.
 * At construction it registers a disconnect listener with ListenerRegistry. If the remote side
 * disconnects before replying, the listener calls onResponse itself with code -101 and a map built
 * from the requested package names. Both paths remove the listener in finally.
 */
package download.callbacks;

import com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import app.observer.lazy.ListenerRegistry;

import java.util.List;
import java.util.Map;

import callback.InfoCallback;
import market.DownloadInfoMaps;
import market.Listener;

public final class DownloadBatchQueryCallback extends AidlDownloadQueryBatchCallback.Stub {
    public volatile boolean responded = false;
    public final List<String> packageNames;
    public final InfoCallback<Map<String, MarketDownloadInfo>> callback;
    public final BatchDisconnectHandler disconnectHandler = new BatchDisconnectHandler();

    public DownloadBatchQueryCallback(List<String> packageNames, InfoCallback<Map<String, MarketDownloadInfo>> callback) {
        this.packageNames = packageNames;
        this.callback = callback;
        System.currentTimeMillis();
        
        // 注册断开连接监听器
        ListenerRegistry.getInstance().addListener(disconnectHandler);
    }

    @Override
    public final void onResponse(int code, String msg, Map<String, MarketDownloadInfo> downloadInfo) {
        try {
            System.currentTimeMillis();
            
            if (downloadInfo != null) {
                downloadInfo.toString();
            }
            
            Map<String, MarketDownloadInfo> result = downloadInfo;
            // A null map from the remote side is replaced by the map DownloadInfoMaps builds from
            // the requested names.
            if (result == null) {
                result = DownloadInfoMaps.fromPackageNames(packageNames);
            }
            
            callback.onResult(result);
            
            // Set only after the callback returns; if the callback throws, the flag stays false,
            // but the listener is still removed in finally.
            this.responded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // 移除断开连接监听器
            ListenerRegistry.getInstance().removeListener(disconnectHandler);
        }
    }
    
    /**
     * 断开连接处理器
     */
    private final class BatchDisconnectHandler implements Listener {
        @Override
        public void onDisconnected() {
            if (!responded) {
                // The code and message are not passed on by onResponse, so only the map built from
                // the package names reaches the callback.
                onResponse(-101, "remote disconnected", DownloadInfoMaps.fromPackageNames(packageNames));
            }
        }

        @Override
        public void onConnected() {
            // 连接成功时不需要处理
        }
    }
}
