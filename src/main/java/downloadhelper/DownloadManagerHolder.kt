package downloadhelper

import app.download2.DownloadController

/**
 * The one market download client of the process. [init] must run at app start (the task wall
 * service does it) before the first client is made.
 */
object DownloadManagerHolder {
    @JvmField
    @Volatile
    var instance: DownloadController? = null

    @JvmField
    val lock = Any()

    @JvmField
    @Volatile
    var initialized: Boolean = false

    @JvmStatic
    fun init() {
        initialized = true
    }
}
