package app.download

import android.os.Bundle

/**
 * Answer to one request sent to the theme store through PlatformApiProvider.asyncPlugin, matched
 * by its reqId. Called on the main looper.
 */
interface RequestCallback {
    fun onSuccess(reqId: String, bundle: Bundle?)

    fun onFailed(code: Int, reqId: String, msg: String?)
}
