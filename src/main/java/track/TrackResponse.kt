/*
 * Holds a tracking response's status code, message, header map, body bytes, content length and
 * configs. Equality and hashing compare the body by content.
 */
package track

import java.net.HttpURLConnection

public class TrackResponse(val code: Int, val message: String, val header: LinkedHashMap<Any?, Any?>, val body: ByteArray, val contentLength: Long, val configs: LinkedHashMap<Any?, Any?>) {

    /**
     * Only code 200 counts as success; 201, 204 or any redirect yields false.
     */
    val isSuccess: Boolean
        get() = code == HttpURLConnection.HTTP_OK

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same runtime class, which makes the cast on the next line safe to
        // perform.
        if (other == null || TrackResponse::class.java != other::class.java) return false
        other as TrackResponse
        return this.code == other.code && this.message == other.message && this.header == other.header && this.body.contentEquals(other.body) && this.contentLength == other.contentLength && this.configs == other.configs
    }

    /**
     * Folds each field in with a multiplier of 31, starting from code; contentHashCode makes
     * arrays with equal bytes hash alike, matching contentEquals in equals.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + message.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackResponse(code=$code, message=$message, header=$header, body=${body.contentToString()}, contentLength=$contentLength, configs=$configs)"
    }
}
