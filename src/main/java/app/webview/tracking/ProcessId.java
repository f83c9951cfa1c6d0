package app.webview.tracking;

/**
 * 流程定义
 * 
 * 定义了容器SDK内部使用的流程标识。
 */
public enum ProcessId {
    /**
     * 容器SDK内部流程
     * <p>
     * 标识符：CS_IP
     * </p>
     */
    CONTAINER_SDK_INTERNAL_PROCESS;

    /**
     * 流程标识符
     */
    private final String node;
    
    /**
     * 流程描述，用于说明流程的含义
     */
    private final String desc;

    /**
     * 构造函数
     * <p>
     * 设置标识符 CS_IP 和描述"容器SDK内部流程"。
     * </p>
     */
    ProcessId() {
        // The constructor takes no arguments and sets fixed values, so any added constant would
        // share node CS_IP.
        this.node = "CS_IP";
        this.desc = "容器SDK内部流程";
    }

    /**
     * 获取流程标识符
     * 
     * @return 流程标识符
     */
    public final String getNode() {
        return node;
    }
}
