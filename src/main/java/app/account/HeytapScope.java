/*
 * Singleton preference store whose key prefix is always the fixed string "heytap".
 */
package app.account;

import settings.PrefixedPrefsStore;

public final class HeytapScope extends PrefixedPrefsStore {
    public static final HeytapScope instance = new HeytapScope();

    @Override // settings.PrefixedPrefsStore
    public final String getPrefix() {
        return "heytap";
    }
}
