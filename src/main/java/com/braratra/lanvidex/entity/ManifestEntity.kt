/*
 * Groups the LanviDexResRecord rows of one package version under an id; contents is null until it
 * is set.
 */
package com.braratra.lanvidex.entity

import com.braratra.lanvidex.db.entity.LanviDexResRecord

class ManifestEntity {

    var id: Long = 0

    var pkgId = 0

    var version = 0

    var contents: List<LanviDexResRecord>? = null

    override fun toString(): String {
        return "ManifestEntity{" +
                "id=" + id +
                ", pkgId=" + pkgId +
                ", version=" + version +
                ", contents=" + contents +
                '}'
    }
}
