package com.aldetro.interactive.pendant.manager

/**
 * What the pet's statistics are set up with: the version of the app reported with every event.
 */
class PendantStatConfig {
    var appVersion: String? = null
}
