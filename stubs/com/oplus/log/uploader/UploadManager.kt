// Stand-in for the vendor file-log SDK (com.oplus.log): listeners of log uploads.
package com.oplus.log.uploader

class UploadManager {
    /** Told about uploads the SDK made. */
    interface UploaderListener

    /** Told whether an upload task exists on the log server. */
    interface UploadCheckerListener
}
