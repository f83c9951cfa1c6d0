package install

/**
 * State of the task wall's install window.
 */
object InstallWindowManager {
    /** Set once the task wall service has been initialised. */
    @JvmField
    @Volatile
    var initFlag: Boolean = false
}
