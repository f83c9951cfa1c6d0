package app.sdkutil

import app.intent.UrlJumpHandler

/**
 * Log of the pay SDK's web entry, under one tag.
 */
object SdkLog {
    private const val TAG = "PaySdk"

    @JvmStatic
    fun error(msg: String) {
        UrlJumpHandler.logError(TAG, msg)
    }
}
