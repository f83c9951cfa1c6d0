package upload

import track.TrackResponse

/**
 * Sends one JSON document of an app's upload (kind 0: balance data) to an upload host, signed and
 * encrypted the same way as the event uploads.
 */
class UploadRequest(val kind: Int, appId: Long) : UploadRequestBase(appId) {
    fun sendRequest(uploadHost: String, json: String): TrackResponse =
        TrackUploadRequest(appId).upload(uploadHost, json)
}
