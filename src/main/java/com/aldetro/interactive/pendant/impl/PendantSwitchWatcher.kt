package com.aldetro.interactive.pendant.impl

/**
 * Holds the receiver of the theme store's pet switch broadcast, so PendantServiceImpl registers it
 * at most once.
 */
class PendantSwitchWatcher {
    var receiver: PendantSwitchReceiver? = null
}
