package com.aldetro.interactive.main.repo;

import settings.PrefixedPrefsStore;

public final class UserStore extends PrefixedPrefsStore {
    public static final UserStore INSTANCE = new UserStore();

    public final boolean isUserNoticeAgreed() {
        // Only a stored 1 counts as agreed; a missing value reads as 0.
        return getInt("user_notice_agreed", 0) == 1;
    }

    @Override
    public final String getPrefix() {
        return "user";
    }
}
