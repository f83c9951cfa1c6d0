package callback

/**
 * Progress and outcome of downloading the theme store plugin app for ThemeStoreService.
 */
interface PluginDownloadCallback {
    fun onDownloadPrepared(pkgName: String)

    /** [progress] in percent, 0 to 100. */
    fun onDownloading(pkgName: String, progress: Int)

    /**
     * The store has the app; [canJump] tells whether [jumpUri] opens it.
     */
    fun onDownloadSuccess(pkgName: String, canJump: Boolean, jumpUri: String)

    fun onDownloadFailed(pkgName: String, failMsg: String)

    fun onStopDownload(pkgName: String)
}
