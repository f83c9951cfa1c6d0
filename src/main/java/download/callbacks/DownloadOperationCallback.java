/*
 * Forwards the result code and message of a remote download operation to the caller as a
 * CallResult. A disconnect listener registered at construction calls onResponse with -101 and
 * "remote disconnected" if no reply has come. The responded check under this object's lock lets
 * only the first of the two paths reach the callback. operateName is accepted but not stored.
 */
package download.callbacks;

import com.heytap.market.external.download.api.AidlDownloadOprationCallback;

import app.observer.lazy.ListenerRegistry;

import callback.InfoCallback;
import market.Listener;
import result.CallResult;

public final class DownloadOperationCallback extends AidlDownloadOprationCallback.Stub {
    public volatile boolean responded = false;
    public final InfoCallback<CallResult<Void>> callback;
    public final DisconnectHandler disconnectHandler = new DisconnectHandler();

    public DownloadOperationCallback(String operateName, InfoCallback<CallResult<Void>> callback) {
        this.callback = callback;
        System.currentTimeMillis();
        
        // 注册断开连接监听器
        ListenerRegistry.getInstance().addListener(disconnectHandler);
    }

    @Override
    public final void onResponse(int code, String msg) {
        try {
            System.currentTimeMillis();
            
            // The flag is set before the callback runs, so a disconnect reported meanwhile is ignored.
            // If the callback throws, the listener is removed in finally anyway.
            synchronized (this) {
                if (responded) {
                    // Returning here still runs the finally block, so a second call removes the
                    // listener again.
                    return;
                }
                this.responded = true;
            }

            // A null callback is allowed; the reply is then only marked and the listener removed.
            if (callback != null) {
                callback.onResult(new CallResult<Void>(code, msg));
            }
            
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
    private final class DisconnectHandler implements Listener {
        @Override
        public void onDisconnected() {
            // This unlocked check only skips the call early; onResponse repeats it under the lock,
            // which settles a race with a real reply.
            if (!responded) {
                onResponse(-101, "remote disconnected");
            }
        }

        @Override
        public void onConnected() {
            // 连接成功时不需要处理
        }
    }
}
