package app.webview.tracking;

/**
 * 结果状态，用于标识埋点事件的执行结果
 */
public enum ResultStatus {
    /**
     * 成功
     */
    SUCCESS("SUCCESS", "成功"),
    
    /**
     * 错误
     */
    ERROR("ERROR", "错误"),
    
    /**
     * 警告
     */
    WARN("WARN", "警告");

    /**
     * 结果值
     */
    private final String result;
    
    /**
     * 结果描述
     */
    private final String desc;

    /**
     * 构造函数
     * 
     * @param result 结果值
     * @param desc 结果描述
     */
    ResultStatus(String result, String desc) {
        this.result = result;
        this.desc = desc;
    }

    /**
     * 获取结果值
     * 
     * @return 结果值
     */
    public final String getResult() {
        // The result string equals the constant's name, so WARN gives "WARN" and it matches name()
        // for all three.
        return result;
    }
}
