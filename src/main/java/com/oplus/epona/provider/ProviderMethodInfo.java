package com.oplus.epona.provider;

/**
 * One callable method of a registered provider.
 */
public final class ProviderMethodInfo {
    private final String mMethodName;

    public ProviderMethodInfo(String methodName) {
        mMethodName = methodName;
    }

    public String getMethodName() {
        return mMethodName;
    }
}
