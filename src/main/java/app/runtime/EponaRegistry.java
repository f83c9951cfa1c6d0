/*
 * Holds two public concurrent maps keyed by string, one of ComponentProvider handlers and one of
 * ProviderInfo entries; this class never writes them, so callers read and write them directly.
 */
package app.runtime;

import com.oplus.epona.ComponentProvider;
import com.oplus.epona.provider.ProviderInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Epona Provider 注册表
 * 维护所有已注册的 Provider 信息
 *
 */
public final class EponaRegistry {

    // 处理器缓存
    public final ConcurrentHashMap<String, ComponentProvider> handlers = new ConcurrentHashMap<>();
    
    // Provider 信息缓存
    public final ConcurrentHashMap<String, ProviderInfo> providers = new ConcurrentHashMap<>();

    public EponaRegistry() {
        new ConcurrentHashMap<>();
    }
}
