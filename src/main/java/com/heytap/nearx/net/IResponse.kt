package com.heytap.nearx.net

/**
 * The answer to an IRequest; body and length are read on first use.
 */
class IResponse(
    val code: Int,
    val message: String,
    val header: Map<*, *>,
    private val bodyFunction: () -> ByteArray?,
    private val lengthFunction: () -> Long,
    val configs: MutableMap<String, Any>
) {
    val body: ByteArray? by lazy { bodyFunction() }

    val contentLength: Long by lazy { lengthFunction() }

    val isSuccess: Boolean
        get() = code == 200
}
