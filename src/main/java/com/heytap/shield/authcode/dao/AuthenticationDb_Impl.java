/*
 * Concrete Room database whose invalidation tracker observes one table and nothing else.
 */
package com.heytap.shield.authcode.dao;

import androidx.room.InvalidationTracker;

import java.util.HashMap;

public final class AuthenticationDb_Impl extends AuthenticationDb {
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no shadow tables or views; only "a_e" is tracked for
        // changes.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "a_e");
    }
}
