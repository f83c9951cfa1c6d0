package com.heytap.nearx.net

/**
 * A request the cloud config sends: url, headers, query parameters and connection settings
 * (time-outs in ms by name).
 */
class IRequest(
    val url: String,
    val header: Map<String, String> = emptyMap(),
    val params: Map<String, String> = emptyMap(),
    val configs: Map<String, Any> = emptyMap()
)
