/*
 * Carries the parts of a tracking request: url, method, header, params, configs, an optional body
 * and an optional sign. It also supplies value-style equality, hashing and printing.
 */
package track

class TrackRequest(
    val url: String,
    val header: Map<String, Any?>,
    val params: Map<String, Any?>,
    val configs: Map<String, Any?>,
    val body: ByteArray?,
    val requestMethod: String,
    val sign: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackRequest) return false
        return url == other.url && header == other.header && params == other.params && configs == other.configs && body == other.body && requestMethod == other.requestMethod && sign == other.sign
    }

    /**
     * Each field's hash is added and the total is then multiplied by 31, except for sign, which is
     * added last; a null body or sign contributes 0, and the body is hashed by content.
     */
    override fun hashCode(): Int {
        var result = url.hashCode() * 31
        result = (result + header.hashCode()) * 31
        result = (result + params.hashCode()) * 31
        result = (result + configs.hashCode()) * 31
        result = (result + (body?.contentHashCode() ?: 0)) * 31
        result = (result + requestMethod.hashCode()) * 31
        result = (result + (sign?.hashCode() ?: 0))
        return result
    }

    override fun toString(): String {
        // contentToString prints the body's bytes as a list rather than the array's identity, and
        // a null body prints as null.
        return "TrackRequest(url=$url, header=$header, params=$params, configs=$configs, body=${body?.contentToString()}, requestMethod=$requestMethod, sign=$sign)"
    }
}
