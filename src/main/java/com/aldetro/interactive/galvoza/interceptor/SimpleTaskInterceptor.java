/*
 * Passes an ssoid and token straight to the account info provider it extends, adding nothing else.
 */
package com.aldetro.interactive.galvoza.interceptor;

import account.AccountInfoProvider;

public final class SimpleTaskInterceptor extends AccountInfoProvider {

    public SimpleTaskInterceptor(String ssoid, String token) {
        super(ssoid, token);
    }
}
