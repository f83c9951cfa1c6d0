package com.heytap.nearx.cloudconfig.api

/**
 * A config package shipped with the app (e.g. an asset), used until the first update arrives.
 */
interface IHardcodeSources {
    fun sourceBytes(): ByteArray
}
