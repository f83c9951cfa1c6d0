package com.oplus.nearx.track.internal.storage.db.common.entity

import annotations.JsApiExport
import db2.Column
import db2.DatabaseTable
import db2.Index

/**
 * An app id that registered with the stats module, with when it was first and last registered.
 */
@JsApiExport
@DatabaseTable(addedVersion = 1, indices = [Index("app_id")], tableName = "app_ids")
data class AppIds(
    var _id: Long = 0,
    @Column(dbColumnName = "app_id", isUnique = true)
    var appId: Long = 0,
    @Column(dbColumnName = "create_time")
    var createTime: Long = System.currentTimeMillis(),
    @Column(dbColumnName = "update_time")
    var updateTime: Long = System.currentTimeMillis()
)
