package com.aldetro.interactive.resource.role

import java.util.concurrent.atomic.AtomicReference

/**
 * Download state of one role as RoleResourceDownload keeps it; status moves between the steps of
 * RoleDownloadStatus and is read and set from several threads.
 */
data class RoleDownloadState(
    val roleId: Int,
    val status: AtomicReference<RoleDownloadStatus>
) {
    enum class RoleDownloadStatus {
        INIT,
        COMPARE,
        DOWNLOADING,
        DOWNLOADED,
        FAILED
    }
}
