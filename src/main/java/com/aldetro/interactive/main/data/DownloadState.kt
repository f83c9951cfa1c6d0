/*
 * Five download states: idle, pending, downloading with a percent, success carrying the file, and
 * failure carrying the throwable.
 */
package com.aldetro.interactive.main.data

import java.io.File

sealed class DownloadState {
    data object Idle : DownloadState()

    data class Downloading(val percent: Float) : DownloadState()

    data class Success(val file: File) : DownloadState()

    data class Failed(val throwable: Throwable) : DownloadState()

    data object Pending : DownloadState()
}
