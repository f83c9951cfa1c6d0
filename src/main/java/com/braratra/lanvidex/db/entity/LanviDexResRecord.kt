/*
 * Room entity for one named resource of a package, keeping its url, md5, type and headers as a
 * single string.
 */
package com.braratra.lanvidex.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is pkgId plus name, so id is not required to be unique.
 */
@Entity(tableName = "offline_pkg_res_record", primaryKeys = ["pkgId", "name"])
data class LanviDexResRecord(
    @ColumnInfo(defaultValue = "0")
    var id : Long = 0,
    var appId: String,
    var pkgId: Int,
    var pkgVersion: Int,
    var url: String,
    var name: String,
    var md5: String,
    var type: String,
    var headers: String
)
