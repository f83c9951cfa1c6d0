/*
 * Holds a shared Android Context and a volatile ready flag, reachable through a static instance
 * field.
 */
package app.context;

import android.content.Context;

public final class ContextHolder {
    // 单例实例
    public static ContextHolder instance;
    // Context
    public Context context;
    // 上下文就绪标记（volatile保证线程间立即可见）
    public volatile boolean ready = false;

}
