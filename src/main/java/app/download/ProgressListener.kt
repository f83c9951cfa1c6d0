package app.download

/**
 * A RequestCallback for download actions: the theme store reports the download of a package
 * several times under one reqId (prepared, progress, then success, pause or failure).
 */
interface ProgressListener : RequestCallback {
    fun onDownloadPrepared(pkgName: String)

    /** [progress] in percent. */
    fun onDownloading(pkgName: String, progress: Float)

    fun onDownloadSuccess(pkgName: String, resultJson: String)

    fun onStopDownload(pkgName: String)

    fun onDownloadFailed(pkgName: String, failMsg: String, failCode: String)
}
