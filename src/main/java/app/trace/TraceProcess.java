/*
 * Defines trace process nodes; its single constant pairs the node code CS_IP with a description,
 * and only the node has a getter.
 */
package app.trace;

/**
 * Trace流程节点 - 只放流程节点定义
 */
public enum TraceProcess {

    /** 容器 SDK 内部流程 */
    CONTAINER_SDK_INTERNAL_PROCESS(
            "CS_IP",
            "容器SDK内部流程"
    );

    private final String node;
    private final String desc;

    TraceProcess(String node, String desc) {
        this.node = node;
        this.desc = desc;
    }

    public String getNode() {
        return node;
    }
}
