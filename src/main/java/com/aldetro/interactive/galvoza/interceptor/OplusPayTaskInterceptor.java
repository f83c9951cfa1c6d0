/*
 * Builds the parent interceptor from an ssoid and token and adds no behaviour of its own.
 */
package com.aldetro.interactive.galvoza.interceptor;

public final class OplusPayTaskInterceptor extends com.oplus.pay.opensdk.galvoza.interceptor.SyncPackageStatusTokenInterceptor {

    public OplusPayTaskInterceptor(String ssoid, String token) {
        super(ssoid, token);
    }
}
