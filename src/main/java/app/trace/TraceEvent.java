/*
 * Catalogue of trace events, each pairing a code string with a Chinese description exposed through
 * getCode and getDesc. The middle segment of a code separates container SDK steps (001) from
 * Fragment URL checks (002).
 */
package app.trace;

/**
 * Trace事件类型
 */
public enum TraceEvent {
    // 容器 SDK 内部流程 - 入口与初始化
    CONTAINER_START("03_001_0001", "一级容器SDK入口"),
    APPEND_REQUEST_ID("03_001_0002", "URL追加request_id"),
    START_URL("03_001_0003", "开始处理URL"),

    // 容器 SDK 内部流程 - URL校验
    WHITELIST_CHECK("03_001_0004", "URL白名单校验"),
    WHITELIST_PASS("03_001_0005", "URL白名单校验通过"),
    WHITELIST_FAIL("03_001_0006", "URL白名单校验失败"),

    // 容器 SDK 内部流程 - 生命周期
    GET_FRAGMENT_ACTIVITY("03_001_0007", "确定容器类"),
    START_ACTIVITY("03_001_0008", "启动Activity"),

    /**
     * Numbering jumps from 0008 to 0011, and later skips 0014, 0015 and 0020 to 0023, so codes do
     * not follow the declaration order.
     */
    ACTIVITY_CREATE("03_001_0011", "Activity创建"),
    ACTIVITY_BACK_PRESSED("03_001_0012", "Activity返回"),
    ACTIVITY_DESTROY("03_001_0013", "Activity销毁"),

    FRAGMENT_CREATE("03_001_0016", "Fragment创建"),
    FRAGMENT_ON_CREATE_VIEW_START("03_001_0017", "开始创建Fragment视图"),
    WEBVIEW_CREATE("03_001_0018", "WebView创建"),
    WEBVIEW_CREATE_FAIL("03_001_0019", "WebView创建失败"),
    FRAGMENT_ON_CREATE_VIEW_DONE("03_001_0024", "Fragment视图创建完成"),

    // Fragment - URL校验
    FRAGMENT_WHITELIST_CHECK("03_002_0004", "URL白名单校验"),
    FRAGMENT_WHITELIST_PASS("03_002_0005", "URL白名单校验通过"),
    FRAGMENT_WHITELIST_FAIL("03_002_0006", "URL白名单校验失败"),

    ;

    private final String code;
    private final String desc;

    TraceEvent(String code, String desc) {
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
