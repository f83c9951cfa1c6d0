/*
 * Builds and sends one signed, encrypted track upload as a POST. The JSON is gzip-compressed and
 * then AES-encrypted with the app secret. The IV, app key, brand code, random nonce, timestamp and
 * SDK version become query parameters. A SHA-256 over the sorted query, the ciphertext and the app
 * secret is added as sign. The request then goes through OkHttpNetworkRequest with 5-second
 * timeouts, and its TrackResponse is returned.
 */
package upload

import com.oplus.nearx.track.internal.common.content.ContentConfig
import com.oplus.nearx.track.internal.upload.net.control.OkHttpNetworkRequest
import com.oplus.nearx.track.internal.utils.BrandUtils
import com.oplus.nearx.track.internal.utils.TrackUtils
import track.TrackRequest
import track.TrackResponse
import java.nio.charset.Charset
import java.security.SecureRandom

internal class TrackUploadRequest(appId: Long) : UploadRequestBase(appId) {

    fun upload(
        uploadHost: String,
        json: String?
    ): TrackResponse {
        val data = UploadRequestBase.gzipCompress(json)
        val pair = UploadRequestBase.encryptAes(getAppSecret(), data)
        val aesIv = pair.second
        val salt = ByteArray(20)
        val random = SecureRandom()
        random.nextBytes(salt)
        val appKey = getAppKey()
        // nextInt(10000) yields 0..9999, so the nonce is a decimal string from 1000 to 10999.
        val nonce = (1000 + random.nextInt(10000)).toString()
        // Unix time in seconds, not milliseconds.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = HashMap<String, String>()
        if (appKey.isNotEmpty()) {
            params["app_key"] = appKey
        }
        // Maps the brand type to a short code, and any value other than 1, 2 or 3 becomes "other".
        val brand = when (BrandUtils.getBrandType()) {
            1 -> "o"
            2 -> "rm"
            3 -> "op"
            else -> "other"
        }
        if (brand.isNotEmpty()) {
            params["brand"] = brand
        }
        if (aesIv.isNotEmpty()) {
            params["iv"] = aesIv
        }
        if (nonce.isNotEmpty()) {
            params["nonce"] = nonce
        }
        params["timestamp"] = timestamp
        params["sdk_version"] = 3042701.toString()
        // A null ciphertext is signed as zero bytes, so the signature still covers the query and
        // the secret.
        val encrypt = pair.first ?: ByteArray(0)
        val charset: Charset = Charsets.UTF_8
        // sign = sha256(sortedQuery + encryptedBody + appSecret)
        val sign = UploadRequestBase
            .sha256Hex(
                UploadRequestBase.concatBytes(
                    UploadRequestBase.concatBytes(
                        UploadRequestBase.toSortedQuery(params).toByteArray(charset),
                        encrypt
                    ),
                    getAppSecret().toByteArray(charset)
                )
            ) ?: ""
        // Copying keeps the signed parameter set separate, so sign is never part of its own input.
        val newParams = HashMap<String, String>()
        newParams.putAll(params)
        newParams["sign"] = sign
        TrackUtils.logger.log(
            tag = "TrackUpload",
            msg = "TrackUploadRequest sendRequest appId[$appId] sign[$sign] newParams=[$newParams]"
        )
        val headers = LinkedHashMap<String, String>()
        val params2 = LinkedHashMap<String, String>()
        val configs = LinkedHashMap<String, Int>()
        headers["Content-Encoding"] = "gzip"
        headers["Content-Type"] = "text/json; charset=UTF-8"
        params2.putAll(newParams)
        val body = pair.first
        configs["CONNECT_TIME_OUT"] = 5000
        configs["READ_TIME_OUT"] = 5000
        configs["WRITE_TIME_OUT"] = 5000
        val localDnsConfig = ContentConfig.localDnsEnabled
        // The path embeds the app id, for example appId 42 posts to uploadHost/v3_1/track/42.
        val request = TrackRequest(
            url = "$uploadHost/v3_1/track/$appId",
            header = headers,
            params = params2,
            configs = configs,
            body = body,
            requestMethod = "POST",
            sign = sign
        )
        val response: TrackResponse = OkHttpNetworkRequest(request).execute()
        return response
    }
}
