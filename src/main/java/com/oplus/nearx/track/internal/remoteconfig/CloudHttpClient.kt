/*
 * Adapts the cloud-config HTTP interface onto the tracker's OkHttp request. It copies configs,
 * headers and params into a TrackRequest, runs it, and wraps the response back into an IResponse.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.oplus.nearx.track.internal.upload.net.control.OkHttpNetworkRequest
import com.oplus.nearx.track.internal.utils.TrackUtils
import track.TrackRequest

class CloudHttpClient : ICloudHttpClient {


    override fun sendRequest(request: IRequest): IResponse {
        val header = mutableMapOf<String, String>()
        val params = mutableMapOf<String, String>()
        val configMap = mutableMapOf<String, String>()
        // Config values are stringified, because TrackRequest takes a String map.
        request.configs.entries.forEach { entry ->
            configMap[entry.key] = entry.value.toString()
        }
        request.header.entries.forEach { entry ->
            header[entry.key] = entry.value
        }
        params.putAll(request.params)
        // The method is fixed to "GET" whatever the incoming request holds.
        val trackRequest = TrackRequest(request.url, header, params, configMap, null, "GET", null)
        val trackNetwork = OkHttpNetworkRequest(trackRequest)
        val response = trackNetwork.execute()

        TrackUtils.logger.debug(TAG, "body=[${response.body}]", null)
        // The body and content-length suppliers return values already read from the executed
        // response.
        return IResponse(response.code, response.message, response.header, { response.body }, { response.contentLength }, mutableMapOf<String, Any>())
    }

    companion object {
        private const val TAG = "CloudHttpClient"

    }
}
