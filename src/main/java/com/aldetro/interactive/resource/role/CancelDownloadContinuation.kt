/*
 * Marks a role's existing download state FAILED, then removes and cancels its batch download
 * controller.
 */
package com.aldetro.interactive.resource.role

suspend fun cancelDownload(roleId: Int) {
    val state = RoleResourceDownload.getOrCreateState(roleId, false)
    state?.status?.set(RoleDownloadState.RoleDownloadStatus.FAILED)
    RoleResourceDownload.roleDownloadTasks.remove(roleId)?.cancelAll()
}
