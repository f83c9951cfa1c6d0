package app.listeners;

/**
 * 连接状态回调监听器
 */
public interface ConnectionListener {

    /**
     * 连接成功回调
     */
    void onConnected();

    /**
     * 失去连接回调
     */
    void onDisconnected();
}
