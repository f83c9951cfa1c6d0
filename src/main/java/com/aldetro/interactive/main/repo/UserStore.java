/*
 * Singleton preference store with a user prefix. It reports whether the user notice was agreed and
 * whether the key-value registry is initialized.
 */
package com.aldetro.interactive.main.repo;

import settings.PrefixedPrefsStore;
import storage.mmkv.MmkvRegistry;

public final class UserStore extends PrefixedPrefsStore {
    public static final UserStore INSTANCE = new UserStore();

    public static boolean isUserNoticeAgreed() {
        // Only a stored value of exactly 1 counts as agreed; a missing key defaults to 0 and gives
        // false.
        return INSTANCE.getInt("user_notice_agreed", 0) == 1;
    }

    /**
     * Whether the key-value storage is ready to read.
     */
    public static boolean isInitialized() {
        return MmkvRegistry.INSTANCE.getInitialized().get();
    }

    @Override
    public final String getPrefix() {
        return "user";
    }
}
