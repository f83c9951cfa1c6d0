/*
 * Per-key provider state stored in the shared static ConcurrentHashMap; the volatile initialized
 * flag makes its writes visible across threads.
 */
package app.provider;

import com.nearme.themespace.decor.provider.PlatformApiProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 缓存的 provider 状态
 **/

public final class ProviderHolder {

    public static final ConcurrentHashMap<String, ProviderHolder> providers = new ConcurrentHashMap<>();

    public volatile boolean initialized;

    public PlatformApiProvider platformApi;

    public ProviderHandle handle;
}
