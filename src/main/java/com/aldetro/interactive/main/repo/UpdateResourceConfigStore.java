/*
 * Singleton preference store whose keys are grouped under the update_resource_config prefix.
 */
package com.aldetro.interactive.main.repo;

import settings.PrefixedPrefsStore;

public final class UpdateResourceConfigStore extends PrefixedPrefsStore {
    public static final UpdateResourceConfigStore INSTANCE = new UpdateResourceConfigStore();

    @Override
    public final String getPrefix() {
        return "update_resource_config";
    }
}
