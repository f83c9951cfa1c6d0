/*
 * Lists container startup stages in normal and plugin mode, each with a code and a description.
 * The codes share the TW_CC prefix used by CallRoute's container route.
 */
package trace;

/**
 * 容器阶段 (含插件模式)
 */
public enum ContainerStage {
    CONTAINER_PARAM_INIT("TW_CC_01", "容器参数初始化"),
    CONTAINER_START_COMPLETE("TW_CC_02", "容器启动完成"),
    PLUGIN_CONTAINER_PARAM_INIT("TW_CC_03", "插件容器参数初始化"),
    PLUGIN_CONTAINER_START_COMPLETE("TW_CC_04", "插件容器启动完成");

    private final String code;
    private final String desc;

    ContainerStage(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
