package ipc

import actions.PendantActions
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager

/**
 * An explicit start request for the pet service: the action and the service component.
 */
data class PendantIntent(val action: String?, val packageName: String, val className: String) {

    object Components {
        private const val PENDANT_SERVICE = "com.aldetro.interactive.pendant.service.PendantService"

        /** The pet service in this app, with no action. */
        val pendantService: PendantIntent
            get() = PendantIntent(null, GlobalConfigManager.getApplicationInstance().packageName, PENDANT_SERVICE)
    }

    object Presets {
        /** Shows the pet with the data given in the "data" extra. */
        val openPendantIntent: PendantIntent
            get() = Components.pendantService.copy(action = PendantActions.Show.config.value)
    }
}
