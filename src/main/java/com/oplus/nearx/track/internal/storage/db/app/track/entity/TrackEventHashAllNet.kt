package com.oplus.nearx.track.internal.storage.db.app.track.entity

import annotations.JsApiExport
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.NetType
import com.oplus.nearx.track.internal.common.UploadType
import model.Event
import db2.Column
import db2.DatabaseTable
import db2.Index

/**
 * @Description:全网哈希事件表
 */
@DatabaseTable(addedVersion = 4, indices = [Index("event_time")], tableName = "event_hash_all_net")
@JsApiExport
data class TrackEventHashAllNet(
        override var _id: Long = 0,
        @Column
        override var data: String = "",

        @Column(dbColumnName = "event_time")
        override var eventTime: Long = 0,

        override val netType: Int = NetType.NET_TYPE_ALL_NET.value,

        override val isRealTime: Boolean = false,

        override val uploadType: Int = UploadType.HASH.value,

        @Column
        override val encryptType: Int = 0,

        @Column(dbColumnName = "data_type", defaultValue = "0")
        override val dataType: Int = DataType.BIZ.value,

        @Column(dbColumnName = "event_cache_status", addedVersion = 5, defaultValue = "1")
        override val eventCacheStatus: Int = 0
) : Event
