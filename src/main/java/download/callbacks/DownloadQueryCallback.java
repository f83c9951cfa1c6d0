/*
 * Delivers one package's download info from the remote side to the caller's callback. A disconnect
 * listener registered at construction calls onResponse with -101 and null info if no reply has
 * come, so the callback must accept null. Both paths remove the listener in finally, and
 * packageName is accepted but not stored.
 */
package download.callbacks;

import com.heytap.market.external.download.api.AidlDownloadQueryCallback;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import app.observer.lazy.ListenerRegistry;

import callback.InfoCallback;
import market.Listener;

public final class DownloadQueryCallback extends AidlDownloadQueryCallback.Stub {
    public volatile boolean responded = false;
    public final InfoCallback<MarketDownloadInfo> callback;
    public final QueryDisconnectHandler disconnectHandler = new QueryDisconnectHandler();

    public DownloadQueryCallback(String packageName, InfoCallback<MarketDownloadInfo> callback) {
        this.callback = callback;
        System.currentTimeMillis();
        
        // 注册断开连接监听器
        ListenerRegistry.getInstance().addListener(disconnectHandler);
    }

    @Override
    public final void onResponse(int code, String msg, MarketDownloadInfo downloadInfo) {
        try {
            System.currentTimeMillis();
            
            if (downloadInfo != null) {
                downloadInfo.toString();
            }
            
            // Code and message are dropped, so from the value alone a disconnect looks the same as
            // a null reply from the remote side.
            callback.onResult(downloadInfo);
            
            // Set after the callback; if the callback throws, the flag stays false, but the
            // listener is removed in finally anyway.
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
    private final class QueryDisconnectHandler implements Listener {
        @Override
        public void onDisconnected() {
            if (!responded) {
                onResponse(-101, "remote disconnected", null);
            }
        }

        @Override
        public void onConnected() {
            // 连接成功时不需要处理
        }
    }
}
