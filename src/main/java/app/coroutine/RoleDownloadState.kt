package app.coroutine

/**
 * Hears when a piece of work begins and when it ends.
 */
interface RoleDownloadState {
    fun onBegin()

    fun onEnd()
}
