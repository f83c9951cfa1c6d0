package com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity

import annotations.JsApiExport
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * Upload settings of one app from the remote config. Times are in ms; AppConfigUpdateCallback
 * clamps each into its range when a config arrives.
 */
@JsApiExport
data class AppConfigEntity(
    /** Timing upload: events stored before a batch goes out. */
    @FieldIndex(index = 1) var uploadIntervalCount: Int = 30,
    /** Timing upload: longest wait between batches. */
    @FieldIndex(index = 2) var uploadIntervalTime: Long = 30000L,
    /** Hash upload: the per-device delay is drawn from hashTimeFrom..hashTimeUntil. */
    @FieldIndex(index = 3) var hashTimeFrom: Long = 15000L,
    @FieldIndex(index = 4) var hashTimeUntil: Long = 600000L,
    @FieldIndex(index = 5) var hashUploadIntervalCount: Int = 100,
    @FieldIndex(index = 6) var enableHLog: Boolean = false,
    @FieldIndex(index = 7) var balanceSwitch: Boolean = false,
    @FieldIndex(index = 8) var balanceIntervalTime: Long = 3600000L,
    @FieldIndex(index = 9) var balanceFlushIntervalTime: Long = 86400000L,
    @FieldIndex(index = 10) var balanceHeadSwitch: Long = 0L,
    @FieldIndex(index = 11) var disableNetConnectedFlush: Boolean = false,
    @FieldIndex(index = 12) var enableFlush: Boolean = true
)
