/*
 * Lists twenty-one WebView tracking events, each fixed at construction to a code string and a
 * description, with only the code exposed through getCode. Every code starts with 03, then has a
 * middle segment that splits the constants into four sets. Set 001 holds the main load and
 * callback events, 002 the secondary-container callbacks, 003 the Custom engine loads and 004 the
 * Secure engine loads. The last segment repeats for the same callback across sets, so
 * onPageStarted is 03_001_0028 for PAGE_START and 03_002_0028 for SECURE_PAGE_START.
 */
package app.webview.tracking;

/**
 * WebView 相关埋点事件枚举
 * 
 * 定义了 WebView 在各个生命周期和操作阶段的埋点事件，包括：
 * - 页面加载事件
 * - 页面生命周期事件
 * - 错误处理事件
 * - URL 拦截事件
 * - 不同引擎（Secure、Custom）的加载事件
 */
public enum WebViewEvent {
    /**
     * 准备加载 URL（initArguments）
     */
    PREPARE_LOAD_URL("03_001_0025", "准备加载URL（initArguments）"),
    
    /**
     * 开始加载 URL
     */
    START_LOAD_URL("03_001_0026", "开始加载URL"),
    
    /**
     * 开始加载 URL with headers
     */
    START_LOAD_URL_WITH_HEADERS("03_001_0027", "开始加载URL with headers"),
    
    /**
     * 页面开始加载（onPageStarted）
     */
    PAGE_START("03_001_0028", "页面开始加载 onPageStarted"),
    
    /**
     * 加载进度变化（onProgressChanged）
     */
    PROGRESS_CHANGED("03_001_0029", "加载进度变化 onProgressChanged"),
    
    /**
     * 页面首次可见（onPageCommitVisible）
     */
    PAGE_COMMIT_VISIBLE("03_001_0030", "页面首次可见 onPageCommitVisible"),
    
    /**
     * 页面加载完成（onPageFinished）
     */
    PAGE_FINISHED("03_001_0031", "页面加载完成 onPageFinished"),
    
    /**
     * 页面加载错误（onReceivedError）
     */
    PAGE_ERROR("03_001_0032", "页面加载错误 onReceivedError"),
    
    /**
     * SSL错误（onReceivedSslError）
     */
    SSL_ERROR("03_001_0033", "SSL错误 onReceivedSslError"),
    
    /**
     * URL拦截（shouldOverrideUrlLoading）
     */
    URL_INTERCEPT("03_001_0034", "URL拦截 shouldOverrideUrlLoading"),

    /**
     * 二级容器页面开始加载（onPageStarted）
     */
    SECURE_PAGE_START("03_002_0028", "二级容器页面开始加载 onPageStarted"),
    
    /**
     * 二级容器加载进度变化（onProgressChanged）
     */
    SECURE_PROGRESS_CHANGED("03_002_0029", "二级容器加载进度变化 onProgressChanged"),
    
    /**
     * 二级容器页面首次可见（onPageCommitVisible）
     */
    SECURE_PAGE_COMMIT_VISIBLE("03_002_0030", "二级容器页面首次可见 onPageCommitVisible"),
    
    /**
     * 二级容器页面加载完成（onPageFinished）
     */
    SECURE_PAGE_FINISHED("03_002_0031", "二级容器页面加载完成 onPageFinished"),
    
    /**
     * 二级容器页面加载错误（onReceivedError）
     */
    SECURE_PAGE_ERROR("03_002_0032", "二级容器页面加载错误 onReceivedError"),
    
    /**
     * 二级容器SSL错误（onReceivedSslError）
     */
    SECURE_SSL_ERROR("03_002_0033", "二级容器SSL错误 onReceivedSslError"),
    
    /**
     * 二级容器URL拦截（shouldOverrideUrlLoading）
     */
    SECURE_URL_INTERCEPT("03_002_0034", "二级容器URL拦截 shouldOverrideUrlLoading"),
    
    /**
     * Custom引擎开始加载URL
     */
    CUSTOM_START_LOAD_URL("03_003_0026", "Custom引擎开始加载URL"),
    
    /**
     * Custom引擎开始加载URL with headers
     */
    CUSTOM_START_LOAD_URL_WITH_HEADERS("03_003_0027", "Custom引擎开始加载URL with headers"),

    /**
     * Secure引擎开始加载URL
     */
    SECURE_ENGINE_START_LOAD_URL("03_004_0026", "Secure引擎开始加载URL"),
    
    /**
     * Secure引擎开始加载URL with headers
     */
    SECURE_ENGINE_START_LOAD_URL_WITH_HEADERS("03_004_0027", "Secure引擎开始加载URL with headers");

    /**
     * 事件代码
     */
    private final String code;
    
    /**
     * 事件描述，用于说明事件的含义
     */
    private final String desc;

    /**
     * 构造函数
     * 
     * @param code 事件代码
     * @param desc 事件描述
     */
    WebViewEvent(String code, String desc) {
        // No two constants share a code, and the 001 set runs from 0025 to 0034 without gaps, so
        // the code alone identifies the event.
        this.code = code;
        // The description is stored alongside the code but has no getter in this enum, so callers
        // see only the code.
        this.desc = desc;
    }

    /**
     * 获取事件代码
     * 
     * @return 事件代码
     */
    public final String getCode() {
        // Returns the stored code unchanged; for example,
        // SECURE_ENGINE_START_LOAD_URL_WITH_HEADERS yields "03_004_0027".
        return code;
    }
}
