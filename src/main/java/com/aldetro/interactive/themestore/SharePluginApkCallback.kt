/*
 * Turns the store's reply to a plugin apk share request into a Result<String> for a suspended
 * coroutine. The reply bundle holds a numeric code, where 0 means success, plus a result string.
 * Nonzero codes are routed through onFailed, so both failure paths resume the continuation the
 * same way.
 */
package com.aldetro.interactive.themestore

import android.os.Bundle
import android.util.Log
import app.download.RequestCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SharePluginApkCallback(
    private val continuation: CancellableContinuation<Result<String>>
) : RequestCallback {
    override fun onSuccess(reqId: String, bundle: Bundle?) {
        // A bundle without "code" defaults to -5, so it is treated as a failure.
        val code = bundle!!.getInt("code", -5)
        if (code != 0) {
            val msg = bundle.getString("msg")
            onFailed(code, reqId, msg ?: "unknown")
            return
        }
        // A reply with code 0 but a null or empty result still resolves as a failure.
        if (bundle.getString("result").isNullOrEmpty()) {
            continuation.resume(Result.failure(java.lang.Exception("empty result")))
            return
        }
        // Any throwable raised inside this block becomes a failed result instead of escaping the
        // callback.
        kotlin.runCatching {
            Log.i("ThemeSdkUtil", "sharePluginApkToThemeStore success:" + bundle.getString("result"))
            continuation.resume(Result.success(bundle.getString("result") ?: ""))
        }.onFailure {
            Log.e("ThemeSdkUtil", "sharePluginApkToThemeStore failed:" + it.message)
            continuation.resume(Result.failure(it))
        }
    }

    override fun onFailed(code: Int, reqId: String, msg: String?) {
        Log.e("ThemeSdkUtil", "sharePluginApkToThemeStore onFailed $reqId $code $msg")
        if (!continuation.isActive) {
            return
        }
        continuation.resume(Result.failure(java.lang.Exception(msg)))
    }
}
