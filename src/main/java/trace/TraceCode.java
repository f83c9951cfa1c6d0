/*
 * Enumerates trace step codes for the SDK entry flow, from traceId parsing through Fragment and
 * DeepLink entry to starting the Activity and injecting the traceId into URLs. Each step pairs a
 * code string with a description.
 */
package trace;

public enum TraceCode {
    CODE_00_001_0000("00_001_0000", "traceId解析"),
    CODE_00_001_0001("00_001_0001", "业务调用Fragment接入"),
    CODE_00_001_0002("00_001_0002", "Fragment接入SDK初始化"),
    CODE_00_001_0003("00_001_0003", "Fragment回调"),
    CODE_00_001_0004("00_001_0004", "插件模式启动成功"),
    CODE_00_001_0005("00_001_0005", "插件模式启动失败"),
    CODE_00_001_0006("00_001_0006", "业务调用DeepLink"),
    CODE_00_001_0007("00_001_0007", "业务调用参数校验"),
    CODE_00_001_0008("00_001_0008", "构建DeepLink URI"),
    CODE_00_001_0009("00_001_0009", "启动Activity"),
    CODE_00_001_0010("00_001_0010", "Activity创建并解析DeepLink"),
    CODE_00_001_0012("00_001_0012", "URL注入traceId"),
    ;
    /**
     * Each code string repeats the constant's name without its CODE_ prefix.
     */
    private final String code;
    private final String desc;

    TraceCode(String code, String desc) {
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
