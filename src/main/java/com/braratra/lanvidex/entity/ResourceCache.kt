package com.braratra.lanvidex.entity

/**
 * Every field is nullable. headers here is a map, whereas LanviDexResRecord keeps headers as a
 * String.
 */
class ResourceCache {

    var pkgId: Int? = null

    var headers: Map<String, String>? = null

    var md5: String? = null

    var type: String? = null

    var path: String? = null

}
