package com.oplus.epona.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider registered at build time: its name and its callable methods by action name.
 */
public final class ProviderInfo {
    private final String mName;
    private final Map<String, ProviderMethodInfo> mMethods;

    public ProviderInfo(String name, Map<String, ProviderMethodInfo> methods) {
        mName = name;
        mMethods = methods == null ? new HashMap<>() : new HashMap<>(methods);
    }

    public String getName() {
        return mName;
    }
}
