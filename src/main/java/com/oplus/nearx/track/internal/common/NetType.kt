package com.oplus.nearx.track.internal.common

/**
 * Networks an event may be uploaded on: any network, or Wi-Fi only.
 */
enum class NetType(val value: Int) {
    NET_TYPE_ALL_NET(0),
    NET_TYPE_WIFI(1);

    fun value(): Int = value
}
