package com.oplus.nearx.track.internal.storage.db.app.balance.entity

import annotations.JsApiExport
import db2.Column
import db2.DatabaseTable
import db2.Index
import model.CompletenessData

/**
 * Balance counters of timing events, one open row per event time.
 */
@JsApiExport
@DatabaseTable(addedVersion = 5, indices = [Index("event_time")], tableName = "balance_completeness")
data class BalanceCompleteness(
    override var _id: Long = 0,
    @Column(dbColumnName = "event_time")
    override var eventTime: Long = 0,
    @Column(dbColumnName = "create_num")
    override var createNum: Long = 0,
    @Column(dbColumnName = "upload_num")
    override var uploadNum: Long = 0,
    @Column(dbColumnName = "sequence_id")
    override var sequenceId: String? = null
) : CompletenessData
