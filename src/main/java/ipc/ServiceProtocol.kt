package ipc

/**
 * Start commands sent to the pet service.
 */
object ServiceProtocol {
    object ServiceCmd {
        /**
         * New pet data for the running pet: sent as a show command, which stores the data and
         * refreshes the window.
         */
        val UPDATE: PendantIntent
            get() = PendantIntent.Presets.openPendantIntent
    }
}
